package com.sellarel.cloud.share;

/**
 * One page of a measure module's share dialog (a single record, a list, a table, a statistic ...).
 */
public abstract class CloudShareDialogPage {
}

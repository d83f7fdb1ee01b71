package com.sellarel.cloud.subscribe;

/** Posted when the file picker closed without a file, so pending upload callbacks get null. */
public class ChooserClosedEvent {
}

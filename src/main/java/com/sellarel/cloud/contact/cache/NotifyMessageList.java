/*
 * An ArrayList of NotifyMessage under its own type name; it adds no behaviour beyond the serial
 * version.
 */
package com.sellarel.cloud.contact.cache;

import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

import java.util.ArrayList;

/**
 * The notifications as last loaded, newest first.
 */
public class NotifyMessageList extends ArrayList<NotifyMessage> {
    private static final long serialVersionUID = 1L;
}

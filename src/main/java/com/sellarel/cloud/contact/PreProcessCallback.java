package com.sellarel.cloud.contact;

import com.sellarel.cloud.contact.adapter.ProfileCallback;

/** What the friend's profile screen does on a tap in its list. */
public interface PreProcessCallback extends ProfileCallback {
}

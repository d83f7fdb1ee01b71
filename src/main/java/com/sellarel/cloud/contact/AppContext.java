package com.sellarel.cloud.contact;

import com.sellarel.cloud.contact.controller.ContactCacheController;

/**
 * Holds the contact screens' shared controller: the signed-in account's contact cache.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private ContactCacheController cacheController;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** The ContactCacheController (callers cast it). */
    public synchronized Object getCacheController() {
        if (cacheController == null) {
            cacheController = new ContactCacheController();
        }
        return cacheController;
    }
}

/*
 * Keeps one process-wide contact cache controller and reloads it when the signed-in account
 * changes. getCacheController creates the controller on first use, then compares the current
 * account's access token with the token it last loaded for. On a change it empties the cache and
 * calls refresh with no callbacks before returning the controller. The method is synchronized, so
 * concurrent callers share one controller and start one reload.
 */
package com.sellarel.cloud.contact;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;

/**
 * Holds the contact screens' shared controller: the signed-in account's contact cache.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private ContactCacheController cacheController;
    /** The access token the cache was loaded for. */
    private String loadedFor;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * The ContactCacheController (callers cast it). When another account has signed in since the
     * contacts were loaded, the cache is emptied and reloaded for it.
     */
    public synchronized Object getCacheController() {
        if (cacheController == null) {
            cacheController = new ContactCacheController();
        }
        Account account = AccountProxy.getInstance().getCurrentAccount();
        String token = account == null ? null : account.getAccessToken();
        // With a null token (no account), the cache keeps what it holds. A token already loaded
        // for skips the reload, so only the first call after a switch empties the cache.
        if (token != null && !token.equals(loadedFor)) {
            loadedFor = token;
            ((ContactCache) cacheController.getCache()).replaceAll(new ArrayList<ContactPerson>());
            cacheController.refresh(null, null);
        }
        return cacheController;
    }
}

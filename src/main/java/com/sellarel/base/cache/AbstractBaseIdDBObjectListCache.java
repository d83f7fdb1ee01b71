/*
 * Adds a settable proxy person to the paging cache. This class only stores and returns it, so
 * subclass queries decide which person's records they read.
 */
package com.sellarel.base.cache;

import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * A paging list cache whose records may belong to a friend: with a proxy person set, the records read are
 * that friend's instead of the signed-in user's.
 */
public abstract class AbstractBaseIdDBObjectListCache<T extends BaseIdDatabaseObject> extends AbstractPagingListCache<T> {

    /**
     * Null until setProxyPerson is called; protected so that subclass queries can read it
     * directly.
     */
    protected ContactPerson proxyPerson;

    public void setProxyPerson(ContactPerson proxyPerson) {
        this.proxyPerson = proxyPerson;
    }

    public ContactPerson getProxyPerson() {
        return proxyPerson;
    }
}

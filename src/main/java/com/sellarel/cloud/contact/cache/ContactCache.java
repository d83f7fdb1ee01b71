/*
 * Keeps one in-memory contact list, shared by every instance because the list is static, and locks
 * that list for every access. Readers work on copies from snapshot(), while writers either replace
 * the whole list or match single entries by id.
 */
package com.sellarel.cloud.contact.cache;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's contacts as last loaded from the server. snapshot() gives a copy, so
 * callers may change the list they get.
 */
public class ContactCache {

    /**
     * Static, so every ContactCache and the static getContact see the same contacts.
     */
    private static final List<ContactPerson> contacts = new ArrayList<>();

    public synchronized List<ContactPerson> snapshot() {
        synchronized (contacts) {
            return new ArrayList<>(contacts);
        }
    }

    /** Replaces the cached contacts. */
    public void replaceAll(List<ContactPerson> list) {
        synchronized (contacts) {
            contacts.clear();
            contacts.addAll(list);
        }
    }

    /** Replaces the contact with the same id, or adds it. */
    public void put(ContactPerson person) {
        synchronized (contacts) {
            for (int i = 0; i < contacts.size(); i++) {
                // A person with a null id never matches, so put always appends it and remove
                // ignores it.
                if (person.getId() != null && person.getId().equals(contacts.get(i).getId())) {
                    contacts.set(i, person);
                    return;
                }
            }
            contacts.add(person);
        }
    }

    /** Drops the contact with the same id. */
    public void remove(ContactPerson person) {
        synchronized (contacts) {
            for (int i = 0; i < contacts.size(); i++) {
                if (person.getId() != null && person.getId().equals(contacts.get(i).getId())) {
                    contacts.remove(i);
                    return;
                }
            }
        }
    }

    public boolean hasTag(String tag) {
        return !getContactsByTag(tag).isEmpty();
    }

    public List<ContactPerson> getContactsByTag(String tag) {
        List<ContactPerson> out = new ArrayList<>();
        // Filters a copy, so no lock is held while each contact's tags are read.
        for (ContactPerson cp : snapshot()) {
            if (cp.getTagsList().contains(tag)) {
                out.add(cp);
            }
        }
        return out;
    }

    /** The cached contact with this id, or null. */
    public static ContactPerson getContact(long id) {
        synchronized (contacts) {
            for (ContactPerson cp : contacts) {
                // Contacts with a null id are skipped; the cached object itself is returned, not a
                // copy, so changes to it change the cache.
                if (cp.getId() != null && cp.getId() == id) {
                    return cp;
                }
            }
        }
        return null;
    }
}

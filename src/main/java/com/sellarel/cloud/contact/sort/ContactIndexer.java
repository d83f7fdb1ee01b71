/*
 * Splits contacts into sections keyed by the first letter of their display name, holding the
 * sections in two parallel lists. addItem files each contact under its key and creates sections in
 * first-seen order. sortGroups then reorders keys and groups together using a comparator such as
 * ContactSorter. Readers reach sections by index through getGroupKey, getGroup and getChild.
 */
package com.sellarel.cloud.contact.sort;

import com.sellarel.doctor.util.LetterUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Groups contacts into sections keyed by the index letter of their display names ("A".."Z", "["
 * for the others; the lists add "!" for cared-for and "\\" for unsynchronised contacts).
 */
public class ContactIndexer {

    private final Sections sections = new Sections();

    public Sections getSections() {
        return sections;
    }

    /** The section key of a name: its index letter, "[" when it has none. */
    public static String toSectionKey(String name) {
        // The key is the one-character string of whatever LetterUtil.getFirstLetter returns for
        // the name.
        return String.valueOf(LetterUtil.getFirstLetter(name));
    }

    /** The sections: keys in order, each with its list of items. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class Sections {

        // keys and groups are parallel: groups.get(i) holds the items of keys.get(i), and each key
        // appears once.
        private final List<String> keys = new ArrayList<>();
        private final List<List> groups = new ArrayList<>();

        public int indexOfKey(String key) {
            return keys.indexOf(key);
        }

        public void clearAll() {
            keys.clear();
            groups.clear();
        }

        /** Adds a contact to the section of its display name. */
        public void addItem(Object item) {
            // item must be a ContactPerson; any other type fails with a ClassCastException.
            String key = toSectionKey(((ContactPerson) item).getDisplayName());
            int index = indexOfKey(key);
            if (index < 0) {
                keys.add(key);
                groups.add(new ArrayList());
                index = keys.size() - 1;
            }
            groups.get(index).add(item);
        }

        /** Adds (or replaces) a whole section. */
        public void addGroup(String key, List items) {
            int index = indexOfKey(key);
            if (index < 0) {
                keys.add(key);
                // The items are copied, so later changes to the caller's list do not reach the
                // section.
                groups.add(new ArrayList(items));
            } else {
                groups.set(index, new ArrayList(items));
            }
        }

        /** Orders the sections by their keys. */
        public void sortGroups(Comparator comparator) {
            // Example: keys ["B","!"] sorted with ContactSorter become ["!","B"]. Each group moves
            // with its key, because keys are unique and indexOf finds each key's one old position.
            List<String> sorted = new ArrayList<>(keys);
            Collections.sort(sorted, comparator);
            List<List> reordered = new ArrayList<>();
            for (String key : sorted) {
                reordered.add(groups.get(keys.indexOf(key)));
            }
            keys.clear();
            keys.addAll(sorted);
            groups.clear();
            groups.addAll(reordered);
        }

        public int getGroupCount() {
            return keys.size();
        }

        public List getGroup(int index) {
            return groups.get(index);
        }

        public String getGroupKey(int index) {
            return keys.get(index);
        }

        public Object getChild(int group, int child) {
            return groups.get(group).get(child);
        }
    }
}

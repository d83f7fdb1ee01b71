/*
 * Holds a tag name and its member count and formats them as a label: name "Family" with count 3
 * gives "Family (3)".
 */
package com.sellarel.cloud.contact.adapter;

/**
 * A tag of the tag list with its member count.
 */
public class TagItem {

    private final String name;
    private final int count;

    public TagItem(AdapterListTags adapter, String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    /** "name (count)". */
    public String getLabel() {
        return name + " (" + count + ")";
    }
}

/*
 * Builds a four-column grid of tag members and tracks how the edit differs from the tag as it was
 * loaded. original holds the members read from the cache in onCreateView. displayed is the list
 * handed to the adapter, and it grows as refresh merges in contacts chosen elsewhere.
 * getAddedContacts and getDeletedContacts compare the adapter's current or selected contacts with
 * original by id, and that comparison is how a save learns what changed.
 */
package com.sellarel.cloud.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.AdapterModifyTagWidget;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * The member grid of ActivityModifyTag: the tag's members (none for a new tag) plus the ones
 * chosen in ActivityChooseFriend (TemporaryData "choose_person"), with the add and delete tiles.
 */
public class TagListFragment extends Fragment {

    /** TemporaryData key of the contacts chosen in ActivityChooseFriend. */
    public static final String KEY_CHOSEN = "choose_person";

    /**
     * The baseline for the added and deleted lists; contacts are matched against it by id only.
     */
    private final List<ContactPerson> original = new ArrayList<>();
    private final List<ContactPerson> displayed = new ArrayList<>();
    private AdapterModifyTagWidget adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(4);
        adapter = new AdapterModifyTagWidget(getActivity());
        ActivityModifyTag activity = (ActivityModifyTag) getActivity();
        // A null tagName means a new tag, so original stays empty and every member shown counts as
        // added.
        if (activity.tagName != null) {
            original.addAll(((ContactCache) activity.cacheController.getCache()).getContactsByTag(activity.tagName));
        }
        displayed.addAll(original);
        adapter.setData(displayed, new ArrayList<ContactPerson>());
        grid.setAdapter(adapter);
        // refresh also runs here, so contacts chosen before the view was built are merged in.
        refresh();
        return grid;
    }

    public TagEditMode getMode() {
        return adapter.getMode();
    }

    public void setMode(TagEditMode mode) {
        adapter.setMode(mode);
    }

    public void exitDeleteMode() {
        adapter.setMode(TagEditMode.INIT);
    }

    /** A tag keeps at least one member. */
    public boolean canSubmit() {
        // Counts the contacts the adapter reports for its current mode; an empty result blocks the
        // save.
        return !adapter.getContactsForMode(adapter.getMode()).isEmpty();
    }

    /** The members now shown that the tag did not have. */
    public List<ContactPerson> getAddedContacts() {
        List<ContactPerson> added = new ArrayList<>();
        for (ContactPerson cp : adapter.getContactsForMode(adapter.getMode())) {
            // Members already in original are skipped. For example, original {A, B} and shown {A,
            // B, C} give [C].
            if (indexOf(original, cp) < 0) {
                added.add(cp);
            }
        }
        return added;
    }

    /** The members the tag had that were taken out. */
    public List<ContactPerson> getDeletedContacts() {
        List<ContactPerson> deleted = new ArrayList<>();
        for (ContactPerson cp : adapter.getSelectedContacts()) {
            // Only selected contacts that were in original count, so a newly chosen contact that
            // is selected for removal is not reported, because the tag never had it.
            if (indexOf(original, cp) >= 0) {
                deleted.add(cp);
            }
        }
        return deleted;
    }

    /** Takes in the contacts just chosen (those not shown yet go before the tiles). */
    @SuppressWarnings("unchecked")
    public void refresh() {
        List<ContactPerson> chosen = (List<ContactPerson>) TemporaryData.get(KEY_CHOSEN);
        // There is nothing to merge before the view exists or when nothing was chosen.
        if (chosen == null || adapter == null) {
            return;
        }
        TagEditMode mode = adapter.getMode();
        // The merge works on the INIT member list, so delete mode is left first and the saved mode
        // is restored afterwards.
        exitDeleteMode();
        List<ContactPerson> members = adapter.getContactsForMode(TagEditMode.INIT);
        for (ContactPerson cp : chosen) {
            if (indexOf(members, cp) < 0) {
                // Inserting at members.size() places each new contact right after the current
                // members. For example, with three members, C goes in at index 3, before the
                // tiles.
                displayed.add(members.size(), cp);
                // Adding to members keeps the next duplicate check and the next insert position in
                // step with displayed.
                members.add(cp);
            }
        }
        adapter.setMode(mode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches by id rather than by equals, and a list entry with a null id never matches. For
     * example, two contacts without ids are always treated as different.
     */
    private static int indexOf(List<ContactPerson> list, ContactPerson cp) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() != null && list.get(i).getId().equals(cp.getId())) {
                return i;
            }
        }
        return -1;
    }
}

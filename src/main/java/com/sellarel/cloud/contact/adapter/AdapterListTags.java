/*
 * Lists each distinct tag used by any contact in a ContactCache, together with the number of
 * contacts the cache returns for that tag. loadTags rebuilds the list, and update repeats it from
 * the stored cache, so loadTags must run before the first notification.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterListTags extends BaseAdapter implements Observer {
	Context context;
	private List<TagItem> tags;
	private ContactCache contacts;

	public AdapterListTags(Context context) {
		this.context = context;
		tags = new ArrayList<TagItem>();
	}

	public final void loadTags(ContactCache contacts) {
		this.contacts = contacts;
		tags.clear();
		List<ContactPerson> defaultContacts = contacts.snapshot();
		for (ContactPerson contact : defaultContacts) {
			List<String> tagsList = contact.getTagsList();
			if (null != tagsList && tagsList.size() != 0) {
				for (String tag : tagsList) {
					boolean contains = false;
					// Duplicates are found by a linear scan of the names already collected, so
					// tags keep first-seen order. For example, contacts tagged ["x","y"] and then
					// ["y"] give the items x, then y.
					for (TagItem tagItem : tags) {
						if (tagItem.getName().equals(tag)) {
							contains = true;
						}
					}
					if (!contains) {
						// A null result from getContactsByTag counts as 0 contacts.
						tags.add(new TagItem(this, tag, contacts.getContactsByTag(tag) == null ? 0 : contacts.getContactsByTag(tag).size()));
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused, but the label view is looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_manage_tagitem, null);
			
		}
		TextView textview=(TextView) convertView.findViewById(R.id.tv_tag_manage_tagitem);
         textview.setText(((TagItem)getItem(position)).getLabel());
		return convertView;
	}

	@Override
	public void update(Observable observable, Object data) {
		loadTags(contacts);
	}

}

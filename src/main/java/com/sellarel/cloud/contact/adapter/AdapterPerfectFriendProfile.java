/*
 * Backs a list of Patient rows: setPatients swaps in a new list and refreshes the view. getView
 * inflates a row once, keeps a ProfileViewHolder in the row's tag, and has the holder fill the row
 * from the patient at that position.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterPerfectFriendProfile extends BaseAdapter implements Observer {

	/** A tap on a row: open the person's organisations. */
	public static final int POS_ORG = 0;

	private Context context;
	private List<Patient> patients;
	/**
	 * Package-visible and set through setCallback; the adapter only stores it and passes itself to
	 * each ProfileViewHolder it creates.
	 */
	ProfileCallback callback;

	public AdapterPerfectFriendProfile(Context context) {
		this.context = context;
	}

	public final void setCallback(ProfileCallback callback) {
		this.callback = callback;
	}

	public final void setPatients(List<Patient> patients) {
		this.patients = patients;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows before setPatients is called.
		return patients == null ? 0 : patients.size();
	}

	@Override
	public Object getItem(int position) {
		return patients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views already carry their holder in the tag, so inflation and holder creation
		// happen only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_perfect_profile_list, null);
			ProfileViewHolder viewHolder = new ProfileViewHolder(this,convertView);
			convertView.setTag(viewHolder);
		}
		Object item = getItem(position);
		ProfileViewHolder viewHolder = (ProfileViewHolder) convertView.getTag();
		viewHolder.fillFromItem(item);
		return convertView;
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}

}

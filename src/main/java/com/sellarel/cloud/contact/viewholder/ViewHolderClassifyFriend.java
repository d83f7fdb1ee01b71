/*
 * Fills a section header from a sort character. The markers AssortView produces for followed
 * users, unsynced users and "#" are shown as two description strings and "#", and any other key is
 * shown as it is.
 */
package com.sellarel.cloud.contact.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;

public class ViewHolderClassifyFriend extends BaseViewHolder {

	
	
	/**
	 * Looked up once, when the class loads, through CloudApplication.
	 */
	public static final String TAG_DESCRIPTION_CARE = CloudApplication.getResourceString(
			R.string.search_follow_descript);
	 
	
	public static final String TAG_DESCRIPTION_UNSYNCHROED = CloudApplication.getResourceString(
			R.string.search_unsynced_descript);
	 
	
	private TextView textView;
	
	public ViewHolderClassifyFriend(View view) {
		super(view);
	}
 
	@Override
	public void fillFromItem(Object item) {
		super.fillFromItem(item);
		// The item must be a String; anything else throws ClassCastException.
		String key = (String) item;
		if (TextUtils.equals(key, "!")) {
			textView.setText(TAG_DESCRIPTION_CARE);
		} else if (TextUtils.equals(key, "\\")) {
			textView.setText(TAG_DESCRIPTION_UNSYNCHROED);
		} else if(TextUtils.equals(key,"[")){
			textView.setText("#");
		}else{
			textView.setText(key);
		}
	}

	@Override
	public void init(View view) {
		textView = (TextView) view.findViewById(R.id.title);
	}

	 
}

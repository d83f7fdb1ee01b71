/*
 * Holds the query pieces for reading the device contacts provider: the content and filter URIs,
 * the columns to fetch, a selection and a sort order. Each picks the Honeycomb-and-later column
 * names when DeviceCompat reports that level.
 */
package com.sellarel.cloud.contact.bean;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.sellarel.cloud.base.util.DeviceCompat;

public interface ContactsQuery {

	@SuppressLint("InlinedApi")
	final static String SELECTION = (DeviceCompat
			.hasHoneycomb() ? Contacts.DISPLAY_NAME_PRIMARY
			: Contacts.DISPLAY_NAME)
			+ "<>''"
			+ " AND "
			+ Contacts.IN_VISIBLE_GROUP + "=1";

	@SuppressLint("InlinedApi")
	final static String SORT_ORDER = DeviceCompat
			.hasHoneycomb() ? Contacts.SORT_KEY_PRIMARY
			: Contacts.DISPLAY_NAME;

	/**
	 * On older devices the thumbnail slot repeats _ID, so the array has six columns either way.
	 */
	@SuppressLint("InlinedApi")
	final static String[] projection = { Contacts._ID, Contacts.LOOKUP_KEY, DeviceCompat
			.hasHoneycomb() ? Contacts.DISPLAY_NAME_PRIMARY
			: Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER, (DeviceCompat
			.hasHoneycomb() ? Contacts.PHOTO_THUMBNAIL_URI
			: Contacts._ID), SORT_ORDER, };

	final static Uri contentUri = Contacts.CONTENT_URI;

	final static Uri contentFilterUri = Contacts.CONTENT_FILTER_URI;

}

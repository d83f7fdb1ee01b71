/*
 * Extends ContactPerson with a phone contact's name, sort fields and a map from each phone number
 * to its type. Numbers enter the map only after AccountValidator accepts them, and the other
 * methods query that map.
 */
package com.sellarel.cloud.contact.bean;

import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class PhoneContact extends ContactPerson {

	@Override
	public String getDisplayName() {

		return displayName;

	}

	/**
	 * Keyed by number, so adding the same number again only replaces its type.
	 */
	private HashMap<String, Integer> numberTypes = new HashMap<String, Integer>();

	public String pinyin;

	public String sortKey;

	public int groupType;

	public String displayName;

	public final HashMap<String, Integer> getNumberTypes() {
		return numberTypes;
	}

	/**
	 * The result follows HashMap iteration order, not insertion order; the Integer value is
	 * unboxed for the comparison, so equal values match.
	 */
	public final List<String> getNumbersByType(int type) {
		List<String> numbersByType = new ArrayList<String>();
		Iterator<Entry<String, Integer>> iterator = numberTypes.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Integer> entry = iterator.next();
			Integer numberType = entry.getValue();

			if (numberType != null && numberType == type) {
				numbersByType.add(entry.getKey());
			}
		}

		return numbersByType;
	}

	/**
	 * Strips spaces, the +86 prefix and dashes from the number and, if it is
	 * valid, stores it with type -1.
	 */
	public final void addNumber(String number) {
		// For example "+86 12-34" becomes "1234" before it is validated.
		if (number != null) {
			number = number.replaceAll(" ", "").replaceAll("\\+86", "")
					.replace("-", "");
		}
		if (AccountValidator.isValidPhoneNumber(number)) {
			numberTypes.put(number, -1);
		}
	}

	public final void addNumberWithType(String number, int type) {		
		if (AccountValidator.isValidPhoneNumber(number)) {
			numberTypes.put(number, type);
		}
	}

	public final int getMaxNumberType() {
		// Starting at -1 means an empty map returns -1, the same type addNumber stores; with types
		// 2 and 7 the result is 7.
		int maxType = -1;
		Iterator<Entry<String, Integer>> iterator = numberTypes.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Integer> entry = iterator.next();
			Integer type = entry.getValue();
			maxType = type >= maxType ? type : maxType;
		}
		return maxType;
	}

	public final boolean hasNumber(String number) {

		return numberTypes.containsKey(number);
	}

}

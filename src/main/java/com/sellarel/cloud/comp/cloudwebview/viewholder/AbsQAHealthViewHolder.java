/*
 * Keeps the state shared by questionnaire row holders: the bound QAHealth record, the row view,
 * its context and the pending answer that subclasses set while binding.
 */
package com.sellarel.cloud.comp.cloudwebview.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

/**
 * 调查问卷抽象ViewHolder
 * 
 * 
 */
public abstract class AbsQAHealthViewHolder extends BaseViewHolder {

	protected String		answer;
	protected View			rootView;
	protected QAHealth		qa;
	protected Context		context;

	public AbsQAHealthViewHolder(View view) {
		super(view);
		context = view.getContext();
		this.rootView = view;
	}

	/**
	 * Copies a non-empty answer into qa and returns true; a null or empty answer returns false and
	 * leaves qa as it was.
	 */
	public boolean scanAnswer() {
		if (TextUtils.isEmpty(answer)) {
			return false;
		} else {
			qa.setProfileidValue(answer);
			return true;
		}
	}

}

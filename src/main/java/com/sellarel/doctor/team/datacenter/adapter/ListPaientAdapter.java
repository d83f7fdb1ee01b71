/*
 * Holds two patient lists, the full list and the latest search results, and the public showAll
 * flag picks which one a() counts and a(ci, int) binds into a PatientViewHolder. addAllPatients
 * switches back to the full list and appends to it, while setSearchResults switches to the search
 * list and replaces its contents. Both call c() afterwards.
 */
package com.sellarel.doctor.team.datacenter.adapter;

import android.content.Context;
import android.support.v7.widget.bn;
import android.support.v7.widget.ci;
import android.view.View;

import com.sellarel.doctor.team.datacenter.viewholder.PatientViewHolder;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:用户列表Adapter 此列表暂不需要进行分组
 * 
 */
public class ListPaientAdapter extends bn {

	private List<Patient> allPatients = new ArrayList<Patient>();
	private List<Patient> searchResults = new ArrayList<Patient>();
	/**
	 * true 显示全部用户 false 显示搜索结果
	 */
	public boolean showAll=true;

	private Context context;

	public ListPaientAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int a() {
		if(showAll){
			return allPatients.size();
		}
		return searchResults.size();
	}

	@Override
	public final ci a(int viewType) {
		return new PatientViewHolder(View.inflate(context, 2130969069, null));
	}

	@Override
	public final void a(ci holder, int position) {
		PatientViewHolder viewholder = (PatientViewHolder) holder;
		if(showAll){
			viewholder.bind(allPatients.get(position));
		}else{
			viewholder.bind(searchResults.get(position));
		}
	}

	public final void addAllPatients(List<Patient> items) {
		showAll = true;
		if (items != null && !items.isEmpty()) {
			// Appends rather than replaces, so passing the same list twice holds every patient
			// twice; null or empty input only sets showAll and calls c().
			allPatients.addAll(items);
		}
		c();
	}

	public final void setSearchResults(List<Patient> searchResults) {
		showAll = false;
		this.searchResults.clear();
		if(searchResults!=null&&!searchResults.isEmpty()){
			this.searchResults.addAll(searchResults);
		}
		c();
	}

	public final int getAllCount(){
		return allPatients.size();
	}
	
	public final List<Patient> getAllPatients() {
		return allPatients;
	}
}

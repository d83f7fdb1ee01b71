/*
 * Shows patients in a RecyclerView sorted by letter, taken from either the full patient list or
 * the search results. Every setter stores its data, rebuilds displayPatients through
 * LetterUtil.sortByLetter and refreshes. Each row is bound to a patient and told whether it is the
 * first of its letter. findPositionByLetter maps a letter to the first displayed row with that
 * letter. useAllPatients records which source is showing, and hasMore records whether the last
 * page held patients.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.viewholder.PatientViewHolder;
import com.sellarel.doctor.util.LetterUtil;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.ArrayList;
import java.util.List;

public class ListPatientAdapter extends RecyclerView.Adapter<PatientViewHolder> {

	private List<Patient> patients = new ArrayList<Patient>();// 所有的患者，和查询无关

	private List<Patient> searchResults = new ArrayList<Patient>();// 搜索结果列表

	private List<Patient> displayPatients = new ArrayList<Patient>();// 显示用的列表

	/**
	 * True after setPatients, refresh or appendPatients, and false after setSearchResults; the
	 * adapter sets it but never reads it.
	 */
	public boolean useAllPatients = true;
	/**
	 * Whether another page may follow: true after a page that brought patients, false after an
	 * empty one.
	 */
	public boolean hasMore = false;
	private Context context;

	public ListPatientAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 初始化刷新数据，非重复添加数据。
	 */
	public void setPatients(List<Patient> _patients) {
		useAllPatients = true;
		hasMore = _patients != null && !_patients.isEmpty();
		// The caller's list itself is kept, so later appends add to that same list.
		patients = _patients;
		sortPatients(patients);
		notifyDataSetChanged();
	}

	/**
	 * Returns the display to all patients after a search, without changing any data.
	 */
	public void refresh() {
		useAllPatients = true;
		sortPatients(patients);
		notifyDataSetChanged();
	}

	/**
	 * 添加列表到现有数据中。
	 */
	public void appendPatients(List<Patient> toBeAppend) {
		useAllPatients = true;
		// hasMore follows the page size even when every patient in the page is a duplicate.
		hasMore = toBeAppend != null && !toBeAppend.isEmpty();
		try {
			if (toBeAppend != null && !toBeAppend.isEmpty()) {
				// For example, with patients ids [1,2] and a page [2,3], the old 2 is removed,
				// leaving [1], and addAll gives [1,2,3] with the new 2.
				toBeAppend = removeDuplicates(toBeAppend, patients);
				patients.addAll(toBeAppend);
			}
			sortPatients(patients);
			notifyDataSetChanged();
		} catch (Exception e) {
			// Any exception is only printed, so the display may then not be re-sorted or
			// refreshed.
			e.printStackTrace();
		}
	}

	/**
	 * For each incoming patient, removes the first entry in existing with the same id.
	 * The incoming copy then takes its place when appended.
	 */
	private List<Patient> removeDuplicates(List<Patient> toBeAppend, List<Patient> existing) {
		// The incoming list is returned unchanged; only existing shrinks, which is the caller's
		// patients list.
		if (!existing.isEmpty()) {
			for (Patient patient : toBeAppend) {
				for (int i = 0; i < existing.size(); i++) {
					if (existing.get(i).getId() == patient.getId()) {
						existing.remove(i);
						break;
					}
				}
			}
		}
		return toBeAppend;
	}

	public void setSearchResults(List<Patient> data) {
		useAllPatients = false;
		// The results are copied into the adapter's own list, so later changes to data do not
		// reach it; null or empty gives an empty display.
		searchResults.clear();
		if (data != null && !data.isEmpty()) {
			searchResults.addAll(data);
		}
		sortPatients(searchResults);
		notifyDataSetChanged();
	}

	private void sortPatients(List<Patient> patients) {
		// Every sort replaces displayPatients, so positions always index the sorted display list
		// and never patients or searchResults.
		displayPatients = LetterUtil.sortByLetter(patients);
	}

	@Override
	public PatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PatientViewHolder(LayoutInflater.from(context).inflate(R.layout.patient_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(PatientViewHolder holder, int position) {
		holder.bind(getPatient(position), LetterUtil.isFirstOfLetter(position, displayPatients));
	}

	@Override
	public int getItemCount() {
		return getDisplayCount();
	}

	private Patient getPatient(int position) {
		return displayPatients.get(position);
	}

	/**
	 * Counts every stored patient even while search results are showing; getItemCount counts
	 * displayed rows instead.
	 */
	public int getPatientCount() {
		return patients.size();
	}

	private int getDisplayCount() {
		return displayPatients.size();
	}

	/**
	 * Returns the adapter's own list, so changes to it change the adapter's data.
	 */
	public List<Patient> getPatients() {
		return patients;
	}

	/**
	 * 获取到显示的列表中指定索引位置。 如果没有则返回-1
	 */
	public int findPositionByLetter(char letter) {
		// A linear scan that returns the first display row whose name starts with the letter.
		for (int i = 0; i < displayPatients.size(); i++) {
			if (LetterUtil.firstLetter(displayPatients.get(i).getDisplayName()) == letter) {
				return i;
			}
		}
		return -1;
	}
}

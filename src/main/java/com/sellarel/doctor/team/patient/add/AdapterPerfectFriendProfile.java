/*
 * Backs a list of patients in which each row shows an avatar, a display name and a phone, and a
 * click or long-click on a row is passed to a PatientClickListener with that row's Patient.
 * getView inflates a row only when no recycled view is offered and stores a PatientViewHolder in
 * the view's tag. It then rebinds that holder for every position it draws. setPatients swaps the
 * list and asks for a redraw, and the Observer hook does nothing.
 */
package com.sellarel.doctor.team.patient.add;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.framework.view.RoundedImageView;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterPerfectFriendProfile extends BaseAdapter implements
		Observer {
	private Context context;
	/**
	 * May be null until setPatients is called; getCount then reports zero, so getItem is not
	 * reached.
	 */
	private List<Patient> patients;
	public interface PatientClickListener {
		public void onPatientClick(Patient contact);

		public void onPatientLongClick(Patient contact);
	}
	
	private PatientClickListener listener;

	public AdapterPerfectFriendProfile(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show only after another
	 * notify.
	 */
	public void setPatients(List<Patient> patients) {
		this.patients = patients;
		notifyDataSetChanged();
	}

	public void setPatientClickListener(PatientClickListener listener) {
		this.listener = listener;
	}


	@Override
	public int getCount() {
		return patients == null ? 0 : patients.size();
	}

	@Override
	public Object getItem(int position) {

		return patients.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are plain positions, so they change whenever items shift in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its holder in the tag, which bindItemView reads back.
		if (convertView == null) {
			convertView = createItemView();
		}
		bindItemView(convertView, getItem(position));

		return convertView;
	}

	private View createItemView() {

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.list_item_add_contact, null);
		convertView.setTag(new PatientViewHolder(convertView));

		return convertView;
	}

	private void bindItemView(View view, Object model) {
		PatientViewHolder holder = (PatientViewHolder) view.getTag();
		holder.bindData(model);
	}

	/**
	 * 将条目与项的持有者关联起来
	 * 
	 */
	protected class PatientViewHolder extends BaseViewHolder {

		private View itemView;

		private TextView nameView, phoneView;

		private RoundedImageView avatarView;

		public PatientViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initViews(View itemView) {
			this.itemView = itemView;
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
			avatarView = (RoundedImageView) itemView
					.findViewById(R.id.tv_group_member_icon);

		}

		@Override
		public void bindData(Object model) {
			super.bindData(model);
			// Both listeners below capture this local and are reassigned on every bind, so a
			// reused row always reports the patient it currently shows.
			final Patient patient = (Patient) model;
			// Rows without an avatar URL get the placeholder, which also stops a recycled row from
			// keeping the previous patient's picture.
			if (!TextUtils.isEmpty(patient.getAvatar())) {
				ImageLoader.getInstance().displayImage(patient.getAvatar(),
						avatarView);
			} else {
				avatarView.setImageResource(R.drawable.avatar_unsynchroed);
			}
			nameView.setText(patient.getDisplayName());
			// The phone is cleared for the same reason: a recycled row would otherwise keep the
			// earlier text.
			if (TextUtils.isEmpty(patient.getPhone())) {
				phoneView.setText("");
			} else {
				phoneView.setText(patient.getPhone());
			}

			/**
			 * 长按事件
			 */
			itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					if (listener != null)
						listener.onPatientLongClick(patient);

					// Returning true consumes the long press, so the click listener does not also
					// fire for it.
					return true;
				}
			});

			/**
			 * 点击事件
			 */
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listener != null)
						listener.onPatientClick(patient);
				}
			});

		}

	}

	/**
	 * Required by Observer but empty, so registering this adapter with an Observable has no
	 * effect.
	 */
	@Override
	public void update(Observable observable, Object data) {

	}
}

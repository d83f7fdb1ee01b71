/*
 * Shows a title-less dialog that lists strings in a RecyclerView, with a check mark on the entry
 * equal to the current selection. Tapping a row records it as selected, switches its icon, reports
 * the string and position to the listener and dismisses the dialog. The inner adapter reads the
 * dialog's items and selected fields directly rather than keeping its own copies.
 */
package com.sellarel.doctor.radiolist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;

public class RadioListDialog extends Dialog {
	private String[] items;
	private String selected;
	private RecyclerView recyclerView;
	private RadioSelectListener listener;

	public RadioListDialog(Context context, String[] items, String selected,
			RadioSelectListener listener) {
		super(context);
		this.items = items;
		this.selected = selected;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before content is set, so this
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_radio_list);
		recyclerView = (RecyclerView) findViewById(R.id.rv_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new SimpleItemDecoration(getContext()));
		recyclerView.setAdapter(new RadioListAdapter());
	}

	public interface RadioSelectListener {
		void onSelected(String selected, int position);
	}

	class RadioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		class RadioViewHolder extends RecyclerView.ViewHolder {
			TextView titleView;
			ImageView checkView;
			View rootView;

			RadioViewHolder(View itemView) {
				super(itemView);
				titleView = (TextView) itemView.findViewById(R.id.tv_text);
				checkView = (ImageView) itemView.findViewById(R.id.iv_check);
				rootView = itemView;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItem(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			bindItem((RadioViewHolder) viewHolder, position);
		}

		public RadioViewHolder createItem(ViewGroup parent, int type) {
			// Inflated without a parent, so the row layout's own root layout params are not
			// applied inside the list.
			View view = View.inflate(getContext(),
					R.layout.list_item_radio_list, null);
			return new RadioViewHolder(view);
		}

		public void bindItem(final RadioViewHolder holder, final int position) {
			holder.titleView.setText(items[position]);
			// Matched by string value with TextUtils.equals, so a null selection highlights no
			// non-null item and duplicate strings equal to it are all highlighted.
			if (TextUtils.equals(items[position], selected)) {
				holder.checkView
						.setImageResource(R.drawable.selectedview_ic_select_highlight);
			} else {
				holder.checkView
						.setImageResource(R.drawable.selectedview_ic_select_default);
			}
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener a tap does nothing at all: the selection is not changed and
					// the dialog stays open.
					if (listener != null) {
						// Only the tapped row's icon is switched; the previously checked row keeps
						// its icon, since the dialog is dismissed right after.
						selected = items[position];
						holder.checkView
								.setImageResource(R.drawable.selectedview_ic_select_highlight);
						listener.onSelected(items[position], position);
						RadioListDialog.this.dismiss();
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return items.length;
		}
	}
}

/*
 * Shows a bottom sheet holding a four-column grid of five fixed menu entries, each an icon and a
 * label, plus a close button that dismisses the sheet. The sheet does not act on taps itself: item
 * clicks are forwarded to a listener the caller sets through setOnItemClickListener, which returns
 * this so it can be chained after newInstance.
 */
package com.sellarel.doctor.team.patient.data.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.PersonInfoMoreBinding;
import com.sellarel.doctor.team.patient.data.fragment.adapters.PersonInfoMoreAdapter;
import com.sellarel.widget.recycler.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoMoreFragment extends BottomSheetDialogFragment {

    PersonInfoMoreBinding binding;

    public static PersonInfoMoreFragment newInstance() {
        return new PersonInfoMoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_person_info_more,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Four columns for five items give two rows: four entries, then one.
        binding.rvMenu.setLayoutManager(new GridLayoutManager(getContext(),4));
        final PersonInfoMoreAdapter adapter = new PersonInfoMoreAdapter(R.layout.item_bottom_person_info_more);
        adapter.setData(buildMenuItems());
        binding.rvMenu.setAdapter(adapter);

        // The listener field is read at click time, so a listener set after the view is built
        // still works; with no listener, taps do nothing.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, holder, position);
                }
            }
        });
    }

    /**
     * Held only in memory on this instance, so it is not part of the fragment's saved arguments or
     * state.
     */
    private OnItemClickListener itemClickListener;

    public PersonInfoMoreFragment setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * The order of the list is the position contract: the listener receives 0 for the first entry
     * through 4 for the last.
     */
    private List<PersonInfoMoreAdapter.PersonInfoMoreItem> buildMenuItems() {
        List<PersonInfoMoreAdapter.PersonInfoMoreItem> items = new ArrayList<>();
        items.add(new PersonInfoMoreAdapter.PersonInfoMoreItem(R.drawable.user_personal_ic_dc, "代测"));
        items.add(new PersonInfoMoreAdapter.PersonInfoMoreItem(R.drawable.user_personal_ic_food, "找食物"));
        items.add(new PersonInfoMoreAdapter.PersonInfoMoreItem(R.drawable.user_personal_ic_dialogue, "对话"));
        items.add(new PersonInfoMoreAdapter.PersonInfoMoreItem(R.drawable.user_personal_ic_bz, "备注"));
        items.add(new PersonInfoMoreAdapter.PersonInfoMoreItem(R.drawable.user_personal_ic_other, "其他"));
        return items;
    }
}

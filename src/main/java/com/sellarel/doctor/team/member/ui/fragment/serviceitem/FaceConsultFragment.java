/*
 * Edits the face-consultation service item passed in its arguments. onCreateView copies the item
 * into the views and enables them only when selected is set. The open state lives in a field
 * toggled by taps. save() checks the price, writes open, price, doctor and the time-table slots
 * back into the same ServiceItemDes, and hands it to the host activity. The host must be a
 * ServiceItemActivity, or the cast in save fails.
 */
package com.sellarel.doctor.team.member.ui.fragment.serviceitem;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.ServiceItemDes;
import com.sellarel.doctor.binding.FaceItemFragmentBinding;
import com.sellarel.doctor.team.controller.TeamScheduleController;
import com.sellarel.doctor.team.member.ui.activity.ServiceItemActivity;
import com.sellarel.doctor.team.msg.adapter.TimeTableAdapter;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.util.ToastUtil;

/**
 * Editor of a team's face-to-face consultation ("face_consult"): open or not, price, the doctors
 * who receive patients and the weekly time table (mornings, afternoons, evenings of the coming
 * seven days). Only a team admin (ServiceItemDes.selected) can change and save it; the host
 * ServiceItemActivity submits it.
 */
public class FaceConsultFragment extends BaseFragment implements View.OnClickListener {

    private FaceItemFragmentBinding binding;
    private ServiceItemDes service;
    private TimeTableAdapter timeTableAdapter;
    /**
     * The current open state; the radio button only mirrors it.
     */
    private boolean open;

    public static FaceConsultFragment newInstance(ServiceItemDes service) {
        FaceConsultFragment fragment = new FaceConsultFragment();
        Bundle args = new Bundle();
        args.putSerializable(ServiceItemDes.TAG, service);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FaceItemFragmentBinding.bind(
                inflater.inflate(R.layout.fragment_face_item, container, false), null);
        // The arguments are set by newInstance; creating the fragment any other way leaves them
        // null.
        service = (ServiceItemDes) getArguments().getSerializable(ServiceItemDes.TAG);
        boolean editable = service.selected;

        open = service.isOpen();
        binding.rbCheck.setChecked(open);
        binding.rbCheck.setEnabled(editable);
        binding.rbCheck.setOnClickListener(this);
        binding.etPrice.setText(service.price);
        binding.etPrice.setEnabled(editable);
        binding.tvUnit.setText(service.unit);
        binding.etFaceDoctor.setText(service.faceDoctor);
        binding.etFaceDoctor.setEnabled(editable);
        // The item's description is shown only; the save request carries no description.
        binding.etDes.setText(service.description);
        binding.etDes.setEnabled(false);

        // The adapter receives the editable flag, so non-admins see the slots but the edit state
        // is decided in the adapter.
        timeTableAdapter = new TimeTableAdapter(editable);
        binding.rlvFaceTime.setLayoutManager(new GridLayoutManager(getContext(), 8));
        binding.rlvFaceTime.setNestedScrollingEnabled(false);
        binding.rlvFaceTime.setAdapter(timeTableAdapter);
        // The stored schedule becomes the grid's slots here; on save, getSelectedSlots replaces
        // service.schedule.
        timeTableAdapter.setSlots(TeamScheduleController.buildWeekSchedule(service.schedule));

        binding.btnSave.setVisibility(editable ? View.VISIBLE : View.GONE);
        binding.btnSave.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.rbCheck) {
            // A radio button does not uncheck itself, so each tap flips the state here.
            open = !open;
            binding.rbCheck.setChecked(open);
        } else if (v == binding.btnSave) {
            save();
        }
    }

    private void save() {
        String price = binding.etPrice.getText().toString().trim();
        // The price is checked only when the item is open, so a closed item saves whatever is in
        // the price field.
        if (open && !ServicePrice.isValid(price)) {
            ToastUtil.show(getContext(), R.string.service_price_error);
            return;
        }
        service.open = open ? "Y" : "N";
        // An empty field keeps the earlier price. For example, clearing "20" on a closed item
        // still saves "20".
        service.price = TextUtils.isEmpty(price) ? service.price : price;
        service.faceDoctor = binding.etFaceDoctor.getText().toString().trim();
        service.schedule = timeTableAdapter.getSelectedSlots();
        ((ServiceItemActivity) getActivity()).submitServiceItem(service);
    }
}

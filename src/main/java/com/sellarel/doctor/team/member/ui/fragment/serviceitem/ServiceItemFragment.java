/*
 * Edits one service item passed in its arguments. onCreateView copies the open state, price, unit
 * and description into the views; only an item with selected set gets enabled inputs and a visible
 * save button. Taps on the radio button flip the open field. save() checks the price, writes open
 * and price back into the same ServiceItemDes, and passes it to the host activity. The host must
 * be a ServiceItemActivity for the cast in save.
 */
package com.sellarel.doctor.team.member.ui.fragment.serviceitem;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.ServiceItemDes;
import com.sellarel.doctor.binding.ManageItemFragmentBinding;
import com.sellarel.doctor.team.member.ui.activity.ServiceItemActivity;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.util.ToastUtil;

/**
 * Editor of one service item of a team (every item but the face consultation): whether it is
 * open, its price, and its description. Only a team admin (ServiceItemDes.selected) can change
 * and save it; the host ServiceItemActivity submits it.
 */
public class ServiceItemFragment extends BaseFragment implements View.OnClickListener {

    private ManageItemFragmentBinding binding;
    private ServiceItemDes service;
    /**
     * The current open state; the radio button only mirrors it.
     */
    private boolean open;

    public static ServiceItemFragment newInstance(ServiceItemDes service) {
        ServiceItemFragment fragment = new ServiceItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ServiceItemDes.TAG, service);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ManageItemFragmentBinding.bind(
                inflater.inflate(R.layout.fragment_manage_item, container, false), null);
        // Non-null only because newInstance sets the arguments.
        service = (ServiceItemDes) getArguments().getSerializable(ServiceItemDes.TAG);
        boolean editable = service.selected;

        open = service.isOpen();
        binding.rbCheck.setChecked(open);
        binding.rbCheck.setEnabled(editable);
        binding.rbCheck.setOnClickListener(this);
        binding.etPrice.setText(service.price);
        binding.etPrice.setEnabled(editable);
        binding.tvUnit.setText(service.unit);
        binding.etDes.setText(service.description);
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
        // The price is validated only when the item is open; a closed item keeps any text.
        if (open && !ServicePrice.isValid(price)) {
            ToastUtil.show(getContext(), R.string.service_price_error);
            return;
        }
        // Stored as "Y" or "N", the same values isOpen reads back.
        service.open = open ? "Y" : "N";
        // An empty field leaves the earlier price unchanged.
        service.price = TextUtils.isEmpty(price) ? service.price : price;
        ((ServiceItemActivity) getActivity()).submitServiceItem(service);
    }
}

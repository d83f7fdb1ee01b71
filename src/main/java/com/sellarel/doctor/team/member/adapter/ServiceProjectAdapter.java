/*
 * Shows service items in a RecyclerView, each row with name, price, icon and a mask that appears
 * when the item is not enabled, and opens ServiceItemActivity for the tapped item. setServices
 * supplies the list together with one serviceId and one admin flag that apply to every row. Each
 * view holder keeps the item it was last bound to. Its click listener writes the two adapter-wide
 * values onto that item before launching the screen.
 */
package com.sellarel.doctor.team.member.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.ServiceInfo;
import com.sellarel.doctor.binding.ServiceItemBinding;
import com.sellarel.doctor.team.member.ui.activity.ServiceItemActivity;

import java.util.List;

public class ServiceProjectAdapter extends RecyclerView.Adapter {

    private List<ServiceInfo.ServiceListItem> services;

    /**
     * Not shown in any row; it is copied onto the tapped item's serviceId field just before
     * ServiceItemActivity starts.
     */
    private int serviceId;
    /**
     * Passed on to the next screen through the tapped item's selected field rather than as a
     * separate argument.
     */
    private boolean isAdmin;

    /**
     * The list is kept by reference, not copied. serviceId and isAdmin apply to every item.
     */
    public void setServices(List<ServiceInfo.ServiceListItem> services, int serviceId, boolean isAdmin) {
        this.services = services;
        this.serviceId = serviceId;
        this.isAdmin = isAdmin;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceProjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_project, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ServiceProjectViewHolder) holder).bind(services.get(position));
    }


    @Override
    public int getItemCount() {
        // Returns 0 until setServices has been called with a non-null list, so nothing is bound
        // before data arrives.
        return services == null ? 0 : services.size();
    }



    class ServiceProjectViewHolder extends RecyclerView.ViewHolder  {

        ServiceItemBinding binding;
        /**
         * Replaced on every bind; the listener made in the constructor reads it, so a recycled row
         * launches with the item it currently shows.
         */
        ServiceInfo.ServiceListItem serviceInfo;

        public ServiceProjectViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes serviceId and isAdmin into the item from the list itself before
                    // launching. The values used are the ones current at click time, not at bind
                    // time.
                    serviceInfo.serviceId = serviceId;
                    serviceInfo.selected = isAdmin;
                    ServiceItemActivity.start(v.getContext(), serviceInfo);

                }
            });
        }

        public void bind(ServiceInfo.ServiceListItem service) {

            this.serviceInfo = service;

            binding.nameText.setText(service.name);
            binding.priceText.setText(service.price);
            ImageLoader.displayImage(service.imgUrl, binding.iconImage);
            if (service.isEnabled()) {
                binding.disabledMask.setVisibility(View.GONE);
            } else {
                binding.disabledMask.setVisibility(View.VISIBLE);
            }
            // Both branches set the state because holders are recycled. A row with customServiceId
            // 3 is disabled, so Android does not deliver its clicks. Without the else, a later
            // item with 0 bound to that holder would stay disabled. A masked item with
            // customServiceId 0 stays enabled and still opens.
            if (service.customServiceId > 0) {
                itemView.setEnabled(false);
            } else {
                itemView.setEnabled(true);
            }

        }
    }
}

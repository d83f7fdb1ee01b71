/*
 * Gson bean for one service item: its key and name, description, price, unit, Y/N open flag,
 * schedule and doctor string, plus a list-selection flag. fromServiceListItem builds one from a
 * ServiceInfo.ServiceListItem but copies only the key, name, enabled flag, price, service id and
 * selection, so description, unit, schedule and faceDoctor stay null.
 */
package com.sellarel.doctor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceItemDes implements Serializable {

    public static final String TAG = ServiceItemDes.class.getSimpleName();

    @SerializedName("serviceid")
    public int serviceId;

    /**
     * The item's key (itemName takes the JSON "item", so Gson reads this from "item_key").
     * fromServiceListItem fills it from ServiceListItem.item and fills itemName from the item's
     * name.
     */
    @SerializedName("item_key")
    public String item;

    @SerializedName("item")
    public String itemName;

    @SerializedName("description")
    public String description;

    @SerializedName("price")
    public String price;

    @SerializedName("unit")
    public String unit;

    @SerializedName("isopen")
    public String open;

    /**
     * 此服务的排班信息
     */
    @SerializedName("schedule")
    public List<ScheduleBean> schedule;

    /**
     * 列表中的项是否勾选上
     */
    public boolean selected;

    /**
     * 服务的医生信息
     */
    @SerializedName("face_doctor")
    public String faceDoctor;

    /**
     * Only the exact string "Y" counts as open; null or "N" give false.
     */
    public boolean isOpen() {
        return TextUtils.equals("Y", open);
    }

    /**
     * listItem is dereferenced at once, so it must not be null.
     */
    public static ServiceItemDes fromServiceListItem(ServiceInfo.ServiceListItem listItem) {
        ServiceItemDes item = new ServiceItemDes();
        item.item = listItem.item;
        item.itemName = listItem.name;
        // enabled is copied unchanged into open, so isOpen() here returns the same as
        // listItem.isEnabled().
        item.open = listItem.enabled;
        item.price = listItem.price;
        item.serviceId = listItem.serviceId;
        item.selected = listItem.selected;
        return item;
    }
}

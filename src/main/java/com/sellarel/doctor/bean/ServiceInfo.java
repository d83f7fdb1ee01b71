/*
 * Gson-mapped bean for a service package, holding its title, doctor counts, admin flag, monthly
 * income, bill links and a list of ServiceListItem entries. Each entry describes one service and
 * whether it is switched on. isAdmin and isEnabled turn the server's Y/N strings into booleans,
 * and both classes implement Serializable.
 */
package com.sellarel.doctor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceInfo implements Serializable {
    public static final String TAG = ServiceInfo.class.getSimpleName();
    /**
     * 套餐名称
     */
    @SerializedName("title")
    public String title;
    /**
     * 套餐服务列表
     */
    @SerializedName("service_list")
    public List<ServiceListItem> serviceList;
    /**
     * 套餐提供服务的医生总数
     */
    @SerializedName("doctornum")
    public int doctorNum;
    @SerializedName("enabled_num")
    public int enabledNum;
    /**
     * 医生头像
     */
    @SerializedName("avatar")
    public String avatar;
    /**
     * 套餐id
     */
    @SerializedName("serviceid")
    public int serviceId;
    /**
     * 是否是管理员
     * Y 是
     * N 不是
     */
    @SerializedName("isadmin")
    public String admin;
    /**
     * 套餐本月流水
     */
    @SerializedName("month_income")
    public String monthIncome;
    /**
     * 账单界面的url
     */
    @SerializedName("bill_url")
    public String billUrl;
    /**
     * 说明界面的url
     */
    @SerializedName("bill_explain_url")
    public String billExplainUrl;

    /**
     * True only when admin is exactly "Y"; null, "N" or any other string give false, since
     * TextUtils.equals accepts null.
     */
    public boolean isAdmin() {
        return TextUtils.equals("Y", admin);
    }

    public static class ServiceListItem implements Serializable {
        /**
         * 服务价格
         */
        @SerializedName("price")
        public String price;
        /**
         * 服务是否已开启
         * Y 是
         * N 不是
         */
        @SerializedName("enabled")
        public String enabled;
        /**
         * 服务名称
         */
        @SerializedName("name")
        public String name;
        /**
         * 服务图标url
         */
        @SerializedName("img_url")
        public String imgUrl;

        @SerializedName("item")
        public String item;

        @SerializedName("custom_serviceid")
        public int customServiceId;

        public int serviceId;

        public boolean selected;

        /**
         * True only for exactly "Y", so a missing enabled value counts as switched off.
         */
        public boolean isEnabled() {
            return TextUtils.equals("Y", enabled);
        }
    }
}

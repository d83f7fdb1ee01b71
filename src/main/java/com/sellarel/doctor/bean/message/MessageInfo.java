/*
 * Builds a MessageInfo from a message JSON object. Each field is copied only when its key is
 * present and not null. The type string is mapped to a code, and isServiceMsg checks that code.
 */
package com.sellarel.doctor.bean.message;

import android.text.TextUtils;

import org.json.JSONObject;

public class MessageInfo {

    /**
     * typeCode is 1 only when parse saw the type service_msg. Any other type gives 2, and a
     * missing type leaves 0.
     */
    public boolean isServiceMsg() {
        return typeCode == 1;
    }

    public int msgType;

    public int serviceId;

    public int messageId;

    public String typeName;

    public int typeCode;

    public int syncId;

    public static MessageInfo parse(JSONObject jsonObject) {
        MessageInfo info = new MessageInfo();
        try {
            if (jsonObject.has("msgtype") && !jsonObject.isNull("msgtype"))
                info.msgType = jsonObject.getInt("msgtype");
            if (jsonObject.has("serviceid") && !jsonObject.isNull("serviceid"))
                info.serviceId = jsonObject.getInt("serviceid");
            if (jsonObject.has("messageid") && !jsonObject.isNull("messageid"))
                info.messageId = jsonObject.getInt("messageid");
            if (jsonObject.has("typename") && !jsonObject.isNull("typename"))
                info.typeName = jsonObject.getString("typename");
            if (jsonObject.has("syncid") && !jsonObject.isNull("syncid"))
                info.syncId = jsonObject.getInt("syncid");
            if (jsonObject.has("type") && !jsonObject.isNull("type"))
                if (TextUtils.equals("service_msg", jsonObject.getString("type")))
                    info.typeCode = 1;
                else
                    info.typeCode = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

}

/*
 * Serializable carrier of a drug list between two ids, with a flag, a count and a text. create
 * builds it empty, and callers fill it field by field.
 */
package com.sellarel.doctor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TransferBean implements Serializable {

    public static String TAG = TransferBean.class.getSimpleName();

    public ArrayList<DrugBean> drugs;

    public int fromId;

    public int toId;

    public int flag;
    //数量
    public int count;
    //居民名字+期数
    public String content;

    public static TransferBean create() {
        return new TransferBean();
    }
}

/*
 * Gson model of the barcode lookup answer, Serializable so the search screen's intent() can put it
 * into an Intent.
 */
package com.sellarel.doctor.team.drug.bean;

import com.google.gson.annotations.SerializedName;
import com.sellarel.doctor.bean.DrugBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /doctor/medicineBarcode: whether a scanned barcode is known to the medicine table,
 * and the matching medicines. It travels to the drug search screen as the intent extra
 * "BarCodeState".
 */
public class BarCodeState implements Serializable {

    /** 1: the barcode is in the medicine table (productInfo holds it); 0: unknown barcode. */
    @SerializedName("state")
    public int state;

    /**
     * Filled from the JSON field "barcode"; the shown code only carries it along.
     */
    @SerializedName("barcode")
    public String barcode;

    /** The medicines with this barcode; empty or null when there are none. */
    @SerializedName("productInfo")
    public List<DrugBean> productInfo;
}

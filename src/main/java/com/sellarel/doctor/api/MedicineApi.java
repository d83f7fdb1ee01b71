package com.sellarel.doctor.api;

import com.sellarel.doctor.bean.DrugBean;
import com.sellarel.doctor.team.drug.bean.BarCodeState;
import com.sellarel.doctor.team.drug.bean.DrugCategory;
import com.sellarel.doctor.team.drug.bean.DrugItem;
import com.sellarel.framework.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.a.c;
import retrofit2.a.e;
import retrofit2.a.o;

import rx.Observable;

/**
 * Parameters typed Integer may be passed as null. Parameters typed int always carry a number.
 */
public interface MedicineApi {

    /**
     * Takes no arguments, and no access token, unlike the other calls here.
     */
    @o(a = "/doctor/inquiryList")
    Observable<List<DrugCategory>> getInquiryList(
    );

    @e
    @o(a = "/doctor/sendInquiry")
    Observable<TaskResult> sendInquiry(
            @c(a = "access_token") String token,
            @c(a = "messageid") Integer messageId,
            @c(a = "id") int id,
            @c(a = "syncid") Integer syncId,
            @c(a = "serviceid") Integer serviceId
    );

    /**
     * Uses the same path as getMedicineCategoryList. The two differ only by the category argument
     * and by the reply type, DrugItem or DrugBean.
     */
    @e
    @o(a = "/doctor/medicineCategory")
    Observable<List<DrugItem>> getMedicineCategories(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "syncid") int syncId
    );

    @e
    @o(a = "/doctor/medicineCategory")
    Observable<List<DrugBean>> getMedicineCategoryList(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "syncid") int syncId,
            @c(a = "category") String category
    );


    /**
     * The key is spelled updata, as in updateServiceMedicines. Keep the exact spelling if the
     * parameter is renamed.
     */
    @e
    @o(a = "/doctor/medicineBarcode")
    Observable<BarCodeState> getMedicineBarcode(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "syncid") int syncId,
            @c(a = "barcode") String barcode,
            @c(a = "updata") String data
    );

    @e
    @o(a = "/doctor/medicineSearch")
    Observable<List<DrugBean>> searchMedicine(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "syncid") int syncId,
            @c(a = "key") String key
    );


    /**
     * Uses the same path as updateServiceMedicines. This call sends no updata and replies with the
     * list.
     */
    @e
    @o(a = "/doctor/serviceMedicine")
    Observable<ArrayList<DrugBean>> getServiceMedicines(
            @c(a = "access_token") String token,
            @c(a = "messageid") Integer messageId,
            @c(a = "syncid") Integer syncId,
            @c(a = "serviceid") Integer serviceId
    );

    /**
     * Replies with a TaskResult rather than the updated list.
     */
    @e
    @o(a = "/doctor/serviceMedicine")
    Observable<TaskResult> updateServiceMedicines(
            @c(a = "access_token") String token,
            @c(a = "messageid") Integer messageId,
            @c(a = "syncid") Integer syncId,
            @c(a = "serviceid") Integer serviceId,
            @c(a = "updata") String updata
    );

    /**
     * Here the serviceid key takes a String, while the other calls pass an int.
     */
    @e
    @o(a = "/doctor/medicineRecord")
    Observable<DrugBean> getMedicineRecord(
            @c(a = "access_token") String token,
            @c(a = "serviceid") String target,
            @c(a = "syncid") int syncId,
            @c(a = "id") int id
    );

}

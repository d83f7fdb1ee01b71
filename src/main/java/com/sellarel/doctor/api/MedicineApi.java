/*
 * Retrofit interface for the medicine endpoints: inquiry forms, category browsing, barcode lookup,
 * search, and reading or replacing the medicine list for a service member. Some paths are shared
 * by two methods, so Gson builds the reply type that the called method declares. Every call
 * returns an RxJava Observable, and all but getInquiryList post the access token.
 */
package com.sellarel.doctor.api;

import com.sellarel.doctor.bean.DrugBean;
import com.sellarel.doctor.team.drug.bean.BarCodeState;
import com.sellarel.doctor.team.drug.bean.DrugCategory;
import com.sellarel.doctor.team.drug.bean.DrugItem;
import com.sellarel.framework.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface MedicineApi {

    /**
     * Sends no fields at all, not even the access token.
     */
    @POST("/doctor/inquiryList")
    Observable<List<DrugCategory>> getInquiryList(
    );

    @FormUrlEncoded
    @POST("/doctor/sendInquiry")
    Observable<TaskResult> sendInquiry(
            @Field("access_token") String token,
            @Field("messageid") Integer messageId,
            @Field("id") int id,
            @Field("syncid") Integer syncId,
            @Field("serviceid") Integer serviceId
    );

    @FormUrlEncoded
    @POST("/doctor/medicineCategory")
    Observable<List<DrugItem>> getMedicineCategories(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("syncid") int syncId
    );

    /**
     * Same path as getMedicineCategories, but the extra category field asks for DrugBean entries
     * instead of category items.
     */
    @FormUrlEncoded
    @POST("/doctor/medicineCategory")
    Observable<List<DrugBean>> getMedicineCategoryList(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("syncid") int syncId,
            @Field("category") String category
    );


    /**
     * Answers with a single BarCodeState rather than a list, and data is posted under the field
     * name updata.
     */
    @FormUrlEncoded
    @POST("/doctor/medicineBarcode")
    Observable<BarCodeState> getMedicineBarcode(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("syncid") int syncId,
            @Field("barcode") String barcode,
            @Field("updata") String data
    );

    @FormUrlEncoded
    @POST("/doctor/medicineSearch")
    Observable<List<DrugBean>> searchMedicine(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("syncid") int syncId,
            @Field("key") String key
    );


    @FormUrlEncoded
    @POST("/doctor/serviceMedicine")
    Observable<ArrayList<DrugBean>> getServiceMedicines(
            @Field("access_token") String token,
            @Field("messageid") Integer messageId,
            @Field("syncid") Integer syncId,
            @Field("serviceid") Integer serviceId
    );

    /**
     * Same path as getServiceMedicines. The added updata field is the only difference in the
     * request, and the reply is read as a TaskResult.
     */
    @FormUrlEncoded
    @POST("/doctor/serviceMedicine")
    Observable<TaskResult> updateServiceMedicines(
            @Field("access_token") String token,
            @Field("messageid") Integer messageId,
            @Field("syncid") Integer syncId,
            @Field("serviceid") Integer serviceId,
            @Field("updata") String updata
    );

    /**
     * serviceId is sent as a String here, while the other calls send it as a number.
     */
    @FormUrlEncoded
    @POST("/doctor/medicineRecord")
    Observable<DrugBean> getMedicineRecord(
            @Field("access_token") String token,
            @Field("serviceid") String serviceId,
            @Field("syncid") int syncId,
            @Field("id") int id
    );

}

/*
 * Wraps the doctor service's home-screen endpoints as RxJava Observables. Each method gets a
 * service from NetworkManager.create, calls one endpoint with the token, service id and paging
 * values, and applies NetworkManager.transformer() to the result. The five list fetches each emit
 * a ListResponse typed to the row model that HomeAdapter binds for the matching load type.
 */
package com.sellarel.doctor.team.home.api;

import com.sellarel.doctor.api.DoctorServiceApi;
import com.sellarel.doctor.team.home.model.ActionResult;
import com.sellarel.doctor.team.home.model.DayMeasureStat;
import com.sellarel.doctor.team.home.model.JoinedPatient;
import com.sellarel.doctor.team.home.model.ListResponse;
import com.sellarel.doctor.team.home.model.MeasureRecord;
import com.sellarel.doctor.team.home.model.NoMeasureRecord;
import com.sellarel.doctor.team.home.model.OffDrugPatient;
import com.sellarel.framework.network.NetworkManager;

import rx.Observable;

public class HomeApi {

    /**
     * Called once per request; whether the created service is reused is left to NetworkManager.
     */
    private static DoctorServiceApi service() {
        return NetworkManager.create(DoctorServiceApi.class);
    }

    /**
     * Sends serviceId through the getHomePage endpoint and emits a single ActionResult rather than
     * a list.
     */
    public static Observable<ActionResult> submitRemind(String token, int serviceId) {
        return service().getHomePage(token, serviceId)
                .compose(NetworkManager.transformer());
    }

    /**
     * The presenter passes its serviceId. offset and limit are boxed, so null values are passed
     * through to the service call as they are.
     */
    public static Observable<ListResponse<NoMeasureRecord>> fetchNoMeasure(String token, Integer serviceId, Integer offset, Integer limit) {
        return service().getNoRecordCount(token, serviceId, offset, limit)
                .compose(NetworkManager.transformer());
    }

    /**
     * Same token, serviceId, offset and limit pattern as fetchNoMeasure; rows deserialize into
     * JoinedPatient.
     */
    public static Observable<ListResponse<JoinedPatient>> fetchJoined(String token, Integer serviceId, Integer offset, Integer limit) {
        return service().getMemberCount(token, serviceId, offset, limit)
                .compose(NetworkManager.transformer());
    }

    /**
     * Rows deserialize into MeasureRecord, the type the presenter requests for load type 1.
     */
    public static Observable<ListResponse<MeasureRecord>> fetchMeasureRecords(String token, Integer serviceId, Integer offset, Integer limit) {
        return service().getMeasureUsers(token, serviceId, offset, limit)
                .compose(NetworkManager.transformer());
    }

    /**
     * Rows deserialize into OffDrugPatient, the type the presenter requests for load type 3.
     */
    public static Observable<ListResponse<OffDrugPatient>> fetchOffDrug(String token, Integer serviceId, Integer offset, Integer limit) {
        return service().getOffDrugList(token, serviceId, offset, limit)
                .compose(NetworkManager.transformer());
    }

    /**
     * Rows deserialize into DayMeasureStat, the type the presenter requests for load type 5.
     */
    public static Observable<ListResponse<DayMeasureStat>> fetchDayMeasures(String token, Integer serviceId, Integer offset, Integer limit) {
        return service().getDayRecordCount(token, serviceId, offset, limit)
                .compose(NetworkManager.transformer());
    }
}

/*
 * Wraps the medicine endpoints of MedicineApi as RxJava observables, and adds a barcode lookup
 * that can fall back to scraping a product page. Each request method gets a service from getApi,
 * calls one endpoint and passes the result through NetworkManager.transformer(). queryBarCodeInfo
 * chains the pieces. A first barcode query runs, and when the server reports state 0,
 * fetchProductInfo reads the page and fetchProductInfoJson turns the fields into JSON. A second
 * query then sends that JSON along with the barcode. No state is kept between calls.
 */
package com.sellarel.doctor.team.drug.controller;

import android.text.TextUtils;

import com.sellarel.doctor.api.MedicineApi;
import com.sellarel.doctor.bean.DrugBean;
import com.sellarel.doctor.team.drug.bean.BarCodeState;
import com.sellarel.doctor.team.drug.bean.DrugCategory;
import com.sellarel.doctor.team.drug.bean.DrugItem;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.html.HtmlFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DrugService {


    /**
     * createService is called on every request; this class holds no service field of its own.
     */
    private static MedicineApi getApi() {
        return NetworkManager.createService(MedicineApi.class);
    }


    /**
     * Ids that are null, zero or negative are sent as null. For example, messageId 0 and syncId 5
     * reach the endpoint as null and 5.
     */
    public static Observable<ArrayList<DrugBean>> getServiceMedicines(String token, Integer messageId, Integer syncId, Integer serviceId) {
        Integer sentMessageId = (messageId == null || messageId.intValue() <= 0) ? null : messageId;
        Integer sentSyncId = (syncId == null || syncId.intValue() <= 0) ? null : syncId;
        Integer sentServiceId = (serviceId == null || serviceId.intValue() <= 0) ? null : serviceId;
        return getApi().getServiceMedicines(token, sentMessageId, sentSyncId, sentServiceId).compose(NetworkManager.transformer());
    }

    public static Observable<TaskResult> updateServiceMedicines(String token, Integer messageId, Integer syncId, Integer serviceId, String updata) {
        // Same rule as getServiceMedicines: zero, negative and null ids are passed on as null.
        Integer sentMessageId = (messageId != null && messageId.intValue() > 0) ? messageId : null;
        Integer sentSyncId = (syncId != null && syncId.intValue() > 0) ? syncId : null;
        Integer sentServiceId = (serviceId != null && serviceId.intValue() > 0) ? serviceId : null;
        return getApi().updateServiceMedicines(token, sentMessageId, sentSyncId, sentServiceId, updata).compose(NetworkManager.transformer());
    }

    public static Observable<List<DrugBean>> searchDrugList(String token, int serviceId, int syncId, String key) {
        return getApi().searchMedicine(token, serviceId, syncId, key).compose(NetworkManager.transformer());
    }

    public static Observable<List<DrugCategory>> getInquiryList() {
        return getApi().getInquiryList().compose(NetworkManager.transformer());
    }

    public static Observable<List<DrugItem>> loadDrugItems(String token, int serviceId, int syncId) {
        return getApi().getMedicineCategories(token, serviceId, syncId).compose(NetworkManager.transformer());
    }

    public static Observable<List<DrugBean>> loadDrugPage(String token, int serviceId, int syncId, String category) {
        return getApi().getMedicineCategoryList(token, serviceId, syncId, category).compose(NetworkManager.transformer());
    }

    public static Observable<DrugBean> getDrug(String token, String serviceId, int syncId, int id) {
        return getApi().getMedicineRecord(token, serviceId, syncId, id).compose(NetworkManager.transformer());
    }

    /**
     * Unlike getServiceMedicines, the ids here are forwarded as given, so a null or 0 messageId
     * reaches the endpoint unchanged.
     */
    public static Observable<TaskResult> sendInquiry(String token, Integer messageId, int id, Integer syncId, Integer serviceId) {
        return getApi().sendInquiry(token, messageId, id, syncId, serviceId).compose(NetworkManager.transformer());
    }


    /**
     * data is null for a plain lookup; queryBarCodeInfo passes the scraped product JSON here on
     * its second call.
     */
    public static Observable<BarCodeState> queryBarCode(String token, int serviceId, int syncId, String barcode, String data) {
        return getApi().getMedicineBarcode(token, serviceId, syncId, barcode, data).compose(NetworkManager.transformer());
    }

    /**
     * Queries the barcode; when the returned state is 0, queries again with the product details
     * scraped for that barcode, if any were found.
     */
    public static Observable<BarCodeState> queryBarCodeInfo(final String token, final int serviceId, final int syncId, final String barCode) {
        // The first query carries no product data. observeOn(io) moves the flatMap onto an I/O
        // thread because fetchProductInfoJson loads a web page synchronously, and the final
        // observeOn delivers results to subscribers on the Android main thread.
        return queryBarCode(token, serviceId, syncId, barCode, null)
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<BarCodeState, Observable<BarCodeState>>() {
                    @Override
                    public Observable<BarCodeState> call(BarCodeState barCodeState) {
                        // Only state 0 triggers the scrape; with any other state the first
                        // response is emitted unchanged. When the scrape yields no JSON,
                        // productInfo is cleared and the state-0 response is emitted as it is.
                        if (barCodeState.state == 0) {
                            String productInfoJson = fetchProductInfoJson(barCode);
                            if (!TextUtils.isEmpty(productInfoJson)) {
                                return queryBarCode(token, serviceId, syncId, barCode, productInfoJson);
                            } else {
                                barCodeState.productInfo = null;
                            }
                        }
                        return Observable.just(barCodeState);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads name, specification, trademark and company of a product from the barcode search page.
     * Returns null when the page can't be loaded or parsed.
     */
    public static Map<String, String> fetchProductInfo(String barcode) {
        try {
            Map<String, String> infoMap = new HashMap<>();
            // Loads the barcode page with the barcode as the keyword parameter; any exception here
            // or below is caught and the method returns null.
            Document doc = HtmlFetcher.create()
                    .url(BarcodePage.url())
                    .data("keyword", barcode)
                    .get();
            Elements infoBlocks = doc.getElementsByClass("p-info");
            // Only the first p-info block is read, and its second dd holds the name. A page with
            // no p-info block, or with fewer than two dd entries, throws and so yields null.
            Elements infoEntries = infoBlocks.get(0).getElementsByTag("dd");
            String name = infoEntries.get(1).text();
            infoMap.put("name", name);
            // The specification is optional: with exactly two dd entries, only the name is stored.
            if (infoEntries.size() >= 3) {
                String specification = infoEntries.get(2).text();
                infoMap.put("specification", specification);
            }
            Elements supplierBlocks = doc.getElementsByClass("p-supplier");
            // The trademark comes from the first dd of the first p-supplier block and is left out
            // when either is missing.
            if (supplierBlocks != null && supplierBlocks.size() >= 1) {
                Element supplierBlock
                        = supplierBlocks.get(0);
                Elements supplierEntries = supplierBlock.getElementsByTag("dd");
                if (supplierEntries != null && supplierEntries.size() >= 1) {
                    Element trademarkEntry = supplierEntries.get(0);
                    if (trademarkEntry != null) {
                        String trademark = trademarkEntry.text();
                        infoMap.put("trademark", trademark);
                    }
                }
            }
            // The company link is found by element id and is skipped when absent.
            Element companyLink = doc.getElementById("repList_ctl00_firmLink");
            if (companyLink != null) {
                String company = companyLink.text();
                infoMap.put("company", company);
            }
            return infoMap;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the scraped fields as a JSON string, or null when nothing was scraped. For example,
     * a page giving only a name and a company yields an object with exactly those two keys. A null
     * or empty map, or a JSON error, leaves the result null.
     */
    public static String fetchProductInfoJson(String barcode) {
        String productInfoJson = null;

        Map<String, String> productInfo = fetchProductInfo(barcode);
        if (productInfo != null && !productInfo.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : productInfo.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }

                if (jsonObject.length() > 0) {
                    productInfoJson = jsonObject.toString();
                }
            } catch (Exception e) {
            }
        }
        return productInfoJson;
    }

}

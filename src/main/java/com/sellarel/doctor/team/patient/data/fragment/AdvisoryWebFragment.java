/*
 * Shows a web page in a CloudWebView and registers three JavaScript bridge handlers through which
 * the page can open a service message, open the drug-use screen, or start an image upload. The
 * bundle arguments are read in onViewCreated before the page is loaded. For an image upload,
 * handleImageUpload stores the patient id, file name and value type from the page's payload and
 * then shows a bottom dialog. onClick passes the user's choice to the ImageUploader. When a
 * matching EventUpload arrives, onEventMainThread wraps the uploaded file in one CheckListFactor,
 * serializes it with buildFactorJson, sends it with MeasureDataUploader and reloads the page on
 * success. Because patientId, fileName, valueType and imageUploader are set by handleImageUpload,
 * onClick and the event handler depend on it having run first.
 */
package com.sellarel.doctor.team.patient.data.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.upload.EventUpload;
import com.sellarel.cloud.upload.UpLoadHelper;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TransferBean;
import com.sellarel.doctor.upload.ImageUploader;
import com.sellarel.doctor.team.drug.UseDrugActivity;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.listener.IndexChecker;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.fragment.BottomDialogBuilder;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.mcloud.util.UidGenerator;
import com.sellarel.widget.jsbridge.BridgeHandler;
import com.sellarel.widget.jsbridge.CallbackFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvisoryWebFragment extends BaseFragment implements View.OnClickListener {

    private CloudWebView webView;
    /**
     * Passed unchanged to every screen this fragment launches and to the measurement upload.
     */
    private int serviceId;

    /**
     * Starts at 0 and is overridden by the key:patientid argument, then overwritten again by the
     * syncid of each uploadImage payload, so uploads always use the patient named by the page.
     */
    private int patientId = 0;
    private String title = "";
    private int msgId = 0;

    private Account account;
    private ImageUploader imageUploader;
    /**
     * The patient the current imageUploader was built for; handleImageUpload compares it with
     * patientId to decide whether to build a new uploader.
     */
    private int uploaderPatientId;
    /**
     * Set by the latest uploadImage request; it is the name handed to the camera and the name
     * upload events are matched against.
     */
    private String fileName;
    private String uploadPath;
    private String valueType;

    public static AdvisoryWebFragment newInstance(String url, int serviceId) {
        Bundle args = new Bundle();
        args.putString("key:url", url);
        args.putInt("key:serviceid", serviceId);
        AdvisoryWebFragment fragment = new AdvisoryWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The two-argument factory leaves patientId at 0 and title empty, because readArguments only
     * overrides them when their keys are present.
     */
    public static AdvisoryWebFragment newInstance(String url, int serviceId, int patientId, String title) {
        AdvisoryWebFragment f = new AdvisoryWebFragment();
        Bundle args = new Bundle();
        args.putString("key:url", url);
        args.putInt("key:serviceid", serviceId);
        args.putString("key:title", title);
        args.putInt("key:patientid", patientId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The account is captured once per view creation; its access token and id are used by the
        // drug picker and the measurement upload.
        account = AccountProxy.getInstance().getCurrentAccount();
        return inflater.inflate(R.layout.fragment_patient_advisory_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (CloudWebView) view.findViewById(R.id.webview);

        // TextUtils.isEmpty is true for null as well as "", so a missing or empty url argument
        // falls back to a fixed default address.
        String url = TextUtils.isEmpty(getArguments().getString("key:url")) ? "http://www.health-portal.example/" : (getArguments().getString("key:url"));
        // Arguments are read before the page loads and before handlers are registered, so
        // serviceId, patientId and title are set before any bridge call can use them.
        readArguments();
        webView.loadUrl(url);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        registerJsHandlers();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        serviceId = arguments.getInt("key:serviceid");

        if (arguments.containsKey("key:patientid")) {
            patientId = arguments.getInt("key:patientid");
        }

        if (arguments.containsKey("key:title")) {
            title = arguments.getString("key:title");
        }

        if (arguments.containsKey("key:msgid")) {
            msgId = arguments.getInt("key:msgid");
        }
    }

    private void registerJsHandlers() {
        webView.registerHandler("showServiceMessage", new BridgeHandler() {
            @Override
            public void handle(String data, CallbackFunction callback) {
                // Bridge calls can arrive after the fragment has left its activity; in that case
                // no screen is launched.
                if (getActivity() == null || isDetached()) {
                    return;
                }

                try {
                    // The payload must be a decimal integer string: "42" opens message 42, while
                    // "0" or "-3" are ignored. Non-numeric or null data throws inside the try and
                    // is only logged.
                    Integer msgId = Integer.valueOf(data);
                    if (msgId.intValue() > 0) {
                        // When a parent fragment implements IndexChecker, it gets the first chance
                        // to accept the message id, and the screen is launched only if the parent
                        // declines. Without such a parent, the screen always launches.
                        if (getParentFragment()!=null&&getParentFragment() instanceof IndexChecker){
                            IndexChecker indexChecker = (IndexChecker) getParentFragment();
                            if (!indexChecker.accepts(msgId)){
                                MessageDisposeActivity.launchWithFields(getActivity(), serviceId, msgId.intValue(), patientId, title);
                            }
                        }else {
                            MessageDisposeActivity.launchWithFields(getActivity(), serviceId, msgId.intValue(), patientId, title);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("setMedicine", new BridgeHandler() {
            @Override
            public void handle(String data, CallbackFunction callback) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // openDrugPicker does not check the data for null or emptiness; a parse failure is
                // caught and logged there.
                openDrugPicker(data);
            }
        });

        webView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handle(String data, CallbackFunction callback) {
                handleImageUpload(data);
            }
        });
    }

    private void handleImageUpload(String data) {
        if (getActivity() == null || isDetached()) {
            return;
        }

        // A null or empty payload is ignored without any feedback to the page.
        if (!TextUtils.isEmpty(data)) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject element = parser.parse(data).getAsJsonObject();
                // The payload must be a JSON object with an integer syncid and a string type.
                // patientId is assigned before type is read, so a payload without type still
                // changes patientId before the exception is caught.
                patientId = element.get("syncid").getAsInt();
                valueType = element.get("type").getAsString();
                // The name is built from the patient id, the fixed category "check", the value
                // type and the jpg extension.
                fileName = FileNameUtil.buildFileName(patientId, "check", valueType, "jpg");
                uploadPath = UpLoadHelper.IMAGE_PATH_PREFIX + "/" + fileName;

                // Created on first use and reused by later uploads for the same patient.
                if (imageUploader == null || uploaderPatientId != patientId) {
                    imageUploader = new ImageUploader(account, patientId, serviceId);
                    uploaderPatientId = patientId;
                }

                // This fragment is the click listener for the three dialog entries: taking a
                // picture and choosing from the album are handled in onClick, and cancel falls
                // through to the default branch.
                BottomDialogBuilder.newInstance(R.layout.pic_select_pop_window,
                        new int[]{R.id.tv_take_pic, R.id.tv_from_photo_album, R.id.tv_call_off})
                        .setOnClickListener(this).show(getChildFragmentManager(), "BottomFragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openDrugPicker(String data) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(data).getAsJsonObject();
            int syncId = element.get("syncid").getAsInt();
            TransferBean tag = new TransferBean();
            tag.count = syncId;
            tag.flag = serviceId;
            // The transfer bean's fields carry the syncid (count), the service id (flag), the
            // access token (content) and the account id (toId) to UseDrugActivity.
            tag.content = account.getAccessToken();
            tag.toId = account.getId();

            Intent intent = new Intent(getActivity(), UseDrugActivity.class);
            intent.putExtra(TransferBean.TAG, tag);
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed while the view hierarchy is torn down, which releases its
        // resources before the fragment's view is gone.
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own history and finishes the hosting activity only when no
        // history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_pic:
                // The camera receives the same fileName that onEventMainThread later matches,
                // which ties the captured photo to this request.
                imageUploader.takePicture(this, fileName);
                break;
            case R.id.tv_from_photo_album:
                imageUploader.pickFromAlbum(this);
                break;
            default:
                break;
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this event on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpload upload) {
        // Ignores upload events that do not belong to the current file, including any that
        // arrive before this page started an upload.
        if (imageUploader == null || !imageUploader.isCurrentUpload(upload, fileName)) {
            return;
        }
        // A single factor is built: its measure UID comes from the current time in milliseconds,
        // and its value date is a 14-digit string running from year to second, for example
        // "20xx0101140509" for 14:05:09.
        List<CheckListFactor> list = new ArrayList<>();
        CheckListFactor factor = new CheckListFactor();
        Calendar now = Calendar.getInstance();
        factor.setValueType(valueType);
        factor.setUploadFile(upload.remotePath);
        factor.setMeasureUID(UidGenerator.generate(Long.valueOf(System.currentTimeMillis())));
        factor.setValueDate(DateUtil.format(now.getTimeInMillis(), "yyyyMMddHHmmss"));
        list.add(factor);

        String json = buildFactorJson(list);
        // The factor JSON is sent under the category "check" for the current patient and service.
        // The page is reloaded only when errorCode is 0 and the WebView still exists; failures are
        // silent.
        com.sellarel.cloud.measure.MeasureDataUploader.upload(getContext(),
                account.getAccessToken(), "check", patientId, serviceId,
                json, new TaskCallback() {
                    @Override
                    public void onResult(int errorCode, Object data) {
                        if (errorCode == 0 && webView != null) {
                            webView.reload();
                        }
                    }
                });
    }

    /**
     * Returns null for a null or empty list, and also when a JSONException occurs. Otherwise each
     * factor becomes one object in a JSON array, so a single factor gives "[{...}]". The
     * upload_file and value_file fields both receive the factor's upload file.
     */
    public String buildFactorJson(List<CheckListFactor> factorList) {
        if (factorList == null || factorList.size() == 0) {
            return null;
        }
        String json = null;
        JSONArray array = new JSONArray();
        try {
            for (CheckListFactor factor : factorList) {
                JSONObject item = new JSONObject();
                item.put("measureuid", factor.getMeasureUID());
                item.put("value_date", factor.getValueDate());
                item.put("value_type", factor.getValueType());
                item.put("upload_file", factor.getUploadFile());
                item.put("value_file", factor.getUploadFile());
                item.put("values", factor.getValueJson());
                array.put(item);
            }
            json = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

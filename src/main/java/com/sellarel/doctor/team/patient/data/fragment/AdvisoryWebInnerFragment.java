/*
 * Shows a web page in a CloudWebView in the same way as the sibling fragment, but its uploadImage
 * bridge handler opens a check-entry screen instead of uploading. A payload whose type is CUSTOM
 * or OTHER starts CustomCheckAddActivity with request code 104; any other type starts
 * CheckListInputActivity with code 103. When either screen returns RESULT_OK, onActivityResult
 * reloads the page so that the new entry appears. Arguments are read in onViewCreated before the
 * page loads and the handlers are registered.
 */
package com.sellarel.doctor.team.patient.data.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.check.CheckListInputActivity;
import com.sellarel.doctor.team.check.CustomCheckAddActivity;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.widget.jsbridge.BridgeHandler;
import com.sellarel.widget.jsbridge.CallbackFunction;

public class AdvisoryWebInnerFragment extends BaseFragment {

    private CloudWebView webView;
    private int serviceId;

    /**
     * The type from the latest uploadImage payload; it decides which entry screen is opened.
     */
    private String checkType;
    private int patientId = 0;
    private String title = "";
    private Account account;


    /**
     * The only factory puts just the url and service id, so patientId and title keep their
     * defaults unless the arguments are extended.
     */
    public static AdvisoryWebInnerFragment newInstance(String url, int serviceId) {
        Bundle args = new Bundle();
        args.putString("key:url", url);
        args.putInt("key:serviceid", serviceId);
        AdvisoryWebInnerFragment fragment = new AdvisoryWebInnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        account = AccountProxy.getInstance().getCurrentAccount();
        return inflater.inflate(R.layout.fragment_patient_advisory_web_inner_viewpager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (CloudWebView) view.findViewById(R.id.webview);

        // A missing or empty url argument falls back to a fixed default address.
        String url = TextUtils.isEmpty(getArguments().getString("key:url")) ? "http://www.health-portal.example/" : (getArguments().getString("key:url"));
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
    }

    private void registerJsHandlers() {
        webView.registerHandler("showServiceMessage", new BridgeHandler() {
            @Override
            public void handle(String data, CallbackFunction callback) {
                // Ignores bridge calls that arrive after the fragment has been detached from its
                // activity.
                if (getActivity() == null || isDetached()) {
                    return;
                }

                try {
                    // A positive integer string launches the message screen directly, with no
                    // parent check; zero, negative or non-numeric data does nothing beyond a
                    // logged exception.
                    Integer msgId = Integer.valueOf(data);
                    if (msgId.intValue() > 0) {
                        MessageDisposeActivity.launchWithFields(getActivity(), serviceId, msgId.intValue(), patientId, title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handle(String data, CallbackFunction callback) {
                openCheckInput(data);
            }
        });
    }

    private void openCheckInput(String data) {
        if (getActivity() == null || isDetached()) {
            return;
        }

        if (!TextUtils.isEmpty(data)) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject element = parser.parse(data).getAsJsonObject();
                // Overwrites patientId with the page's syncid, so the entry screen opens for the
                // patient the page names.
                patientId = element.get("syncid").getAsInt();
                checkType = element.get("type").getAsString();
                // chineseName is optional in the payload and is passed on as an empty string when
                // it is absent.
                String chineseName = "";
                if (element.has("chineseName")) {
                    chineseName = element.get("chineseName").getAsString();
                }

                //如果type为other或者为custom，跳转到自定义检查页面
                if (TextUtils.equals(checkType, "CUSTOM") || TextUtils.equals(checkType, "OTHER")) {
                    CustomCheckAddActivity.startForResult(
                            this,
                            patientId,
                            serviceId,
                            chineseName,
                            104);
                } else {
                    CheckListInputActivity.startForResult(
                            this,
                            checkType,
                            patientId,
                            serviceId,
                            chineseName,
                            103);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK triggers a reload; a cancelled entry screen leaves the page as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103:
                case 104:
                    if (webView != null) {
                        webView.reload();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

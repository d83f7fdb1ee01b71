/*
 * Shows the patient's avatar and name from the start() extras, then at once asks
 * MemberApi.callMember for the call, sending the service and message ids with the current access
 * token. On success it stores the "phone" field of the JSON reply and hands it to the system
 * dialer. An empty number or an error only changes the state text. The dial button retries the
 * request while no number is stored and reopens the dialer once one is; the end and back buttons
 * close the screen.
 */
package com.sellarel.doctor.team.msg;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.api.MemberApi;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ToastUtil;

/**
 * Phone call from the doctor to the patient of a phone-consult message.
 * <p>
 * STAND-IN: the telephone is a device this program does not drive. The screen asks the server to
 * set up the call (/doctor/call, which notes it on the message and answers with the patient's
 * number) and then opens the system dialer (ACTION_DIAL) with that number; the doctor places the
 * call there. The app itself never dials.
 */
public class CallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by start() and onCreate.
     */
    private static final String EXTRA_SERVICE_ID = "service_id";
    private static final String EXTRA_MESSAGE_ID = "message_id";
    private static final String EXTRA_NICKNAME = "nickname";
    private static final String EXTRA_AVATAR = "avatar";

    /**
     * Both ids default to 0 when the extra is missing and are sent to the server as they are.
     */
    private int serviceId;
    private int messageId;
    /** The patient's number once the server gave it; null before. */
    private String phone;
    private TextView stateView;

    public static void start(Context context, int serviceId, int messageId, String nickname, String avatar) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_AVATAR, avatar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        serviceId = getIntent().getIntExtra(EXTRA_SERVICE_ID, 0);
        messageId = getIntent().getIntExtra(EXTRA_MESSAGE_ID, 0);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.call_title);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);

        ImageLoader.displayAvatar(getIntent().getStringExtra(EXTRA_AVATAR), (ImageView) findViewById(R.id.iv_call_avatar));
        ((TextView) findViewById(R.id.tv_call_name)).setText(getIntent().getStringExtra(EXTRA_NICKNAME));
        // The state line that placeCall and its callbacks rewrite: connecting, no phone, dialer or
        // failed.
        stateView = (TextView) findViewById(R.id.tv_call_state);
        findViewById(R.id.tv_call_dial).setOnClickListener(this);
        findViewById(R.id.tv_call_end).setOnClickListener(this);

        // The request goes out as soon as the screen opens, so the doctor does not have to tap
        // dial first.
        placeCall();
    }

    /**
     * Asks the server for the call; on success the dialer opens with the patient's number.
     */
    private void placeCall() {
        // The state text is reset first, so a retry from the dial button shows connecting again.
        stateView.setText(R.string.call_connecting);
        addSubscription(NetworkManager.create(MemberApi.class)
                .callMember(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), serviceId, messageId)
                .compose(NetworkManager.<TaskResult>transformer())
                .subscribe(new DispatchSubscribe<TaskResult>(this) {
                    @Override
                    public void onNext(TaskResult result) {
                        super.onNext(result);
                        // Only a NetworkResult carries the JSON reply. Any other TaskResult gives
                        // null, and optString gives "" when "phone" is absent; the empty check
                        // below catches both.
                        String number = result instanceof NetworkResult
                                ? ((NetworkResult) result).getJson().optString("phone") : null;
                        if (TextUtils.isEmpty(number)) {
                            stateView.setText(R.string.call_no_phone);
                            return;
                        }
                        // The number is stored only when non-empty, so onClick can tell whether to
                        // retry or to redial.
                        phone = number;
                        stateView.setText(getString(R.string.call_dialer, phone));
                        dial();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // phone stays unset, so the next tap on dial asks the server again.
                        stateView.setText(R.string.call_failed);
                    }
                }));
    }

    private void dial() {
        try {
            // ACTION_DIAL only fills the dialer with "tel:" plus the number, and the user places
            // the call from there, so no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } catch (ActivityNotFoundException e) {
            // On a device with no app for ACTION_DIAL the screen stays open and shows a toast.
            ToastUtil.show(this, getString(R.string.call_no_dialer));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and end both just close the screen; no request is sent to end the call.
            case R.id.actionbar_left:
            case R.id.tv_call_end:
                finish();
                break;
            case R.id.tv_call_dial:
                // Before the server answered with a number, the button asks again.
                if (TextUtils.isEmpty(phone)) {
                    placeCall();
                } else {
                    dial();
                }
                break;
        }
    }
}

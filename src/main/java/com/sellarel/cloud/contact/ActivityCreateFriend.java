/*
 * Fills phone and nickname from the starting intent and checks them when confirm is tapped. It
 * then passes a new ContactPerson with the phone, nickname and avatar to
 * ContactCacheController.addContact. The callback closes the screen with a notice on code 0; on
 * any other code it shows the returned data as the message and keeps the inputs for another try.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * "Create friend": a contact for someone without a cloud account (phone and nickname; extras
 * "phone", "nickname", "avatar"). It is kept as not synchronised until it is uploaded.
 */
public class ActivityCreateFriend extends BasePermissionActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText nicknameInput;
    /**
     * Taken from the "avatar" extra; startWithPhone never sets that extra, so it is null on that
     * path.
     */
    private String avatar;

    public static void startWithPhone(Context context, String phone, String nickname) {
        Intent intent = new Intent(context, ActivityCreateFriend.class);
        intent.putExtra("phone", phone);
        intent.putExtra("nickname", nickname);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_create_friend);
        phoneInput = (EditText) findViewById(R.id.create_friend_phone);
        nicknameInput = (EditText) findViewById(R.id.create_friend_nickname);
        findViewById(R.id.create_friend_confirm).setOnClickListener(this);
        phoneInput.setText(getIntent().getStringExtra("phone"));
        nicknameInput.setText(getIntent().getStringExtra("nickname"));
        avatar = getIntent().getStringExtra("avatar");
    }

    @Override
    public void onClick(View v) {
        // Both inputs are trimmed, so a nickname made only of spaces counts as empty.
        String phone = phoneInput.getText().toString().trim();
        String nickname = nicknameInput.getText().toString().trim();
        // The phone is checked first, so when both inputs are bad only the phone message is shown.
        if (!AccountValidator.isPhoneNumber(phone)) {
            ToastUtil.show(this, R.string.phone_error_hint);
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(this, R.string.create_friend_nickname_empty);
            return;
        }
        ContactPerson person = new ContactPerson();
        person.setPhone(phone);
        person.setNickname(nickname);
        person.setHeadPortraits(avatar);
        ((ContactCacheController) AppContext.getInstance().getCacheController()).addContact(person, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                if (code == 0) {
                    ToastUtil.show(ActivityCreateFriend.this, R.string.create_friend_done);
                    finish();
                } else {
                    // Any non-zero code is treated as a failure, and the screen stays open with
                    // the inputs as typed.
                    ToastUtil.show(ActivityCreateFriend.this, String.valueOf(data));
                }
            }
        });
    }
}

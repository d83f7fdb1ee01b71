/*
 * Builds a team invitation message and hands it to Android's share chooser. share reads the
 * current account for the doctor's real name and QR code address. It formats invite_share_text
 * with that name and the service id, and appends the QR address on its own line when there is one.
 * The chooser title follows shareType: SHARE_MOMENTS picks the moments title, and any other value
 * picks the chat title.
 */
package com.sellarel.doctor.team.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ToastUtil;

/**
 * STAND-IN for sharing a team invitation to the chat app (WeChat chat or moments). The chat
 * app's SDK cannot be had here, so the invitation text goes to Android's own share sheet
 * (ACTION_SEND), titled with the chosen target. The text names the inviting doctor and carries
 * the team's invitation QR code address when the account has one.
 */
public class InviteShare {

    /** Share to a chat (friend). */
    public static final int SHARE_CHAT = 0x10000001;
    /** Share to moments (timeline). */
    public static final int SHARE_MOMENTS = 0x10000002;

    private final Context context;
    private final int serviceId;
    private final int shareType;

    public InviteShare(Context context, int serviceId, int shareType) {
        this.context = context;
        this.serviceId = serviceId;
        this.shareType = shareType;
    }

    public void share() {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // A missing account or an empty name gives an empty name in the text instead of failing.
        String doctor = account == null || TextUtils.isEmpty(account.getRealName()) ? "" : account.getRealName();
        StringBuilder text = new StringBuilder(context.getString(R.string.invite_share_text, doctor, serviceId));
        if (account != null && !TextUtils.isEmpty(account.getQrCode())) {
            text.append('\n').append(account.getQrCode());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_share_subject));
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        String title = context.getString(shareType == SHARE_MOMENTS
                ? R.string.invite_share_to_moments : R.string.invite_share_to_chat);
        Intent chooser = Intent.createChooser(send, title);
        // NEW_TASK lets share be called with a non-activity Context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, context.getString(R.string.invite_share_unavailable));
        }
    }
}

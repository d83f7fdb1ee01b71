/*
 * Reuses the drug plan screen for a launch that carries a TransferBean. Its one override fills the
 * inherited target fields from that bean's fields.
 */
package com.sellarel.doctor.team.drug;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TransferBean;

/**
 * "用药" from a message or a patient's web report: the same drug plan screen, with the ids in a
 * TransferBean extra: fromId the message (0 for none), count the patient, flag the team, content
 * the access token.
 */
public class UseDrugActivity extends DrugManagerActivity {

    public static void start(Activity activity, TransferBean bean) {
        Intent intent = new Intent(activity, UseDrugActivity.class);
        intent.putExtra(TransferBean.TAG, bean);
        activity.startActivity(intent);
    }

    @Override
    protected boolean readTarget(Intent intent) {
        // A missing extra makes readTarget return false without touching any field.
        TransferBean transfer = (TransferBean) intent.getSerializableExtra(TransferBean.TAG);
        if (transfer == null) {
            return false;
        }
        // A fromId of 0 or less becomes null. For example, fromId 0 gives messageId null and
        // fromId 57 gives 57.
        messageId = transfer.fromId > 0 ? transfer.fromId : null;
        syncId = transfer.count;
        serviceId = transfer.flag;
        // A null or empty content falls back to the current account's access token.
        token = !TextUtils.isEmpty(transfer.content) ? transfer.content
                : AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        title = getString(R.string.use_drug_title);
        return true;
    }
}

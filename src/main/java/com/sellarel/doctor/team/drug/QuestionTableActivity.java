/*
 * Lists the questionnaires the server offers and sends the one the doctor confirms. onCreate reads
 * the three ids from the intent, sets up the action bar and the list, and starts the load. A row
 * tap opens confirmSend's dialog, whose positive button calls send. A successful send shows a
 * toast and closes the screen. The ids are used only when sending.
 */
package com.sellarel.doctor.team.drug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.DrugCateryFragmentBinding;
import com.sellarel.doctor.team.drug.controller.DrugService;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.drug.bean.DrugCategory;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "问诊表": the questionnaires the doctor can send to a patient (/doctor/inquiryList). Tapping one
 * and confirming sends it (/doctor/sendInquiry) to the patient of the team, as the answer to the
 * message when the screen was opened from one; the screen then closes.
 */
public class QuestionTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Private keys: start() is the only writer and onCreate the only reader.
     */
    private static final String EXTRA_MSG_ID = "msg_id";
    private static final String EXTRA_SERVICE_ID = "service_id";
    private static final String EXTRA_SYNC_ID = "sync_id";

    /**
     * Each id is 0 when its extra is missing; send turns 0 into null.
     */
    private int msgId;
    private int serviceId;
    private int syncId;

    private TextView emptyView;
    private QuestionAdapter adapter;

    /**
     * msgId is 0 when no message is answered; syncId is the patient.
     */
    public static void start(Context context, int msgId, int serviceId, int syncId) {
        Intent intent = new Intent(context, QuestionTableActivity.class);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_SYNC_ID, syncId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_table);

        msgId = getIntent().getIntExtra(EXTRA_MSG_ID, 0);
        serviceId = getIntent().getIntExtra(EXTRA_SERVICE_ID, 0);
        syncId = getIntent().getIntExtra(EXTRA_SYNC_ID, 0);

        // The back button is the only view registered with this activity's onClick.
        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.question_table_title);

        emptyView = (TextView) findViewById(R.id.tv_question_empty);
        // The included list layout is bound with DrugCateryFragmentBinding only to reach its rlv
        // field.
        DrugCateryFragmentBinding binding = DataBindingUtil.bind(findViewById(R.id.question_list));
        RecyclerView list = binding.rlv;
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuestionAdapter();
        list.setAdapter(adapter);

        loadQuestionnaires();
    }

    private void loadQuestionnaires() {
        addSubscription(DrugService.getInquiryList()
                .subscribe(new DispatchSubscribe<List<DrugCategory>>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(List<DrugCategory> questionnaires) {
                        super.onNext(questionnaires);
                        adapter.setData(questionnaires);
                        // The count is read after setData, which has already turned a null answer
                        // into an empty list, so a null answer also shows the empty text.
                        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    private void confirmSend(final DrugCategory questionnaire) {
        // The questionnaire title is formatted into the confirm text. The negative button has no
        // listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.question_send_confirm, questionnaire.title))
                .setPositiveButton(R.string.send_hint, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(questionnaire);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void send(DrugCategory questionnaire) {
        // The token is read from the current account at send time, not when the screen opens.
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // ids that are not set go as null, so the server leaves them out
        addSubscription(DrugService.sendInquiry(token, msgId > 0 ? msgId : null, questionnaire.id,
                syncId > 0 ? syncId : null, serviceId > 0 ? serviceId : null)
                .subscribe(new DispatchSubscribe<TaskResult>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(TaskResult result) {
                        super.onNext(result);
                        // The toast and finish happen only in onNext, after super.onNext has run.
                        ToastUtil.show(QuestionTableActivity.this, getString(R.string.question_sent));
                        finish();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            finish();
        }
    }

    /**
     * Non-static so that a row tap can call the activity's confirmSend.
     */
    private class QuestionAdapter extends RecyclerView.Adapter<QuestionHolder> {
        private List<DrugCategory> items = new ArrayList<>();

        void setData(List<DrugCategory> items) {
            // Null becomes an empty list, so getItemCount and onBindViewHolder never see null. A
            // non-null list is kept as given, not copied.
            this.items = items == null ? new ArrayList<DrugCategory>() : items;
            notifyDataSetChanged();
        }

        @Override
        public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_question_table, parent, false));
        }

        @Override
        public void onBindViewHolder(QuestionHolder holder, int position) {
            // The item is final so the click listener sends the row it was bound with, not
            // whatever sits at that position later.
            final DrugCategory item = items.get(position);
            holder.titleView.setText(item.title);
            // Visibility is set in both branches because holders are reused: a row without a
            // description must not show the one left from a previous row.
            if (TextUtils.isEmpty(item.description)) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(item.description);
            }
            // The listener is replaced on every bind for the same reuse reason.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSend(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Finds the two text views once per inflated row, so binding a row does no lookups.
     */
    private static class QuestionHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView descriptionView;

        QuestionHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_question_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_question_description);
        }
    }
}

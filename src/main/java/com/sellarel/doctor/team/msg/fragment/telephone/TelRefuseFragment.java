/*
 * Sends a refusal of a telephone consultation. The refusal is a fixed apology line followed by
 * either the reason the user typed or a default text. The back button and the send button both use
 * this fragment as their click listener and are told apart by view id in onClick. The message
 * being answered comes from the arguments that newInstance sets. The refusal is sent through
 * TeamMessageController.sendGroupNotice, and on success the activity closes with RESULT_OK.
 */
package com.sellarel.doctor.team.msg.fragment.telephone;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.FragmentTelRefuseBinding;
import com.sellarel.doctor.bean.TeamMessageContainer.TeamMessageBase;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamMessageController;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;

public class TelRefuseFragment extends BaseFragment implements View.OnClickListener {

    FragmentTelRefuseBinding binding;
    TeamMessageBase teamMessage;

    public static TelRefuseFragment newInstance(TeamMessageBase message) {
        final TelRefuseFragment fragment = new TelRefuseFragment();
        final Bundle arg = new Bundle();
        arg.putSerializable(TeamMessageBase.TAG, message);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ((TextView) getActivity().findViewById(R.id.actionbar_title)).setText("拒绝电话咨询");
        final ImageButton imageButton = (ImageButton) getActivity().findViewById(R.id.actionbar_left);
        imageButton.setImageResource(R.drawable.public_ic_back);
        // Unlike the other buttons, this one routes through the shared onClick, so a throttle is
        // not applied and quick repeated taps each reach finish().
        imageButton.setOnClickListener(this);

        final ImageButton cornerButton = (ImageButton) getActivity().findViewById(R.id.actionbar_right);
        cornerButton.setOnClickListener(null);
        cornerButton.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tel_refuse, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar();
        teamMessage = (TeamMessageBase) getArguments().getSerializable(TeamMessageBase.TAG);
        binding.tvSend.setOnClickListener(this);
    }

    /**
     * Ids other than the two handled cases are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left:
                getActivity().finish();
                break;
            case R.id.tv_send:
                submitRefusal();
                break;
        }
    }

    private void submitRefusal() {

        hideKeyboard();

        final StringBuilder builder = new StringBuilder("");

        builder.append("十分抱歉，现在无法处理您的电话咨询\n");
        // The typed reason is not trimmed before the emptiness check, so whitespace-only input
        // replaces the default text; the trim below only strips the ends of the whole message.
        final String custom = binding.etReason.getText().toString();
        final String defaultReason = "感谢您对我的医生工作室的支持。如您仍需服务，可发起图文语音咨询或改日发起电话咨询。";
        builder.append(TextUtils.isEmpty(custom) ? defaultReason : custom);

        final CustomDialogProgress progress = new CustomDialogProgress(getContext());
        // The request is sent once per tap on send, since this listener has no throttle.
        addSubscription(TeamMessageController.sendGroupNotice(AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                teamMessage.messageId,
                builder.toString().trim(),
                null,
                true).subscribe(new DispatchSubscribe<TaskResult>(getContext(), progress) {
            @Override
            public void onNext(TaskResult t) {
                super.onNext(t);
                // RESULT_OK is only set after a successful send, so the caller can tell a refusal
                // apart from backing out.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }));
    }

}

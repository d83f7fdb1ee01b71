/*
 * Lets the user reschedule a telephone consultation by picking a date and a time, then posts a
 * reply containing that moment. The date and time live only as text in tvDate and tvTime:
 * fillDefaultDateTime seeds them, each picker reads its field to preset the dialog and writes the
 * choice back, and submitAppointment parses both fields, checks that the combined moment is within
 * the next 24 hours, and sends it through TeamMessageController.postVoiceMessage. The message to
 * answer arrives in the fragment arguments, so the fragment must be built with newInstance.
 */
package com.sellarel.doctor.team.msg.fragment.telephone;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.CustomTimePickerDialog;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.FragmentTelAcceptBinding;
import com.sellarel.doctor.bean.TeamMessageContainer.TeamMessageBase;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamMessageController;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class TelAcceptFragment extends BaseFragment {

    FragmentTelAcceptBinding binding;
    TeamMessageBase teamMessage;

    /**
     * These formats both display and parse the picker fields; parsing must use the same patterns
     * the fields were written with, or submitAppointment rejects the text.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Stores the message under TeamMessageBase.TAG; onViewCreated reads it back from that key.
     */
    public static TelAcceptFragment newInstance(TeamMessageBase message) {
        final TelAcceptFragment fragment = new TelAcceptFragment();
        final Bundle arg = new Bundle();
        arg.putSerializable(TeamMessageBase.TAG, message);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ((TextView) getActivity().findViewById(R.id.actionbar_title)).setText("电话预约");
        final ImageButton imageButton = (ImageButton) getActivity().findViewById(R.id.actionbar_left);
        imageButton.setImageResource(R.drawable.public_ic_back);
        // throttleFirst keeps only the first tap in each one-second window, so a double tap
        // finishes the activity once.
        addSubscription(RxView.clicks(imageButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                getActivity().finish();
            }
        }));

        // The right button belongs to the activity's action bar, so it is emptied and hidden here
        // to keep it inert on this screen.
        final ImageButton cornerButton = (ImageButton) getActivity().findViewById(R.id.actionbar_right);
        cornerButton.setOnClickListener(null);
        cornerButton.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tel_accept, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar();
        // getArguments() is dereferenced directly, so a fragment created without newInstance fails
        // here.
        teamMessage = (TeamMessageBase) getArguments().getSerializable(TeamMessageBase.TAG);

        fillDefaultDateTime();

        addSubscription(RxView.clicks(binding.dateLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showDatePicker();
            }
        }));

        addSubscription(RxView.clicks(binding.timeLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showTimePicker();
            }
        }));

        addSubscription(RxView.clicks(binding.tvSend).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                submitAppointment();
            }
        }));


    }

    /**
     * Date and time are both formatted from one shifted instant, so the pair stays consistent: at
     * 23:50 the fields show the following day and 00:20.
     */
    private void fillDefaultDateTime() {
        final Date current = new Date();
        // 1000 * 60 * 30 is 1,800,000 ms.
        current.setTime(current.getTime() + 1000 * 60 * 30);// 添加30分钟
        binding.tvDate.setText(dateFormat.format(current));
        binding.tvTime.setText(timeFormat.format(current));
    }

    private void showDatePicker() {
        // The dialog opens on the date currently shown; if the text does not parse, it falls back
        // to today.
        final Calendar cal = Calendar.getInstance(Locale.getDefault());
        try {
            cal.setTime(dateFormat.parse(binding.tvDate.getText().toString().trim()));
        } catch (ParseException e) {
            e.printStackTrace();
            cal.setTime(new Date());
        }
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                final Calendar cal = Calendar.getInstance(Locale.getDefault());
                // Both DatePicker and Calendar count months from zero, so monthOfYear passes
                // straight through. The hour and minute left from now are irrelevant because only
                // the date is formatted.
                cal.set(year, monthOfYear, dayOfMonth);
                binding.tvDate.setText(dateFormat.format(cal.getTime()));
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimePicker() {
        final Calendar cal = Calendar.getInstance(Locale.getDefault());
        try {
            cal.setTime(timeFormat.parse(binding.tvTime.getText().toString().trim()));
        } catch (ParseException e) {
            e.printStackTrace();
            cal.setTime(new Date());
        }

        new CustomTimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute matter, since the result is formatted as HH:mm; the date
                // part of this Calendar is discarded.
                final Calendar cal = Calendar.getInstance(Locale.getDefault());
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                binding.tvTime.setText(timeFormat.format(cal.getTime()));
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
    }

    private void submitAppointment() {

        hideKeyboard();

        final StringBuilder builder = new StringBuilder("");
        final Date current = new Date();
        final String date = binding.tvDate.getText().toString().trim();
        final String time = binding.tvTime.getText().toString().trim();

        if (TextUtils.isEmpty(date)) {
            ToastUtil.show(getContext(), "请选择约定日期！");
            return;
        }
        if (TextUtils.isEmpty(time)) {
            ToastUtil.show(getContext(), "请选择约定时间！");
            return;
        }

        // Empty fields are caught above. A field that fails to parse leaves the result null, and
        // the same toast is shown as for an empty one.
        Date parsedDate = null;
        try {
            parsedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (parsedDate == null) {
            ToastUtil.show(getContext(), "请选择约定日期！");
            return;
        }
        Date parsedTime = null;
        try {
            // An HH:mm parse yields a Date on the epoch day, so only its hour and minute are used
            // below.
            parsedTime = timeFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (parsedTime == null) {
            ToastUtil.show(getContext(), "请选择约定时间！");
            return;
        }
        // The parsed date is midnight with zero seconds, and copying in the hour and minute gives
        // the chosen moment to the minute. Choosing the current minute is therefore already in the
        // past once any seconds have passed.
        final Calendar selected = Calendar.getInstance(Locale.getDefault());
        selected.setTime(parsedDate);
        final Calendar timeOfDay = Calendar.getInstance(Locale.getDefault());
        timeOfDay.setTime(parsedTime);
        selected.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
        selected.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
        if (selected.getTimeInMillis() < current.getTime()) {
            ToastUtil.show(getContext(), "预约时间无法选择过去的时间，请重新输入");
            return;
        }
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, which still fits in an int. At 10:00, 10:00 the
        // next day differs by exactly that and is accepted; 10:01 is rejected.
        if (selected.getTimeInMillis() - current.getTime() > 1000 * 60 * 60 * 24) {// 大于1天
            ToastUtil.show(getContext(), "预约时间应在消息发起后24小时内，请重新输入");
            return;
        }
        // The reply text is an apology, a line with the new time as yyyy-MM-dd HH:mm, and a
        // reminder to answer the call.
        builder.append("十分抱歉，现在正忙。\n");
        builder.append("我已将通话时间调整至：").append(dateTimeFormat.format(selected.getTime())).append("\n");
        builder.append("请在预约时间前后，留意接听来电。");

        final CustomDialogProgress progress = new CustomDialogProgress(getContext());
        fullDateTimeFormat.format(selected.getTime());
        // The same chosen moment is sent again as the final argument, in yyyy-MM-dd HH:mm form.
        addSubscription(TeamMessageController.postVoiceMessage(AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                teamMessage.messageId,
                builder.toString(),
                null,
                false,
                null,
                dateTimeFormat.format(selected.getTime())).subscribe(new DispatchSubscribe<TaskResult>(getContext(), progress) {
            @Override
            public void onNext(TaskResult t) {
                super.onNext(t);
                // RESULT_OK tells the opening screen the reply was posted; failures do not reach
                // this point, so the activity stays open.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }));
    }
}

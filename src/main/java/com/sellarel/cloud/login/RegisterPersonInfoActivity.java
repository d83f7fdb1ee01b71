/*
 * Collects a nickname, birthday and gender for an Account that an earlier step left in
 * TemporaryData, then registers it by email or by phone through an async task and, after success,
 * posts an AccountEvent on the default EventBus. preLoadData loads the account and finishes the
 * screen when none is stored. initUI binds the views that postInitUI then wires, so initUI has to
 * run first. Gender is tracked in a field by the radio group listener, and the registered flag
 * keeps a second submit from registering twice. The activity listens on EventBus from onStart
 * until onDestroy, and a CloseEvent finishes it.
 */
package com.sellarel.cloud.login;

import com.sellarel.doctor.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountEvent;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.task.EmailRegisterTask;
import com.sellarel.cloud.base.task.PhoneRegisterTask;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.bridge.event.CloseEvent;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.Gender;
import com.sellarel.widget.CleanableEditText;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RegisterPersonInfoActivity extends BaseActivity implements View.OnClickListener {
	Button submitButton;
	private  CleanableEditText nicknameEdit;
	TextView birthdayView;
	private RadioGroup genderGroup;
	/**
	 * Locale string from Gender for the checked radio button, or null until one is checked; it is
	 * passed to the validator and compared with the male locale to set the account's sex.
	 */
	String gender = null;
	private EmailRegisterTask registerTask;
	private PhoneRegisterTask registerPhoneTask;

	/**
	 * Set to true by a register task's success callback; after that, submit only re-posts the
	 * account event instead of sending a new registration.
	 */
	boolean registered = false;
	/**
	 * Loaded from TemporaryData in preLoadData; the submit branch writes the form values straight
	 * into this object.
	 */
	Account account;

	/**
	 * Wraps the account in an AccountEvent whose response listener does nothing, so whatever
	 * subscribers report back is not used here.
	 */
	final void postAccountEvent(Account account) {
		AccountEvent accountEvent = AccountEvent
				.create(account, new AccountEvent.OnAccountEventListener() {

					@Override
					public void onResponse(boolean isReceiveSuccess) {

					}
				});
		EventBus.getDefault().post(accountEvent);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_cloud_perfect_personinfo);
		submitButton = (Button) findViewById(R.id.btn_submit);
		nicknameEdit = (CleanableEditText) findViewById(R.id.et_nickname);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);
		genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav:
			finish();
			break;
		case R.id.btn_submit:
			// The validator gets the trimmed nickname, the raw birthday text and the gender
			// string; 0 means all passed, and any other value is shown as the error code in
			// ErrorDialog.
			int validate = AccountValidator.validate(nicknameEdit.getText()
					.toString().trim(), birthdayView.getText().toString(),
					gender);
			if (validate == 0) {
				// Clicks are blocked while a request is in flight; only a failure callback turns
				// them back on, so after a success the button stays disabled.
				submitButton.setClickable(false);
				if (registered) {
					postAccountEvent(account);
				} else {
					account.setNickname(nicknameEdit.getText().toString());
					account.setMale(TextUtils.equals(gender,
							Gender.getMaleLocale()));
					// The birthday is parsed from the displayed text with
					// CalendarUtil.DATE_FORMAT, so the text written by the date dialog must parse
					// in that format.
					account.setBirthday(CalendarUtil.parse(birthdayView
							.getText().toString(),
							CalendarUtil.DATE_FORMAT));

					// Email is checked first, so an account with both email and phone is
					// registered by email only.
					if (account.getEmail() != null) {
						// A still-running email task makes this click return at once, so two
						// registrations are never in flight together.
						if (registerTask != null
								&& registerTask.getStatus() == AsyncTask.Status.RUNNING) {
							return;
						}
						registerTask = new EmailRegisterTask(account);
						registerTask.setListener(new EmailRegisterTask.OnEmailRegisterListener() {
							@Override
							public void onEmailRegisterFinished(boolean result) {
								if (result) {
									registered = true;
									postAccountEvent(account);
								} else
									submitButton.setClickable(true);
							}
						});
						registerTask.execute();
					} else if (account.getPhone() != null) {
						// Same guard as the email branch, written inverted: a new phone task is
						// built only when none exists or the last one is no longer running.
						if (registerPhoneTask == null
								|| registerPhoneTask.getStatus() != AsyncTask.Status.RUNNING) {
							registerPhoneTask = new PhoneRegisterTask(account);
							registerPhoneTask
									.setListener(new PhoneRegisterTask.OnPhoneRegisterListener() {
										@Override
										public void onPhoneRegisterFinished(
												boolean result) {
											if (result) {
												registered = true;
												postAccountEvent(account);
											} else
												submitButton.setClickable(true);
										}
									});
							registerPhoneTask.execute();
						}
					}

				}
			} else {
				ErrorDialog.show(this, 10, validate);
			}
			break;
		case R.id.tv_birthday:
			String birthdayDate = birthdayView.getText().toString();
			final Calendar calendar = Calendar.getInstance();
			// With no birthday yet the picker starts at 1 January 1960 (Calendar months start at
			// 0); otherwise it starts at the displayed date.
			if (TextUtils.isEmpty(birthdayDate)) {
				calendar.set(1960, 0, 1);
			} else {
				calendar.setTime(CalendarUtil.parse(birthdayDate,
						CalendarUtil.DATE_FORMAT));
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			View view = getLayoutInflater().inflate(
					R.layout.dialog_cloud_datepicker, null);

			final DatePicker picker = (DatePicker) view
					.findViewById(R.id.dp_birthday);
			// The date bounds and the change listener are applied only on API level 11 and up,
			// where setMinDate and setMaxDate exist; the picker is limited to 1 January 1900
			// through the current moment.
			if (CloudApplication.isApiLevelAtLeast(11)) {
				long currentTime = System.currentTimeMillis();
				long minDate = new GregorianCalendar(1900, 0, 1)
						.getTimeInMillis();
				picker.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								// This keeps the outer calendar in step with the picker, but the
								// OK handler reads the picker directly and does not use it.
								calendar.set(year, monthOfYear, dayOfMonth);
							}
						});
				picker.setMinDate(minDate);
				picker.setMaxDate(currentTime);
			}
			builder.setView(view);
			builder.setTitle(R.string.pick_birthday);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						// OK builds a fresh Calendar from the picker's year, month and day and
						// writes the formatted millis to the birthday view; Cancel leaves the text
						// as it was.
						public void onClick(DialogInterface dialog, int id) {
							// 获得日历实例
							Calendar calendar = Calendar.getInstance();
							calendar.set(picker.getYear(),
									picker.getMonth(),
									picker.getDayOfMonth());
							birthdayView.setText(CalendarUtil.format(calendar
									.getTimeInMillis()));
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onStart so this activity stops receiving CloseEvent after
		// it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 接收到关闭事件时结束当前页面。
	 * 
	 * @param closeEvent
	 */
	public void onEventMainThread(CloseEvent closeEvent) {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the account back under the same key that preLoadData reads, so a recreated
		// activity can find it.
		if (account != null) {
			TemporaryData.save(Account.class.getName(), account);
			super.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the activity becomes visible, so registration is checked first
		// to avoid registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void postInitUI() {
		genderGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any other checked id leaves gender unchanged.
						switch (checkedId) {
						case R.id.rb_male:
							gender = Gender.getMaleLocale();
							break;
						case R.id.rb_female:
							gender = Gender.getFemaleLocale();
							break;
						default:
							break;
						}
					}
				});

		submitButton.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
	}

	@Override
	protected void preInitUI() {
		ActionBar actionBar = getSupportActionBar();

		// The custom title view is added with gravity 0 and replaces the default title.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(0);

		View customView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_measure_item_detail, null);

		TextView tv_actionbar_title = (TextView) customView
				.findViewById(R.id.tv_actionbar_title);
		tv_actionbar_title.setText(R.string.character_personinfo);

		ImageView iv_nav = (ImageView) customView.findViewById(
				R.id.iv_nav);
		iv_nav.setImageResource(R.drawable.actionbar_setup_nav);
		iv_nav.setOnClickListener(this);

		if (actionBar != null) {
			actionBar.setCustomView(customView, lp);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			// Clearing the Toolbar's content insets lets the custom view reach the left edge
			// instead of starting after the default inset.
			if (null != actionBar.getCustomView()
					&& null != actionBar.getCustomView().getParent()) {
				Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
				parent.setContentInsetsAbsolute(0, 0);
			}
		}
	}

	@Override
	protected void preLoadData(Bundle bundle) {
		super.preLoadData(bundle);

		// With no stored account there is nothing to complete, so the screen closes.
		if (TemporaryData.containsKey(Account.class.getName())) {
			account = (Account) TemporaryData.get(Account.class
					.getName());
		} else
			finish();
	}
}

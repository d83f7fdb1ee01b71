/*
 * Collects a name, phone and ID card for a new patient in a service and saves them through loader
 * 0, which runs a PatientSaveLoader. The next button first looks up a valid phone on the server. A
 * non-member found that way goes to SearchOkActivity, a member gets a notice, and code 41200 falls
 * through to submitForm. submitForm validates the fields, fills the shared patient object and
 * restarts the loader, which saves that object. On success it posts an AddPatient event and opens
 * PerfectPatientProfileActivity.
 */
package com.sellarel.doctor.team.patient.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.InputValidator;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.doctor.R;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.rx.NoOpSubscriber;
import com.sellarel.doctor.task.PatientSaveLoader;
import com.sellarel.doctor.team.controller.TeamTaskController;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkClientResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.mcloud.data.bean.java.Patient;
import com.sellarel.mcloud.util.ErrorHelper;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;
import rx.functions.Func1;

public class CreatePatientActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks {

	private EditText nickNameInput, phoneInput, idCardInput;

	/**
	 * Seeded from the intent and overwritten with trimmed input by submitForm.
	 */
	private String name, phone, nationId;

	private int serviceId;

	/**
	 * The same instance is handed to every PatientSaveLoader, so its fields must be set before
	 * restartLoader for the save to include them.
	 */
	private Patient patient = new Patient();

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		handleLoadResult(loader, (TaskResult) data);
	}

	/**
	 * Leaves name and nation id out of the intent, so those fields start blank.
	 */
	public static void startWithPhone(Context context, String phone,
			int serviceId) {
		Intent intent = new Intent(context, CreatePatientActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("service_id", serviceId);
		context.startActivity(intent);
	}

	public static void startWithDetails(Context context, String phone,
			int serviceId, String name, String nationId) {
		Intent intent = new Intent(context, CreatePatientActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("service_id", serviceId);
		intent.putExtra("name", name);
		intent.putExtra("nation_id", nationId);
		context.startActivity(intent);
	}

	private void initActionBar() {

		final ImageButton leftButton = ((ImageButton) this
				.findViewById(R.id.actionbar_left));
		final TextView titleView = (TextView) this
				.findViewById(R.id.actionbar_title);

		leftButton.setImageResource(R.drawable.public_ic_back);
		addSubscription(RxView.clicks(leftButton).throttleFirst(1, TimeUnit.SECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void t) {
						finish();
					}
				}));

		titleView.setText(R.string.create_patient);

		TextView menuView = (TextView) this.findViewById(R.id.actionbar_right);
		menuView.setText("下一步");
		addSubscription(RxView.clicks(menuView)
				.throttleFirst(1, TimeUnit.SECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void t) {
						checkPhoneAndNext();
					}
				}));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_patient);

		// Any of these extras may be missing; initViews prefills only the ones present.
		phone = getIntent().getStringExtra("phone");
		name = getIntent().getStringExtra("name");
		nationId = getIntent().getStringExtra("nation_id");
		serviceId = getIntent().getIntExtra("service_id", 0);

		initViews();
		bindNameInput();
		initActionBar();
		// With null arguments the loader is built but not forced, so opening the screen does not
		// save anything.
		getSupportLoaderManager().initLoader(0, null, this);

	}

	private void initViews() {

		nickNameInput = (EditText) findViewById(R.id.et_nick_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		idCardInput = (EditText) findViewById(R.id.et_idcard);

		if (name != null)
			nickNameInput.setText(name);
		if (phone != null) {
			phoneInput.setText(phone);
		}
		if (nationId != null) {
			idCardInput.setText(nationId);
			// With the ID card prefilled, focus moves to the phone field.
			phoneInput.requestFocus();
		}

		// May store null; submitForm replaces it with the typed value before any save.
		patient.setPhone(phone);
		patient.setServiceId(serviceId);
	}

	/**
	 * 切断换行，并且不允许输入换行的接口
	 */
	private void bindNameInput() {
		// Only events whose text contains a newline pass the filter; removing it raises a new
		// change event without one, which the filter drops, so this does not loop.
		RxTextView.textChangeEvents(nickNameInput).filter(new Func1<TextViewTextChangeEvent, Boolean>() {

			@Override
			public Boolean call(TextViewTextChangeEvent t) {
				return containsNewline(t);
			}

			public Boolean containsNewline(TextViewTextChangeEvent textViewTextChangeEvent) {
				CharSequence text = textViewTextChangeEvent.text();
				return text.toString().contains("\n");
			}
		}).subscribe(new NoOpSubscriber<TextViewTextChangeEvent>() {

			@Override
			public void onNext(TextViewTextChangeEvent t) {
				super.onNext(t);
				removeNewline(t);
			}

			public void removeNewline(TextViewTextChangeEvent textViewTextChangeEvent) {
				String text = textViewTextChangeEvent.text().toString();
				// The cursor goes where the first newline was: for "ab\ncd" the index is 2, the
				// text becomes "abcd" and the cursor sits after "ab".
				int index = text.indexOf("\n");
				String eventText = text.replace("\n", "");
				nickNameInput.setText(eventText);
				nickNameInput.setSelection(index);
			}
		});

	}

	private void checkPhoneAndNext() {

		final String phoneText = phoneInput.getText().toString().trim();
		// An empty phone skips the lookup and submits at once, because submitForm accepts a blank
		// phone.
		if (!TextUtils.isEmpty(phoneText)) {
			if (!InputValidator.isPhoneValid(phoneText)) {
				// An invalid number still goes to submitForm, whose own phone check shows the
				// error toast and stops.
				submitForm();
				return;
			}
			// Checks whether a patient with this phone already exists for the service before
			// creating a new one.
			addSubscription(TeamTaskController
					.getPatient(
							AccountProxy.getInstance().getAccount().getAccessToken(),
							phoneText, serviceId)
					.subscribe(new DispatchSubscribe<Patient>(this) {
						@Override
						public void onNext(Patient result) {
							super.onNext(result);
							// A patient who is already in the service is only reported; nothing is
							// created.
							if (result.isMember()) {
								Snackbar.make(
										nickNameInput,
										getString(R.string.service_exist_user),
										Snackbar.LENGTH_SHORT).show();
							} else {
								result.setServiceId(CreatePatientActivity.this.serviceId);
								result.setPhone(phoneText);
								// Opens SearchOkActivity for the found non-member with this
								// service and phone set, expecting a result under code 150.
								SearchOkActivity.startForResult(
										CreatePatientActivity.this, result, 150);
							}
						}

						@Override
						public boolean shouldSkipError(int errorCode) {
							super.shouldSkipError(errorCode);
							// On 41200 the form is submitted and a new patient is created, so that
							// code is not shown as an error.
							if (errorCode == 41200) {
								submitForm();
								return true;
							}
							return false;
						}

					}));
		} else {
			submitForm();
		}

	}

	/**
	 * 拼凑患者创建所需要的参数
	 */
	private void submitForm() {

		name = nickNameInput.getText().toString().trim();
		// Strips any newline that the input filter did not catch before validation runs.
		name = name.replace("\n", "");
		// A non-zero code from checkNickName is an error id for ErrorHelper, and the form stops
		// there.
		int err = InputValidator.checkNickName(name);
		if (err != 0) {
			ErrorHelper.showError(this, err);
			return;
		}
		phone = phoneInput.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)) {
			if (!InputValidator.isPhoneValid(phone)) {
				Toast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		nationId = idCardInput.getText().toString().trim();
		// The ID card is optional; when one is given it must pass checkIdCard, and it also
		// supplies gender and birthday.
		if (!TextUtils.isEmpty(nationId)) {
			int errCode = InputValidator.checkIdCard(nationId);
			if (errCode != 0) {
				ErrorDialog.show(this, 15, errCode);
				// Clearing gender and birthday keeps values derived from an earlier valid ID card
				// out of a later save.
				patient.setGender(null);
				patient.setBirthDay(null);
				return;
			}
			String genderStr;
			if (InputValidator.isMale(nationId)) {
				genderStr = getString(R.string.male);
			} else
				genderStr = getString(R.string.woman);
			patient.setGender(genderStr);
			patient.setBirthDay(InputValidator.getBirthday(nationId));
		} else {
			patient.setGender(null);
			patient.setBirthDay(null);
		}

		// onCreateLoader does not read these keys; the bundle only has to be non-null so the load
		// is forced, and the loader saves the patient fields set below.
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("phone", phone);
		params.putString("idcard", nationId);

		patient.setNickName(name);
		patient.setPhone(phone);
		patient.setIdCard(nationId);
		getSupportLoaderManager().restartLoader(0, params,
				CreatePatientActivity.this);
	}

	// 创建新患者

	@Override
	public Loader<TaskResult> onCreateLoader(int id, Bundle args) {
		Account account = AccountProxy.getInstance().getAccount();
		PatientSaveLoader loader = new PatientSaveLoader(this,
				account == null ? "" : account.getAccessToken(), patient, true);
		loader.setProgress(new SimpleDialogProgress(this));
		// Forced only when started from submitForm; the null-args call in onCreate builds an idle
		// loader.
		if (args != null)
			loader.forceLoad();
		return loader;
	}

	public void handleLoadResult(Loader<TaskResult> loader,
			TaskResult taskResult) {

		if (this.isFinishing()) {
			return;
		}

		if (taskResult == null) {
			return;
		}

		NetworkClientResult netResult = (NetworkClientResult) taskResult;
		netResult.getResponseResult();

		int errorCode = netResult.getErrorCode();

		switch (errorCode) {
		case 0: {
			try {
				// A parse failure is ignored, and the flow goes on with whatever the patient
				// object already held.
				Patient.parse(netResult.getResponseResult(), patient);
			} catch (Exception e) {
			}
			// flashList and addPatientOk are both set to 1; AddPatientActivity closes only on 0,
			// so this event does not close it.
			Patient.AddPatient addPatientEvent = new Patient.AddPatient();
			addPatientEvent.flashList = 1;
			addPatientEvent.addPatientOk = 1;
			EventBus.getDefault().post(addPatientEvent);
			// 修改患者信息界面
			PerfectPatientProfileActivity.start(this, patient);
			finish();
		}
			break;

		// Code 41604 gets the same already-in-service message as a member found by phone.
		case 41604: {
			Snackbar.make(nickNameInput,
					getString(R.string.service_exist_user), Snackbar.LENGTH_SHORT).show();
		
		}
			break;
		default:
			// Any other code shows the task's own error message.
			Snackbar
					.make(nickNameInput, taskResult.getErrorMessage(),
							Snackbar.LENGTH_SHORT)
					.show();
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	protected void onDestroy() {
		getSupportLoaderManager().destroyLoader(0);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Closes this screen once SearchOkActivity, started with code 150, reports success.
		if (resultCode == RESULT_OK && requestCode == 150) {
			finish();
		}
	}

}

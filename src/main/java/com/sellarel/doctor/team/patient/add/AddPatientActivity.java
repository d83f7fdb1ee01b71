/*
 * Looks up a patient to invite into a service, either by a typed phone number or by an ID card and
 * name passed in the starting intent, and routes to the next screen from the result. Every search
 * runs through loader 0. onCreate registers it with no arguments, which builds a ProfileLoader
 * without starting it, and each search restarts it with a bundle so that onCreateLoader forces a
 * load. handleLoadResult opens SearchOkActivity on success or offers to create the patient on code
 * 41200. The create row opens CreatePatientActivity, the share rows start InviteShare, and an
 * EventBus subscription can close the screen.
 */
package com.sellarel.doctor.team.patient.add;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.InputValidator;
import com.sellarel.doctor.R;
import com.sellarel.doctor.task.ProfileLoader;
import com.sellarel.doctor.team.share.InviteShare;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkClientResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 加入病人
 */
public class AddPatientActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks{

	/**
	 * Built on first use by whichever dialog method runs and reused after that; since name is set
	 * only in onCreate, one activity only ever shows one of the two dialogs.
	 */
	AlertDialog.Builder dialogBuilder;

	private EditText phoneInput;

	private ImageView searchButton;

	private RelativeLayout createLayout;

	private LinearLayout sharePyqLayout;

	private LinearLayout shareWeixinLayout;

	/**
	 * Holds the number last accepted by the search button; it stays empty until then and is handed
	 * to CreatePatientActivity as the prefill.
	 */
	private String phone = "";

	private int serviceId = 0;
	
	/**
	 * name and idCard come from the intent; when both are non-null the screen is in prefilled
	 * mode, which changes how results and code 41200 are handled.
	 */
	private String name = null;
	
	private String idCard = null;

	/**
	 * Reused across searches; Patient.parse writes each response into this same object.
	 */
	private Patient patient = new Patient();
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		handleLoadResult(loader, (TaskResult) data);
	}

	/**
	 * Passes only a service id, so a screen started this way runs in phone-search mode with no ID
	 * card or name.
	 */
	public static void start(Context context, int serviceId) {
		Intent intent = new Intent(context, AddPatientActivity.class);
		intent.putExtra("type_service_id", serviceId);
		context.startActivity(intent);
	}

	private void initActionBar() {

		final ImageButton leftButton = ((ImageButton) this
				.findViewById(R.id.actionbar_left));
		final TextView titleView = (TextView) this
				.findViewById(R.id.actionbar_title);

		leftButton.setImageResource(R.drawable.public_ic_back);
		// throttleFirst drops repeat taps within one second, so a double tap calls finish only
		// once.
		addSubscription(RxView.clicks(leftButton).throttleFirst(1, TimeUnit.SECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void t) {
						finish();
					}
				}));

		titleView.setText(R.string.invite_patient);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_patient);
		// Registered here and unregistered in onDestroy; both steps are needed so the bus does not
		// keep delivering to a closed screen.
		EventBus.getDefault().register(this);
		// Null arguments make onCreateLoader skip forceLoad, so nothing is fetched until a search
		// restarts the loader.
		getSupportLoaderManager().initLoader(0, null, this);
		serviceId = getIntent().getIntExtra("type_service_id", 0);									
		idCard = getIntent().getStringExtra("type_id_card");		
		name = getIntent().getStringExtra("type_name");			
		initActionBar();
		initViews();
		bindClicks();
		// Must run after initViews because it writes into phoneInput.
		prefillAndSearch();

	}

	private void initViews() {

		phoneInput = (EditText) findViewById(R.id.et_input);
		searchButton = (ImageView) findViewById(R.id.iv_search);
		createLayout = (RelativeLayout) findViewById(R.id.rl_create);
		sharePyqLayout = (LinearLayout) findViewById(R.id.ll_share_pyq);
		shareWeixinLayout = (LinearLayout) findViewById(R.id.ll_share_weixin);

	}

	private void bindClicks() {

		addSubscription(RxView.clicks(searchButton).throttleFirst(1L, TimeUnit.SECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void v) {

						// Stored in the field so that the create row and handleLoadResult use the
						// number that was actually searched.
						phone = phoneInput.getText().toString().trim();
						if (TextUtils.isEmpty(phone)) {
							Toast.makeText(AddPatientActivity.this,
									R.string.phone_not_null, Toast.LENGTH_SHORT)
									.show();
							return;
						}
						if (!InputValidator.isPhoneValid(phone)) {
							Toast.makeText(AddPatientActivity.this,
									R.string.phone_error, Toast.LENGTH_SHORT)
									.show();
							return;
						}
						Bundle params = new Bundle();
						// The phone goes under the same key as the ID-card search, because
						// onCreateLoader reads only that key and passes it to ProfileLoader.
						params.putString("type_id_card", phone);
						getSupportLoaderManager().restartLoader(0, params,
								AddPatientActivity.this);

					}
				}));

		addSubscription(RxView.clicks(createLayout).throttleFirst(1L, TimeUnit.SECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void t) {

						CreatePatientActivity.startWithPhone(
								AddPatientActivity.this, phone, serviceId);
					}
				}));

		addSubscription(RxView.clicks(sharePyqLayout).throttleFirst(1L, TimeUnit.SECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void t) {

						new InviteShare(AddPatientActivity.this, serviceId,
								InviteShare.SHARE_MOMENTS).share();
					}
				}));

		addSubscription(RxView.clicks(shareWeixinLayout).throttleFirst(1L, TimeUnit.SECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void t) {

						new InviteShare(AddPatientActivity.this, serviceId,
								InviteShare.SHARE_CHAT).share();
					}
				}));
	}

	

	/**
	 * 已带入身份证号和姓名时，填入身份证号并自动查询
	 */
	private void prefillAndSearch() {
		// Both extras are required; with only one of them present the screen waits for a manual
		// search.
		if(idCard!=null&&name!=null){
			phoneInput.setText(idCard);
			Bundle params = new Bundle();
			params.putString("type_id_card", idCard);
			getSupportLoaderManager().restartLoader(0,
					params, AddPatientActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		getSupportLoaderManager().destroyLoader(0);
		super.onDestroy();
	}

	@Override
	public Loader<TaskResult> onCreateLoader(int id, Bundle args) {
		// args is null only for the initLoader call in onCreate; an empty query is then used and
		// no load is forced.
		String idCard = "";
		if (args != null) {
			idCard = args.getString("type_id_card");
		}

		// A missing account yields an empty token instead of a null dereference.
		Account account = AccountProxy.getInstance().getAccount();
		ProfileLoader loader = new ProfileLoader(this,
				account == null ? "" : account.getAccessToken(), idCard,
				serviceId);
		loader.setProgress(new SimpleDialogProgress(this));
		if (args != null)
			loader.forceLoad();
		return loader;
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	public void handleLoadResult(Loader<TaskResult> loader,TaskResult result) {
		// Results that arrive while the activity is closing are dropped.
		if (this.isFinishing()) {
			return;
		}
		if (result == null) {
			return;
		}

		NetworkClientResult netResult = (NetworkClientResult) result;

		switch (netResult.getErrorCode()) {
		case 0: {
			Patient.parse(netResult.getResponseResult(), patient);
            	// A patient who is already a member of this service stops the flow here with a
            	// toast and no navigation.
            	if (patient.isMember()) {
            		Toast.makeText(this,R.string.patient_already_exist,Toast.LENGTH_SHORT).show();
            		return;
            	}

            	if (patient != null) {
					patient.setServiceId(serviceId);
					// The searched phone is copied only when it has exactly 11 characters; in
					// prefilled mode phone is still empty, so this step is skipped.
					if(!TextUtils.isEmpty(phone)&&phone.length()==11){
						patient.setPhone(phone);
					}
					patient.setIdCard(idCard);
					SearchOkActivity.start(AddPatientActivity.this, patient);										
					// Only prefilled mode closes this screen after the hand-off; a manual search
					// keeps it open for another lookup.
					if(name!=null){
						finish();
					}														
                }
		}
			break;

		// No patient was found: in phone-search mode the user is offered creation from the phone,
		// and in prefilled mode creation from the name and ID card.
		case 41200: 
			if(name==null){
				showNotFoundDialog();
			}else{
				showCreateDialog();
			}			
			break;

		default:
			break;
		}
	}

	private void showNotFoundDialog() {
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(getString(R.string.patient_not_exist));
			dialogBuilder.setMessage(
					getString(R.string.account_num_error))
					.setPositiveButton(getString(R.string.create_patient),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									// Opens the create form with the last searched phone and
									// leaves this screen open.
									CreatePatientActivity.startWithPhone(AddPatientActivity.this, phone, serviceId);
								}

							})
					.setNegativeButton("关闭",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
		}
		dialogBuilder.show();
	
	}

	private void showCreateDialog() {
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(getString(R.string.not_found_patient,name));
			dialogBuilder
					.setMessage(getString(R.string.is_create_acount,name))
					.setPositiveButton(getString(R.string.create_),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									// Phone is passed as null, so the create form is prefilled
									// only from the name and ID card.
									CreatePatientActivity.startWithDetails(AddPatientActivity.this, null, serviceId, name, idCard);
									finish();
								}

							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cancelling also closes this screen and returns to whatever
									// started it.
									finish();
									dialog.dismiss();
								}
							});
		}
		dialogBuilder.show();
	
		
	}

	/**
	 * Runs on the main thread; only an event whose addPatientOk is 0 closes the screen, so the
	 * event CreatePatientActivity posts with 1 leaves it open.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Patient.AddPatient event) {
		if (event!=null) {
			if (event.addPatientOk == 0) {
				finish();
			}
		}
	}

}

/*
 * Shows a contact's profile (nickname, portrait, ID card, phone, gender, birthday, height, weight)
 * and lets the user edit it field by field. The contact arrives through TemporaryData or saved
 * state, and preLoadData passes it to requestAccount, which seeds an Account from the contact and
 * then fetches the contact's account from the server. The weight, height, birthday, gender and
 * phone editors change a clone made by copyAccount and send it with
 * AccountTask.updateContactAccount. On success, syncFromAccount writes the clone back into both
 * account and contactPerson and redraws through updateViews. PropertyCenter events, received from
 * onStart until onDestroy, trigger refetching, resyncing or redisplay of the ID card.
 */
package com.sellarel.cloud.contact;

import com.sellarel.doctor.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.Constants;
import com.sellarel.ImageLoader;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.task.AccountTask;
import com.sellarel.cloud.contact.adapter.AdapterPerfectFriendProfile;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.cloud.dialog.numberpick.NumberPickerDialog;
import com.sellarel.cloud.dialog.numberpick.OnNumberSetListener;
import com.sellarel.cloud.setting.SettingUpdateInfoTiedActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.framework.view.RoundedImageView;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.java.Patient;
import com.sellarel.widget.CleanableEditText;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Acts as the single click handler for the profile rows and action bar controls, dispatching on
 * view id in onClick. It is also the PropertyCenter listener.
 */
public class ActivityPerfectFriendProfile extends BaseActivity implements
		View.OnClickListener, PropertyChangeListener {

	/**
	 * Opens the nickname-and-phone dialog; updateEmptyView shows or hides it depending on how many
	 * patients are listed.
	 */
	ImageView addIcon;
	private TextView idCardText;

	private ListView listView;

	private ImageView phoneArrow;

	private RoundedImageView headPortrait;

	private View idCardItem;
	private View phoneItem;
	private LinearLayout genderItem;
	private View birthdayItem;
	private View heightItem;
	private View weightItem;
	/**
	 * Feeds listView; its callback opens the organisation list when the row at POS_ORG is chosen.
	 */
	AdapterPerfectFriendProfile adapter;

	/**
	 * 联系人性别
	 */
	TextView genderText;

	/**
	 * Keeps the contact in the bundle so that, after recreation, preLoadData restores it from here
	 * instead of from TemporaryData.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_CONTACT_PERSON, contactPerson);
	}
	
	@Override
	protected void onStart() {
		// The listener added below is removed only in onDestroy, so events keep arriving while the
		// activity is stopped.
		super.onStart();
		// 注册属性变化监听
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	/**
	 * Serves both as the TemporaryData key used by start and as the bundle key used by
	 * onSaveInstanceState and preLoadData.
	 */
	private static final String KEY_CONTACT_PERSON = "key_contact_person";

	/**
	 * The contact is handed over through TemporaryData rather than Intent extras; preLoadData
	 * reads it back under the same key.
	 */
	public static void start(Context context, ContactPerson contactPerson) {
		TemporaryData.save(KEY_CONTACT_PERSON, contactPerson);
		Intent intent = new Intent(context, ActivityPerfectFriendProfile.class);
		context.startActivity(intent);
	}

	TextView emptyText;

	/**
	 * The contact being edited; preLoadData finishes the activity when it cannot obtain one.
	 */
	ContactPerson contactPerson;

	/**
	 * Holds the confirmed account values; updateViews reads only from here, and only
	 * syncFromAccount or a successful fetch changes it.
	 */
	Account account;

	/**
	 * 内部复制Account对象，在获取和修改其属性时，只操作它，不要直接操作源对象
	 */
	private Account accountCopy;

	private TextView nicknameText;

	TextView heightText;

	TextView weightText;

	TextView phoneText;

	TextView birthdayText;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_perfect_person_profile);
		addIcon = (ImageView) findViewById(R.id.imageview_add_contact);
		idCardText = (TextView) findViewById(R.id.tv_online_idcard);
		birthdayText = (TextView) findViewById(R.id.tv_online_birthday);
		heightText = (TextView) findViewById(R.id.tv_online_height);
		weightText = (TextView) findViewById(R.id.tv_online_weight);
		phoneText = (TextView) findViewById(R.id.tv_online_phone_number);
		emptyText = (TextView) findViewById(R.id.tv_list_item_contact_empty);
		phoneArrow = (ImageView) findViewById(R.id.tv_online_phone_arrow);

		idCardItem = findViewById(R.id.rl_online_idcard);
		phoneItem = findViewById(R.id.rl_online_phone);
		birthdayItem = findViewById(R.id.rl_online_birthday);
		weightItem = findViewById(R.id.rl_online_weight);
		heightItem = findViewById(R.id.rl_online_height);

		listView = (ListView) findViewById(R.id.lsv_list_contact);

		nicknameText = (TextView) findViewById(R.id.tv_base_info_nickname);
		headPortrait = (RoundedImageView) findViewById(R.id.riv_base_info_headportrait);

		genderItem = (LinearLayout) findViewById(R.id.ll_item_gender);
		genderText = (TextView) findViewById(R.id.tv_online_gender);

	}

	/**
	 * First runs fillFromIdCard so that birthday and gender derived from the ID card land in
	 * account before it is cloned. It returns the cached clone unless there is none or force is
	 * set. When account is null, it triggers requestAccount and this call returns null. A failed
	 * clone also returns null, and callers treat null as a reason to abort the edit.
	 */
	Account copyAccount(boolean force) {
		fillFromIdCard();
		if (accountCopy == null || force) {
			if (account == null)
				requestAccount();
			else
				try {
					// Editors change only this clone, so account keeps the last confirmed values
					// until a server reply lets syncFromAccount copy them across.
					accountCopy = (Account) account.clone();
					return accountCopy;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			return null;
		}
		return accountCopy;
	}

	/**
	 * 刷新视图，填充的是Account的真实值，而不是用户输入的值。
	 */
	void updateViews() {
		// Contact fields are applied first, so the account's nickname and portrait override them
		// whenever the account has them.
		if (contactPerson == null)
			return;

		if (contactPerson.getNickname() != null)
			nicknameText.setText(contactPerson.getNickname());

		if (!TextUtils.isEmpty(contactPerson.getDisplayHeadPortraits()))
			ImageLoader.getInstance().displayImage(contactPerson.getDisplayHeadPortraits(),
					headPortrait);

		if (account != null) {
			// The ID card is shown as stored; fillFromIdCard then fills birthday and gender only
			// where they are still blank.
			if (account.getIDCard() != null) {
				if (idCardText != null)
					idCardText.setText(account.getIDCard());
				fillFromIdCard();
			}

			if (account.getPhone() != null) {
				// Once a phone number is known, the arrow is hidden and the row stops reacting to
				// clicks.
				phoneText.setText(account.getPhone());
				phoneArrow.setVisibility(View.GONE);
				phoneItem.setOnClickListener(null);
			}

			if (account.getNickname() != null)
				nicknameText.setText(account.getNickname());

			if (!TextUtils.isEmpty(account.getHeadPortRait()))
				ImageLoader.getInstance().displayImage(account.getHeadPortRait(),
						headPortrait);

			if (account.getBirthday() != null) {
				birthdayText.setText(CalendarUtil.format(account.getBirthday()
						.getTime(), CalendarUtil.DATE_FORMAT));
			}

			if (account.getTall() != null) {
				// The height is truncated to whole centimetres before the unit is appended, so
				// 172.6 displays as 172 followed by the cm unit.
				heightText.setText(String.valueOf(account.getTall().intValue()));
				heightText.append(Constants.UNIT_ch_CM);
			}

			if (account.getWeight() != null) {
				// The weight keeps its float form, so 60 displays as 60.0 followed by the kg unit.
				weightText.setText(String.valueOf(account.getWeight()));
				weightText.append(Constants.UNIT_ch_KG);
			}

			// A null gender leaves the text as it is, so a value filled from the ID card stays
			// visible.
			Boolean male = account.isMale();
			if (male != null) {
				if (male) {
					genderText.setText(getResources().getStringArray(
							R.array.array_string_sex)[0]);
				} else {
					genderText.setText(getResources().getStringArray(
							R.array.array_string_sex)[1]);
				}
			}

		}
	}

	/**
	 * 弹出确认对话框
	 */
	void showConfirmDialog() {
		// The positive button closes the screen; the negative button only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(2131231039));
		builder.setMessage(getString(2131231183));
		builder.setPositiveButton(getString(R.string.dialog_positive_string_default_confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(getString(R.string.dialog_positive_string_default_cancel), null);
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 通过缓存控制器更新联系人资料
	 */
	void updateContact(ContactPerson person) {
		((ContactCacheController) AppContext.getInstance().getCacheController()).updateContact(this, person,
				contactPerson.getContactPersonID(), true, new TaskCallback() {

					@Override
					public void onTaskFinish(Parcelable result) {
						// Closes the screen once the cache update reports back, whatever the
						// result; this ends the save flow started by the save button.
						finish();
					}
				});
	}

	/**
	 * 刷新Account数据
	 */
	private void requestAccount() {
		// Without a contact there is no id to fetch by, so the method does nothing.
		if (contactPerson == null)
			return;

		AccountProxy.getProxy().getCurrentAccount();

		// The contact account is fetched only while the state flag is not 1; postInitUI asks the
		// server for flag 1, which only a contact without a state takes on.
		if (contactPerson.getStateFlag() != 1) {

			// When nothing has been fetched yet, builds a provisional account from the contact and
			// clones it, so the editors work before the server replies.
			if (account == null) {
				account = new Account();
				copyFromContactPerson();
				copyAccount(true);
			}

			// Fetches by contact id. On success, it replaces account, discards the old clone with
			// a forced copy, redraws the views, and then pushes the new values into contactPerson.
			AccountTask.fetchContactAccount(this, AccountProxy.getProxy().getCurrentAccount(),
					contactPerson.getContactPersonID().intValue(),
					new TaskCallback() {
						@Override
						public void onTaskFinish(Parcelable result) {
							Integer returnCode = ResponseHandler.getRCode(
									ActivityPerfectFriendProfile.class, result);
							if (returnCode == ResponseCode.Success) {
								account = ResponseHandler
										.fetchAccount(result);
								/**
								 * 强制刷新accountCopy
								 */
								copyAccount(true);

								updateViews();

								// 对ContactPerson进行同步更新
								syncFromAccount();
							}

						}

					});
		}
	}

	/**
	 * 将ContactPerson的个人资料赋值到Account
	 */
	void copyFromContactPerson() {
		// Expects account to be non-null; requestAccount creates it just before calling this
		// method.
		if (contactPerson == null)
			return;
		
		account.setId(contactPerson.getContactPersonID());

		String tallS = contactPerson.getHeight();
		// Height and weight are stored as strings on the contact, so "172" becomes 172.0. Empty
		// strings are skipped, and a non-numeric string makes Float.valueOf throw
		// NumberFormatException.
		if (!TextUtils.isEmpty(tallS)) {
			account.setTall(Float.valueOf(tallS));
		}

		String weightS = contactPerson.getWeight();
		if (!TextUtils.isEmpty(weightS))
			account.setWeight(Float.valueOf(weightS));

		account.setPhone(contactPerson.getPhone());
		account.setIDCard(contactPerson.getIDCard());
		account.setMale(contactPerson.getGender());
	}

	/**
	 * 用Account副本的数据同步ContactPerson和Account，并刷新视图
	 */
	void syncFromAccount() {
		// The clone is the source here. Each non-null field is written to both contactPerson and
		// account, and the views are then redrawn.
		Account mAccount = copyAccount(false);

		if (mAccount == null || contactPerson == null)
			return;

		if (mAccount.getBirthday() != null) {
			// The contact stores an age rather than a date, so it is derived from the birthday and
			// cast to int.
			int age = (int) CalendarUtil.getAge(mAccount.getBirthday());
			contactPerson.setAge(age);
			account.setBirthday(mAccount.getBirthday());
		}

		if (mAccount.getTall() != null) {
			// The contact gets a truncated integer string while account keeps the float, so a
			// height of 175.9 becomes "175" on the contact and 175.9 on the account.
			contactPerson.setHeight("" + (int) mAccount.getTall().floatValue());
			account.setTall(mAccount.getTall());
		}

		if (mAccount.getWeight() != null) {
			contactPerson.setWeight("" + (int) mAccount.getWeight().floatValue());
			account.setWeight(mAccount.getWeight());
		}

		if (mAccount.getPhone() != null) {
			contactPerson.setPhone(mAccount.getPhone());
			account.setPhone(mAccount.getPhone());
		}

		// Gender is copied even when the clone's value is null, which clears it on both objects.
		contactPerson.setGender(mAccount.isMale());
		account.setMale(mAccount.isMale());

		// 更新视图
		updateViews();
	}

	/**
	 * 从身份证获取数据填充视图.如果已填充则不进行填充操作；
	 */
	private void fillFromIdCard() {
		// Works only with 18-character ID numbers. It fills only blank texts and null fields, so
		// values already present are never overwritten.
		if (account != null && account.getIDCard() != null && account.getIDCard().length() == 18) {

			if (TextUtils.isEmpty(birthdayText.getText().toString())) {
				birthdayText.setText(AccountValidator.getBirthdayFromIDCard(account.getIDCard()));
			}

			if (TextUtils.isEmpty(genderText.getText().toString())) {
				genderText.setText(AccountValidator.getGenderResFromIDCard(account.getIDCard()));
			}

			// Reads contactPerson without a null check, so it must be set whenever account carries
			// an 18-character ID.
			if (contactPerson.getAge() == null || contactPerson.getAge() == 0)
				contactPerson.setAge(Integer.parseInt(AccountValidator.getAgeFromIDCard(account.getIDCard())));

			if (account.getBirthday() == null) {

				// The helper's string is parsed as yyyy-MM-dd, so "1985-03-07" yields midnight of
				// that day in local time. A parse failure leaves the birthday null.
				String birthday = AccountValidator.getBirthdayFromIDCard(account.getIDCard());
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

				try {
					Date mDate = dateFormat.parse(birthday);
					account.setBirthday(mDate);
				} catch (ParseException e) {
					account.setBirthday(null);
				}
			}
			if (account.isMale() == null) {
				// The gender resource is resolved and compared with the literal "男"; any other
				// string gives false, meaning female.
				account.setMale("男".equals(getString(AccountValidator.getGenderResFromIDCard(account.getIDCard()))));
			}
		}
	}

	/**
	 * 根据病人列表的数量切换空提示和添加按钮
	 */
	void updateEmptyView() {
		// Nothing changes while patients is null. With zero patients, the empty hint and the add
		// icon are shown. With two or more, a different message is shown and the add icon is
		// hidden. With exactly one, the hint is hidden and the icon is shown.
		if (patients != null) {
			if (patients.size() <= 0) {
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(2131231063);
				emptyText.setBackgroundColor(getResources().getColor(android.R.color.white));
				addIcon.setVisibility(View.VISIBLE);
			} else if (patients.size() >= 2) {
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setBackgroundColor(getResources().getColor(2131361895));
				emptyText.setText(2131231218);
				addIcon.setVisibility(View.GONE);
			} else {
				emptyText.setVisibility(View.GONE);
				addIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		/** ActionBar上的保存按钮 */
		case R.id.bt_actionbar_perfect_profile_save: {

			// Save sends the clone, not account, so any edits still held only in the clone go out
			// here.
			final Account mAccount = copyAccount(false);

			if (account == null || contactPerson == null || mAccount == null)
				return;

			// A null gender counts as male, and for male contacts the prebornday is cleared before
			// the request is sent.
			if (mAccount.isMale() == null || mAccount.isMale()) {
				mAccount.setPrebornday(null);
			}

			AccountTask.updateContactAccount(this, contactPerson.getContactPersonID().intValue(), mAccount,
					new TaskCallback() {
				@Override
				public void onTaskFinish(Parcelable result) {
					Integer returnCode = ResponseHandler.getRCode(ActivityPerfectFriendProfile.class, result);
					if (returnCode == ResponseCode.Success) {

						// Applies the same rule in the reply, so the contact keeps a prebornday
						// only when the account is female.
						final boolean male = mAccount.isMale() == null ? true : mAccount.isMale();

						contactPerson.setPrebornday(male ? null : mAccount.getPrebornday());

						// Updates the cached contact, and updateContact then finishes the
						// activity.
						updateContact(contactPerson);
					}
				}
			});

		}
			break;

		case R.id.tv_actionbar_cancel: {
			finish();
		}
			break;

		case R.id.imageview_add_contact: {
			// Both fields are trimmed, so whitespace-only input counts as empty. Empty input shows
			// an error and keeps the dialog open.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_contact_add_record, null);

			final CleanableEditText etNickname = (CleanableEditText) view
					.findViewById(R.id.customedittext_nickname);
			final CleanableEditText etPhone = (CleanableEditText) view
					.findViewById(R.id.customedittext_phone_number);
			final TextView confirm = (TextView) view.findViewById(R.id.tv_dialog_nickname_confirm);
			TextView cancel = (TextView) view.findViewById(R.id.tv_dialog_nickname_cancel);

			builder.setView(view);
			final Dialog mDialog = builder.create();

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String nickName = etNickname.getText().toString().trim();
					if (TextUtils.isEmpty(nickName)) {
						ErrorDialog.show(ActivityPerfectFriendProfile.this, 16, ResponseCode.ErrorPeopleName);
						return;
					}

					final String phoneS = etPhone.getText().toString().trim();
					if (TextUtils.isEmpty(phoneS)) {
						ErrorDialog.show(ActivityPerfectFriendProfile.this, 16, ResponseCode.ErrorPeoplePhone);
						return;
					}

					mDialog.dismiss();

					// Only the local contact changes here; nothing is sent to the server, and
					// updateViews shows the new nickname.
					contactPerson.setNickname(nickName);
					contactPerson.setPhone(phoneS);
					updateViews();
				}
			});

			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(true);
			mDialog.show();
		}
			break;

		case R.id.rl_online_weight: {

			// The picker is limited to 2–149. It defaults to 60 or to the current weight
			// truncated, so 72.8 opens at 72.
			int defaultNumber = 60;

			if (account != null && account.getWeight() != null)
				defaultNumber = account.getWeight().intValue();

			NumberPickerDialog.create(this, new OnNumberSetListener() {

				@Override
				public void onNumberSet(Object attachment, int number) {

					Account weightCopy = copyAccount(false);
					if (weightCopy == null)
						return;
					// The picked integer becomes a float via its string form, so 65 becomes 65.0.
					weightCopy.setWeight(Float.valueOf("" + number));

					AccountTask.updateContactAccount(ActivityPerfectFriendProfile.this, account.getId(), weightCopy,
							new TaskCallback() {
						@Override
						public void onTaskFinish(Parcelable result) {
							Integer returnCode = ResponseHandler.getRCode(ActivityPerfectFriendProfile.class,
									result);
							// Only a successful reply copies the new weight into account and
							// contactPerson through syncFromAccount.
							if (returnCode == ResponseCode.Success) {

								syncFromAccount();

							}
						}
					});
				}
			}, 2, 149, defaultNumber, Constants.UNIT_ch_KG, this.getString(R.string.string_default_weight),
					"确定", "取消")
					.show();

		}
			break;

		case R.id.rl_online_height: {

			// The height picker uses the range 10–240 and defaults to 160 or to the current height
			// truncated.
			int defaultNumber = 160;

			if (account != null && account.getTall() != null)
				defaultNumber = account.getTall().intValue();

			NumberPickerDialog.create(this, new OnNumberSetListener() {

				@Override
				public void onNumberSet(Object attachment, final int number) {

					Account mAccount = copyAccount(false);
					if (mAccount == null)
						return;
					mAccount.setTall(Float.valueOf("" + number));

					AccountTask.updateContactAccount(ActivityPerfectFriendProfile.this, account.getId(), mAccount,
							new TaskCallback() {
						@Override
						public void onTaskFinish(Parcelable result) {
							Integer returnCode = ResponseHandler.getRCode(ActivityPerfectFriendProfile.class,
									result);
							if (returnCode == ResponseCode.Success) {

								syncFromAccount();

							}
						}
					});
				}
			}, 10, 240, defaultNumber, Constants.UNIT_ch_CM, this.getString(R.string.string_default_height),
					"确定", "取消")
					.show();

		}
			break;

		case R.id.rl_online_birthday: {
			if (account != null) {

				Calendar calendar = Calendar.getInstance();
				
				if(account.getBirthday()!=null){
					calendar.setTime(account.getBirthday());
				}
				else{
					// Without a stored birthday, the picker opens at 1 January 1960; Calendar
					// months are zero-based, so 0 is January.
					calendar.set(1960, 0, 1);
				}

				AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
				View view = getLayoutInflater().inflate(R.layout.self_dateandtime_picker, null);

				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp_date_picker);

				/**
				 * 只有进行SDK版本判断，才能调用setMaxDate和setMinDate的方法
				 */
				if (CloudApplication.checkSdkVersion(Build.VERSION_CODES.HONEYCOMB)) {
					long currentTime = System.currentTimeMillis();

					// The selectable dates run from 1 January 1900 up to the current moment, and
					// these bounds are set only where the SDK check passes.
					long minDate = new GregorianCalendar(1900, 0, 1).getTimeInMillis();

					datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

								@Override
								public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// 选中的日期在点击确定时从DatePicker读取
								}
							});

					datePicker.setMinDate(minDate);
					datePicker.setMaxDate(currentTime);

				}

				mBuilder.setView(view);
				mBuilder.setTitle(R.string.dialog_title_date_dialog);
				mBuilder.setPositiveButton(R.string.dialog_positive_string_default_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								final Account mAccount = copyAccount(false);
								if (mAccount == null)
									return;
								Calendar selected = Calendar.getInstance();
								// Only the date fields are replaced, so the current time of day
								// stays in the calendar.
								selected.set(datePicker.getYear(), datePicker.getMonth(),
										datePicker.getDayOfMonth());
								// Drops the milliseconds, so for example 12345 ms becomes 12000
								// ms.
								mAccount.setBirthday(new Date(
										(selected.getTimeInMillis() / 1000) * 1000));

								AccountTask.updateContactAccount(ActivityPerfectFriendProfile.this, account.getId(),
										mAccount, new TaskCallback() {

											@Override
											public void onTaskFinish(Parcelable result) {
												Integer returnCode = ResponseHandler.getRCode(
														ActivityPerfectFriendProfile.class, result);
												if (returnCode == ResponseCode.Success) {

													syncFromAccount();

												}
											}
										});
							}
						});
				mBuilder.setNegativeButton(R.string.dialog_positive_string_default_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 取消时不做处理
							}
						});

				Dialog dialog = mBuilder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

		}
			break;

		case R.id.ll_item_gender: {

			boolean isMan = true;
			final Account mAccount = copyAccount(false);
			if (mAccount == null)
				break;

			if (mAccount.isMale() != null) {
				isMan = mAccount.isMale();
			}

			// Index 0 is male and 1 is female, matching the array order used in updateViews; a
			// missing gender preselects male.
			int index = isMan ? 0 : 1;

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					boolean isMan = which == 0 ? true : false;
					// The chosen gender goes straight into the shared clone and is sent at once,
					// without a separate confirm step.
					mAccount.setMale(isMan);

					AccountTask.updateContactAccount(ActivityPerfectFriendProfile.this, account.getId(), mAccount,
							new TaskCallback() {
						@Override
						public void onTaskFinish(Parcelable result) {
							Integer returnCode = ResponseHandler.getRCode(ActivityPerfectFriendProfile.class,
									result);
							if (returnCode == ResponseCode.Success) {

								syncFromAccount();

							}
						}
					});
				}
			};

			AlertDialog mDialog = new AlertDialog.Builder(this).setSingleChoiceItems(
					getResources().getStringArray(R.array.array_string_sex), index, listener).create();
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(true);
		}
			break;

		case R.id.rl_online_idcard: {
			// Hands the clone to the ID-card editing screen under the key "IDCard"; the clone may
			// be null when copyAccount could not produce one.
			SettingUpdateInfoTiedActivity.start(ActivityPerfectFriendProfile.this,
					"IDCard", copyAccount(false));
		}
			break;

		/**
		 * 点击手机号码，补充联系人的手机号码。
		 */
		case R.id.rl_online_phone: {
			if (contactPerson == null)
				return;

			// A phone number can be added only while the contact has none; otherwise an error
			// dialog is shown and nothing opens.
			if (!TextUtils.isEmpty(contactPerson.getPhone())) {
				ErrorDialog
						.show(ActivityPerfectFriendProfile.this, 16, 21001);
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = getLayoutInflater().inflate(R.layout.dialog_contact_add_record, null);

			final CleanableEditText etPhone = (CleanableEditText) view
					.findViewById(R.id.customedittext_phone_number);
			LinearLayout llRelation = (LinearLayout) view.findViewById(R.id.ll_container_relation);

			TextView tvConfirm = (TextView) view.findViewById(R.id.tv_dialog_nickname_confirm);
			TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_nickname_cancel);

			// Reuses the add-contact layout with the relation section hidden, so only the phone
			// field is used.
			llRelation.setVisibility(View.GONE);
			builder.setView(view);

			final Dialog dialog = builder.create();

			tvConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Empty input falls back to the field's hint text.
					final String phone = TextUtils.isEmpty(etPhone.getText().toString().trim()) ? etPhone
							.getHint().toString().trim() : etPhone.getText().toString().trim();

					Account mAccount = copyAccount(false);
					if (mAccount == null)
						return;

					mAccount.setPhone(phone);
					AccountTask.updateContactAccount(ActivityPerfectFriendProfile.this, account.getId(), mAccount,
							new TaskCallback() {
						@Override
						public void onTaskFinish(Parcelable result) {
							Integer returnCode = ResponseHandler.getRCode(ActivityPerfectFriendProfile.class,
									result);
							// The dialog closes only on success; on failure it stays open and an
							// error dialog is shown.
							if (returnCode == ResponseCode.Success) {
								syncFromAccount();
								dialog.dismiss();
							} else {
								ErrorDialog
										.show(ActivityPerfectFriendProfile.this, 16, ResponseCode.ErrorPeoplePhone);
							}
						}
					});
				}
			});

			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.show();
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void preInitUI() {

		// Builds a custom action bar whose views all send clicks to onClick, where the save button
		// and the cancel image have their own cases.
		ActionBar mActionBar = getSupportActionBar();
		ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(0);
		View aboveView = LayoutInflater.from(this).inflate(R.layout.actionbar_contact_specific_item, null);
		TextView customText = (TextView) aboveView.findViewById(R.id.tv_actionbar_specific_confirm);
		customText.setText(R.string.actionbar_item_save);
		customText.setOnClickListener(this);

		ImageView customImage = (ImageView) aboveView.findViewById(R.id.tv_actionbar_cancel);
		customImage.setImageResource(R.drawable.indicator_input_error);
		customImage.setOnClickListener(this);

		Button customButton = (Button) aboveView.findViewById(R.id.bt_actionbar_perfect_profile_save);
		customButton.setText(R.string.save);
		customButton.setOnClickListener(this);

		mActionBar.setCustomView(aboveView, mLayoutParams);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);

		// Removes the toolbar's content insets so the custom view spans its full width; this
		// assumes the custom view's parent is a Toolbar.
		if (mActionBar.getCustomView() != null && mActionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) mActionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}

	}

	List<Patient> patients;

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// Restored state takes priority. The edit-permission check runs only on the TemporaryData
		// path, and an explicit false ends the screen.
		if (savedInstanceState != null) {
			contactPerson = savedInstanceState.getParcelable(KEY_CONTACT_PERSON);
		} else {
			if (TemporaryData.containsKey(KEY_CONTACT_PERSON)) {
				contactPerson = (ContactPerson) TemporaryData.get(KEY_CONTACT_PERSON);
				// 如果没有修改权限，则不允许编辑
				if (null != contactPerson.getAlloweditFM() && !contactPerson.getAlloweditFM()) {
					if (AppConfig.DEBUG)
						ToastUtil.show(getApplicationContext(), "无修改他人资料的权限");
					finish();
					return;
				}
			}
		}

		// Without a contact there is nothing to show, so the screen closes; otherwise the account
		// fetch starts before the UI is filled.
		if (contactPerson == null) {
			if (AppConfig.DEBUG) {
				ToastUtil.show(getApplicationContext(), "空参数传入:异常关闭");
			}

			finish();
		} else {
			requestAccount();
		}
	}

	@Override
	protected void postInitUI() {
		// Catches exceptions so that a failing redraw does not stop the click listeners and
		// adapter below from being set up.
		try {
			updateViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		idCardItem.setOnClickListener(this);
		addIcon.setOnClickListener(this);
		phoneItem.setOnClickListener(this);
		genderItem.setOnClickListener(this);
		birthdayItem.setOnClickListener(this);
		weightItem.setOnClickListener(this);
		heightItem.setOnClickListener(this);

		// Any row callback other than POS_ORG is ignored.
		adapter = new AdapterPerfectFriendProfile(this);
		adapter.setCallback(new PreProcessCallback() {

			@Override
			public void preProcessCallback(int pos, ContactPerson contactPerson) {

				if (pos == AdapterPerfectFriendProfile.POS_ORG) {
					ActivityOrgList.start(ActivityPerfectFriendProfile.this, contactPerson);
				}
			}
		});
		listView.setAdapter(adapter);

		// 联系人无状态值时，手动设置状态值。
		if (contactPerson != null && contactPerson.getStateFlag() != 1) {
			((ContactCacheController) AppContext.getInstance().getCacheController()).updateStateFlag(
					AccountProxy.getProxy().getCurrentAccount(), contactPerson.getContactPersonID(), 1,
					new TaskCallback() {
						@Override
						public void onTaskFinish(Parcelable result) {
						}
					});
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// A connection-state change resyncs from the clone and refreshes the contact cache when a
		// controller exists.
		if (TextUtils.equals(event.getPropertyName(), "property_connect_state")) {
			syncFromAccount();

			ContactCacheController ccController = (ContactCacheController) AppContext.getInstance()
					.getCacheController();
			if (ccController != null) {
				ccController.refresh(null, null);
			}

		} else if (TextUtils.equals(event.getPropertyName(), "property_refresh_tag")) {
			// A refresh tag refetches the account unless the activity is already finishing.
			if (!isFinishing())
				// 重新请求Account
				requestAccount();

		} else if (event.getPropertyName().equals("property_refresh_account")) {
			// The ID card text comes from the contact's account, shown in its masked form.
			Account account = this.account;
			if (account != null)
				idCardText.setText(account.getIDCardSecret());
		}
	}
}

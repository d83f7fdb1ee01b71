/*
 * Lets the user turn card reading on or off and clear the stored device address. On create it
 * reads the on/off state and the address from CardReaderProxy and shows them. The radio button
 * changes only the local readEnabled flag, which reaches CardReaderProxy only when the save button
 * is pressed; the close button discards it. Clearing the address writes an empty address right
 * away, whether or not the user saves.
 */
package com.sellarel.doctor.team.datacenter.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.comp.cardreader.CardReaderProxy;
import com.sellarel.doctor.R;

public class ReadCardSettingActivity extends BaseActivity implements View.OnClickListener {

	private RadioButton checkBox;
	private TextView cardInfoText;
	private TextView clearText;
	private boolean readEnabled;
	private String cardId;

	/**
	 * Starts this screen from any Context, with no extras.
	 */
	public static void start(Context context) {
		Intent intentStart = new Intent(context, ReadCardSettingActivity.class);
		context.startActivity(intentStart);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130968659);

		ImageButton ibClose = (ImageButton) findViewById(R.id.ibClose);
		ImageButton ibSave = (ImageButton) findViewById(R.id.ibSave);
		TextView title = (TextView) findViewById(R.id.tv_actionbar_title);

		title.setText(2131232183);

		ibClose.setImageResource(2130838111);
		ibSave.setImageResource(2130838090);

		ibClose.setOnClickListener(this);
		ibSave.setOnClickListener(this);

		checkBox = (RadioButton) findViewById(R.id.rbButton);
		cardInfoText = (TextView) findViewById(R.id.tvCardInfos);
		clearText = (TextView) findViewById(R.id.tvDeleteBrande);
		clearText.setOnClickListener(this);
		checkBox.setOnClickListener(this);

		readEnabled = CardReaderProxy.isCardReaderOn();
		CardReaderProxy.getInstance();
		cardId = CardReaderProxy.getDeviceAddress();
		if (readEnabled) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		// A null address is shown as empty text.
		cardInfoText.setText(cardId == null ? "" : cardId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibClose:
			finish();
			break;
		case R.id.ibSave:
			CardReaderProxy.saveCardReaderOn(readEnabled);
			finish();
			break;
		case R.id.rbButton:
			// Sets the checked state by hand from readEnabled so the button works as a toggle,
			// because a RadioButton does not uncheck itself on a second click.
			if (readEnabled) {
				checkBox.setChecked(false);
				readEnabled = false;
			} else {
				checkBox.setChecked(true);
				readEnabled = true;
			}

			break;
		case R.id.tvDeleteBrande:
			cardId = null;
			CardReaderProxy.getInstance();
			CardReaderProxy.saveDeviceAddress("");
			cardInfoText.setText("");
			break;
		}
	}
}

/*
 * Settings screen for the card reader, where the user picks one of two card types, toggles a
 * checked setting and can clear the stored card number. Choosing a card type takes effect at once:
 * it is saved, applied to the CardReaderManager instance, and then the current number is shown.
 * The checkbox state, by contrast, is saved only when the confirm button is pressed. onResume
 * selects card 1 when the stored type is 1, and card 2 for any other value, then reloads the saved
 * checkbox state each time the screen returns.
 */
package com.sellarel.doctor.team.msg.fragment;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityReadCardSettingBinding;

public class ReadCardSettingActivity extends BaseActivity implements View.OnClickListener {

    ActivityReadCardSettingBinding binding;

    /**
     * Pending checkbox state, written to storage only by the confirm button, so leaving with back
     * discards a change.
     */
    private boolean selected;
    /**
     * The number last shown by showCardNumber; clearCard passes it back to the manager to be
     * cleared.
     */
    private String cardNumber;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReadCardSettingActivity.class));
    }

    private void setupActionBar() {
        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        ImageButton right = (ImageButton) findViewById(R.id.actionbar_right);
        TextView tv_title = (TextView) findViewById(R.id.actionbar_title);
        tv_title.setText(R.string.read_card);
        left.setImageResource(R.drawable.public_ic_back);
        right.setImageResource(R.drawable.personalinformationview_ic_ok);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_read_card_setting);
        setupActionBar();
        binding.tvClear.setOnClickListener(this);
        binding.rb.setOnClickListener(this);
        binding.llCard1.setOnClickListener(this);
        binding.llCard2.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Selecting a card also saves its type, so resuming always writes the type back even when
        // nothing changed.
        int type = com.sellarel.cloud.comp.cardreader.CardReaderManager.getCardType(this, 1);
        if (type == 1) {
            selectCard1();
        } else {
            selectCard2();
        }
        // Read after the card is selected, which also discards any toggle left unsaved before the
        // screen was paused.
        selected = com.sellarel.cloud.comp.cardreader.CardReaderManager.getCheckedSetting(this);
        updateCheckbox();
    }

    private void showCardNumber() {
        cardNumber = com.sellarel.cloud.comp.cardreader.CardReaderManager.getInstance().getCardNumber();
        // A null number shows as an empty field.
        binding.tvCardNumber.setText((cardNumber == null ? "" : cardNumber));
    }

    private void updateCheckbox() {
        if (selected) {
            binding.rb.setChecked(true);
        } else {
            binding.rb.setChecked(false);
        }
    }

    private void clearCard(){
        // Clears the number in the manager first, then resets the local copy and the field.
        com.sellarel.cloud.comp.cardreader.CardReaderManager.getInstance().clearCardNumber(cardNumber);
        cardNumber = null;
        binding.tvCardNumber.setText("");
    }

    public void selectCard1() {
        // Sets the look of both cards, selected and unselected, and selectCard2 does the mirror
        // image, so either call leaves a consistent pair.
        binding.llCard1.setBackgroundColor(ActivityCompat.getColor(this, R.color.color_4393b4));
        binding.tvCard1.setTextColor(Color.WHITE);
        binding.ivCard1.setImageResource(R.drawable.pic_card1_selected);
        binding.ivTriangle1.setImageResource(R.drawable.pic_triangle);
        binding.llCard2.setBackgroundColor(ActivityCompat.getColor(this, R.color.color_transport));
        binding.tvCard2.setTextColor(Color.parseColor("#5c5c5c"));
        binding.ivCard2.setImageResource(R.drawable.pic_card2_default);
        binding.ivTriangle2.setImageResource(R.drawable.bg_transport);
        // Saves the type and applies it to the running manager before showCardNumber, so the
        // number is read only after the new type is set.
        com.sellarel.cloud.comp.cardreader.CardReaderManager.saveCardType(this, 1);
        com.sellarel.cloud.comp.cardreader.CardReaderManager.getInstance().setCardType(1);
        showCardNumber();
    }

    public void selectCard2() {
        binding.llCard2.setBackgroundColor(ActivityCompat.getColor(this, R.color.color_4393b4));
        binding.ivCard2.setImageResource(R.drawable.pic_card2_selected);
        binding.tvCard2.setTextColor(Color.WHITE);
        binding.ivTriangle2.setImageResource(R.drawable.pic_triangle);
        binding.llCard1.setBackgroundResource(R.drawable.bg_transport);
        binding.tvCard1.setTextColor(Color.parseColor("#5c5c5c"));
        binding.ivCard1.setImageResource(R.drawable.dkq_ic_dukaqi);
        binding.ivTriangle1.setImageResource(R.drawable.bg_transport);
        com.sellarel.cloud.comp.cardreader.CardReaderManager.saveCardType(this, 2);
        com.sellarel.cloud.comp.cardreader.CardReaderManager.getInstance().setCardType(2);
        showCardNumber();
    }

    private void saveSetting(boolean checked) {
        com.sellarel.cloud.comp.cardreader.CardReaderManager.saveCheckedSetting(this, checked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                // Only the checkbox choice is saved here; the card type was already saved when it
                // was selected.
                saveSetting(selected);
                finish();
                break;
            case R.id.ll_card_1:
                selectCard1();
                break;
            case R.id.ll_card_2:
                selectCard2();
                break;
            case R.id.rb:
                // Sets the checked state explicitly from the flag instead of relying on the
                // button's own toggle, so the flag and the checkbox stay in step.
                if (selected) {
                    binding.rb.setChecked(false);
                    selected = false;
                } else {
                    binding.rb.setChecked(true);
                    selected = true;
                }
                break;
            case R.id.tv_clear:
                clearCard();
                break;
        }
    }
}

/*
 * Shows the signed-in account's profile (avatar, nickname, user id, real name, phone, ID card,
 * email, address) and opens an edit screen when one of the five field rows is tapped. The shown
 * data always comes from AccountProxy's current account, both when the screen is built and
 * whenever PropertyCenter announces an account refresh. preInitUI sets up a custom action bar,
 * initUI looks up the views, and postInitUI fills them and wires the row clicks. postInitUI
 * therefore relies on initUI having run first. The activity listens on PropertyCenter from onStart
 * until onDestroy.
 */
package com.sellarel.cloud.setting;

import com.sellarel.doctor.R;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.view.RoundedImageView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SettingInfoTiedActivity extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {

    private LinearLayout layoutRealName;
    private LinearLayout layoutPhone;
    private LinearLayout layoutIdCard;
    private LinearLayout layoutEmail;
    private LinearLayout layoutAddress;

    private TextView textRealName;
    private TextView textPhone;
    private TextView textIdCard;
    private TextView textEmail;
    private TextView textAddress;
    private TextView textUserId;
    private TextView textNickname;
    private RoundedImageView imageHeadPortrait;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    /**
     * A null account leaves every view unchanged. Each empty text field falls back to the
     * default_user string, but an empty avatar skips the image load and so keeps whatever the view
     * already shows.
     */
    private void showAccount(Account account) {
        if (account != null) {
            if (!TextUtils.isEmpty(account.getHeadPortRait())) {
                ImageLoader.getInstance().displayImage(account.getHeadPortRait(), imageHeadPortrait);
            }
            if (!TextUtils.isEmpty(account.getNickname())) {
                textNickname.setText(account.getNickname());
            } else {
                textNickname.setText(R.string.default_user);
            }

            // An id of -1 leaves the user-id label as it is. Any other id, for example 42, is
            // substituted into the setting_text_userid format string.
            if (account.getId() != -1) {
                textUserId.setText(String.format(getString(R.string.setting_text_userid), account.getId()));
            }

            if (!TextUtils.isEmpty(account.getRealName())) {
                textRealName.setText(account.getRealName());
            } else {
                textRealName.setText(R.string.default_user);
            }

            if (!TextUtils.isEmpty(account.getPhone2())) {
                textPhone.setText(account.getPhone2());
            } else {
                textPhone.setText(R.string.default_user);
            }

            if (!TextUtils.isEmpty(account.getIDCard())) {
                textIdCard.setText(account.getIDCard());
            } else {
                textIdCard.setText(R.string.default_user);
            }

            if (!TextUtils.isEmpty(account.getEmail2())) {
                textEmail.setText(account.getEmail2());
            } else {
                textEmail.setText(R.string.default_user);
            }

            if (!TextUtils.isEmpty(account.getLocation())) {
                textAddress.setText(account.getLocation());
            } else {
                textAddress.setText(R.string.default_user);
            }
        }
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_setting_modify_info);
        this.layoutRealName = (LinearLayout) findViewById(R.id.layout_real_name);
        this.layoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
        this.layoutIdCard = (LinearLayout) findViewById(R.id.layout_id_card);
        this.layoutEmail = (LinearLayout) findViewById(R.id.layout_email);
        this.layoutAddress = (LinearLayout) findViewById(R.id.layout_address);

        this.textRealName = (TextView) findViewById(R.id.text_real_name);
        this.textPhone = (TextView) findViewById(R.id.text_phone);
        this.textIdCard = (TextView) findViewById(R.id.text_id_card);
        this.textEmail = (TextView) findViewById(R.id.text_email);
        this.textAddress = (TextView) findViewById(R.id.text_address);
        this.textUserId = (TextView) findViewById(R.id.text_userid);
        this.textNickname = (TextView) findViewById(R.id.text_nickname);

        this.imageHeadPortrait = (RoundedImageView) findViewById(R.id.image_head_portrait);
    }

    /**
     * Runs after initUI, so every view field is already set when showAccount and the click
     * listeners use them.
     */
    @Override
    protected void postInitUI() {
        showAccount(AccountProxy.getInstance().getCurrentAccount());
        this.layoutRealName.setOnClickListener(this);
        this.layoutPhone.setOnClickListener(this);
        this.layoutIdCard.setOnClickListener(this);
        this.layoutEmail.setOnClickListener(this);
        this.layoutAddress.setOnClickListener(this);
    }

    @Override
    protected void preInitUI() {
        // The bar comes from getSupportActionBar(), so a support action bar must be in place
        // before this runs.
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated without a parent, so its size comes from the MATCH_PARENT
        // layoutParams passed to setCustomView, which make it fill the bar.
        View view = inflater.inflate(R.layout.actionbar_customer_title, null);

        TextView title = (TextView) view.findViewById(R.id.actionBar_custom_title);
        title.setText(R.string.setting_tintle_info);
        ImageButton imageBack = (ImageButton) view.findViewById(R.id.actionBar_custom_back);
        imageBack.setImageResource(R.drawable.icon_back);
        imageBack.setOnClickListener(this);
        actionBar.setCustomView(view, layoutParams);
        // Hiding the built-in title stops it from appearing next to the custom title text.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // The custom view sits inside the toolbar; adjust that toolbar as well
        if (actionBar.getCustomView() != null) {
            if (actionBar.getCustomView().getParent() != null) {
                // The cast assumes the custom view's parent is a Toolbar. Setting both insets to 0
                // removes the toolbar's default start and end gaps, so the custom bar spans the
                // full width.
                Toolbar p = (Toolbar) actionBar.getCustomView().getParent();
                p.setContentInsetsAbsolute(0, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back button lives in the custom action bar view, and the other ids are the field
        // rows from the content layout.
        switch (view.getId()) {
            case R.id.actionBar_custom_back:
                finish();
                break;
            case R.id.layout_real_name:
                // The "key_type" extra tells SettingUpdateInfoTiedActivity which field to edit:
                // realName, phone2, IDCard or email2. The intent variable declared here is shared
                // by the later cases because a switch body is one scope.
                Intent intent = new Intent(this, SettingUpdateInfoTiedActivity.class);
                intent.putExtra("key_type", "realName");
                startActivity(intent);
                break;
            case R.id.layout_phone:
                intent = new Intent(this, SettingUpdateInfoTiedActivity.class);
                intent.putExtra("key_type", "phone2");
                startActivity(intent);
                break;
            case R.id.layout_id_card:
                intent = new Intent(this, SettingUpdateInfoTiedActivity.class);
                intent.putExtra("key_type", "IDCard");
                startActivity(intent);
                break;
            case R.id.layout_email:
                intent = new Intent(this, SettingUpdateInfoTiedActivity.class);
                intent.putExtra("key_type", "email2");
                startActivity(intent);
                break;
            case R.id.layout_address:
                // The address row opens its own screen and passes no key_type.
                startActivity(new Intent(this, SettingChangeAddressActivity.class));
                break;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Only the "property_refresh_account" event is handled, and the account is read again from
        // AccountProxy rather than taken from the event's values.
        if (evt.getPropertyName().equals("property_refresh_account")) {
            Account account = AccountProxy.getInstance().getCurrentAccount();
            // Any exception thrown while filling the views is printed and dropped, so a bad
            // refresh does not end the listener call with an error.
            try {
                showAccount(account);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

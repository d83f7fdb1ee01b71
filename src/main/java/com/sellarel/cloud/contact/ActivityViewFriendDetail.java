/*
 * Shows one contact person's profile, which is the avatar, remark, nickname, gender, age and care
 * flag. It also shows a web summary page and buttons to start a detection or a chat, each enabled
 * by the contact's permission flags. The static start methods hand over the contact and an
 * optional subscription through TemporaryData. preLoadData reads them back, initUI builds the
 * custom action bar and layout, and postInitUI binds the views and, for a non-null state flag
 * other than 1, fetches the contact's current state. A state flag of 1 marks a not-yet-accepted
 * contact whose action-bar button sends an invitation, while 2 marks an accepted friend, the only
 * case that permits chatting. Between onStart and onDestroy the activity listens on PropertyCenter
 * so it can rebind, refetch or close on connection, refresh and delete events.
 */
package com.sellarel.cloud.contact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.ChatRoomActivity;
import com.sellarel.cloud.comp.chatroom.session.SessionFactory;
import com.sellarel.cloud.comp.detect.CentreDetectionActivity;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.UrlBuilder;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.framework.view.RoundedImageView;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson.ExtraBodyState;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 展示已邀或待审核好友的基本信息
 */
public class ActivityViewFriendDetail extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {

    Point startPoint;
    Point endPoint;

    private RoundedImageView headImage;
    private TextView remarkText, nicknameText, ageText;
    private ImageView careIcon, genderIcon;
    private Button gaugeButton, chatButton;
    private CloudWebView summaryWebView;

    ContactCacheController contactCacheController;
    ContactPerson contactPerson;
    private Subscribe subscribe;

    private boolean isFriend;

    private Account pendingAccount, cachedAccount;

    private AlertDialog dialog;

    /**
     * 启动查看好友详情
     */
    public static void start(Context context, ContactPerson contactPerson) {
        // The contact travels through TemporaryData instead of Intent extras, and loadIntentData
        // reads it back under this same key, so the two keys must stay equal.
        TemporaryData.save("key_contact", contactPerson);
        context.startActivity(new Intent(context, ActivityViewFriendDetail.class));
    }

    /**
     * 启动查看好友详情，并附带订阅信息
     */
    public static void start(Context context, ContactPerson contactPerson, Subscribe subscribe) {
        // This overload also stores the subscription, which makes the chat button open a
        // subscription-backed session instead of a plain chat.
        TemporaryData.save("key_contact", contactPerson);
        TemporaryData.save("key_subscribe", subscribe);
        context.startActivity(new Intent(context, ActivityViewFriendDetail.class));
    }

    /**
     * Restores the contact and subscription from the saved bundle first and then lets
     * TemporaryData entries override them, so a freshly passed contact wins over a saved one. If
     * neither source holds a contact, the activity finishes. isFriend is computed only here, and
     * only a state flag of exactly 2 counts as a friend; null or any other value does not.
     */
    private void loadIntentData(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            contactPerson = savedInstanceState.getParcelable("key_contact");
            subscribe = savedInstanceState.getParcelable("key_subscribe");
        }

        if (TemporaryData.containsKey("key_contact")) {
            contactPerson = (ContactPerson) TemporaryData.get("key_contact");
        }

        if (TemporaryData.containsKey("key_subscribe")) {
            subscribe = (Subscribe) TemporaryData.get("key_subscribe");
        }

        // Nothing can be shown without a contact, so the activity closes; initActionBar,
        // postInitUI and bindView each check for a null contact again themselves.
        if (contactPerson == null) {
            finish();
            return;
        }

        // Debug builds toast the contact's high-sugar extra flag, which reads as false when the
        // extra is absent.
        if (AppConfig.isDebug) {
            ToastUtil.show(this, contactPerson.getDisplayName() + "是否有糖尿病：" + String.valueOf(contactPerson.getExtsValue(ExtraBodyState.HighSugar, false)));
        }

        contactCacheController = (ContactCacheController) AppContext.getInstance().getCacheController();
        // The null check must come first because comparing a null Integer with 2 would unbox it
        // and throw a NullPointerException.
        isFriend = contactPerson.getStateFlag() != null && contactPerson.getStateFlag() == 2;
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // initActionBar reads the contact's tag and state flag, so the contact must be loaded
        // before initUI runs, the same order onNewIntent follows.
        loadIntentData(savedInstanceState);
    }

    @Override
    protected void initUI() {
        initActionBar();
        setContentView(R.layout.v_contact_person_detail_page);
        headImage = (RoundedImageView) findViewById(R.id.contact_person_detail_image);
        remarkText = (TextView) findViewById(R.id.contact_person_detail_remark);
        nicknameText = (TextView) findViewById(R.id.contact_person_detail_name);
        ageText = (TextView) findViewById(R.id.contact_person_detail_age);
        gaugeButton = (Button) findViewById(R.id.contact_person_detail_gague);
        chatButton = (Button) findViewById(R.id.contact_person_detail_chat);
        careIcon = (ImageView) findViewById(R.id.contact_person_detail_care);
        genderIcon = (ImageView) findViewById(R.id.contact_person_detail_sex);
        summaryWebView = (CloudWebView) findViewById(R.id.cpv_summary);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From here on propertyChange receives PropertyCenter events; the listener is removed in
        // onDestroy.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void postInitUI() {
        if (contactPerson == null) {
            finish();
        } else {
            bindView();
            // Pending invitations (flag 1) are not fetched on open, and a null flag also skips the
            // fetch.
            if (contactPerson.getStateFlag() != null && contactPerson.getStateFlag() != 1) {
                requestState();
            }
        }
    }

    boolean refreshFlag = false;

    /**
     * 未接纳的好友发送邀请，否则刷新好友状态
     */
    private void inviteOrRefresh() {
        if (contactCacheController != null && contactPerson != null && !TextUtils.equals(contactPerson.getTag(), "subscribe_admin")) {
            if (contactPerson.getStateFlag() != null && contactPerson.getStateFlag() == 1) {
                contactCacheController.inviteContact(this, contactPerson, null, false, new InviteResultListener(this));
            } else {
                requestState();
            }
        }
    }

    /**
     * Skips subscription admin contacts; otherwise the fetched state is delivered to a
     * StateFetchedListener given this activity.
     */
    final void requestState() {
        if (contactCacheController != null && contactPerson != null && !TextUtils.equals(contactPerson.getTag(), "subscribe_admin")) {
            contactCacheController.fetchContactState(contactPerson, new StateFetchedListener(this));
        }
    }

    @SuppressLint("NewApi")
    final void bindView() {
        if (contactPerson == null) {
            return;
        }
        Account owner = AccountProxy.getInstance().getLoggedInAccount();
        final TextView careTextView = (TextView) findViewById(R.id.v_contactperson_detail_carelated);
        final TextView checkTextView = (TextView) findViewById(R.id.v_contactperson_detail_checkbottompad);
        careTextView.setVisibility(View.GONE);
        checkTextView.setVisibility(View.GONE);
        remarkText.setText(contactPerson.getRemark());
        // 性别结果处理
        if (contactPerson.getGender() != null) {
            // A male contact gets the blood glucose detection label and a female contact the blood
            // pressure one. With unknown gender the button keeps its layout text and the gender
            // icon is cleared.
            boolean male = contactPerson.getGender();
            int genderDrawable = male ? R.drawable.ic_sex_male : R.drawable.ic_sex_female;
            genderIcon.setBackgroundResource(genderDrawable);
            if (male) {
                gaugeButton.setText(getString(R.string.launch_blood_glucose_detection_message));
            } else {
                gaugeButton.setText(getString(R.string.launch_blood_pressure_detection_message));
            }
        } else {
            genderIcon.setBackgroundResource(0);
        }
        nicknameText.setText(contactPerson.getNickname());
        // 年龄为空时，根据18位身份证号计算年龄
        String age = contactPerson.getAge() == null ? "0" : String.valueOf(contactPerson.getAge());
        if ("0".equals(age) && !TextUtils.isEmpty(contactPerson.getIDCard()) && contactPerson.getIDCard().length() == 18) {
            age = AccountValidator.getAgeFromIdCard(contactPerson.getIDCard());
        }
        ageText.setText(age);
        // The age tip string is appended after the number, so the label reads the number followed
        // by that suffix.
        ageText.append(getString(R.string.age_tip));
        careIcon.setVisibility(contactPerson.isCare() ? View.VISIBLE : View.GONE);
        ImageLoader.displayImage(contactPerson.getDisplayHeadPortraits(), headImage);
        // The summary loads only when the network is up and the contact is not pending, meaning
        // its flag is null or not 1. Without a logged-in account the view is made visible but
        // nothing is loaded into it.
        if (NetworkUtil.isNetworkAvailable(this) && (contactPerson.getStateFlag() == null || contactPerson.getStateFlag() != 1)) {
            summaryWebView.setVisibility(View.VISIBLE);
            if (owner != null) {
                String token = owner.getAccessToken();
                // 加载体征数据
                summaryWebView.setVisibility(View.VISIBLE);
                // The contact's ID and the owner's access token are formatted into the query
                // string of the summary endpoint.
                String url = UrlBuilder.build("/app/peekSummary?syncid=%s&access_token=%s", contactPerson.getContactPersonID(), token);
                summaryWebView.loadUrl(url);
            }
        } else {
            summaryWebView.setVisibility(View.GONE);
        }

        // 测量操作
        if (!contactPerson.getAllowgaugeFM()) {
            gaugeButton.setTextColor(getResources().getColor(R.color.text_gray));
            gaugeButton.setEnabled(false);
        } else {
            gaugeButton.setTextColor(Color.WHITE);
            gaugeButton.setEnabled(true);
            gaugeButton.setOnClickListener(this);
        }

        // 聊天操作
        if (!contactPerson.getAllowchatFM() || !isFriend) {
            chatButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tip_bg_selector));
            chatButton.setTextColor(getResources().getColor(R.color.text_gray));
            chatButton.setClickable(false);
        } else {
            chatButton.setClickable(true);
            chatButton.setOnClickListener(this);
        }

        // 禁止Summary响应触摸消息
        switch (contactPerson.getAllowViewTypeFM()) {
            case 0:
                summaryWebView.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                summaryWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
                return;
            default:
                break;
        }
        summaryWebView.setOnTouchListener(null);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the action-bar buttons, the content buttons and the dialog's confirm
        // button, told apart by view ID; the title's clicks fall to default.
        switch (v.getId()) {
            case R.id.ibtn_title_left:
                // 直接返回上一次界面
                finish();
                break;
            case R.id.contact_person_detail_chat:
                // 开启聊天页面
                if (subscribe != null) {
                    Account owner = AccountProxy.getInstance().getLoggedInAccount();
                    contactPerson.setId(contactPerson.getContactPersonID());
                    contactPerson.attach(subscribe);
                    ChatRoomActivity.start(this, SessionFactory.create(owner, contactPerson, 4098));
                } else {
                    ChatRoomActivity.start(this, contactPerson);
                }
                break;
            case R.id.contact_person_detail_gague:
                // 开启监测页面
                CentreDetectionActivity.start(ActivityViewFriendDetail.this, contactPerson);
                break;
            case R.id.dialog_confirm:
                dismissDialog();
                break;
            case R.id.ibtn_first_settting:
                // The settings page receives the contact through TemporaryData under its own key.
                TemporaryData.save("contact_person_detail", contactPerson);
                ActivityViewFriendDetailSetting.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already closed; both the confirm
     * button and onDestroy use it.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a custom action-bar view holding the title, the back and settings buttons, and a
     * second right-hand button whose icon and handler depend on the contact. It reads
     * contactPerson, so the contact has to be loaded first.
     */
    protected final void initActionBar() {

        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_custom_actionbar, null);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title_name);
        title.setText(R.string.glucose_detail_title);
        title.setOnClickListener(this);
        ImageButton iBtnBack = (ImageButton) rootView.findViewById(R.id.ibtn_title_left);
        iBtnBack.setBackgroundResource(R.drawable.bg_abs_back_selector);
        iBtnBack.setOnClickListener(this);

        ImageButton iBtnAddFriend = (ImageButton) rootView.findViewById(R.id.ibtn_first_dropdown);
        ImageButton iBtnSetting = (ImageButton) rootView.findViewById(R.id.ibtn_first_settting);
        iBtnSetting.setBackgroundResource(R.drawable.bg_abs_settings_selector);
        iBtnSetting.setOnClickListener(this);

        // With no contact, the right-hand buttons keep their layout visibility and the add-friend
        // button gets no handler.
        if (contactPerson != null) {

            // contactPerson 为subscribe_admin的情况下，隐藏右侧按钮
            if (TextUtils.equals(contactPerson.getTag(), "subscribe_admin")) {
                iBtnAddFriend.setVisibility(View.GONE);
                iBtnSetting.setVisibility(View.GONE);
            }

            // 好友未接纳方式发送邀请的处理
            if (contactPerson.getStateFlag() != null && contactPerson.getStateFlag() == 1) {
                iBtnAddFriend.setBackgroundResource(android.R.drawable.ic_menu_upload);
                iBtnAddFriend.setOnClickListener(pendingInviteListener);
            } else {
                iBtnAddFriend.setBackgroundResource(R.drawable.bg_abs_addfriend);
                iBtnAddFriend.setOnClickListener(friendActionListener);
            }
        }

        actionBar.setCustomView(rootView, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        Toolbar parent = null;
        // Once the custom view is attached, its parent is cast to Toolbar and its content insets
        // are zeroed so the custom view spans the full bar.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    private View.OnClickListener friendActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            inviteOrRefresh();
        }
    };

    /**
     * Shows a dialog built from empty_layout with a checking-mail message; its confirm button
     * routes to onClick, which dismisses it. It then starts the invitation. The dialog is kept in
     * a field so dismissDialog and onDestroy can close it later.
     */
    private View.OnClickListener pendingInviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 邀请好友的处理
            if (contactPerson == null) {
                finish();
                return;
            }
            if (contactPerson.getStateFlag() != null && contactPerson.getStateFlag() == 1) {
                // 显示正在检查好友邮件注册状况
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityViewFriendDetail.this);
                View emptyLayoutView = View.inflate(ActivityViewFriendDetail.this, R.layout.empty_layout, null);
                Button okView = (Button) emptyLayoutView.findViewById(R.id.dialog_confirm);
                okView.setOnClickListener(ActivityViewFriendDetail.this);
                ((TextView) emptyLayoutView.findViewById(R.id.dialog_message)).setText(getString(R.string.checking_mail_and_register));
                builder.setView(emptyLayoutView);
                dialog = builder.create();
                dialog.show();
                inviteOrRefresh();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity's window, and the listener
        // is removed so PropertyCenter stops calling this destroyed activity.
        dismissDialog();
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passing null skips the bundle and rereads TemporaryData. The whole UI, action bar
        // included, is then rebuilt and rebound for the new contact.
        setIntent(intent);
        loadIntentData(null);
        initUI();
        postInitUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both objects go into the bundle under the keys loadIntentData reads back, so a recreated
        // activity can restore them when TemporaryData has no entry.
        outState.putParcelable("key_contact", contactPerson);
        outState.putParcelable("key_subscribe", subscribe);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A connection state change hides the summary and rebinds, which shows it again if the
        // network and flags allow. A refresh event carries an Integer contact id and refetches
        // only when that id equals this contact's id. A delete event closes the page whatever its
        // value.
        if (TextUtils.equals(evt.getPropertyName(), "property_connect_state")) {
            summaryWebView.setVisibility(View.GONE);
            bindView();
        } else if (evt.getPropertyName().equals("property_cp_detail_refresh")) {
            Integer id = (Integer) evt.getNewValue();
            if (id != null) {
                if (id.intValue() == contactPerson.getId().intValue()) {
                    // 从接口刷新当前的详情。
                    requestState();
                }
            }
        } else if (evt.getPropertyName().equals("property_cp_detail_del")) {
            finish();
        }
    }

}

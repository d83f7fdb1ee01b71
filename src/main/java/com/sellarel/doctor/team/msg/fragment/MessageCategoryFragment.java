/*
 * Hosts two message lists in a pager that cannot be swiped, switched by two header tabs, new and
 * in progress, each with a count label and a small red dot badge. onCreateView builds everything
 * only once and keeps rootView, so later calls just rebind the badges to their labels and return
 * the same view. While resumed, the fragment takes over the action bar's right text so that it
 * opens AllMsgActivity for the held referral, and it releases that text in onPause. updateCounts
 * is called from outside with menu entries keyed "msg_new" and "msg_ing" to set the counts and
 * show or hide the dots.
 */
package com.sellarel.doctor.team.msg.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.msg.AllMsgActivity;
import com.sellarel.doctor.team.msg.adapter.FragmentListPagerAdapter;
import com.sellarel.doctor.team.patient.bean.IntHolder;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.view.viewpager.PageEnableViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageCategoryFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout headLayout;
    private LinearLayout newMsgLayout;
    private LinearLayout myMsgLayout;
    private TextView newMsgText;
    private TextView myMsgText;
    BadgeView newMsgBadge;
    BadgeView myMsgBadge;

    private PageEnableViewPager pager;

    private FragmentListPagerAdapter pagerAdapter;
    private List<com.sellarel.framework.base.BaseFragment> fragments = new ArrayList<>();
    /**
     * Kept after the view is destroyed so onCreateView can hand back the same hierarchy instead of
     * inflating again.
     */
    private View rootView;

    /**
     * Read from the arguments under TeamReferBean.TAG and passed to both child lists and to
     * AllMsgActivity; stays null when that key is absent.
     */
    private TeamReferBean referBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onDestroyView unbinds both badges, so they must be bound again to the kept labels before
        // this view is reused.
        if (rootView != null) {
            newMsgBadge.bind(newMsgText);
            myMsgBadge.bind(myMsgText);
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_msg_category, container, false);

            // Only loaded when no bean is held yet, so a bean that is already set is kept.
            if (referBean == null) {
                if (getArguments().containsKey(TeamReferBean.TAG)) {
                    this.referBean = (TeamReferBean) getArguments().getSerializable(TeamReferBean.TAG);
                }
            }

            // The listener is set here already; onResume sets it again together with the label
            // text.
            getActivity().findViewById(R.id.actionbar_right_text)
                    .setOnClickListener(this);
            initViews();
            initPager();

            return rootView;
        }
    }

    private void initViews() {
        headLayout = (LinearLayout) rootView.findViewById(R.id.ll_head);
        newMsgLayout = (LinearLayout) rootView.findViewById(R.id.ll_new_msg);
        myMsgLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_msg);
        newMsgText = (TextView) rootView.findViewById(R.id.tv_new_msg);
        myMsgText = (TextView) rootView.findViewById(R.id.tv_my_msg);
        pager = (PageEnableViewPager) rootView.findViewById(R.id.viewpager_enable);

        // Starts on the new messages tab, which matches pager page 0.
        newMsgLayout.setSelected(true);
        newMsgLayout.setOnClickListener(this);
        myMsgLayout.setOnClickListener(this);

        // With paging disabled, pages change only through the header tabs.
        pager.setPagingEnabled(false);

        // An 8 by 8 red badge at the top right of the label with count 0, so it shows as a plain
        // dot; it stays hidden until updateCounts reports something new.
        newMsgBadge = BadgeFactory
                .create(getContext())
                .setTextColor(Color.RED)
                .setWidthAndHeight(8, 8)
                .setBadgeBackground(Color.RED)
                .setTextSize(5)
                .setBadgeGravity((Gravity.TOP | Gravity.RIGHT))
                .setBadgeCount(0)
                .setShape(1)
                .bind(newMsgText);
        newMsgBadge.setVisibility(View.GONE);

        myMsgBadge = BadgeFactory
                .create(getContext())
                .setTextColor(Color.RED)
                .setWidthAndHeight(8, 8)
                .setBadgeBackground(Color.RED)
                .setTextSize(5)
                .setBadgeGravity((Gravity.TOP | Gravity.RIGHT))
                .setBadgeCount(0)
                .setShape(1)
                .bind(myMsgText);
        myMsgBadge.setVisibility(View.GONE);
    }

    private void initPager() {
        // Guarded so that, if this runs again, the two child fragments are not added a second
        // time.
        if (pagerAdapter == null){
            pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());

            // Page 0 is the list built by filter 1 and page 1 the list built by state (2, 1); this
            // order must match the indices used in selectNewMsg and selectMyMsg.
            fragments.add(TeamAllMessageFragment.newInstanceByFilter(1, referBean));
            fragments.add(TeamAllMessageFragment.newInstanceByState(2, 1, referBean));

            pagerAdapter.setFragments(fragments);
            pager.setAdapter(pagerAdapter);
            pager.setTarget(headLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView rightText = (TextView) getActivity()
                .findViewById(R.id.actionbar_right_text);
        rightText.setText(getResources().getString(R.string.all_msg));
        rightText.setOnClickListener(this);
        // Posts the action bar text's id as an IntHolder on the default EventBus after setting its
        // label and listener.
        EventBus.getDefault().post(new IntHolder(R.id.actionbar_right_text));
    }

    @Override
    public void onPause() {
        super.onPause();
        TextView rightText = (TextView) getActivity()
                .findViewById(R.id.actionbar_right_text);
        // Clears the label and the listener so taps on the shared action bar no longer reach this
        // fragment while it is paused.
        rightText.setText("");
        rightText.setOnClickListener(null);
    }

    @Override
    public void onDestroyView() {
        // Detaches both badges from their labels; onCreateView binds them again if the kept
        // rootView is shown again.
        myMsgBadge.unbind();
        newMsgBadge.unbind();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_right_text:
                AllMsgActivity.start(getActivity(), referBean);
                break;
            case R.id.ll_new_msg:
                selectNewMsg();
                break;
            case R.id.ll_my_msg:
                selectMyMsg();
                break;
        }
    }

    private void selectNewMsg() {
        // Returns early when this tab is already selected, so tapping the active tab does nothing.
        if (newMsgLayout.isSelected())
            return;
        myMsgLayout.setSelected(false);
        newMsgLayout.setSelected(true);
        pager.setCurrentItem(0, true);
    }

    private void selectMyMsg() {
        if (myMsgLayout.isSelected())
            return;
        myMsgLayout.setSelected(true);
        newMsgLayout.setSelected(false);
        pager.setCurrentItem(1, true);
    }

    /**
     * A null or empty map leaves everything untouched, and a missing key leaves just that tab
     * unchanged. For example, a msg_new entry with count 3 sets 新消息(3) and shows the dot only if
     * isNew() is true.
     */
    public void updateCounts(Map<String, TeamMessageContainer.MenuItem> menuItemMap) {
        if (menuItemMap == null || menuItemMap.isEmpty())
            return;

        TeamMessageContainer.MenuItem newMsg = menuItemMap.get("msg_new");
        TeamMessageContainer.MenuItem myMsg = menuItemMap.get("msg_ing");
        if (newMsg != null) {
            newMsgText.setText("新消息(" + newMsg.count + ")");
            newMsgBadge.setVisibility(newMsg.isNew() ? View.VISIBLE : View.GONE);
        }
        if (myMsg != null) {
            myMsgText.setText("进行中(" + myMsg.count + ")");
            myMsgBadge.setVisibility(myMsg.isNew() ? View.VISIBLE : View.GONE);
        }
    }
}

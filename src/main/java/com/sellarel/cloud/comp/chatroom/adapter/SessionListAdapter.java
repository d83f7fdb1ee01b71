/*
 * List adapter over the sessions that MessageSessionCache gives for one account and subscription.
 * It is empty until refresh runs, and each refresh replaces the whole list with a new query and
 * redraws.
 */
package com.sellarel.cloud.comp.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.comp.chatroom.cache.MessageSessionCache;
import com.sellarel.doctor.R;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's stored conversations of one subscription: title and last message.
 */
public class SessionListAdapter extends BaseAdapter {

    private final Context context;
    private final Account account;
    private final Subscribe subscribe;
    /**
     * Empty rather than null, so getCount is 0 before the first refresh.
     */
    private List<MessageSession> sessions = new ArrayList<>();

    public SessionListAdapter(Context context, Account account, Subscribe subscribe) {
        this.context = context;
        this.account = account;
        this.subscribe = subscribe;
    }

    /** Reads the sessions from the local store again. */
    public void refresh() {
        // The query runs on the calling thread.
        sessions = MessageSessionCache.getSessions(account, subscribe);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public MessageSession getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when rows move between refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; otherwise it inflates a row without attaching
        // it, since the list attaches rows itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.chat_item_session, parent, false);
        MessageSession session = sessions.get(position);
        ((TextView) view.findViewById(R.id.chat_session_title)).setText(session.getSessionTitle());
        ((TextView) view.findViewById(R.id.chat_session_last)).setText(session.getLastMessage());
        return view;
    }
}

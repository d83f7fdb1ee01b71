/*
 * Chooses and builds list rows for chat messages in a paged list adapter. getMessageViewType sorts
 * each Message into one of nine int view types, using isSenderInSession, the message type and, for
 * link messages, the parsed link type. createItemView turns that same int into an inflated layout
 * and stores a matching holder as the view's tag. bindView casts the item and hands it to the base
 * class, and getViewTypeCount widens the base count to cover these types.
 */
package com.sellarel.cloud.comp.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.comp.chatroom.viewholder.LinkMessageHolder;
import com.sellarel.cloud.comp.chatroom.viewholder.ChatLinkHolder;
import com.sellarel.cloud.comp.chatroom.viewholder.SystemMessageHolder;
import com.sellarel.cloud.comp.chatroom.viewholder.MediaMessageHolder;
import com.sellarel.cloud.comp.chatroom.viewholder.TextMessageHolder;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;

import java.util.Observable;

public class MessageAdapter extends PagingListCacheAdapter {

    public MessageAdapter(Context context) {
        super(context);
    }

    /**
     * Observer notifications are ignored; the body is empty.
     */
    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * The view-type constants run 1 to 9. Values 1–4 are used when isSenderInSession is false, 5–8
     * when it is true, and 9 for system messages in both cases; 0 is left for messages that match
     * nothing.
     */
    private static final int MESSAGE_SENDER_TEXT = 1;

    private static final int MESSAGE_SENDER_PIC = 2;

    private static final int MESSAGE_SENDER_SHARE_PIC = 3;

    private static final int MESSAGE_SENDER_SHARE_QA = 4;

    private static final int MESSAGE_OWNER_TEXT = 5;

    private static final int MESSAGE_OWNER_PIC = 6;

    private static final int MESSAGE_OWNER_SHARE_PIC = 7;

    private static final int MESSAGE_OWNER_SHARE_QA = 8;

    private static final int MESSAGE_SYSTEM = 9;


    @Override
    public final int getMessageViewType(BaseIdDatabaseObject entity) {
        // The cast throws ClassCastException for any entity that is not a Message; a null entity
        // passes through and yields 0.
        Message msg = (Message) entity;
        int viewType = 0;
        if (msg != null) {
            // Each branch maps message type 0 to text, 1 to a shared link, 2 to a picture and 3 to
            // system. Example: isSenderInSession true with type 2 gives MESSAGE_OWNER_PIC (6).
            if (msg.isSenderInSession()) {
                switch (msg.getMessageType()) {
                    case 0:
                        viewType = MESSAGE_OWNER_TEXT;
                        break;
                    case 1:
                        // a link type of 2 is a shared Q&A, anything else a shared picture
                        Integer linkType = msg.parseChatLink().linkType;
                        // A null link type, or any value other than 2, takes the shared-picture
                        // row.
                        if (null != linkType && linkType == 2) {
                            viewType = MESSAGE_OWNER_SHARE_QA;
                        } else {
                            viewType = MESSAGE_OWNER_SHARE_PIC;
                        }
                        break;
                    case 2:
                        viewType = MESSAGE_OWNER_PIC;
                        break;
                    case 3:
                        viewType = MESSAGE_SYSTEM;
                        break;
                }
            } else {
                // This branch mirrors the one above using the MESSAGE_SENDER_* constants. Only
                // MESSAGE_SYSTEM is shared, so system rows look the same on both sides.
                switch (msg.getMessageType()) {
                    case 0:
                        viewType = MESSAGE_SENDER_TEXT;
                        break;
                    case 1:
                        Integer linkType = msg.parseChatLink().linkType;
                        if (null != linkType && linkType == 2) {
                            viewType = MESSAGE_SENDER_SHARE_QA;
                        } else {
                            viewType = MESSAGE_SENDER_SHARE_PIC;
                        }
                        break;
                    case 2:
                        viewType = MESSAGE_SENDER_PIC;
                        break;
                    case 3:
                        viewType = MESSAGE_SYSTEM;
                        break;
                }
            }
        }
        // A message type outside 0–3 leaves viewType at 0. createItemView has no case for 0, so it
        // returns null.
        return viewType;
    }

    @Override
    public final View createItemView(int viewType) {
        // Each case inflates a layout with no parent and tags it with a holder. Picture rows share
        // MediaMessageHolder, shared-picture rows ChatLinkHolder and Q&A rows LinkMessageHolder,
        // with separate owner and sender layouts for each.
        View view = null;
        switch (viewType) {
            case MESSAGE_OWNER_PIC:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_owner_pic, null);
                view.setTag(new MediaMessageHolder(view));
                break;
            case MESSAGE_OWNER_TEXT:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_owner_text, null);
                view.setTag(new TextMessageHolder(view));
                break;
            case MESSAGE_OWNER_SHARE_PIC:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_owner_link, null);
                view.setTag(new ChatLinkHolder(view));
                break;
            case MESSAGE_OWNER_SHARE_QA:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_shared_qa_owner, null);
                view.setTag(new LinkMessageHolder(view));
                break;
            case MESSAGE_SENDER_TEXT:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_sender_text, null);
                view.setTag(new TextMessageHolder(view));
                break;
            case MESSAGE_SENDER_PIC:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_sender_pic, null);
                view.setTag(new MediaMessageHolder(view));
                break;
            case MESSAGE_SENDER_SHARE_PIC:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_sender_link, null);
                view.setTag(new ChatLinkHolder(view));
                break;
            case MESSAGE_SENDER_SHARE_QA:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_shared_qa_sender, null);
                view.setTag(new LinkMessageHolder(view));
                break;
            case MESSAGE_SYSTEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_system, null);
                view.setTag(new SystemMessageHolder(view));
                break;
        }
        return view;
    }

    @Override
    public final void bindView(View view, Object item) {
        // The item must be a Message or the cast throws; the binding itself is done by the base
        // class.
        Message message = (Message) item;
        super.bindView(view, message);
    }

    @Override
    public int getViewTypeCount() {
        // Adds 10 to the base count, enough for the ten values getMessageViewType can return, 0
        // through 9.
        return super.getViewTypeCount() + 10;
    }

}

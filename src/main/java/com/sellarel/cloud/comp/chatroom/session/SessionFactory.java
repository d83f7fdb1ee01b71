/*
 * Both createSession overloads fill a new MessageSession with the session type, a foreign id, the
 * two sides and the title and logo of the friend or subscription, then pass it to updateSession,
 * which writes it to MessageSessionCache under the owning account. The subscription overload first
 * stores the subscription through SubscribeDao. The self side always comes from
 * ChatMessageCache.selfOf for the account, and the other side is the party's id with a "u" prefix
 * for a friend or an "s" prefix for a subscription.
 */
package com.sellarel.cloud.comp.chatroom.session;

import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.comp.chatroom.cache.MessageSessionCache;
import com.sellarel.cloud.subscribe.dao.SubscribeDao;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

/**
 * Builds the chat session with a friend or a subscription and keeps it in the local store.
 */
public class SessionFactory {

    /**
     * Private so that the class is used only through its static methods.
     */
    private SessionFactory() {
    }

    /** The session with a friend: foreign id "account_contact", sides "d<my doctor id>" and "u<the friend's user id>". */
    public static MessageSession createSession(Account account, ContactPerson person, int sessionType) {
        MessageSession session = new MessageSession();
        session.setSessionType(sessionType);
        // Example: account 7 and contact row 12 give "7_12"; this uses the contact's row id, not
        // its contact person id.
        session.setForeignLocalId(account.getId() + "_" + person.getId());
        session.setSelfId(ChatMessageCache.selfOf(account));
        session.setInterlocutorId("u" + person.getContactPersonID());
        session.setiChatObject(person);
        session.setBelongAccount(account);
        session.setSessionTitle(person.getDisplayName());
        session.setSessionLogo(person.getHeadPortraits());
        updateSession(session);
        return session;
    }

    /** Same as createSession. */
    public static MessageSession create(Account account, ContactPerson person, int sessionType) {
        return createSession(account, person, sessionType);
    }

    /**
     * The session with a subscription: foreign id "subscribe" (the subscription is looked up in the
     * local store when the chat opens), sides "d<my doctor id>" and "s<subscribe>".
     */
    public static MessageSession createSession(Account account, Subscribe subscribe, int sessionType) {
        SubscribeDao.save(account, subscribe);
        MessageSession session = new MessageSession();
        session.setSessionType(sessionType);
        session.setForeignLocalId(String.valueOf(subscribe.getId()));
        session.setSelfId(ChatMessageCache.selfOf(account));
        session.setInterlocutorId("s" + subscribe.getId());
        session.setiChatObject(subscribe);
        session.setBelongAccount(account);
        session.setSessionTitle(subscribe.getSubscribeName());
        session.setSessionLogo(subscribe.getHeadPortrait());
        updateSession(session);
        return session;
    }

    /** Stores the session's current title, logo and last message. */
    public static void updateSession(MessageSession session) {
        // A session without an owning account is not stored; both create methods set the account
        // just before calling here.
        if (session.getBelongAccount() != null) {
            MessageSessionCache.save(session.getBelongAccount(), session);
        }
    }
}

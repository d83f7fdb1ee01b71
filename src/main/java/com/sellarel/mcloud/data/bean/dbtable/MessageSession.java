/*
 * Carries one conversation row between the local store and the screens, and can travel in an
 * Intent or Bundle as a Parcelable. The Parcel constructor and writeToParcel walk the same ten
 * fields in the same order. The two transient links, the chat partner object and the owning
 * account, are left out, so a copy rebuilt from a parcel has them null until they are set again.
 * getSessionKey joins the two server-side ids into the key under which the session's messages are
 * stored.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellarel.framework.data.bean.Account;

/**
 * A conversation as kept in the local store. sessionType 4096: with a friend, 4097: with a
 * subscription, 4098: one of a subscription's conversations (spoken for the subscription).
 * selfId / interlocutorId are the two sides on the server ("d7", "u12", "s3"); foreignLocalId holds
 * the local ids of the two sides, "local_remote" or just "local" (see IChatUtil).
 */
public class MessageSession implements Parcelable {

    /**
     * Boxed so it can be null, and parcelled with writeValue/readValue so that null survives the
     * trip.
     */
    private Long id;
    private int sessionType;
    private String foreignLocalId;
    private String selfId;
    private String interlocutorId;
    private String sessionTitle;
    private String sessionLogo;
    private String lastMessage;
    private long time;
    private int actionFlag;
    /** The friend (ContactPerson) or subscription (Subscribe) of the session; not parcelled. */
    private transient Object iChatObject;
    private transient Account belongAccount;

    public MessageSession() {
    }

    protected MessageSession(Parcel in) {
        // readValue pairs with writeValue in writeToParcel; both calls must stay first, because a
        // Parcel is read strictly in the order it was written.
        id = (Long) in.readValue(Long.class.getClassLoader());
        sessionType = in.readInt();
        foreignLocalId = in.readString();
        selfId = in.readString();
        interlocutorId = in.readString();
        sessionTitle = in.readString();
        sessionLogo = in.readString();
        lastMessage = in.readString();
        time = in.readLong();
        actionFlag = in.readInt();
    }

    public static final Creator<MessageSession> CREATOR = new Creator<MessageSession>() {
        @Override
        public MessageSession createFromParcel(Parcel in) {
            return new MessageSession(in);
        }

        @Override
        public MessageSession[] newArray(int size) {
            return new MessageSession[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(sessionType);
        dest.writeString(foreignLocalId);
        dest.writeString(selfId);
        dest.writeString(interlocutorId);
        dest.writeString(sessionTitle);
        dest.writeString(sessionLogo);
        dest.writeString(lastMessage);
        dest.writeLong(time);
        dest.writeInt(actionFlag);
    }

    /** The key of the session's messages in the local store. */
    public String getSessionKey() {
        // String concatenation, so selfId "u12" and interlocutorId "d7" give "u12>d7". Swapping
        // the two sides gives a different key, and a null id appears as the text "null".
        return selfId + ">" + interlocutorId;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getSessionType() { return sessionType; }
    public void setSessionType(int sessionType) { this.sessionType = sessionType; }
    public String getForeignLocalId() { return foreignLocalId; }
    public void setForeignLocalId(String foreignLocalId) { this.foreignLocalId = foreignLocalId; }
    public String getSelfId() { return selfId; }
    public void setSelfId(String selfId) { this.selfId = selfId; }
    public String getInterlocutorId() { return interlocutorId; }
    public void setInterlocutorId(String interlocutorId) { this.interlocutorId = interlocutorId; }
    public String getSessionTitle() { return sessionTitle; }
    public void setSessionTitle(String sessionTitle) { this.sessionTitle = sessionTitle; }
    public String getSessionLogo() { return sessionLogo; }
    public void setSessionLogo(String sessionLogo) { this.sessionLogo = sessionLogo; }
    public String getLastMessage() { return lastMessage; }
    public void setLastMessage(String lastMessage) { this.lastMessage = lastMessage; }
    /** Epoch seconds of the last message. */
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getActionFlag() { return actionFlag; }
    public void setActionFlag(int actionFlag) { this.actionFlag = actionFlag; }
    public Object getiChatObject() { return iChatObject; }
    public void setiChatObject(Object iChatObject) { this.iChatObject = iChatObject; }
    public Account getBelongAccount() { return belongAccount; }
    public void setBelongAccount(Account belongAccount) { this.belongAccount = belongAccount; }
}

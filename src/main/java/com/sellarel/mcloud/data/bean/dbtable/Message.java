/*
 * Keeps a chat message as plain fields for the local store, and turns a link message's content
 * into a ChatLink when asked. parseChatLink parses content again on every call and caches nothing,
 * so after setContent the next call reflects the new text. The sender is stored twice over:
 * senderId holds the id, and senderInSession says whether the session's owner sent it.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.sellarel.framework.data.bean.BaseIdDatabaseObject;

import org.json.JSONObject;

/**
 * A chat message of a session, as kept in the local store. messageType: 0 text, 1 a shared link
 * (content = the link's JSON), 2 a picture (content = its address), 3 a system notice.
 */
public class Message extends BaseIdDatabaseObject {

    /** A shared link: linkType 2 = a shared Q&A, others a page with a picture. */
    public static class ChatLink {
        public Integer linkType;
        public String title;
        public String url;
        public String image;
    }

    /**
     * Boxed, so it can stay null where no server id has been set; the other fields are primitives
     * and default to 0 or false.
     */
    private Long serverId;
    private String sessionId;
    private long senderId;
    private boolean senderInSession;
    private int messageType;
    private String content;
    private long time;

    public Long getServerId() { return serverId; }
    public void setServerId(Long serverId) { this.serverId = serverId; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public long getSenderId() { return senderId; }
    public void setSenderId(long senderId) { this.senderId = senderId; }
    /** Whether the session's owner (the signed-in account) sent it. */
    public boolean isSenderInSession() { return senderInSession; }
    public void setSenderInSession(boolean senderInSession) { this.senderInSession = senderInSession; }
    public int getMessageType() { return messageType; }
    public void setMessageType(int messageType) { this.messageType = messageType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /** Epoch seconds. */
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    /** The shared link in the content (empty fields when it is not a link's JSON). */
    public ChatLink parseChatLink() {
        ChatLink link = new ChatLink();
        try {
            // Throws on null content, and on text that is no JSON object, such as an ordinary text
            // or picture message. The catch then leaves every field of the link null.
            JSONObject o = new JSONObject(content);
            // optInt alone would give 0 for a missing key, so has() keeps an absent linktype as
            // null. For example, {"title":"x"} yields linkType null and title "x".
            link.linkType = o.has("linktype") ? o.optInt("linktype") : null;
            // Once the JSON parses, missing keys come back as empty strings, not null. So a null
            // title means the content was no JSON at all.
            link.title = o.optString("title");
            link.url = o.optString("url");
            link.image = o.optString("image");
        } catch (Exception e) {
            // not a link: no fields
        }
        // Never null, so callers check the fields, not the result.
        return link;
    }
}

/*
 * Parses team-message responses from org.json objects into message beans, menu entries and
 * per-menu counts. parseMessages walks the "list" array and fills each entry through
 * TeamMessageBase.parseBase, which copies every key that is present and non-null. Subclasses such
 * as TextMessage or RecordMessage override parseBase: they call the base version first, then read
 * "data" into their own typed field. createMessage maps a msgtype number to one of those
 * subclasses, while parseMessages builds every entry with createBaseMessage. The list parsers
 * catch exceptions, print them and return what they had collected up to the failure.
 */
package com.sellarel.doctor.bean;

import android.text.TextUtils;

import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamMessageContainer {

    /**
     * Returns a new list 1, 2, …, 13 in order; the bound is hard-coded and must stay equal to
     * getMsgTypeCount().
     */
    public static List<Integer> getMsgTypes() {
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * Hard-coded to the size of the list getMsgTypes() builds.
     */
    public static int getMsgTypeCount() {
        return 13;
    }

    /**
     * A null jo, a missing or null "list" key, or an empty array all yield an empty list, because
     * the NullPointerException is caught as well. An exception partway through stops the loop, and
     * only the messages added before it are returned.
     */
    public static List<TeamMessageBase> parseMessages(JSONObject jo) {
        List<TeamMessageBase> messages = new ArrayList<>();

        try {
            if (jo.has("list") && !jo.isNull("list")) {
                JSONArray jsonArray = jo.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jb = jsonArray.getJSONObject(i);
                    // Entries without a usable msgtype are skipped rather than aborting the whole
                    // list.
                    if (!jb.has("msgtype") || jb.isNull("msgtype")) {
                        continue;
                    }

                    int msgType = jb.getInt("msgtype");

                    // Every entry is an EmptyMessage, so only the inherited fields set by
                    // TeamMessageBase.parseBase are filled, including the raw "data" string.
                    TeamMessageBase base = createBaseMessage();
                    // parseBase fills the object passed as entity and returns that same object.
                    base = base.parseBase(base, jb);
                    messages.add(base);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messages;
    }

    public static TeamMessageBase createBaseMessage() {
        return new EmptyMessage();
    }

    /**
     * Maps msgtype to a concrete class: 1 and 8 give TextMessage, 2 and 10 give ResultMessage, 3
     * RecordMessage, 4 FileMessage, 6 ImageMessage and 9 UrlMessage. Every other value falls back
     * to TextMessage, for example 5, 7 or 11–13. The returned object is empty until parseBase is
     * called on it.
     */
    public static TeamMessageBase createMessage(int msgType) {
        TeamMessageBase base;
        switch (msgType) {
            case 1:
            case 8:
                base = new TextMessage();
                break;
            case 2:
            case 10:
                base = new ResultMessage();
                break;
            case 3:
                base = new RecordMessage();
                break;
            case 4:
                base = new FileMessage();
                break;
            case 6:
                base = new ImageMessage();
                break;
            case 9:
                base = new UrlMessage();
                break;
            default:
                base = new TextMessage();
                break;
        }
        return base;
    }

    /**
     * Reads the "count_menu" object and keeps only the keys msg_new and msg_ing, each parsed by
     * MenuItem.parseMenuItem; other keys are ignored. A missing block gives an empty map. A kept
     * key whose value is not an object throws and ends the loop, keeping the entries already
     * added.
     */
    public static Map<String, MenuItem> parseMenuCounts(JSONObject jo) {
        Map<String, MenuItem> result = new HashMap<>();
        try {
            if (jo.has("count_menu") && !jo.isNull("count_menu")) {
                JSONObject countMenu = jo.getJSONObject("count_menu");
                Iterator<String> keys = countMenu.keys();
                while (keys != null && keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.equals(key, "msg_new") || TextUtils.equals(key, "msg_ing")) {
                        result.put(key, MenuItem.parseMenuItem(countMenu.getJSONObject(key)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Holds one parsed list response. Until a caller fills it, messageState is -1, hasMore false,
     * messageType null and filterType 0.
     */
    public static class MessageListResult extends TaskResult {

        public List<MenuItem> menus;
        public Map<String, MenuItem> menuCounts;
        public List<TeamMessageBase> messages;
        public int messageState = -1;
        public boolean hasMore = false;
        public Integer messageType = null;
        public int filterType = 0;

    }

    /**
     * The self-referencing type parameter lets each subclass's parseBase take and return its own
     * concrete type while reusing the base field parsing.
     */
    public static class TeamMessageBase<T extends TeamMessageBase> extends TaskResult implements Serializable {

        public static final String TAG = TeamMessageBase.class.getSimpleName();

        /**
         * state 消息处理状态
         * 0 新消息
         * 1 已结束
         * 2 待处理
         * 3 预约成功
         * 4 预约失败
         * 5 已超时
         * 6 会诊中
         */
        public int state;

        public int messageId;
        /**
         * The id of the team (service) the message belongs to. The server does not send it with
         * the message; screens fill it in from the list or the push that opened the message.
         */
        public int flags;
        public DoctorInfo doctor;
        public boolean unread;
        public String typeName;
        public String avatar;
        public String nickname;
        public String content;
        /**
         * Boxed, so it stays null when the response has no uptime.
         */
        public Integer uptime;
        public int msgType;
        public int msgState;
        public int position;
        public int filter;
        /**
         * Stays Integer.MIN_VALUE when "lefttime" is absent or null, which keeps it distinct from
         * a real value of 0.
         */
        public int leftTime = Integer.MIN_VALUE;
        public boolean showPd;
        public boolean showHd;
        public ArrayList<String> images;
        public String createTime;
        public String serviceName;
        public String url;
        public String data;
        public String attachName;
        public String attachUrl;
        public List<ReplyItem> reply;
        public boolean closed;
        public int syncId;
        public List<NamedLink> shareData;

        /**
         * 1 when the raw data string was parsed, else 0; subclasses override this to count their
         * own typed field instead.
         */
        public int getDataCount() {
            return data == null ? 0 : 1;
        }

        public int getStateText() {
            int result = R.string.todo_null;
            switch (state) {
                case 0:
                case 2:
                    result = R.string.msg_new;
                    break;
                case 1:
                    result = R.string.msg_finish;
                    break;
                case 3:
                    result = R.string.msg_subscribe_ok;
                    break;
                case 4:
                    result = R.string.msg_subscribe_fail;
                    break;
                case 5:
                    result = R.string.msg_overdue;
                    break;
                case 6:
                    result = R.string.msg_processing;
                    break;
            }
            return result;
        }

        /**
         * States 1, 4 and 5 (ended, booking failed, timed out) get the gray background; every
         * other state, including unknown values, keeps the blue one.
         */
        public int getStateIcon() {
            int result = R.drawable.rect_round_blue;
            switch (state) {
                case 1:
                case 4:
                case 5:
                    result = R.drawable.rect_round_gray;
                    break;
            }
            return result;
        }

        /**
         * Called by parseBase only after "content" is known to be present and non-null; a subclass
         * can override it to change how content is read.
         */
        public String parseContent(JSONObject jo) throws Exception {
            return jo.getString("content");
        }

        /**
         * Writes into entity rather than this. A key that is absent or JSON null leaves the
         * entity's current value untouched. A getInt on a non-numeric value throws and aborts the
         * parse for the whole list.
         */
        public T parseBase(T entity, JSONObject jo) throws Exception {
            // Y 已关闭
            // N 未关闭
            if (jo.has("isclosed") && !jo.isNull("isclosed")) {
                // Only the exact string "Y" marks the message closed.
                entity.closed = "Y".equals(jo.getString("isclosed"));
            }

            if (jo.has("content") && !jo.isNull("content")) {
                // Goes through entity.parseContent, so a subclass override applies even when
                // parseBase is called on another instance.
                entity.content = entity.parseContent(jo);
            }
            if (jo.has("uptime") && !jo.isNull("uptime")) {
                entity.uptime = jo.getInt("uptime");
            }
            if (jo.has("nickname") && !jo.isNull("nickname")) {
                entity.nickname = jo.getString("nickname");
            }
            if (jo.has("msgtype") && !jo.isNull("msgtype")) {
                entity.msgType = jo.getInt("msgtype");
            }
            if (jo.has("typename") && !jo.isNull("typename")) {
                entity.typeName = jo.getString("typename");
            }
            if (jo.has("messageid") && !jo.isNull("messageid")) {
                entity.messageId = jo.getInt("messageid");
            }
            if (jo.has("avatar") && !jo.isNull("avatar")) {
                entity.avatar = jo.getString("avatar");
            }
            if (jo.has("doctor") && !jo.isNull("doctor")) {
                // parseDoctor receives the whole message object and reads the "doctor" child
                // itself.
                entity.doctor = DoctorInfo.parseDoctor(jo);
            }
            if (jo.has("uptime") && !jo.isNull("uptime")) {
                entity.uptime = jo.getInt("uptime");
            }
            if (jo.has("createtime") && !jo.isNull("createtime")) {
                entity.createTime = jo.getString("createtime");
            }
            if (jo.has("reply") && !jo.isNull("reply")) {
                // parseReplies is likewise handed the whole message object and reads "reply" from
                // it.
                entity.reply = ReplyItem.parseReplies(jo);
            }
            if (jo.has("filter") && !jo.isNull("filter")) {
                entity.filter = jo.getInt("filter");
            }
            if (jo.has("syncid") && !jo.isNull("syncid")) {
                entity.syncId = jo.getInt("syncid");
            }
            if (jo.has("servicename") && !jo.isNull("servicename")) {
                entity.serviceName = jo.getString("servicename");
            }
            if (jo.has("url") && !jo.isNull("url")) {
                entity.url = jo.getString("url");
            }
            if (jo.has("attach_name") && !jo.isNull("attach_url")) {
                entity.attachName = jo.getString("attach_name");
            }
            if (jo.has("attach_url") && !jo.isNull("attach_url")) {
                entity.attachUrl = jo.getString("attach_url");
            }
            if (jo.has("lefttime") && !jo.isNull("lefttime")) {
                entity.leftTime = jo.getInt("lefttime");
            }
            if (jo.has("msgstate") && !jo.isNull("msgstate")) {
                entity.msgState = jo.getInt("msgstate");
            }
            if (jo.has("state") && !jo.isNull("state")) {
                entity.state = jo.getInt("state");
            }
            if (jo.has("unread") && !jo.isNull("unread")) {
                // The unread, showpd and showhd flags are true only for an exact "Y".
                entity.unread = TextUtils.equals("Y", jo.getString("unread"));
            }
            if (jo.has("showpd") && !jo.isNull("showpd")) {
                entity.showPd = TextUtils.equals("Y", jo.getString("showpd"));
            }
            if (jo.has("showhd") && !jo.isNull("showhd")) {
                entity.showHd = TextUtils.equals("Y", jo.getString("showhd"));
            }
            if (jo.has("data") && !jo.isNull("data")) {
                entity.data = jo.getString("data");
            }
            if (jo.has("share_data") && !jo.isNull("share_data")) {
                entity.shareData = NamedLink.parseList(jo.getJSONArray("share_data"));
            }
            // Splits a comma-separated string and drops empty pieces, so "a.jpg,,b.jpg" becomes
            // [a.jpg, b.jpg]. An empty string leaves images null rather than setting an empty
            // list.
            if (jo.has("images") && !jo.isNull("images")) {
                String images = jo.getString("images");
                if (!TextUtils.isEmpty(images)) {
                    String[] parts = images.split(",");
                    entity.images = new ArrayList<>();
                    for (String part : parts) {
                        if (!TextUtils.isEmpty(part))
                            entity.images.add(part);
                    }
                }
            }

            return entity;
        }
    }

    public static class DoctorInfo implements Serializable {

        public String avatar;
        public String time;
        public String username;

        /**
         * Expects the parent message object; jo is replaced by its "doctor" child, and
         * getJSONObject throws if that value is not an object.
         */
        public static DoctorInfo parseDoctor(JSONObject jo) throws Exception {
            jo = jo.getJSONObject("doctor");
            DoctorInfo item = new DoctorInfo();
            if (jo.has("avatar") && !jo.isNull("avatar")) {
                item.avatar = jo.getString("avatar");
            }
            if (jo.has("time") && !jo.isNull("time")) {
                item.time = jo.getString("time");
            }
            if (jo.has("username") && !jo.isNull("username")) {
                item.username = jo.getString("username");
            }
            return item;
        }
    }

    /**
     * Keeps both the raw comma-separated images string and its split imageList.
     */
    public static class ReplyItem implements Serializable {
        public String avatar;
        public String username;
        public String content;
        public String images;
        public String createTime;
        public String attachName;
        public String attachUrl;
        public ArrayList<String> imageList;

        /**
         * Parses each element of the parent's "reply" array into a new ReplyItem. An element that
         * is not an object throws, and the exception propagates out through parseBase.
         */
        public static List<ReplyItem> parseReplies(JSONObject jo) throws Exception {
            List<ReplyItem> list = new ArrayList<>();
            JSONArray ja = jo.getJSONArray("reply");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    ReplyItem reply = new ReplyItem();
                    reply = parseReply(reply, ja.getJSONObject(i));
                    list.add(reply);
                }
            }
            return list;
        }

        public static ReplyItem parseReply(ReplyItem reply, JSONObject jo) throws Exception {
            if (jo.has("avatar") && !jo.isNull("avatar")) {
                reply.avatar = jo.getString("avatar");
            }
            if (jo.has("username") && !jo.isNull("username")) {
                reply.username = jo.getString("username");
            }
            if (jo.has("content") && !jo.isNull("content")) {
                reply.content = jo.getString("content");
            }

            if (jo.has("createtime") && !jo.isNull("createtime")) {
                reply.createTime = jo.getString("createtime");
            }
            if (jo.has("attach_name") && !jo.isNull("attach_url")) {
                reply.attachName = jo.getString("attach_name");
            }
            if (jo.has("attach_url") && !jo.isNull("attach_url")) {
                reply.attachUrl = jo.getString("attach_url");
            }
            // The images string is kept as received, then split into imageList with empty pieces
            // dropped, as in TeamMessageBase.parseBase.
            if (jo.has("images") && !jo.isNull("images")) {
                reply.images = jo.getString("images");
                if (!TextUtils.isEmpty(reply.images)) {
                    String[] parts = reply.images.split(",");
                    reply.imageList = new ArrayList<>();
                    for (String part : parts) {
                        if (!TextUtils.isEmpty(part))
                            reply.imageList.add(part);
                    }
                }
            }
            return reply;
        }

        public static class ReplyAttachment {
            public String url;
            public String name;

            /**
             * True when either url or name is null or empty.
             */
            public boolean isIncomplete() {
                return TextUtils.isEmpty(url) || TextUtils.isEmpty(name);
            }
        }
    }

    /**
     * count starts at 0 and msgType at -1 until a parser sets them.
     */
    public static class MenuItem implements Serializable {
        public int count = 0;
        public String displayText;
        public String label;
        public int msgType = -1;
        public String isNewFlag;

        public boolean isNew() {
            return TextUtils.equals("Y", isNewFlag);
        }

        /**
         * Parses the "menu" array. displayText is built only when a label exists, and because
         * count is read first it already holds the parsed number: label "New" with count 3 gives
         * "New(3)". Without a count it shows "(0)". A failure stops the loop and returns the items
         * parsed so far.
         */
        public static List<MenuItem> parseMenuList(JSONObject jo) {
            List<MenuItem> menus = new ArrayList<>();
            try {
                if (jo.has("menu") && !jo.isNull("menu")) {
                    JSONArray jsonArray = jo.getJSONArray("menu");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MenuItem item = new MenuItem();
                        JSONObject jb = jsonArray.getJSONObject(i);
                        if (jb.has("count") && !jb.isNull("count")) {
                            item.count = jb.getInt("count");
                        }
                        if (jb.has("label") && !jb.isNull("label")) {
                            item.label = jb.getString("label");
                            item.displayText = item.label + "(" + item.count + ")";
                        }
                        if (jb.has("msgtype") && !jb.isNull("msgtype")) {
                            item.msgType = jb.getInt("msgtype");
                        }
                        menus.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return menus;
        }

        /**
         * Used for the count_menu entries, which carry "num" rather than "count". A null jo gives
         * an item with count 0 and a null flag, so isNew() is false.
         */
        public static MenuItem parseMenuItem(JSONObject jo) throws Exception {
            MenuItem item = new MenuItem();
            if (jo != null) {
                if (jo.has("isnew") && !jo.isNull("isnew")) {
                    item.isNewFlag = jo.getString("isnew");
                }
                if (jo.has("num") && !jo.isNull("num")) {
                    item.count = jo.getInt("num");
                }
            }
            return item;
        }
    }

    /**
     * Adds nothing to the base class; createBaseMessage uses it so that parsing fills only the
     * shared fields.
     */
    public static class EmptyMessage extends TeamMessageBase<EmptyMessage> {

    }

    /**
     * Holds a message whose "data" is an array of record objects.
     */
    public static class RecordMessage extends TeamMessageBase<RecordMessage> {
        public List<RecordItem> records;

        @Override
        public int getDataCount() {
            // Number of parsed records, or 0 when "data" was missing.
            return records == null ? 0 : records.size();
        }

        @Override
        public RecordMessage parseBase(RecordMessage entity, JSONObject jo) throws Exception {
            // The base parse runs first, which also stores "data" in the inherited string field;
            // the same key is then read again as an array. If it is not an array, parseRecords
            // throws.
            entity = super.parseBase(entity, jo);
            if (jo.has("data") && !jo.isNull("data")) {
                entity.records = RecordItem.parseRecords(jo);
            }
            return entity;
        }

        public static class RecordItem implements Serializable {
            public Integer recordId;
            public String type;
            public String typeName;
            public String value;
            public String unit;
            public String suggest;
            public String subName;

            /**
             * Takes the parent message object and requires every element of its "data" array to be
             * an object.
             */
            public static List<RecordItem> parseRecords(JSONObject jo) throws Exception {
                List<RecordItem> list = new ArrayList<>();
                JSONArray ja = jo.getJSONArray("data");
                for (int i = 0; i < ja.length(); i++) {
                    RecordItem item = new RecordItem();
                    item = parseRecord(item, ja.getJSONObject(i));
                    list.add(item);
                }
                return list;
            }

            /**
             * recordId is boxed and stays null when "recordid" is absent.
             */
            public static RecordItem parseRecord(RecordItem item, JSONObject jo) throws Exception {
                if (jo.has("recordid") && !jo.isNull("recordid")) {
                    item.recordId = jo.getInt("recordid");
                }
                if (jo.has("type") && !jo.isNull("type")) {
                    item.type = jo.getString("type");
                }
                if (jo.has("typename") && !jo.isNull("typename")) {
                    item.typeName = jo.getString("typename");
                }
                if (jo.has("value") && !jo.isNull("value")) {
                    item.value = jo.getString("value");
                }
                if (jo.has("unit") && !jo.isNull("unit")) {
                    item.unit = jo.getString("unit");
                }
                if (jo.has("suggest") && !jo.isNull("suggest")) {
                    item.suggest = jo.getString("suggest");
                }
                if (jo.has("subname") && !jo.isNull("subname")) {
                    item.subName = jo.getString("subname");
                }
                return item;
            }
        }
    }

    /**
     * Text message whose body is the "data" string, held in text as well as in the inherited data
     * field.
     */
    public static class TextMessage extends TeamMessageBase<TextMessage> {
        public String text;

        @Override
        public int getDataCount() {
            return text == null ? 0 : 1;
        }

        @Override
        public TextMessage parseBase(TextMessage entity, JSONObject jo) throws Exception {
            entity = super.parseBase(entity, jo);
            if (jo.has("data") && !jo.isNull("data")) {
                entity.text = jo.getString("data");
            }
            return entity;
        }
    }

    /**
     * File message whose "data" string is copied into file; getDataCount is 1 once it is set.
     */
    public static class FileMessage extends TeamMessageBase<FileMessage> {
        public String file;

        @Override
        public int getDataCount() {
            return file == null ? 0 : 1;
        }

        @Override
        public FileMessage parseBase(FileMessage entity, JSONObject jo) throws Exception {
            entity = super.parseBase(entity, jo);
            if (jo.has("data") && !jo.isNull("data")) {
                entity.file = jo.getString("data");
            }
            return entity;
        }
    }

    /**
     * Link message whose "data" string is copied into link.
     */
    public static class UrlMessage extends TeamMessageBase<UrlMessage> {
        public String link;

        @Override
        public int getDataCount() {
            return link == null ? 0 : 1;
        }

        @Override
        public UrlMessage parseBase(UrlMessage entity, JSONObject jo) throws Exception {
            entity = super.parseBase(entity, jo);
            if (jo.has("data") && !jo.isNull("data")) {
                entity.link = jo.getString("data");
            }
            return entity;
        }
    }

    /**
     * Holds a message whose "data" is an array of type/typeName/result objects.
     */
    public static class ResultMessage extends TeamMessageBase<ResultMessage> {
        public List<ResultItem> results;

        @Override
        public int getDataCount() {
            return results == null ? 0 : results.size();
        }

        @Override
        public ResultMessage parseBase(ResultMessage entity, JSONObject jo) throws Exception {
            // As in RecordMessage, the base parse runs first, then "data" is read again as an
            // array; a non-array value throws.
            entity = super.parseBase(entity, jo);
            if (jo.has("data") && !jo.isNull("data")) {
                entity.results = ResultItem.parseResults(jo);
            }
            return entity;
        }

        public static class ResultItem implements Serializable {

            public String type;
            public String typeName;
            public String result;

            public static List<ResultItem> parseResults(JSONObject jo) throws Exception {
                List<ResultItem> list = new ArrayList<>();
                JSONArray ja = jo.getJSONArray("data");
                for (int i = 0; i < ja.length(); i++) {
                    ResultItem item = new ResultItem();
                    item = parseResult(item, ja.getJSONObject(i));
                    list.add(item);
                }
                return list;
            }

            public static ResultItem parseResult(ResultItem item, JSONObject jo) throws Exception {
                if (jo.has("type") && !jo.isNull("type")) {
                    item.type = jo.getString("type");
                }
                if (jo.has("typename") && !jo.isNull("typename")) {
                    item.typeName = jo.getString("typename");
                }
                if (jo.has("result") && !jo.isNull("result")) {
                    item.result = jo.getString("result");
                }
                return item;
            }
        }
    }

    /**
     * Image message whose "data" string is copied into image.
     */
    public static class ImageMessage extends TeamMessageBase<ImageMessage> {
        public String image;

        @Override
        public int getDataCount() {
            return image == null ? 0 : 1;
        }

        @Override
        public ImageMessage parseBase(ImageMessage entity, JSONObject jo) throws Exception {
            entity = super.parseBase(entity, jo);
            if (jo.has("data") && !jo.isNull("data")) {
                entity.image = jo.getString("data");
            }
            return entity;
        }
    }

    /**
     * Wraps a single mutable int.
     */
    public static class CountHolder {
        public int count;
    }
}

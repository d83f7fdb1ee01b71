/*
 * Holds a subscription parsed from server JSON and lets it travel between screens as a Parcelable.
 * parse fills every field once. The Parcel constructor and writeToParcel must keep the same field
 * order, because a Parcel is read back strictly as written. Unlike MessageSession, every field is
 * parcelled, so a rebuilt copy is complete.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A subscription (public service account): name, description, avatar and verified mark. */
public class Subscribe implements Parcelable {

    private Integer id;
    private String subscribeName;
    private String subscribeDescription;
    private String headPortrait;
    /** The verifying body's text; empty when not verified. */
    private String verify;

    public Subscribe() {
    }

    protected Subscribe(Parcel in) {
        // readValue pairs with writeValue, which keeps a null id intact across the parcel.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        subscribeName = in.readString();
        subscribeDescription = in.readString();
        headPortrait = in.readString();
        verify = in.readString();
    }

    /** Fills a subscription from the server's JSON (id, name, description, headportrait, verify). */
    public static Subscribe parse(JSONObject json) {
        Subscribe s = new Subscribe();
        // has() keeps a missing id as null instead of optInt's 0.
        s.id = json.has("id") ? json.optInt("id") : null;
        s.subscribeName = json.optString("name", null);
        s.subscribeDescription = json.optString("description", null);
        s.headPortrait = json.optString("headportrait", null);
        // isNull makes an explicit JSON null a Java null rather than text, so null means the
        // subscription is not verified.
        s.verify = json.isNull("verify") ? null : json.optString("verify", null);
        return s;
    }

    public static final Creator<Subscribe> CREATOR = new Creator<Subscribe>() {
        @Override
        public Subscribe createFromParcel(Parcel in) {
            return new Subscribe(in);
        }

        @Override
        public Subscribe[] newArray(int size) {
            return new Subscribe[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor: id, name, description, portrait, verify.
        dest.writeValue(id);
        dest.writeString(subscribeName);
        dest.writeString(subscribeDescription);
        dest.writeString(headPortrait);
        dest.writeString(verify);
    }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getSubscribeName() { return subscribeName; }
    public void setSubscribeName(String subscribeName) { this.subscribeName = subscribeName; }
    public String getSubscribeDescription() { return subscribeDescription; }
    public void setSubscribeDescription(String subscribeDescription) { this.subscribeDescription = subscribeDescription; }
    public String getHeadPortrait() { return headPortrait; }
    public void setHeadPortrait(String headPortrait) { this.headPortrait = headPortrait; }
    public String getVerify() { return verify; }
    public void setVerify(String verify) { this.verify = verify; }
}

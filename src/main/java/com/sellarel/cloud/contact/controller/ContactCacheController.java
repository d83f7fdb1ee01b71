/*
 * Talks to the server's contact endpoints and keeps the ContactCache in step with the answers.
 * Every request goes through the static call, which adds the signed-in access token and posts in
 * the background. It then hands back either the result JSON or the error message. Successful
 * answers that describe contacts are parsed by parse and written into the cache. After that,
 * changed notifies observers, and some paths also fire a PropertyCenter event. The wrapped
 * callbacks run after the cache update, so they already see the new state.
 */
package com.sellarel.cloud.contact.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.ResponseHandler;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.Progress;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The signed-in account's contacts: loads them from the server into the {@link ContactCache},
 * sends friend requests, uploads (synchronises) contacts and saves tags. Observers hear about
 * every change of the cache; callbacks get onComplete(errcode, result JSON or error message).
 */
public class ContactCacheController extends Observable {

    public static final String PATH_LIST = "/app/contactList";
    public static final String PATH_APPLY = "/app/contactApply";
    public static final String PATH_ADD = "/app/contactAdd";
    public static final String PATH_SYNC = "/app/contactSync";
    public static final String PATH_TAG = "/app/contactTag";
    public static final String PATH_UPDATE = "/app/contactUpdate";
    public static final String PATH_PERMISSION = "/app/contactPermission";
    public static final String PATH_INVITE = "/app/contactInvite";
    public static final String PATH_STATE = "/app/contactState";
    public static final String PATH_DELETE = "/app/contactDelete";
    public static final String PATH_STATE_FLAG = "/app/contactStateFlag";

    /**
     * Its list is static inside ContactCache, so all controllers share the same contacts.
     */
    private final ContactCache cache = new ContactCache();

    /**
     * Returned as Object; callers have to cast it to ContactCache to use it.
     */
    public Object getCache() {
        return cache;
    }

    /** Reloads the contacts from the server. */
    public void refresh(Object progress, final TaskCallback callback) {
        // progress is cast to Progress, so it must be null or a Progress; null shows nothing.
        call(PATH_LIST, new HashMap<String, Object>(), (Progress) progress, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                if (code == 0) {
                    // On success the whole cache is replaced by the "list" array, and a missing
                    // array empties it; on failure the cache keeps its old contacts.
                    List<ContactPerson> list = new ArrayList<>();
                    JSONArray array = ((JSONObject) data).optJSONArray("list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(parse(array.optJSONObject(i)));
                    }
                    cache.replaceAll(list);
                    changed();
                }
                // The caller hears the outcome after the cache and observers are updated; a null
                // callback is allowed.
                if (callback != null) {
                    callback.onComplete(code, data);
                }
            }
        });
    }

    /** Sends a friend request to the registered user with the person's phone. */
    public void applyFriend(Context context, ContactPerson person, Progress progress, boolean refresh, TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Only phone and remark are sent; the answer, one contact, is cached by addContactCall.
        params.put("phone", person.getPhone());
        params.put("remark", person.getRemark());
        addContactCall(PATH_APPLY, params, progress, callback);
    }

    /** Adds a contact that has no cloud account yet (not synchronised: stateFlag 1). */
    public void addContact(ContactPerson person, TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", person.getPhone());
        params.put("nickname", person.getNickname());
        // The head-portrait field goes out under the name "avatar", the same key parse reads back.
        params.put("avatar", person.getHeadPortraits());
        addContactCall(PATH_ADD, params, null, callback);
    }

    /** Uploads a not yet synchronised contact to the cloud. */
    public void synchroContact(Context context, ContactPerson person, Progress progress, boolean refresh, TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", person.getId());
        addContactCall(PATH_SYNC, params, progress, callback);
    }

    /** Saves the contact's remark, care flag and the permissions I grant. */
    public void updateContact(Context context, ContactPerson person, TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", person.getId());
        // A null remark is sent as an empty string, and the booleans below are sent as "Y" or "N".
        params.put("remark", person.getRemark() == null ? "" : person.getRemark());
        params.put("care", person.isCare() ? "Y" : "N");
        params.put("allowgauge", person.getAllowgauge() ? "Y" : "N");
        params.put("allowchat", person.getAllowchat() ? "Y" : "N");
        params.put("allowpush", person.getAllowpush() ? "Y" : "N");
        // allowviewtype is left out when unset, while every other field is always sent.
        if (person.getAllowViewType() != null) {
            params.put("allowviewtype", person.getAllowViewType());
        }
        params.put("substype", person.getSubsType());
        addContactCall(PATH_UPDATE, params, null, callback);
    }

    /**
     * Saves the contact (after its profile was edited); refresh reloads the contacts. The outcome
     * goes to the callback's onTaskFinish (see ResponseHandler).
     */
    public void updateContact(Context context, ContactPerson person, Integer contactPersonId, final boolean refresh,
                              final TaskCallback callback) {
        // Delegates to the three-argument overload, whose answer also passes through
        // addContactCall and so reaches the cache.
        updateContact(context, person, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // The reload runs only after a successful save, as a separate request with no
                // progress and no callback.
                if (code == 0 && refresh) {
                    refresh(null, null);
                }
                // callback must not be null here; ResponseHandler packs the code and data for
                // onTaskFinish.
                callback.onTaskFinish(ResponseHandler.pack(code, data));
            }
        });
    }

    /** Sets the state flag of the owner's contact with the user contactPersonId; outcome to onTaskFinish. */
    public void updateStateFlag(Account owner, Integer contactPersonId, int stateFlag, final TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The contact is identified by syncid rather than id, and the answer does not touch the
        // cache.
        params.put("syncid", contactPersonId);
        params.put("stateflag", stateFlag);
        call(PATH_STATE_FLAG, params, null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // callback must not be null; nothing is cached or notified for this call.
                callback.onTaskFinish(ResponseHandler.pack(code, data));
            }
        });
    }

    /** Sends the invitation of a not yet synchronised contact again. */
    public void inviteContact(Context context, ContactPerson person, Progress progress, boolean refresh, TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", person.getId());
        addContactCall(PATH_INVITE, params, progress, callback);
    }

    /** Fetches the contact's current state and the friend's permissions into the cache. */
    public void fetchContactState(ContactPerson person, TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", person.getId());
        // The returned contact replaces the cached one with the same id.
        addContactCall(PATH_STATE, params, null, callback);
    }

    /** Deletes the contact; the callback gets onComplete(errcode, result or errmsg). */
    public void deleteContact(final ContactPerson person, final TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", person.getId());
        call(PATH_DELETE, params, null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // Only a successful delete drops the contact from the cache (matched by id) and
                // notifies observers.
                if (code == 0) {
                    cache.remove(person);
                    changed();
                }
                if (callback != null) {
                    callback.onComplete(code, data);
                }
            }
        });
    }

    /** Asks the friend for a permission ("allowtest", "allowview" or "allowedit"), with a reason. */
    public void applyPermission(ContactPerson person, String permType, String reason, TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", person.getId());
        params.put("type", permType);
        params.put("reason", reason);
        // Goes straight to call, so neither the cache nor the observers are touched.
        call(PATH_PERMISSION, params, null, callback);
    }

    /**
     * Renames the tag origin to name (origin null: a new tag) and puts the added contacts in it;
     * name null deletes the tag from every contact.
     */
    public void saveTag(String origin, String name, List<ContactPerson> added, final TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("origin", origin);
        params.put("tag", name);
        // ids turns the list into comma-separated ids; a null or empty list sends an empty string.
        params.put("add", ids(added));
        tagCall(params, callback);
    }

    /** Takes the contacts out of the tag. */
    public void removeFromTag(String tag, List<ContactPerson> removed, TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // origin and tag carry the same name, so the tag keeps its name and only loses the listed
        // members.
        params.put("origin", tag);
        params.put("tag", tag);
        params.put("del", ids(removed));
        tagCall(params, callback);
    }

    private void tagCall(Map<String, Object> params, final TaskCallback callback) {
        call(PATH_TAG, params, null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                if (code == 0) {
                    // Each contact in the answer's "list" replaces its cached copy by id, or is
                    // appended when new.
                    JSONArray array = ((JSONObject) data).optJSONArray("list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        cache.put(parse(array.optJSONObject(i)));
                    }
                    changed();
                    // Fires after the observers, so listeners of "property_refresh_tag" already
                    // see the updated cache.
                    PropertyCenter.getInstance().firePropertyChange("property_refresh_tag", null, null);
                }
                if (callback != null) {
                    callback.onComplete(code, data);
                }
            }
        });
    }

    /**
     * Example: contacts with ids 3 and 7 give "3,7", with no separator before the first id.
     */
    private static String ids(List<ContactPerson> people) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; people != null && i < people.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(people.get(i).getId());
        }
        return sb.toString();
    }

    /** A call whose result is one contact: it goes into the cache. */
    private void addContactCall(String path, Map<String, Object> params, Progress progress, final TaskCallback callback) {
        call(path, params, progress, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // On success the callback gets the parsed ContactPerson instead of the JSON; on
                // failure it gets the error message.
                ContactPerson person = null;
                if (code == 0) {
                    person = parse((JSONObject) data);
                    cache.put(person);
                    changed();
                    // "property_contact_sync" carries the new contact as its new value.
                    PropertyCenter.getInstance().firePropertyChange("property_contact_sync", null, person);
                }
                if (callback != null) {
                    callback.onComplete(code, code == 0 ? person : data);
                }
            }
        });
    }

    /**
     * setChanged must come first, or notifyObservers would not call the observers.
     */
    private void changed() {
        setChanged();
        notifyObservers();
    }

    /**
     * Posts the form (plus the signed-in access_token) off the main thread; the callback gets
     * onComplete(errcode, the "result" JSON) or onComplete(errcode, errmsg) on the main thread.
     */
    public static void call(final String path, final Map<String, Object> params, final Progress progress,
                            final TaskCallback callback) {
        // Mutates params: the caller's map gains "access_token" when someone is signed in, and the
        // request goes without one otherwise.
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account != null) {
            params.put("access_token", account.getAccessToken());
        }
        // Running on the thread pool executor lets several requests run at once instead of
        // queueing one after another.
        new AsyncTask<Void, Void, TaskResult>() {
            @Override
            protected void onPreExecute() {
                // The progress is shown before the request starts and dismissed in onPostExecute
                // whatever the outcome.
                if (progress != null) {
                    progress.show();
                }
            }

            @Override
            protected TaskResult doInBackground(Void... voids) {
                return NetworkClient.getInstance().post(path, params);
            }

            @Override
            protected void onPostExecute(TaskResult result) {
                if (progress != null) {
                    progress.dismiss();
                }
                if (callback != null) {
                    int code = result.getErrorCode();
                    // Only a NetworkResult carries a result JSON; on code 0 without one, the
                    // callback gets an empty JSONObject, so success handlers can always cast data
                    // to JSONObject.
                    JSONObject json = result instanceof NetworkResult ? ((NetworkResult) result).getResponseResult() : null;
                    // When the code is not 0, data is getErrorMessage instead of JSON, so callers
                    // must check the code before casting.
                    callback.onComplete(code, code == 0 ? (json == null ? new JSONObject() : json) : result.getErrorMessage());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** A contact from the server's JSON. */
    public static ContactPerson parse(JSONObject o) {
        ContactPerson cp = new ContactPerson();
        // An absent "id" leaves the id null; contactpersonid and age are also null when present
        // but JSON null.
        cp.setId(o.has("id") ? o.optInt("id") : null);
        cp.setContactPersonID(o.has("contactpersonid") && !o.isNull("contactpersonid") ? o.optInt("contactpersonid") : null);
        // A missing stateflag defaults to 1.
        cp.setStateFlag(o.optInt("stateflag", 1));
        cp.setNickname(o.optString("nickname", null));
        cp.setRemark(o.optString("remark", null));
        cp.setPhone(o.optString("phone", null));
        cp.setEmail(o.optString("email", null));
        cp.setIDCard(o.optString("idcard", null));
        cp.setLocation(o.optString("location", null));
        cp.setHeadPortraits(o.optString("avatar", null));
        cp.setTag(o.optString("tag", null));
        String gender = o.optString("gender", "");
        // Gender "M" gives true, any other non-empty value gives false, and a missing or empty
        // value gives null.
        cp.setGender(TextUtils.isEmpty(gender) ? null : "M".equals(gender));
        cp.setAge(o.has("age") && !o.isNull("age") ? o.optInt("age") : null);
        // Missing flags default to false, and missing numbers below to 0.
        cp.setCare(o.optBoolean("care"));
        cp.setAllowgauge(o.optBoolean("allowgauge"));
        cp.setAllowchat(o.optBoolean("allowchat"));
        cp.setAllowpush(o.optBoolean("allowpush"));
        cp.setAllowViewType(o.optInt("allowviewtype"));
        cp.setAllowgaugeFM(o.optBoolean("allowgaugefm"));
        cp.setAllowchatFM(o.optBoolean("allowchatfm"));
        cp.setAlloweditFM(o.optBoolean("alloweditfm"));
        cp.setAllowViewTypeFM(o.optInt("allowviewtypefm"));
        cp.setSubsType(o.optInt("substype"));
        // Every parsed contact is tied to the account signed in at the time it is parsed.
        cp.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
        return cp;
    }
}

/*
 * Receives the finished member load and fills the admin screen. An error shows a dialog. Otherwise
 * each JSON entry of "list" is parsed into a ContactPerson tagged with the account, and the list
 * is stored on the activity, handed to the adapter, and every group is expanded.
 */
package com.sellarel.cloud.subscribe.patch;

import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Puts the loaded members into the letter-grouped list, or shows why they could not be loaded. */
class MembersLoadCallback extends TaskCallback {

    private final SubscribeAdminActivity activity;
    private final Account account;

    MembersLoadCallback(SubscribeAdminActivity activity, Account account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onPostExecute(int identify, TaskResult result) {
        // A result that arrives after the screen began closing is dropped, so no dialog or list
        // update touches a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        if (result.getErrorCode() != 0) {
            // On an error the current list and adapter are left as they were.
            ErrorDialog.show(activity, 16, result.getErrorCode());
            return;
        }
        // A result that is not a NetworkResult, or that has no "list" array, yields an empty list,
        // and that empty list replaces the shown members.
        JSONObject json = result instanceof NetworkResult ? ((NetworkResult) result).getResponseResult() : null;
        JSONArray list = json == null ? null : json.optJSONArray("list");
        List<ContactPerson> persons = new ArrayList<ContactPerson>();
        for (int i = 0; list != null && i < list.length(); i++) {
            ContactPerson person = ContactCacheController.parse(list.optJSONObject(i));
            // Every parsed member is tagged with the account this callback was built with.
            person.setBelongAccount(account);
            persons.add(person);
        }
        // The order matters: the adapter regroups the persons by letter first, and only then does
        // expandAllGroups have groups to open.
        activity.contactPersons = persons;
        activity.adapter.setPersons(persons);
        activity.expandAllGroups();
    }
}

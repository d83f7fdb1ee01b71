/*
 * Static helpers that send team-message requests and return the responses as Observables, or as
 * events for the callback-based method. sendTeamMessage and getTeamMessage wrap a blocking task
 * fetch in Observable.just(1), run the fetch on the io scheduler, and switch to the Android main
 * thread before anything that shows an error. The post methods pass their arguments to
 * DoctorServiceApi and compose NetworkManager.transformer(). postMessageAndNotify runs a
 * PostMessageTask with a progress dialog and, on success, posts a CountHolder on the default
 * EventBus. Non-zero error codes are shown through ErrorHelper.
 */
package com.sellarel.doctor.team.controller;

import android.content.Context;

import com.sellarel.CloudApplication;
import com.sellarel.doctor.api.DoctorServiceApi;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.task.MessageDeleteTask;
import com.sellarel.doctor.task.MessageListTask;
import com.sellarel.doctor.task.PostMessageTask;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.mcloud.util.ErrorHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class TeamMessageController {


    /**
     * params is read by position: [0], [2] and [4] feed the filter reset, and [1], [3] and [4] are
     * cast to Integer on success. It therefore needs at least five entries whenever currentAction
     * is 1 or 2 or the request succeeds.
     */
    public static Observable<TeamMessageContainer.MessageListResult> sendTeamMessage(String
                                                                                             key, int currentAction, final Object... params){

        final MessageListTask task = new MessageListTask(key, params);
        // currentAction 1 resets the filter from params [0], [4] and [2]; 2 also passes the state
        // in params[3]; any other value keeps the task as constructed.
        if(1 == currentAction){
            task.resetFilter(key, params[0], params[4], params[2]);
        }else if(2 == currentAction){
            task.resetFilterWithState(key, params[0], params[4], params[3], params[2]);
        }

        // run the request off the main thread, report errors on the main thread
        return Observable.just(1)
                .map(new Func1<Integer, TaskResult>() {
                    @Override
                    public TaskResult call(Integer integer) {
                        // Because of subscribeOn(io), this fetch and the parsing map below both
                        // run on an io thread; fetch hands back its result synchronously.
                        return task.fetch();
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<TaskResult, TeamMessageContainer.MessageListResult>() {
                    @Override
                    public TeamMessageContainer.MessageListResult call(TaskResult result) {
                        NetworkResult resp = (NetworkResult) result;
                        int errCode = resp.getErrorCode();
                        TeamMessageContainer.MessageListResult data = new TeamMessageContainer.MessageListResult();
                        // hasMore starts false and becomes true on every success, whatever the
                        // parsed lists hold; on failure the menu, message and type fields keep
                        // their defaults.
                        data.hasMore = false;
                        data.setErrorCode(errCode);
                        switch (errCode) {
                            case 0:
                                data.menus = TeamMessageContainer.MenuItem.parseMenuList(resp.getJson());
                                data.messages = TeamMessageContainer.parseMessages(resp.getJson());
                                data.menuCounts = TeamMessageContainer.parseMenuCounts(resp.getJson());
                                data.hasMore = true;
                                data.messageType = (Integer) params[1];
                                data.filterType = (Integer) params[4];
                                data.messageState = (Integer) params[3];
                                break;
                            default:
                                data.hasMore = false;
                                break;
                        }
                        return data;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Func1<TeamMessageContainer.MessageListResult, TeamMessageContainer.MessageListResult>() {
                    @Override
                    public TeamMessageContainer.MessageListResult call(TeamMessageContainer.MessageListResult
                                                                                                listResult) {
                        // Failed results are still emitted, so subscribers must check getErrorCode
                        // before reading the lists.
                        if(listResult.getErrorCode() != 0){
                            ErrorHelper.showError(CloudApplication.getInstance().getApplicationContext(), listResult.getErrorCode());
                        }
                        return listResult;
                    }
                });

    }

    public static Observable<TeamMessageContainer.TeamMessageBase> getTeamMessage(String token, int
                                                                                                messageId, int msgType){
        // Runs MessageDeleteTask for messageId and maps its response to a message object.
        MessageDeleteTask task = new MessageDeleteTask(token, messageId);

        // Here observeOn comes before the parsing map, so only fetchResult runs on io; the JSON
        // handling and the error display run on the main thread.
        return Observable.just(1)
                .map(new Func1<Integer, NetworkResult>() {
                    @Override
                    public NetworkResult call(Integer integer) {
                        return (NetworkResult) task.fetchResult();
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Func1<NetworkResult, TeamMessageContainer.TeamMessageBase>() {
                    @Override
                    public TeamMessageContainer.TeamMessageBase call(NetworkResult resp) {

                        int errCode = resp.getErrorCode();
                        switch (errCode) {
                            case 0:
                                try {
                                    JSONObject jsonObject = resp.getJson();
                                    // The "msgtype" field selects the concrete message through
                                    // createMessage, and parseBase fills it from the same JSON;
                                    // any exception, such as a missing key, emits null.
                                    TeamMessageContainer.TeamMessageBase message = TeamMessageContainer
                                            .createMessage(jsonObject.getInt("msgtype"));
                                    return message.parseBase(message, jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            default:
                                // Non-zero codes show the error and fall through to emit null, so
                                // subscribers get null for every failure.
                                ErrorHelper.showError(CloudApplication.getInstance().getApplicationContext(), errCode);
                                break;
                        }
                        return null;
                    }
                });
    }

    /**
     * closed is sent as "Y" or "N", and the TaskResult is emitted as returned.
     */
    public static Observable<TaskResult> postVoiceMessage(String token,
                                                          int messageId,
                                                          String content,
                                                          String attachment,
                                                          boolean closed,
                                                          String voiceData,
                                                          String telDate){
        // DoctorServiceApi takes content before messageId and the flag before attachment, so the
        // call order differs from this method's parameter order.
        return NetworkManager.create(DoctorServiceApi.class)
                .postVoiceMessage(token, content, messageId, closed ? "Y" : "N",
                        attachment, voiceData, telDate).compose(NetworkManager.transformer());
    }

    /**
     * Posts content and attachment to the message, with the same "Y"/"N" closed flag.
     */
    public static Observable<TaskResult> sendGroupNotice(String token,
                                                                    int messageId,
                                                                    String content,
                                                                    String attachment,
                                                                    boolean closed){
        // Same argument order as postVoiceMessage, without voiceData and telDate.
        return NetworkManager.create(DoctorServiceApi.class)
                .postMessageClose(token, content, messageId,
                        closed ? "Y" : "N", attachment).compose(NetworkManager.transformer());
    }


    /**
     * attachment is passed through as a string without being parsed here.
     */
    public static Observable<TaskResult> postServiceMessage(String token,
                                                          String content,
                                                          Integer serviceId,
                                                          Integer syncId,
                                                          String attachment){
        return NetworkManager.create(DoctorServiceApi.class)
                .postServiceMessage(token, content, serviceId, syncId,
                        attachment).compose(NetworkManager.transformer());
    }

    /**
     * On success posts a CountHolder whose count is 1 for a positive syncId and 2 when syncId is
     * null or not positive. Failures show an error message and post nothing.
     */
    public static void postMessageAndNotify(Context context, String token, Integer serviceId, Integer syncId,
                                            String content) {

        final PostMessageTask task = new PostMessageTask(token, serviceId, syncId, content);
        // A progress dialog is attached for as long as the task runs.
        task.setProgress(new SimpleDialogProgress(context, "发送中..."));
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);
                NetworkResult httpResult = (NetworkResult) result;
                int errCode = httpResult.getErrorCode();
                switch (errCode) {
                    case 0:
                        TeamMessageContainer.CountHolder holder = new TeamMessageContainer.CountHolder();
                        if (syncId != null && syncId > 0) {
                            holder.count = 1;
                        } else {
                            holder.count = 2;
                        }
                        // The count is the only result; subscribers to CountHolder on the default
                        // bus receive it, and nothing is returned to the caller.
                        EventBus.getDefault().post(holder);
                        break;
                    default:
                        ErrorHelper.showError(CloudApplication.getInstance().getApplicationContext(), errCode);
                        break;
                }
            }
        });
        task.execute();

    }

}

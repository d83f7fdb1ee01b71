/*
 * Fetches a message list from a path chosen by the caller. The constructor maps positional
 * arguments to form keys. The reset methods replace both the path and the whole map, so a single
 * task can be reused for a different filter before request sends the current path and map.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

public class MessageListTask extends BaseTask {
    private Map<String, Object> params = new HashMap<>();
    private String path;

    public MessageListTask(String path, Object... s) {
        super(0);
        this.path = path;

        // Arguments map by index: 0 serviceid, 1 msgtype, 2 offset, 3 msgstate, 4 filter, 6 limit.
        // s[5] and anything past index 6 are ignored, so setting limit takes seven arguments.
        for (int i = 0; i < s.length; i++) {
            if (i == 0) {
                params.put("serviceid", s[0]);
            } else if (i == 1) {
                params.put("msgtype", s[1]);
            } else if (i == 2) {
                params.put("offset", s[2]);
            } else if (i == 3) {
                params.put("msgstate", s[3]);
            } else if (i == 4) {
                params.put("filter", s[4]);
            } else if (i == 6) {
                params.put("limit", s[6]);
            }
        }
    }

    public void resetFilter(String path, Object serviceId, Object filter, Object offset) {
        this.path = path;
        // Clearing first drops msgtype, msgstate and limit, leaving only the three keys set below.
        params.clear();
        params.put("serviceid", serviceId);
        params.put("filter", filter);
        params.put("offset", offset);
    }

    public void resetFilterWithState(String path, Object serviceId, Object filter, Object msgState, Object offset) {
        this.path = path;
        // Like resetFilter, but msgstate is kept in the rebuilt map.
        this.params.clear();
        params.put("serviceid", serviceId);
        params.put("filter", filter);
        params.put("msgstate", msgState);
        params.put("offset", offset);
    }

    @Override
    public TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().getMessageList(path, params);
    }
}

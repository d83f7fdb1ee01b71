/*
 * Splits a session's foreign id on underscores into numeric ids, and returns an empty list for
 * empty input or for any part that is not a number.
 */
package com.sellarel.mcloud.data.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the ids of a chat session.
 */
public class IChatUtil {

    private IChatUtil() {
    }

    /** The local ids in a session's foreign id: "local_remote" gives [local, remote], "local" gives [local]. */
    public static List<Long> convertInterlocutorId(String foreignLocalId) {
        List<Long> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(foreignLocalId)) {
            for (String part : foreignLocalId.split("_")) {
                try {
                    ids.add(Long.valueOf(part));
                } catch (NumberFormatException e) {
                    // One bad part empties the whole result: "12_ab" and "12__3" give [], while
                    // "12_" gives [12] because split drops trailing empty pieces.
                    return new ArrayList<>();
                }
            }
        }
        return ids;
    }
}

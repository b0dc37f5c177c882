package standin;

import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;

/**
 * Stand-in for PubNub's service, which can't be had here: does the work of the four requests that
 * the app's PubNub SDK sends and answers as PubNub does.
 */
public class PubNubServer extends LoopbackServer {
    private static final String OK = "{\"status\":200,\"message\":\"OK\",";
    /** Channel group to its channels. */
    public final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    /** Channel to uuid to its presence state (JSON), until it leaves. */
    public final Map<String, Map<String, String>> states = new ConcurrentHashMap<>();
    /** Channel to timetoken to published message (JSON). */
    public final Map<String, Map<Long, String>> messages = new ConcurrentHashMap<>();
    private long timetoken;

    public PubNubServer() throws IOException {
        super("/");
    }

    @Override
    String answer(String[] path, Map<String, String> query, Map<String, String> form) {
        if (path[1].equals("publish")) { // /publish/{pub}/{sub}/0/{channel}/0/{message}
            timetoken = Math.max(timetoken + 1, System.currentTimeMillis() * 10000);
            messages.computeIfAbsent(decode(path[5]), c -> new ConcurrentSkipListMap<>()).put(timetoken, decode(path[7]));
            return "[1,\"Sent\",\"" + timetoken + "\"]";
        }
        if (path[1].equals("v1")) { // /v1/channel-registration/sub-key/{sub}/channel-group/{group}?add={channels}
            groups.computeIfAbsent(decode(path[6]), g -> ConcurrentHashMap.newKeySet()).addAll(Arrays.asList(query.get("add").split(",")));
            return OK + "\"service\":\"channel-registry\",\"error\":false}";
        }
        // /v2/presence/sub-key/{sub}/channel/{channels}/leave, or .../uuid/{uuid}/data?state={state}
        boolean leave = path[7].equals("leave");
        for (String channel : decode(path[6]).split(",")) {
            Map<String, String> uuids = states.computeIfAbsent(channel, c -> new ConcurrentHashMap<>());
            if (leave) {
                uuids.remove(query.get("uuid"));
            } else {
                uuids.put(decode(path[8]), query.get("state"));
            }
        }
        return leave ? OK + "\"action\":\"leave\",\"service\":\"Presence\"}"
                : OK + "\"payload\":" + query.get("state") + ",\"service\":\"Presence\"}";
    }
}

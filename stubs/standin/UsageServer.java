package standin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the app server's usage-record endpoint: counts the records and answers the new count. */
public class UsageServer extends LoopbackServer {
    /** "api_work / screen_name" to its count. */
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public UsageServer() throws IOException {
        super("/google_count");
    }

    @Override
    String answer(String[] path, Map<String, String> query, Map<String, String> form) {
        return "{\"count\":" + counts.merge(form.get("api_work") + " / " + form.get("screen_name"), 1, Integer::sum) + "}";
    }
}

/*
 * Drives the app under Robolectric as its host would: stores a session, starts the location
 * service and feeds two GPS fixes until both are published. It then goes on duty, posts a usage
 * record and goes off duty, destroys the service, and prints the quote details screen's view tree.
 * Results go to standard output for a person to read, and only await's timeouts can make it fail.
 */
package com.jalledex.hamster.pubnub;

import static com.jalledex.hamster.Session.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.TextView;

import com.jalledex.hamster.Session;
import com.jalledex.hamster.quoteDetail.QuoteDetailActivity;
import com.jalledex.hamster.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotification;

/** The app's start under Robolectric, doing the host's part; not a test: the README's start runs it. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Session session = new Session("STARTED", 0);
        PubNubService service = startService();
        ShadowNotification notification = shadowOf(shadowOf(service).getLastForegroundNotification());
        System.out.println("Notification: " + notification.getContentTitle() + " / " + notification.getContentText());
        tick(51.5072, -0.1276);
        tick(51.5081, -0.1276);
        // The two fixes are 0.0009 degrees of latitude apart and each is followed by a 20-second
        // tick, so two positions are published.
        await(() -> session.sent().size() == 2);

        // What the app's other screens would call: on duty, a usage record, off duty.
        PubNubNetworkV4.changeState(Const.ONLINE);
        ((PubNubService.LocalBinder) service.onBind(null)).getService().callGoogleCountApi("directions", "map");
        await(() -> session.pubnub.states.containsKey("driver-42") && !session.usage.counts.isEmpty());
        PubNubNetworkV4.unSubscibeChannel();
        await(() -> session.pubnub.states.get("driver-42").isEmpty());
        service.onDestroy();

        // This runs after the service is destroyed, so the screen opens without it; print shows
        // each view indented by depth, with a TextView's text after its class name.
        print(Robolectric.buildActivity(QuoteDetailActivity.class).setup().get().getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? " " + ((TextView) view).getText() : ""));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}

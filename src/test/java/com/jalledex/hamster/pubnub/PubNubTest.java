package com.jalledex.hamster.pubnub;

import static android.os.Looper.getMainLooper;
import static com.jalledex.hamster.Session.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Handler;

import com.jalledex.hamster.Session;
import com.jalledex.hamster.database.*;
import com.jalledex.hamster.handler.ShapHandler;
import com.jalledex.hamster.utils.Const;

import io.realm.*;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

/** PubNubNetworkV4 and PubNubService against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PubNubTest {

    /**
     * Counts every stored object of the class, including points from earlier sessions in the same
     * test.
     */
    private static int points(Class<? extends RealmObject> type) {
        return Realm.getDefaultInstance().where(type).findAll().size();
    }

    @Test
    public void publishSendsOnTheDriverChannelOfTheVehicleTypeGroupAndRecordsAJourneyPoint() throws Exception {
        Session session = new Session("STARTED", 0);
        PubNubNetworkV4.publish(fix(51.5, -0.25, 5));
        await(() -> session.sent().size() == 1 && session.pubnub.groups.containsKey("vehicle-type-7"));

        assertEquals(Set.of("driver-42"), session.pubnub.groups.get("vehicle-type-7"));
        // Every value is sent as a string, coordinates included; bearing is "0.0" for a fix that
        // sets none, and state is the stored driver_state.
        assertEquals("[{\"lat\":\"51.5\",\"lon\":\"-0.25\",\"dr_uuid\":\"driver-42\",\"vt_uuid\":\"vehicle-type-7\",\"jou_uuid\":\"0\","
                + "\"bearing\":\"0.0\",\"state\":\"STARTED\"}]", session.pubnub.messages.get("driver-42").values().toString());
        assertEquals(-0.25, Realm.getDefaultInstance().where(JourneyLocation.class).findAll().get(0).lon, 0);
    }

    @Test
    public void changeStateSetsThePresenceStateAndUnSubscibeChannelLeavesIt() throws Exception {
        Session session = new Session("STARTED", 0);
        PubNubNetworkV4.getInstance();
        // changeState sends Const's position rather than a fix, so it is set by hand here, and the
        // expected state below carries 51.5 and -0.25.
        Const.lat = 51.5;
        Const.lon = -0.25;
        PubNubNetworkV4.changeState(Const.ONLINE);
        await(() -> session.pubnub.states.getOrDefault("driver-42", Map.of()).containsKey("driver-42"));
        assertEquals("{\"dr_uuid\":\"driver-42\",\"lat\":\"51.5\",\"lon\":\"-0.25\",\"state\":\"ONLINE\",\"vt_uuid\":\"vehicle-type-7\"}",
                session.pubnub.states.get("driver-42").get("driver-42"));

        PubNubNetworkV4.unSubscibeChannel();
        await(() -> session.pubnub.states.get("driver-42").isEmpty());
    }

    @Test
    public void publishRecordsThePointByTheStoredStates() throws Exception {
        // Each row gives driver_state, state, and the new ReturnLocation and JourneyLocation
        // counts after one publish: RETURNING with state 8 or 9 stores a return point, ARRIVED
        // stores a journey point, and the other four states store nothing.
        Object[][] cases = {{"RETURNING", 8, 1, 0}, {"RETURNING", 9, 1, 0}, {Const.ONLINE, 0, 0, 0}, {"OFFLINE", 0, 0, 0},
                {Const.ACCEPTED, 0, 0, 0}, {Const.REACHED_TO_PICKUP_POINT, 0, 0, 0}, {"ARRIVED", 0, 0, 1}};
        for (Object[] expected : cases) {
            new Session((String) expected[0], (int) expected[1]);
            // Each row's Session overwrites the stored states; counts are taken before publishing
            // because earlier rows' points stay in the store.
            int returns = points(ReturnLocation.class);
            int journeys = points(JourneyLocation.class);
            PubNubNetworkV4.publish(fix(51.5, -0.25, 5));
            assertEquals(Arrays.toString(expected), expected[2], points(ReturnLocation.class) - returns);
            assertEquals(Arrays.toString(expected), expected[3], points(JourneyLocation.class) - journeys);
        }
    }

    @Test
    public void publishResendsThePreviousPositionForAnInaccurateFixAndSkipsZero() throws Exception {
        Session session = new Session("STARTED", 0);
        // The first fix is sent, and the second (accuracy 30) resends the first position. The
        // third and fourth, with a zero latitude or longitude, send nothing, and the fifth
        // (accuracy 29) is sent as given. That makes three messages, with the repeat appearing
        // twice in the sorted list, and three journey points.
        PubNubNetworkV4.publish(fix(51.5, -0.25, 5));
        PubNubNetworkV4.publish(fix(52.5, -1.25, 30));
        PubNubNetworkV4.publish(fix(0, -1.25, 5));
        PubNubNetworkV4.publish(fix(52.5, 0, 5));
        PubNubNetworkV4.publish(fix(53.5, -2.25, 29));
        await(() -> session.sent().size() == 3);

        assertEquals(List.of("51.5,-0.25", "51.5,-0.25", "53.5,-2.25"), session.sent());
        assertEquals(3, points(JourneyLocation.class));
    }

    @Test
    public void startRunsInTheForegroundAndPublishesEveryTwentySeconds() throws Exception {
        Session session = new Session("STARTED", 0);
        List<Location> toMap = new ArrayList<>();
        // Stands in for the map screen's handler, collecting each Location passed to it; it is
        // reset to null below so that later tests find no map screen.
        ShapHandler.hLocation = new Handler(getMainLooper(), message -> toMap.add((Location) message.obj));
        PubNubService service = startService();
        assertEquals(8466503, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Sharing your location", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
        assertSame(service, ((PubNubService.LocalBinder) service.onBind(null)).getService());

        // On a tick before any fix, the service logs the text null under location_in_bg, since no
        // position is known yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("null", ShadowLog.getLogsForTag("location_in_bg").get(0).msg);
        tick(51.5, -0.25);
        await(() -> session.sent().size() == 1);
        tick(52.5, -1.25);
        await(() -> session.sent().size() == 2 && toMap.size() == 2);
        ShapHandler.hLocation = null;

        assertEquals(List.of("51.5,-0.25", "52.5,-1.25"), session.sent());
    }

    @Test
    public void destroyEndsTheCycleAndANullIntentStops() throws Exception {
        new Session("STARTED", 0);
        Robolectric.buildService(PubNubService.class).create().destroy();
        // Sixty seconds (three 20-second ticks) pass after destroy with nothing logged under
        // called_pubnub; a null intent below makes the service stop itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(ShadowLog.getLogsForTag("called_pubnub").isEmpty());

        PubNubService service = Robolectric.buildService(PubNubService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void callGoogleCountApiCountsEachRecord() throws Exception {
        Session session = new Session("STARTED", 0);
        PubNubService service = Robolectric.buildService(PubNubService.class).create().get();
        service.callGoogleCountApi("directions", "map");
        service.callGoogleCountApi("directions", "map");
        service.callGoogleCountApi("places", "quote_details");
        await(() -> ShadowLog.getLogsForTag("google_count").size() == 3);

        assertEquals(Map.of("directions / map", 2, "places / quote_details", 1), session.usage.counts);
        assertEquals(" pushed", ShadowLog.getLogsForTag("google_count").get(2).msg);
    }

    @Test
    public void callGoogleCountApiLogsAnUnreachableServer() throws Exception {
        new Session("STARTED", 0).usage.stop();
        Robolectric.buildService(PubNubService.class).create().get().callGoogleCountApi("directions", "map");
        await(() -> !ShadowLog.getLogsForTag("google_count").isEmpty());

        assertTrue(ShadowLog.getLogsForTag("google_count").get(0).msg.startsWith("Failed to connect"));
    }
}

/*
 * Tests the AndroidBridge that a Login screen's WebView exposes as "Hybrid", calling its methods
 * directly and checking the saved preferences, the subscribed push topics, the next started
 * activity and the events on the bus. Events records, in order, what the bridge posts while it is
 * registered.
 */
package kr.co.pelmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kr.co.pelmetec.ScreenTestBase;
import kr.co.pelmetec.bridge.AndroidBridge;
import kr.co.pelmetec.bus.BusProvider;
import kr.co.pelmetec.bus.GotoLogin;
import kr.co.pelmetec.bus.stopGPS;

import org.junit.Test;

/**
 * The bridge that Login hands to its pages as "Hybrid".
 */
public class BridgeTest extends ScreenTestBase {

    public static class Events {
        /**
         * stopGPS events are stored as themselves and GotoLogin as its url, so a test can tell the
         * two apart by type.
         */
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void stopGPS(stopGPS event) {
            posted.add(event);
        }

        @Subscribe
        public void gotoLogin(GotoLogin event) {
            posted.add(event.getUrl());
        }
    }

    private static Set<String> topics() {
        return FirebaseMessaging.getInstance().getSubscribedTopics();
    }

    @Test
    public void signInSavesTheAccountSubscribesTheRoleTopicsAndOpensMenuWithTheUrl() throws Exception {
        pref.edit().putBoolean("isPush", true).commit();
        // The "url" extra given to Login is not what Menu receives; the second argument to
        // setAndroidLoginFlag is, as the last assertion checks.
        Login login = start(Login.class, new Intent(app, Login.class).putExtra("url", "/app/disinfectionFclty/notice.html"));
        String account = "{\"accountId\":\"mngr1\",\"accountTy\":\"POSITN_DSNF_FCLTY_MNGR\",\"orgId\":\"ORG7\"}";
        bridge(login.mWebView).setAndroidLoginFlag(account, "/app/disinfectionFclty/detail.html?id=3");

        assertEquals(account, pref.getString("signInAccount", null));
        assertEquals("mngr1", pref.getString("accountId", null));
        assertEquals("POSITN_DSNF_FCLTY_MNGR", pref.getString("appAccountTy", null));
        assertEquals("ORG7", pref.getString("orgId", null));
        // For a facility manager the expected topics are a general one, one for the role and one
        // for the role and organisation; ORG7, for example, gives
        // dis_disinfectionFclty_ORG7_android.
        assertTrue(topics().containsAll(List.of("dis_android", "dis_disinfectionFclty_android", "dis_disinfectionFclty_ORG7_android")));
        assertTrue(pref.getBoolean("PushFlagLoginToHomeFlag", false));

        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(Menu.class.getName(), menu.getComponent().getClassName());
        assertEquals("/app/disinfectionFclty/detail.html?id=3", menu.getStringExtra("loginUrl"));
    }

    @Test
    public void signOutUnsubscribesTheRoleTopicsRemovesTheAccountAndPostsGotoLogin() throws Exception {
        Login login = start(Login.class, null);
        AndroidBridge bridge = bridge(login.mWebView);
        Events events = new Events();
        BusProvider.getInstance().register(events);
        try {
            // a driver has one topic of the role and no organisation
            bridge.setAndroidLoginFlag("{\"accountId\":\"drv1\",\"accountTy\":\"STKRS_VHCLE_DRVER\",\"orgId\":\"ORG9\"}", "");
            assertTrue(topics().contains("dis_drver_android"));
            // The absent topic is the role topic with the organisation appended, checking that no
            // organisation topic is built for a driver.
            assertFalse(topics().contains("dis_drver_android_ORG9_android"));
            // The driver's orgId is not saved, even though the JSON carries ORG9.
            assertFalse(pref.contains("orgId"));
            // With an empty next page, Menu gets no loginUrl extra; this call also takes the
            // queued Menu intent off the queue.
            assertFalse(shadowOf(app).getNextStartedActivity().hasExtra("loginUrl"));
            bridge.setAndroidLogoutFlag();
            assertFalse(topics().contains("dis_drver_android"));

            bridge.setAndroidLoginFlag("{\"accountId\":\"chg1\",\"accountTy\":\"STKRS_FCLTY_CHARGER\",\"orgId\":\"ORG3\"}", "");
            assertTrue(topics().containsAll(List.of("dis_stkrsFclty_android", "dis_stkrsFclty_ORG3_android")));
            bridge.setAndroidLogoutFlag();
            assertFalse(topics().contains("dis_stkrsFclty_android"));
            assertFalse(topics().contains("dis_stkrsFclty_ORG3_android"));
            // After sign-out, none of the account keys or the current tab remain in preferences.
            for (String key : new String[] {"accountId", "appAccountTy", "orgId", "signInAccount", "firstIn", "currentFlagment"}) {
                assertFalse(key, pref.contains(key));
            }
            // Four events came from the two sign-outs; the test expects the second pair to be
            // stopGPS followed by GotoLogin with an empty url.
            assertEquals(4, events.posted.size());
            assertTrue(events.posted.get(2) instanceof stopGPS);
            assertEquals("", events.posted.get(3));

            // goToLoginAndroidFlag posts GotoLogin with its argument unchanged as the url, which
            // Menu would pass on to Login as "loginNextUrl".
            bridge.goToLoginAndroidFlag("?returnUrl=/app/stkrsFclty/mylistVisit.html");
            assertEquals("?returnUrl=/app/stkrsFclty/mylistVisit.html", events.posted.get(4));
        } finally {
            // Unregistering in finally keeps this recorder off the app-wide bus for later tests,
            // even when an assertion fails.
            BusProvider.getInstance().unregister(events);
        }
    }
}

/*
 * Robolectric tests of Splash, the launcher screen. It titles itself by the saved role, sets
 * isForeground while shown, fetches the base and API addresses from /serverUrl.json under the
 * serverUrlHost system property, and starts Login one second after starting, but not before the
 * addresses are saved. A failed or bodiless answer saves UrlMethod's defaults. Location results
 * arrive through onActivityResult with request code 100: an OK result fetches the addresses again,
 * and a cancelled one shows a toast and finishes Splash.
 */
package kr.co.pelmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kr.co.pelmetec.ScreenTestBase;
import kr.co.pelmetec.common.UrlMethod;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends ScreenTestBase {

    @Test
    public void launcherShowsTitleFallsBackToDefaultAddressesAndOpensLoginOneSecondLater() throws Exception {
        // A controller is used instead of start so the test can drive pause and stop later, and
        // the launch intent comes from the package manager as a launcher tap would give it.
        ActivityController<Splash> splash = controller(Splash.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals("소독필증 통합관리 시스템", splash.get().tv_appName.getText().toString());
        assertTrue(pref.getBoolean("isForeground", false));

        // nothing answers at the address host, so the call fails
        waitFor(() -> pref.contains("apiUrl"));
        // The failed fetch saves both default addresses.
        assertEquals(UrlMethod.defaultBase, pref.getString("baseUrl", null));
        assertEquals(UrlMethod.defaultApi, pref.getString("apiUrl", null));

        // 800 ms after start nothing has been started; 200 ms more, one second in all, starts
        // Login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Leaving the foreground sets isForeground back to false.
        splash.pause().stop();
        assertFalse(pref.getBoolean("isForeground", true));
    }

    @Test
    public void titleFollowsTheSavedRole() {
        Map<String, String> titles = new LinkedHashMap<>();
        titles.put("STKRS_FCLTY_CHARGER", "시설관리자");
        titles.put("STKRS_VHCLE_DRVER", "축산차량운전자");
        titles.put("POSITN_DSNF_FCLTY_MNGR", "거점소독시설관리자");
        titles.put("UNKNOWN_ROLE", "소독필증 통합관리 시스템");
        // Roles are tried in insertion order, and one that matches no known role falls back to the
        // application's name as the title.
        for (Map.Entry<String, String> role : titles.entrySet()) {
            pref.edit().putString("appAccountTy", role.getKey()).commit();
            assertEquals(role.getValue(), start(Splash.class, null).tv_appName.getText().toString());
        }
    }

    @Test
    public void addressesAreReadFromTheAnswerBeforeLoginOpensAndFetchedAgainWhenLocationIsGranted() throws Exception {
        MockWebServer server = new MockWebServer();
        // The first answer's headers are held for 1.5 s, past the one-second delay, to show that
        // Login waits for the addresses; the second answer is an empty 204.
        server.enqueue(new MockResponse().setBody("{\"baseUrl\":\"http://127.0.0.1/dis\",\"apiUrl\":\"http://127.0.0.1/api/\"}")
                .setHeadersDelay(1500, TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse().setResponseCode(204));
        // The old value is kept so that the finally block can restore it for other tests.
        String host = System.getProperty("serverUrlHost");
        // Splash's fetch goes to this root, and the first request checked below asks for
        // /serverUrl.json under it.
        System.setProperty("serverUrlHost", server.url("/").toString());
        try {
            Splash splash = start(Splash.class, null);
            // a slow answer: Login waits for the addresses
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(app).getNextStartedActivity());
            waitFor(() -> pref.contains("apiUrl"));
            assertEquals("/serverUrl.json", server.takeRequest().getPath());
            assertEquals("http://127.0.0.1/dis", pref.getString("baseUrl", null));
            assertEquals("http://127.0.0.1/api/", pref.getString("apiUrl", null));
            // Once the addresses are saved, one more second of looper time lets Login start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // Granting location and then reporting request 100 as OK makes Splash fetch the
            // addresses a second time.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            splash.onActivityResult(100, Activity.RESULT_OK, null);
            idle();
            // Two requests in all show that the grant caused a second fetch.
            waitFor(() -> server.getRequestCount() == 2 && pref.contains("apiUrl"));
            // an answer without a body gives the defaults
            assertEquals(UrlMethod.defaultBase, pref.getString("baseUrl", null));
            assertEquals(UrlMethod.defaultApi, pref.getString("apiUrl", null));
        } finally {
            System.setProperty("serverUrlHost", host);
            server.shutdown();
        }
    }

    @Test
    public void locationRationaleLeadsToTheAppSettingsAndARefusalFinishes() throws Exception {
        Splash splash = start(Splash.class, null);
        // The rationale is forced so that Dexter's flow reaches Splash's rationale dialog instead
        // of the system prompt.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Earlier starts, such as Login's, are cleared so that next() launches the screen Dexter
        // starts.
        shadowOf(app).clearNextStartedActivities();
        splash.onActivityResult(100, Activity.RESULT_OK, null);
        idle();
        next(); // Dexter's own screen asks for the permission
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("설정창 이동", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button opens the application-details settings for this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:kr.co.pelmetec", settings.getDataString());

        // A cancelled result for request 100 shows a toast and finishes Splash.
        splash.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals("정상 동작을 위해 베터리 최적화를 푸십시오.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}

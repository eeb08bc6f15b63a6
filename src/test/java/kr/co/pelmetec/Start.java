/*
 * Drives the whole app on Robolectric from the launcher intent: open starts each screen the app
 * asks for in turn, and show prints the visible texts and pages of that screen. Between screens,
 * the run calls the WebView client and the "Hybrid" bridge directly in place of the web pages, and
 * feeds a generated frame to a QRCodeImageAnalyzer in place of the camera. Every step after the
 * first takes the intent that the previous step left queued, so the order of the calls matters.
 */
package kr.co.pelmetec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;

import kr.co.pelmetec.activity.QRCode;
import kr.co.pelmetec.bridge.AndroidBridge;
import kr.co.pelmetec.common.QRCodeImageAnalyzer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on Robolectric, as a phone would run it from its launcher: not a test, it asserts
 * nothing. It follows each screen that opens and prints what it shows, playing the part of the web
 * pages and of the user (a page that finishes loading, a sign-in as a driver, the tabs, the QR
 * button, a QR code shown to the camera, the sign-out, a sign-in as a facility manager).
 * Run it with: mvn -q test -Dtest=Start
 */
public class Start extends ScreenTestBase {

    @Test
    public void run() throws Exception {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor(() -> pref.contains("apiUrl")); // the server-address file is asked for on another thread
        System.out.println("   server addresses: " + pref.getString("baseUrl", "") + " , " + pref.getString("apiUrl", ""));
        // Advancing the main looper's clock by one second runs any work posted with a delay up to
        // that long; the next line relies on that work having started an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity login = open(shadowOf(app).getNextStartedActivity());
        WebView loginWebView = login.findViewById(R.id.webview);
        System.out.println("-- the page finishes loading");
        // The page-finished callback is called by hand because Robolectric's WebView loads
        // nothing; the script evaluated in response is printed, and its callback is answered with
        // null.
        shadowOf(loginWebView).getWebViewClient().onPageFinished(loginWebView, loginWebView.getUrl());
        System.out.println("   script run: " + shadowOf(loginWebView).getLastEvaluatedJavascript());
        shadowOf(loginWebView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        show(login);

        System.out.println("-- the page signs in as a driver");
        // The account JSON comes with an empty next page, so Menu opens on the Home page of the
        // driver role saved by the sign-in.
        bridge(loginWebView).setAndroidLoginFlag("{\"accountId\":\"driver1\",\"accountTy\":\"STKRS_VHCLE_DRVER\",\"orgId\":\"\"}", "");
        System.out.println("   push topics: " + FirebaseMessaging.getInstance().getSubscribedTopics());
        Activity menu = open(shadowOf(app).getNextStartedActivity());
        BottomNavigationView navigation = menu.findViewById(R.id.navigationView);
        // Home comes last so that the Menu left open shows its Home tab; the later bridge lookup
        // finds the WebView of whichever tab is shown.
        for (int tab : new int[] {R.id.navigation_list, R.id.navigation_mypage, R.id.navigation_more, R.id.navigation_home}) {
            System.out.println("-- tab " + navigation.getMenu().findItem(tab).getTitle() + " is tapped");
            navigation.setSelectedItemId(tab);
            idle();
            // Each tap replaces the fragment, so findViewById finds the WebView of the tab just
            // shown.
            System.out.println("   page: " + page(menu.findViewById(R.id.webview)));
        }

        System.out.println("-- the page's QR button is tapped, and the camera is allowed");
        // Granting the permission beforehand lets the permission check pass without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AndroidBridge bridge = bridge(menu.findViewById(R.id.webview));
        bridge.openQRCode();
        QRCode scanner = (QRCode) open(shadowOf(app).getNextStartedActivity());
        // Waiting ends once any toast exists or after about five seconds; the toast printed is the
        // screen's camera failure message.
        waitFor(() -> ShadowToast.getLatestToast() != null); // CameraX starts on its own threads
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("-- a frame holding the QR code of /app/drver/mylist.html reaches the screen's analyzer");
        // A new analyzer with the scanner as its listener decodes the frame; a found code calls
        // onQRCodeFound, which queues Menu with the text as "loginUrl".
        new QRCodeImageAnalyzer(scanner).analyze(TestFrame.yuv("/app/drver/mylist.html").image());
        open(shadowOf(app).getNextStartedActivity());

        System.out.println("-- the page signs out");
        // Sign-out posts GotoLogin on the bus, and Menu's handler queues the Login intent that is
        // taken next.
        bridge.setAndroidLogoutFlag();
        System.out.println("   push topics: " + FirebaseMessaging.getInstance().getSubscribedTopics());
        login = open(shadowOf(app).getNextStartedActivity());

        System.out.println("-- the page signs in as a disinfection-facility manager");
        bridge(login.findViewById(R.id.webview)).setAndroidLoginFlag(
                "{\"accountId\":\"manager1\",\"accountTy\":\"POSITN_DSNF_FCLTY_MNGR\",\"orgId\":\"ORG1\"}", "");
        System.out.println("   push topics: " + FirebaseMessaging.getInstance().getSubscribedTopics());
        open(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Extras are printed through Bundle's toString, so Menu's line shows, for example, its
        // loginUrl.
        System.out.println("== " + screen.getSimpleName() + " opens" + (intent.getExtras() == null ? "" : " with " + intent.getExtras()));
        Activity activity = start(screen, intent);
        show(activity);
        return activity;
    }

    private void show(Activity activity) {
        show(activity.getWindow().getDecorView());
    }

    private void show(View view) {
        // A hidden view is skipped together with its whole subtree, so only what a user could see
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // WebView is itself a ViewGroup, so it is matched first and its children are never walked;
        // text views with empty text print nothing.
        if (view instanceof WebView) {
            System.out.println("   page: " + page((WebView) view));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

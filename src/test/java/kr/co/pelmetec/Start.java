package kr.co.pelmetec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;

import kr.co.pelmetec.bridge.AndroidBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on Robolectric, as a phone would run it from its launcher: not a test, it asserts
 * nothing. It follows each screen that opens and prints what it shows, playing the web pages' part
 * (a page that finishes loading, a sign-in as a driver, the tabs, the QR button, the sign-out).
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Thread.sleep(500); // the server-address file is asked for on another thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("   saved baseUrl: " + app.getSharedPreferences("pref", 0).getString("baseUrl", ""));

        Activity login = open(shadowOf(app).getNextStartedActivity());
        WebView loginWebView = login.findViewById(R.id.webview);
        System.out.println("-- the page finishes loading");
        shadowOf(loginWebView).getWebViewClient().onPageFinished(loginWebView, loginWebView.getUrl());
        shadowOf(loginWebView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        show(login);

        System.out.println("-- the page signs in as a driver");
        AndroidBridge bridge = (AndroidBridge) shadowOf(loginWebView).getJavascriptInterface("Hybrid");
        bridge.setAndroidLoginFlag("{\"accountId\":\"driver1\",\"accountTy\":\"STKRS_VHCLE_DRVER\",\"orgId\":\"\"}", "");
        System.out.println("   push topics: " + FirebaseMessaging.getInstance().getSubscribedTopics());
        Activity menu = open(shadowOf(app).getNextStartedActivity());
        BottomNavigationView navigation = menu.findViewById(R.id.navigationView);
        for (int tab : new int[] {R.id.navigation_list, R.id.navigation_mypage, R.id.navigation_more, R.id.navigation_home}) {
            System.out.println("-- tab " + navigation.getMenu().findItem(tab).getTitle() + " is tapped");
            navigation.setSelectedItemId(tab);
            shadowOf(Looper.getMainLooper()).idle();
            show(menu);
        }

        System.out.println("-- the page's QR button is tapped, and the camera is allowed");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        bridge = (AndroidBridge) shadowOf((WebView) menu.findViewById(R.id.webview)).getJavascriptInterface("Hybrid");
        bridge.openQRCode();
        open(shadowOf(app).getNextStartedActivity());
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) { // CameraX starts on its own threads
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());

        System.out.println("-- the page signs out");
        bridge.setAndroidLogoutFlag();
        System.out.println("   push topics: " + FirebaseMessaging.getInstance().getSubscribedTopics());
        open(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== " + screen.getSimpleName() + " opens" + (intent.getExtras() == null ? "" : " with " + intent.getExtras()));
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
        return activity;
    }

    private void show(Activity activity) {
        show(activity.getWindow().getDecorView());
    }

    private void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("   page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

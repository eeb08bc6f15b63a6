/*
 * Exposes methods that JavaScript in a WebView can call to open the QR code screen, record a login
 * or logout, and ask for a return to login. Login and logout both work on the shared "pref" store
 * and on Firebase Cloud Messaging topics. They report to the rest of the app by posting
 * LoginEvent, stopGPS or GotoLogin on the BusProvider bus. Logout rebuilds the topic names to
 * leave from the appAccountTy and orgId that setAndroidLoginFlag saved, so the two calls depend on
 * each other.
 */
package kr.co.pelmetec.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;

import kr.co.pelmetec.activity.QRCode;
import kr.co.pelmetec.bus.BusProvider;
import kr.co.pelmetec.bus.GotoLogin;
import kr.co.pelmetec.bus.LoginEvent;
import kr.co.pelmetec.bus.stopGPS;
import kr.co.pelmetec.common.FCMsubscribeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidBridge {
    String tag = "AndroidBridge";
    private final Handler handler = new Handler();
    private WebView webView;
    private Context context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public AndroidBridge(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        this.pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        this.editor = pref.edit();
    }


    @JavascriptInterface   // must be added for API 17 or higher
    public void openQRCode() {
        Intent intent = new Intent(context, QRCode.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @JavascriptInterface   // must be added for API 17 or higher
    public void setAndroidLoginFlag(String signInAccount, String url) {

        Log.e(tag, "setAndroidLoginFlag");
        Log.e(tag, "setAndroidLoginFlag:" + signInAccount);
        Log.e(tag, "url:" + url);
        try {
            // An empty string does nothing, and no LoginEvent is posted.
            if (!signInAccount.isEmpty()) {
                JSONObject object = new JSONObject(signInAccount);
                editor.putString("signInAccount", signInAccount);
                editor.putString("accountId", object.getString("accountId"));
                if (!object.getString("accountTy").isEmpty()) {
                    editor.putString("appAccountTy", object.getString("accountTy"));
                    FirebaseMessaging.getInstance().subscribeToTopic("dis_android");
                    if (!object.getString("accountTy").equals("STKRS_VHCLE_DRVER")) {
                        // Example: if getsubscribeTopic returns T and orgId is 42, the topics
                        // joined are dis_android, T_android and T_42_android.
                        FirebaseMessaging.getInstance().subscribeToTopic(FCMsubscribeMethod.getsubscribeTopic(object.getString("accountTy")) + "_android");
                        Log.e(tag, "구독:" + FCMsubscribeMethod.getsubscribeTopic(object.getString("accountTy")) + "_android");
                        FirebaseMessaging.getInstance().subscribeToTopic(FCMsubscribeMethod.getsubscribeTopic(object.getString("accountTy")) + "_" + object.getString("orgId") + "_android");
                        Log.e(tag, "구독:" + FCMsubscribeMethod.getsubscribeTopic(object.getString("accountTy")) + "_" + object.getString("orgId") + "_android");
                        editor.putString("orgId", object.getString("orgId"));
                    } else {
                        FirebaseMessaging.getInstance().subscribeToTopic(FCMsubscribeMethod.getsubscribeTopic(object.getString("accountTy")));
                        Log.e(tag, "구독:" + FCMsubscribeMethod.getsubscribeTopic(object.getString("accountTy")));
                    }
                }
                // Committed before the event is posted, so subscribers reading "pref" see the new
                // account values.
                editor.commit();
                BusProvider.getInstance().post(new LoginEvent(true, url));
            }
        } catch (JSONException e) {
            Log.e(tag, e.toString());
        }
    }

    @JavascriptInterface   // must be added for API 17 or higher
    public void setAndroidLogoutFlag() {
        Log.e(tag, "setAndroidLogoutFlag");

        editor.remove("accountId");
        // Branches on the stored type, so the unsubscribes mirror the topics chosen at login.
        if (!pref.getString("appAccountTy", "").equals("STKRS_VHCLE_DRVER")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(FCMsubscribeMethod.getsubscribeTopic(pref.getString("appAccountTy", "")) + "_" + pref.getString("orgId", "") + "_android");
            FirebaseMessaging.getInstance().unsubscribeFromTopic(FCMsubscribeMethod.getsubscribeTopic(pref.getString("appAccountTy", "")) + "_android");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(FCMsubscribeMethod.getsubscribeTopic(pref.getString("appAccountTy", "")));
        }

        // orgId and appAccountTy are removed only after the unsubscribe calls, because the topic
        // names above are built from them.
        editor.remove("orgId");
        editor.remove("appAccountTy");
        editor.remove("currentFlagment");
        editor.remove("signInAccount");
        editor.remove("firstIn");
        editor.remove("gpsIsRunning");
        editor.remove("firstInHome");
        editor.remove("switchIndexAndHome");
        editor.remove("switchIndexAndLogin");
        editor.commit();

        // Posted after commit, so GPS is stopped once the session keys are gone; GotoLogin with an
        // empty URL then sends the app to the login screen.
        BusProvider.getInstance().post(new stopGPS());

        /**
         * 로그아웃 후 세션만료시 앱 동작 처리(로그인 화면으로 이동시켜줌)
         */
        BusProvider.getInstance().post(new GotoLogin(""));
    }

    @JavascriptInterface   // must be added for API 17 or higher
    public void goToLoginAndroidFlag(String expUrl) {
        Log.e(tag, "goToLoginAndroidFlag");

        Log.e(tag, "uri:" + expUrl);
        /**
         * 로그아웃 후 세션만료시 앱 동작 처리(로그인 화면으로 이동시켜줌)
         */
        BusProvider.getInstance().post(new GotoLogin(expUrl));
    }

}

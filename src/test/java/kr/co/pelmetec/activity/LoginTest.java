/*
 * Robolectric tests of the Login screen that call its WebView's clients and key listener by hand,
 * then check the address loaded, the preferences written and the activities started. On a first
 * entry Login loads the index page, injects a SignInAccount script when that page finishes, and
 * once the script's result callback fires it sets firstIn to false and loads the login page. Later
 * entries go straight to the login page. Main-frame network errors can blank the page and clear
 * the preferences, page dialogs become native dialogs only while Login is the current screen, and
 * back walks the WebView history except on the login page.
 */
package kr.co.pelmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kr.co.pelmetec.ScreenTestBase;
import kr.co.pelmetec.common.UrlMethod;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends ScreenTestBase {
    /**
     * Expected addresses are built on the base that UrlMethod gives for the test application, so
     * the tests follow whatever base it returns.
     */
    private final String base = UrlMethod.getBaseURL(app);

    @Test
    public void firstEntryInjectsTheSignInScriptThenLoadsTheLoginPage() {
        Login login = start(Login.class, null);
        assertEquals(base + "/app/index.html", page(login.mWebView));

        // Robolectric never finishes a page load, so onPageFinished is called directly to make
        // Login inject its script.
        shadowOf(login.mWebView).getWebViewClient().onPageFinished(login.mWebView, base + "/app/index.html");
        String script = shadowOf(login.mWebView).getLastEvaluatedJavascript();
        assertTrue(script.contains("SignInAccount.deviceTy='ANDROID';"));
        // The script must carry the token from this FirebaseInstanceId instance and the device's
        // ANDROID_ID, so both are read here from the same sources.
        assertTrue(script.contains("SignInAccount.firebaseToken='" + FirebaseInstanceId.getInstance().getToken() + "';"));
        assertTrue(script.contains("SignInAccount.mobileDeviceId='"
                + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) + "';"));
        assertTrue(script.contains("localStorage.setItem(\"SignInAccount\""));

        // Firing the script's result callback with a null value is the step after which firstIn is
        // false and the login page is loaded.
        shadowOf(login.mWebView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        // The default is true, so this fails both when firstIn is absent and when it is still
        // true.
        assertFalse(pref.getBoolean("firstIn", true));
        assertEquals(base + "/app/member/login.html", page(login.mWebView));
    }

    @Test
    public void networkErrorOfTheFirstPageItselfOnlyBlanksItAndClearsPref() {
        Login login = start(Login.class, null);
        WebViewClient client = shadowOf(login.mWebView).getWebViewClient();
        // A host-lookup failure, the error reported when the server name cannot be resolved.
        WebResourceError hostLookup = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };

        // A one-element array lets the proxy's lambda read a value that the test flips between
        // calls.
        boolean[] mainFrame = {true};
        // WebResourceRequest is an interface, so a dynamic proxy answers it: each boolean method,
        // isForMainFrame included, returns mainFrame[0], getUrl returns the index address, and
        // every other method returns null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? mainFrame[0]
                        : method.getName().equals("getUrl") ? Uri.parse(base + "/app/index.html") : null);

        // While switchIndexAndLogin is Home, even a main-frame error on the index page leaves the
        // page and firstIn in place.
        pref.edit().putString("switchIndexAndLogin", "Home").commit();
        client.onReceivedError(login.mWebView, request, hostLookup);
        assertEquals(base + "/app/index.html", page(login.mWebView));
        assertTrue(pref.contains("firstIn"));

        // an image or a script of the page that fails to load leaves the page and pref as they are
        pref.edit().putString("switchIndexAndLogin", "Index").commit();
        // With mainFrame false the error belongs to a subresource, which Login ignores even while
        // switchIndexAndLogin is Index.
        mainFrame[0] = false;
        client.onReceivedError(login.mWebView, request, hostLookup);
        assertEquals(base + "/app/index.html", page(login.mWebView));
        assertTrue(pref.contains("firstIn"));

        // A main-frame error while switchIndexAndLogin is Index loads about:blank, shows the
        // network toast and removes every preference, firstIn and switchIndexAndLogin included.
        mainFrame[0] = true;
        client.onReceivedError(login.mWebView, request, hostLookup);
        assertEquals("about:blank", page(login.mWebView));
        assertEquals("네트워크 상태가 원활하지 않습니다. \n어플을 다시 실행해 주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(pref.getAll().isEmpty());
    }

    @Test
    public void laterEntryLoadsLoginWithTheNextUrlKeepsThePushUrlAndOpensMenuForASavedRole() {
        // firstIn false marks a later entry, so Login skips the index page and its script.
        pref.edit().putBoolean("firstIn", false).commit();
        Intent intent = new Intent(app, Login.class)
                .putExtra("loginNextUrl", "?returnUrl=/app/drver/mylist.html")
                .putExtra("url", "/app/drver/notice.html");
        Login login = start(Login.class, intent);
        // The loginNextUrl extra is appended verbatim to the login page address.
        String url = base + "/app/member/login.html?returnUrl=/app/drver/mylist.html";
        assertEquals(url, page(login.mWebView));
        // The url extra is not loaded here; it is stored as pushUrl.
        assertEquals("/app/drver/notice.html", pref.getString("pushUrl", null));

        WebViewClient client = shadowOf(login.mWebView).getWebViewClient();
        // Finishing the login page with no appAccountTy saved starts nothing, while the same event
        // with a role saved opens Menu.
        client.onPageFinished(login.mWebView, url);
        assertNull(shadowOf(app).getNextStartedActivity());

        pref.edit().putString("appAccountTy", "STKRS_VHCLE_DRVER").commit();
        client.onPageFinished(login.mWebView, url);
        assertEquals(Menu.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageAlertAndConfirmBecomeDialogsWhileLoginIsShown() {
        Login login = start(Login.class, null);
        WebChromeClient chrome = shadowOf(login.mWebView).getWebChromeClient();
        List<Boolean> confirmed = new ArrayList<>();
        // JsResult's receiver is told when the result is confirmed or cancelled; this one records
        // getResult, so a confirm adds true.
        JsResult alertResult = new JsResult(result -> confirmed.add(result.getResult()));

        // A true return means Login handles the alert itself, so the WebView shows no dialog of
        // its own.
        assertTrue(chrome.onJsAlert(login.mWebView, base, "저장되었습니다.", alertResult));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("저장되었습니다.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's handler runs on the main looper, so it is idled before the result is
        // checked.
        idle();
        assertEquals(List.of(true), confirmed);

        JsResult confirmResult = new JsResult(result -> confirmed.add(result.getResult()));
        assertTrue(chrome.onJsConfirm(login.mWebView, base, "삭제하시겠습니까?", confirmResult));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button cancels the confirm's result.
        assertTrue(shadowOf(confirmResult).wasCancelled());

        // once another screen is shown, the page's dialogs are not shown here
        pref.edit().putString("currentFlagment", "Home").commit();
        assertTrue(chrome.onJsAlert(login.mWebView, base, "다른 화면", new JsResult(null)));
        // The latest dialog is still the confirm, so the alert opened no new dialog.
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backGoesBackInTheWebViewExceptOnTheLoginPage() {
        pref.edit().putBoolean("firstIn", false).commit();
        Login login = start(Login.class, null);
        // canGoBack is forced true so that only Login's check of the current page decides between
        // going back and finishing.
        shadowOf(login.mWebView).setCanGoBack(true);
        // Robolectric's WebView does not hand keys to its listener, as a device's does: call it directly
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(login.mWebView, "mListenerInfo"), "mOnKeyListener");
        // Off the login page, back calls goBack once and Login stays open.
        login.mWebView.loadUrl(base + "/app/member/join.html");
        keys.onKey(login.mWebView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(login.mWebView).getGoBackInvocations());
        assertFalse(login.isFinishing());

        login.mWebView.loadUrl(base + "/app/member/login.html");
        keys.onKey(login.mWebView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The count stays at 1: on the login page back finishes Login instead of going back.
        assertEquals(1, shadowOf(login.mWebView).getGoBackInvocations());
        assertTrue(login.isFinishing());
    }
}

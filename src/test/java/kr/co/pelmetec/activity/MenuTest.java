/*
 * Robolectric tests of the Menu screen. Its bottom-navigation tabs load the saved role's pages
 * into one WebView and record the shown tab in currentFlagment, a loginUrl extra is loaded in
 * place of the home page, a pull-to-refresh reloads the WebView, and the page bridge's sign-out
 * and session-expiry calls start Login.
 */
package kr.co.pelmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kr.co.pelmetec.R;
import kr.co.pelmetec.ScreenTestBase;
import kr.co.pelmetec.common.UrlMethod;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class MenuTest extends ScreenTestBase {
    private final String base = UrlMethod.getBaseURL(app);

    /**
     * Selects a tab as a tap does, idles so the selection listener runs, then returns the address
     * the WebView was given.
     */
    private String tapTab(Menu menu, int item) {
        ((BottomNavigationView) menu.findViewById(R.id.navigationView)).setSelectedItemId(item);
        idle();
        return page(menu.findViewById(R.id.webview));
    }

    @Test
    public void eachTabLoadsThePageOfTheSavedRole() {
        // A STKRS_FCLTY_CHARGER role gets pages under /app/stkrsFclty, and Menu opens on its Home
        // tab with no tap.
        pref.edit().putString("appAccountTy", "STKRS_FCLTY_CHARGER").commit();
        Menu menu = start(Menu.class, null);
        assertEquals(base + "/app/stkrsFclty/homeVisit.html", page(menu.findViewById(R.id.webview)));
        assertEquals("Home", pref.getString("currentFlagment", null));

        assertEquals(base + "/app/stkrsFclty/mylistVisit.html", tapTab(menu, R.id.navigation_list));
        assertEquals("List", pref.getString("currentFlagment", null));
        assertEquals(base + "/app/stkrsFclty/mypage.html", tapTab(menu, R.id.navigation_mypage));
        assertEquals("MyPage", pref.getString("currentFlagment", null));
        assertEquals(base + "/app/stkrsFclty/more/index.html", tapTab(menu, R.id.navigation_more));
        assertEquals("More", pref.getString("currentFlagment", null));
        WebView more = menu.findViewById(R.id.webview);
        // On the More tab a page confirm is shown as a native dialog carrying the page's message.
        shadowOf(more).getWebChromeClient().onJsConfirm(more, base, "로그아웃 하시겠습니까?", new JsResult(null));
        assertEquals("로그아웃 하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Going back to Home loads the home page again rather than keeping the More page.
        assertEquals(base + "/app/stkrsFclty/homeVisit.html", tapTab(menu, R.id.navigation_home));
    }

    @Test
    public void loginUrlOpensInHomeAndPullingDownReloadsIt() {
        pref.edit().putString("appAccountTy", "STKRS_VHCLE_DRVER").commit();
        // The loginUrl path is joined to the base address and loaded in place of the role's home
        // page.
        Menu menu = start(Menu.class, new Intent(app, Menu.class).putExtra("loginUrl", "/app/drver/detail.html?id=7"));
        WebView webView = menu.findViewById(R.id.webview);
        assertEquals(base + "/app/drver/detail.html?id=7", page(webView));

        SwipeRefreshLayout swipeRefresh = menu.findViewById(R.id.swipe_refresh);
        swipeRefresh.setRefreshing(true);
        // the pull gesture ends in an animation that only drawing finishes, and Robolectric draws
        // nothing: the layout's refresh listener is called as that animation's end would
        SwipeRefreshLayout.OnRefreshListener pulled = ReflectionHelpers.getField(swipeRefresh, "mListener");
        pulled.onRefresh();
        // Each pull reloads the WebView once, and Menu itself turns the spinner off afterwards.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(swipeRefresh.isRefreshing());
    }

    @Test
    public void signOutAndSessionExpiryOnATabLeadBackToLogin() throws Exception {
        pref.edit().putString("appAccountTy", "STKRS_VHCLE_DRVER").commit();
        Menu menu = start(Menu.class, null);
        // setAndroidLogoutFlag starts Login with no loginNextUrl, so a later sign-in goes to the
        // default page.
        bridge(menu.findViewById(R.id.webview)).setAndroidLogoutFlag();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertNull(login.getStringExtra("loginNextUrl"));

        // firstIn false makes the new Login open the login page directly instead of the index
        // page.
        pref.edit().putBoolean("firstIn", false).commit();
        bridge(menu.findViewById(R.id.webview)).goToLoginAndroidFlag("?returnUrl=/app/drver/mylist.html");
        // goToLoginAndroidFlag passes its argument on as loginNextUrl, which Login appends to the
        // login page address.
        Login expired = (Login) next();
        assertEquals(base + "/app/member/login.html?returnUrl=/app/drver/mylist.html", page(expired.mWebView));
    }
}

/*
 * Shows one of Menu's four tabs as a web page. newInstance stores the tab name and an optional
 * start page in the arguments; onCreateView inflates that tab's layout, picks the tab's page for
 * the role saved under "appAccountTy" (or the start page, when given), configures the WebView and
 * loads the base URL followed by that page. Each page reaches an AndroidBridge under the name
 * "Hybrid". onResume writes the tab name to the shared "currentFlagment" preference, and the alert
 * and confirm handlers read it so that only the tab resumed last opens dialogs.
 */
package kr.co.pelmetec.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kr.co.pelmetec.bridge.AndroidBridge;
import kr.co.pelmetec.common.UrlMethod;
import kr.co.pelmetec.databinding.FragmentHomeBinding;
import kr.co.pelmetec.databinding.FragmentListBinding;
import kr.co.pelmetec.databinding.FragmentMoreBinding;
import kr.co.pelmetec.databinding.FragmentMypageBinding;

/**
 * One tab of Menu: the saved role's page of that tab in a WebView, reloaded by pull to refresh.
 */
public class WebFragment extends Fragment {
    /**
     * Tab names serve both as the "tab" argument and as the value saved under "currentFlagment".
     */
    public static final String HOME = "Home";
    public static final String LIST = "List";
    public static final String MY_PAGE = "MyPage";
    public static final String MORE = "More";

    /**
     * The tab name from the arguments, which isShown compares with the saved current tab.
     */
    private String tag;
    private SharedPreferences pref;
    private WebView mWebView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * loginUrl may be null, in which case onCreateView loads the tab's own page.
     */
    public static WebFragment newInstance(String tab, String loginUrl) {
        Bundle args = new Bundle();
        args.putString("tab", tab);
        args.putString("loginUrl", loginUrl);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = requireArguments().getString("tab");
        pref = requireContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // With no saved role, the empty string is passed on to UrlMethod.
        String accountTy = pref.getString("appAccountTy", "");
        View root;
        String page;
        // Any tab name other than List, MyPage or More, Home included, takes the default branch;
        // every branch sets swipeRefresh and mWebView, which the code after the switch uses.
        switch (tag) {
            case LIST:
                FragmentListBinding list = FragmentListBinding.inflate(inflater, container, false);
                root = list.getRoot();
                swipeRefresh = list.swipeRefresh;
                mWebView = list.webview;
                page = UrlMethod.getMyListUrl(accountTy);
                break;
            case MY_PAGE:
                FragmentMypageBinding myPage = FragmentMypageBinding.inflate(inflater, container, false);
                root = myPage.getRoot();
                swipeRefresh = myPage.swipeRefresh;
                mWebView = myPage.webview;
                page = UrlMethod.getMyPageUrl(accountTy);
                break;
            case MORE:
                FragmentMoreBinding more = FragmentMoreBinding.inflate(inflater, container, false);
                root = more.getRoot();
                swipeRefresh = more.swipeRefresh;
                mWebView = more.webview;
                page = UrlMethod.getMoreUrl(accountTy);
                break;
            default:
                FragmentHomeBinding home = FragmentHomeBinding.inflate(inflater, container, false);
                root = home.getRoot();
                swipeRefresh = home.swipeRefresh;
                mWebView = home.webview;
                page = UrlMethod.getHomeUrl(accountTy);
                break;
        }
        String loginUrl = requireArguments().getString("loginUrl");
        // A start page replaces the tab's page but is still appended to the base URL below, so it
        // is read as a path such as "/app/drver/mylist.html".
        if (!TextUtils.isEmpty(loginUrl)) {
            page = loginUrl;
        }

        // Web Client 지정(새창 띄우지 않기)
        mWebView.setWebViewClient(new WebViewClient());
        // Alerts and confirms from the page are shown by these handlers instead of by the
        // WebView's default handling.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // A tab that is not shown cancels at once, so its page's script does not wait on a
                // dialog nobody sees; returning true in both branches tells the WebView that this
                // handler answered.
                if (isShown()) {
                    // The dialog cannot be dismissed with back, so the page's script gets its
                    // answer through the OK button.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                            .setCancelable(false)
                            .create()
                            .show();
                } else {
                    result.cancel();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                if (isShown()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel())
                            .create()
                            .show();
                } else {
                    result.cancel();
                }
                return true;
            }
        });

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // LOAD_NO_CACHE fetches every load from the network, so a reload or revisit shows the
        // server's current page.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setDatabaseEnabled(true);

        // Pages call the bridge through the JavaScript name "Hybrid"; it receives the WebView and
        // the application context.
        mWebView.addJavascriptInterface(new AndroidBridge(mWebView, requireContext().getApplicationContext()), "Hybrid");
        swipeRefresh.setOnRefreshListener(() -> {
            mWebView.reload();
            // The spinner is cleared right away, not when the page finishes, because reload only
            // starts the load.
            swipeRefresh.setRefreshing(false);
        });
        // The base URL comes from UrlMethod for this context, and page is a path appended to it.
        mWebView.loadUrl(UrlMethod.getBaseURL(requireContext()) + page);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this tab as the one shown; the tab resumed last wins, which is the one Menu has
        // just swapped in.
        pref.edit().putString("currentFlagment", tag).commit();
    }

    /**
     * The page's dialogs show only while this tab is the one shown.
     */
    private boolean isShown() {
        // A tab resumed after this one overwrites the value, so an older tab whose page still runs
        // script gets false here.
        return pref.getString("currentFlagment", "").equals(tag);
    }
}

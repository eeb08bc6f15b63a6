/*
 * Runs the login screen as a WebView host whose page flow is steered by keys in the private "pref"
 * preferences. onCreate marks this screen as current, configures the WebView, and loads index.html
 * on a first launch or login.html otherwise. onPageFinished then either seeds the page's
 * localStorage with device details and moves on to login.html, or jumps to the Menu activity when
 * an account type is already stored. A main-frame network error during the index load wipes the
 * preferences. Login success arrives as a LoginEvent on the event bus, which is registered in
 * onCreate and unregistered in onDestroy, and it also opens Menu.
 */
package kr.co.pelmetec.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import kr.co.pelmetec.R;
import kr.co.pelmetec.bridge.AndroidBridge;
import kr.co.pelmetec.bus.BusProvider;
import kr.co.pelmetec.bus.LoginEvent;
import kr.co.pelmetec.common.UrlMethod;

import org.json.JSONObject;

public class Login extends AppCompatActivity {
    /**
     * Serves as the log tag and as the value written to "currentFlagment"; the page and dialog
     * callbacks act only while that key still equals it, so renaming it changes both.
     */
    final String tag = "Login";
    /**
     * Shared by onCreate, every WebView callback and the bus handler; all writes go through the
     * single editor below and are made durable with commit.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Filled in by ButterKnife.bind in onCreate (see Login_ViewBinding), so it is null before that
     * call.
     */
    @BindView(R.id.webview)
    WebView mWebView;
    private WebSettings mWebSettings; //웹뷰세팅


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.e(tag, "onCreate");
        // Must run after setContentView, because binding looks up the webview id in the inflated
        // layout, and before any use of mWebView.
        ButterKnife.bind(this);
        // Registers this activity so the @Subscribe method LoginEvent receives posts; onDestroy
        // undoes it.
        BusProvider.getInstance().register(this);

        pref = getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
        editor = pref.edit();
        // Marks this screen as current before any page loads; onPageFinished, onJsAlert and
        // onJsConfirm compare against this value.
        editor.putString("currentFlagment", tag);
        editor.putString("firebaseToken", FirebaseInstanceId.getInstance().getToken());
        editor.commit();

        Log.e(tag, "pref.contains(\"firstIn\") : " + pref.contains("firstIn"));
        // Only an absent key counts as a first launch; after onReceivedError clears the file the
        // key is gone again, so the next start goes back through index.html.
        if (!pref.contains("firstIn")) {
            editor.putBoolean("firstIn", true);
            editor.commit();
            Log.e(tag, "if 처음 진입 시 " + pref.getBoolean("firstIn", false));
        }
        editor.commit();

        // Web Client 지정(새창 띄우지 않기)
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.e(tag, "onPageFinished");
                Log.e(tag, "currentFlagment:" + pref.getString("currentFlagment", ""));
                // Skips all handling once another screen has overwritten "currentFlagment" in the
                // shared preferences.
                if (pref.getString("currentFlagment", "").equals(tag)) {
                    // Builds a script that stores a JSON object with deviceTy, the saved Firebase
                    // token and the ANDROID_ID under the localStorage key "SignInAccount"; the
                    // token and id are placed inside single quotes as they are.
                    String signInAccount = "var SignInAccount= new Object();"
                            + "SignInAccount.deviceTy='ANDROID';"
                            + "SignInAccount.firebaseToken='" + pref.getString("firebaseToken", "") + "';"
                            + "SignInAccount.mobileDeviceId='" + Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID) + "';"
                            + "localStorage.setItem(\"SignInAccount\", JSON.stringify(SignInAccount)); ";
                    JSONObject pJson = new Gson().fromJson(pref.getString("signInAccount", ""), JSONObject.class);

                    Log.e(tag, "Login onPageFinished");
                    // The first-launch test below reads firstIn with default false, while onCreate
                    // reads it with default true; onCreate writes the key when absent, so both
                    // normally see the same value. The script runs only from API 19, where
                    // evaluateJavascript exists; earlier releases skip both it and the switch to
                    // login.html, leaving firstIn true.
                    Log.e(tag, "" + pref.getBoolean("firstIn", true));
                    //처음 시작
                    if (pref.getBoolean("firstIn", false)) {
                        // 안드로이드 4.4(API Level 19) 부터 지원 -> 19이하 버전대응 ?
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // callback 형식 (새로운 webview 기능들)
                            view.evaluateJavascript(signInAccount, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // Runs after the script has executed, so login.html loads only
                                    // once SignInAccount is in localStorage; setting firstIn false
                                    // and switchIndexAndLogin to "Home" sends the next
                                    // onPageFinished into the else branch and turns off the error
                                    // handling meant for the index load.
                                    Log.e(tag, "Login -> view.evaluateJavascript(firstScript);");
                                    editor.putBoolean("firstIn", false);
                                    editor.putString("switchIndexAndLogin", "Home");
                                    editor.commit();
                                    view.loadUrl(UrlMethod.getBaseURL(getApplicationContext()) + "/app/member/login.html");
                                    Log.e(tag,UrlMethod.getBaseURL(getApplicationContext()) + "/app/member/login.html");
                                }
                            });
                        }
                    } else {
                        //계정 유형이 저장되어 있다면 메뉴 화면으로 이동
                        if (!pref.getString("appAccountTy", "").isEmpty()) {
                            // 안드로이드 4.4(API Level 19) 부터 지원
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Log.e(tag, "login -> view.evaluateJavascript(redirectionScript);");
                                Log.e(tag, pref.getString("signInAccount", ""));
                                // Reached only when "appAccountTy" is non-empty, so the user goes
                                // straight to Menu instead of staying on the login page.
                                Intent intent = new Intent(getApplicationContext(), Menu.class);
                                // NEW_TASK together with CLEAR_TASK starts Menu as the root of a
                                // fresh task, removing this activity from the back stack.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    }


                }
            }


            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The check below acts only on failures of the page itself, not of sub-resources,
                // and only while the first-launch index load is in progress ("Index" is set just
                // before index.html is loaded).
                Log.e(tag, "onReceivedError(): " + "request:" + request + "   error:" + error);

                //처음 진입(Index) 시 페이지 자체(main frame)의 네트워크 에러 처리
                if (request.isForMainFrame() && pref.getString("switchIndexAndLogin", "").equals("Index")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The ERROR_* names are WebViewClient constants, visible here because this
                        // is an anonymous WebViewClient subclass; codes not listed fall through
                        // with no action.
                        switch (error.getErrorCode()) {
                            case ERROR_AUTHENTICATION: // User authentication failed on server
                            case ERROR_BAD_URL: // Malformed URL
                            case ERROR_CONNECT: // Failed to connect to the server
                            case ERROR_FAILED_SSL_HANDSHAKE: // Failed to perform SSL handshake
                            case ERROR_FILE: // Generic file error
                            case ERROR_FILE_NOT_FOUND: // File not found
                            case ERROR_HOST_LOOKUP: // Server or proxy hostname lookup failed
                            case ERROR_IO: // Failed to read or write to the server
                            case ERROR_PROXY_AUTHENTICATION: // User authentication failed on proxy
                            case ERROR_REDIRECT_LOOP: // Too many redirects
                            case ERROR_TIMEOUT: // Connection timed out
                            case ERROR_TOO_MANY_REQUESTS: // Too many requests during this load
                            case ERROR_UNKNOWN: //Generic error
                            case ERROR_UNSUPPORTED_AUTH_SCHEME: // Unsupported authentication scheme (not basic or digest)
                            case ERROR_UNSUPPORTED_SCHEME: // Unsupported URI scheme
                                // Replaces the failed page, tells the user to restart, and clears
                                // every key in "pref", including firstIn, so the next launch
                                // starts over at index.html.
                                view.loadUrl("about:blank");
                                Toast.makeText(Login.this, "네트워크 상태가 원활하지 않습니다. \n어플을 다시 실행해 주세요.", Toast.LENGTH_SHORT).show();
                                editor.clear();
                                editor.commit();
                                break;
                        }
                    }
                }


            }
        });

        // Web Chrome 설정
        mWebView.setWebChromeClient(new WebChromeClient() {
            // alert 창 처리
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true below means the app owns the dialog, so the JsResult must be
                // confirmed or cancelled or the page's script stays blocked; off this screen it is
                // cancelled at once without showing anything.
                if (pref.getString("currentFlagment", "").equals(tag)) {
                    // Not cancelable, so the OK button, which confirms, is the only way to close
                    // it.
                    new AlertDialog.Builder(Login.this)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                } else {
                    result.cancel();
                }
                return true;
            };

            // confirm 창 처리
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Same rule as onJsAlert: OK confirms and Cancel cancels, so the page's confirm()
                // returns true or false respectively; off this screen it gets false without a
                // dialog.
                if (pref.getString("currentFlagment", "").equals(tag)) {
                    new AlertDialog.Builder(Login.this)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.cancel();
                                        }
                                    })
                            .create()
                            .show();
                } else {
                    result.cancel();
                }
                return true;
            };

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Sends every page console message to logcat with its line, source and level, then
                // defers to the default handling.
                Log.e("onConsoleMessage","consoleMessage : " + consoleMessage.message() + "\n" + consoleMessage.lineNumber()+ "\n" + consoleMessage.sourceId()+ "\n" + consoleMessage.messageLevel());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        //http js 활성화
        mWebSettings = mWebView.getSettings();
        // Needed for evaluateJavascript in onPageFinished and for the "Hybrid" bridge below.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(false); // new window 사용여부
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false); // 자바스크립트 새창 띄우기(멀티뷰) 허용 여부
        mWebSettings.setLoadWithOverviewMode(true); // webview 내 html 콘텐츠( 자동 크기 조절 허용
        mWebSettings.setUseWideViewPort(true); // 뷰포트 허용
        mWebSettings.setSupportZoom(false); // 터치 이벤트용 zoom 컨트롤 허용 여부
        mWebSettings.setBuiltInZoomControls(false);  // 줌 확대/축소 button  화면에 보일지 여부
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 안드로이드  screen-size 에 콘텐츠 크기 조절
        // Every load goes to the network, so a lost connection reaches onReceivedError instead of
        // being served from cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Required for the localStorage.setItem call in the injected SignInAccount script.
        mWebSettings.setDomStorageEnabled(true); // html5 의 local storage 기능 활성화
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setDatabaseEnabled(true);

        Intent intent = getIntent();

        // A non-empty "url" extra is kept as "pushUrl", which LoginEvent later checks.
        if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            editor.putString("pushUrl", intent.getStringExtra("url"));
            editor.commit();
        }
        Log.e(tag, "firstIn:값:" + pref.getBoolean("firstIn", false));
        // Default true matches the write at the top of onCreate; "Index" enables the error
        // handling in onReceivedError for this load only.
        if (pref.getBoolean("firstIn", true)) {
            editor.putString("switchIndexAndLogin", "Index");
            editor.commit();
            mWebView.loadUrl(UrlMethod.getBaseURL(getApplicationContext()) + "/app/index.html");
            Log.e(tag, "loadUrl:" + UrlMethod.getBaseURL(getApplicationContext()) + "/dis/app/index.html");
        } else {
            if (!TextUtils.isEmpty(intent.getStringExtra("loginNextUrl"))) {
                // The extra is appended verbatim, so an extra of "?a=1" loads
                // ".../app/member/login.html?a=1".
                mWebView.loadUrl(UrlMethod.getBaseURL(getApplicationContext()) + "/app/member/login.html" + intent.getStringExtra("loginNextUrl"));
                Log.e(tag, UrlMethod.getBaseURL(getApplicationContext()) + "/app/member/login.html" + intent.getStringExtra("loginNextUrl"));
            } else {
                mWebView.loadUrl(UrlMethod.getBaseURL(getApplicationContext()) + "/app/member/login.html");
                Log.e(tag, UrlMethod.getBaseURL(getApplicationContext()) + "/app/member/login.html~~~");
            }
        }
        AndroidBridge mAndroidBridge = new AndroidBridge(mWebView, getApplicationContext()); // 객체 생성
        // Page scripts reach mAndroidBridge under the global name "Hybrid".
        mWebView.addJavascriptInterface(mAndroidBridge, "Hybrid");

        mWebView.setOnKeyListener(new View.OnKeyListener()//웹뷰에서 뒤로가기 버튼이 눌렸을 경우 한번 걸러서 처리할 수 있도록 이벤트를 가로챔
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any event other than ACTION_DOWN, such as the key-up after each press, is
                // consumed here, so each key is handled once and the WebView never sees key-ups.
                if (event.getAction() != KeyEvent.ACTION_DOWN)//ACTION_DOWN 일 때만 동작하게 됨, 연속동작 방지.
                {
                    return true;
                }

                // If the event was not handled then see if the browser can go back or not.
                else {
                    if (keyCode == KeyEvent.KEYCODE_BACK)//back key
                    {
                        // With history, pages other than login.html step back inside the WebView;
                        // on login.html, or with no history, the back key goes to the activity
                        // instead.
                        if (mWebView.canGoBack()) {
                            if(!mWebView.getUrl().contains("login.html")) {
                                mWebView.goBack();
                            }else{
                                onBackPressed();
                            }
                        } else //네이게이션 백이 없는 경우 종료 처리.
                        {
                            onBackPressed();
                        }
                        return true; // this is important.. return true if you handled the Back key or webview will handle it by default
                    }
                }
                return false; // this is important.. return false so that webview can handle some to be handled by webview.
            }
        });
        editor.commit();
    }

    /**
     * Called through the bus for each posted LoginEvent; a false flag is ignored. A non-empty URL
     * is forwarded to Menu as "loginUrl", and when a push arrived ("isPush" true with a stored
     * "pushUrl") PushFlagLoginToHomeFlag is set before Menu starts.
     */
    @Subscribe
    public void LoginEvent(LoginEvent loginEvent) {
        if (loginEvent.isFlag()) {
            Intent intent = new Intent(getApplicationContext(), Menu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (!loginEvent.getUrl().isEmpty()) {
                intent.putExtra("loginUrl", loginEvent.getUrl());
            }
            if (pref.getBoolean("isPush", false) && !pref.getString("pushUrl", "").equals("")) {
                editor.putBoolean("PushFlagLoginToHomeFlag", true);
                editor.commit();
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(tag, "onDestroy");
        // Balances the register in onCreate so the bus stops delivering to this destroyed
        // instance.
        BusProvider.getInstance().unregister(this);
    }
}

/*
 * Shows a start-up screen titled by the account type saved at the last login, then fetches the
 * server base and API URLs before moving on to the login screen. onCreate also registers a
 * listener that records foreground or background state in the shared "pref" store. getServerUrl
 * clears the stored URLs and asks a remote endpoint for new ones; on a good body it stores the
 * returned values, and on a missing body, failed call or thrown exception it stores the UrlMethod
 * defaults. Every one of these paths ends in splash, which opens Login one second later.
 * isPermission requests fine location through Dexter and reruns getServerUrl once it is granted,
 * while a rationale request leads to a dialog that can open the app's system settings page.
 */
package kr.co.pelmetec.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;
import java.util.Map;

import kr.co.pelmetec.R;
import kr.co.pelmetec.common.UrlMethod;
import kr.co.pelmetec.detector.ForegroundDetector;
import kr.co.pelmetec.retrofit.Retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Splash extends AppCompatActivity {
    private static final String tag = "Splash";


    /**
     * Filled in by ButterKnife.bind in onCreate through Splash_ViewBinding, so it is null until
     * that call.
     */
    @BindView(R.id.tv_appName)
    TextView tv_appName;

    /**
     * Both refer to the app-wide "pref" file, the same file AndroidBridge opens, so the account
     * keys written there at login are read here.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, since the binding looks up tv_appName in the inflated layout
        // and throws if the view is missing.
        ButterKnife.bind(this);

        pref = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // One editor is shared by the listener and the URL callbacks; each change is written with
        // commit, which writes synchronously.
        editor = pref.edit();


        Log.e(tag, "SharedPreferences.getAll:" + pref.getAll().toString());
        // appAccountTy is written by AndroidBridge.setAndroidLoginFlag and removed on logout, so
        // an empty value shows the generic system title. A non-empty type matching no case only
        // logs and keeps the layout's own text.
        if (!pref.getString("appAccountTy", "").isEmpty()) {
            switch (pref.getString("appAccountTy", "")) {
                case "STKRS_FCLTY_CHARGER":
                    tv_appName.setText("시설관리자");
                    break;
                case "STKRS_VHCLE_DRVER":
                    tv_appName.setText("축산차량운전자");
                    break;
                case "POSITN_DSNF_FCLTY_MNGR":
                    tv_appName.setText("거점소독시설관리자");
                    break;
                default:
                    Log.e(tag, "switchDefault");
                    break;
            }
        } else {
            tv_appName.setText("소독필증 통합관리 시스템");
        }


        // track whether the app is in the foreground
        ForegroundDetector.Listener myListener = new ForegroundDetector.Listener() {
            @Override
            public void onBecameForeground() {
                editor.putBoolean("isForeground", true);
                editor.commit();
            }

            @Override
            public void onBecameBackground() {
                // We're in the background :(
                editor.putBoolean("isForeground", false);
                editor.commit();
            }
        };

        // A new detector and listener are created each time onCreate runs, for example after a
        // configuration change.
        new ForegroundDetector(this.getApplication()).addListener(myListener);

        // The URL fetch starts at once on this path; location permission is only requested later,
        // from onActivityResult.
        getServerUrl();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled; results with any other code, including 101 from
        // openSettings, fall through with no action.
        if (requestCode == 100)
        {
            if (resultCode == RESULT_OK) {
                isPermission();
            } else {
                // Any result other than RESULT_OK shows a toast asking the user to turn off
                // battery optimization, then closes this screen.
                Toast.makeText(Splash.this, "정상 동작을 위해 베터리 최적화를 푸십시오.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    //권한 설정 요청
    public void isPermission() {

        // Below API 23 runtime permissions do not exist, so nothing is requested and getServerUrl
        // is not rerun from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Dexter.withContext(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // Only a full grant refetches the URLs; when the permission is
                                // denied, nothing further happens in this listener.
                                if (report.areAllPermissionsGranted()) {
                                    getServerUrl();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // The token is neither continued nor cancelled here; the user is
                                // pointed to the settings dialog instead.
                                showSettingsDialog();
                            }
                        }).check();
            } else {
                Dexter.withContext(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    getServerUrl();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                showSettingsDialog();
                            }
                        }).check();
            }
        }
    }

    /**
     * Called from onCreate and after a permission grant. Each call first removes baseUrl and
     * apiUrl from "pref", so keys left by an earlier run are gone before the new result is stored.
     */
    void getServerUrl() {
        try {
            editor.remove("baseUrl");
            editor.remove("apiUrl");
            editor.commit();
            // The call comes from the app's own Retrofit wrapper class, built for a fixed host;
            // getUrl's body arrives as a map with string keys.
            Call<Map<String, Object>> call = Retrofit.getInstance(getApplicationContext(), "https://raw.githubusercontent.com").getService().getUrl();
            call.enqueue(new Callback<Map<String, Object>>() {
                @Override
                public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                    // Retrofit gives a null body for a non-2xx status, and that case falls back to
                    // both defaults.
                    if (response.body() == null) {
                        UrlMethod.setBaseURL(getApplicationContext(), UrlMethod.defaultBase);
                        UrlMethod.setApiURL(getApplicationContext(), UrlMethod.defaultApi);
                        editor.commit();
                        splash();
                        return;
                    }
                    // Map.getOrDefault exists only from API 24. Example: for a body holding only
                    // baseUrl X, API 24+ stores X and defaultApi, while older devices store X and
                    // skip the API setter entirely.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        UrlMethod.setBaseURL(getApplicationContext(), response.body().getOrDefault("baseUrl", UrlMethod.defaultBase).toString());
                        UrlMethod.setApiURL(getApplicationContext(), response.body().getOrDefault("apiUrl", UrlMethod.defaultApi).toString());
                    } else {
                        if (response.body().get("baseUrl") != null) {
                            UrlMethod.setBaseURL(getApplicationContext(), response.body().get("baseUrl").toString());
                        }
                        if (response.body().get("apiUrl") != null) {
                            UrlMethod.setApiURL(getApplicationContext(), response.body().get("apiUrl").toString());
                        }
                    }
                    editor.commit();
                    splash();
                }

                @Override
                public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                    UrlMethod.setBaseURL(getApplicationContext(), UrlMethod.defaultBase);
                    UrlMethod.setApiURL(getApplicationContext(), UrlMethod.defaultApi);
                    editor.commit();
                    splash();
                }
            });
        } catch (Exception e) {
            UrlMethod.setBaseURL(getApplicationContext(), UrlMethod.defaultBase);
            UrlMethod.setApiURL(getApplicationContext(), UrlMethod.defaultApi);
            editor.commit();
            splash();
        }
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("권한 요청");
        builder.setMessage("정상 동작을 위해선 위치 권한이 필요합니다.\n앱 설정에서 권한을 허용할 수 있습니다.");
        builder.setPositiveButton("설정창 이동", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the settings screen is opened.
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * 앱 설정 화면을 101 requestCode로 연다.
     */
    private void openSettings() {
        // Targets this app's own system details page through a package-scheme URI built from
        // getPackageName().
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        setResult(RESULT_OK, intent);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * 1초 후 로그인 화면으로 이동
     */
    public void splash() {
        Log.e(tag, pref.getString("baseUrl", ""));
        Log.e(tag, pref.getString("apiUrl", ""));

        // new Handler() binds to the current thread's looper; splash is reached from onCreate or
        // Retrofit callbacks, which run on the main thread on Android.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), Login.class);
                // CLEAR_TASK together with NEW_TASK empties the task before Login starts, so this
                // screen leaves the back stack without a finish() call.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Log.e(tag, "next Login");
            }
        }, 1000);
    }

}

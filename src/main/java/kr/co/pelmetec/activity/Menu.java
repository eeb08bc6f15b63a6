/*
 * Hosts the signed-in screens: a bottom navigation bar swaps one WebFragment at a time into the
 * frame layout, and the app-wide bus delivers GotoLogin events that send the user back to Login.
 * onCreate registers on the bus and onDestroy unregisters, so each instance handles events only
 * between those two calls. The first tab shown is Home, opened at the "loginUrl" extra when one is
 * present.
 */
package kr.co.pelmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Subscribe;

import kr.co.pelmetec.R;
import kr.co.pelmetec.bus.BusProvider;
import kr.co.pelmetec.bus.GotoLogin;
import kr.co.pelmetec.databinding.ActivityMenuBinding;
import kr.co.pelmetec.fragment.WebFragment;

public class Menu extends AppCompatActivity {
    final String tag = "Menu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMenuBinding binding = ActivityMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Log.e(tag, "onCreate");
        BusProvider.getInstance().register(this);

        // Any item other than list, my page or more falls through to Home, so an unknown id still
        // shows a page; returning true marks the tapped item as selected.
        binding.navigationView.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.navigation_list) {
                showTab(WebFragment.newInstance(WebFragment.LIST, null));
            } else if (item.getItemId() == R.id.navigation_mypage) {
                showTab(WebFragment.newInstance(WebFragment.MY_PAGE, null));
            } else if (item.getItemId() == R.id.navigation_more) {
                showTab(WebFragment.newInstance(WebFragment.MORE, null));
            } else {
                showTab(WebFragment.newInstance(WebFragment.HOME, null));
            }
            return true;
        });
        // A "loginUrl" extra (after sign-in, or from a QR code) opens that page in Home.
        showTab(WebFragment.newInstance(WebFragment.HOME, getIntent().getStringExtra("loginUrl")));
    }

    private void showTab(WebFragment fragment) {
        // replace drops the previous tab's fragment, so only one tab's WebView is in the frame at
        // a time, and each tap builds a fresh fragment that loads its page again.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    /**
     * Sign-out and an expired session, posted by the bridge, lead back to Login.
     */
    @Subscribe
    public void GotoLogin(GotoLogin gotoLogin) {
        Intent intent = new Intent(getApplicationContext(), Login.class);
        // These flags start Login as the root of a new task, clearing Menu and every screen below
        // it from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A null or empty url adds no extra, so Login receives "loginNextUrl" only when the event
        // carried a page.
        if (!TextUtils.isEmpty(gotoLogin.getUrl())) {
            intent.putExtra("loginNextUrl", gotoLogin.getUrl());
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(tag, "onDestroy");
        // Pairs with the register call in onCreate so that a destroyed instance stops handling bus
        // events.
        BusProvider.getInstance().unregister(this);
    }
}

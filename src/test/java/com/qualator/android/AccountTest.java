package com.qualator.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qualator.android.activity.MainActivity;
import com.qualator.android.activity.SplashActivity;
import com.qualator.android.activity.WelcomeActivity;
import com.qualator.android.api.Session;
import com.qualator.android.base.BaseApplication;

import org.junit.Test;

import java.time.Duration;

public class AccountTest extends AppTestCase {

    private Intent launch() {
        SplashActivity splash = start(SplashActivity.class, new Intent().putExtra("notification", "{}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchLoggedOutOpensWelcome() {
        assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void launchWithShopSessionOpensMainWithNotification() {
        Session session = new Session();
        session.setToken("t");
        session.setManagerStatus(1);
        BaseApplication.getConfigManager().setSession(session);
        BaseApplication.getConfigManager().setLogined(true);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{}", next.getStringExtra("notification"));
    }
}

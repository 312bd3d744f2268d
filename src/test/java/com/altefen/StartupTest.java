/*
 * Runs SplashActivity through Robolectric's ActivityController and advances the main looper so its
 * delayed work runs. It then checks which activity the splash started, what it passed along and
 * what it saved to preferences. Three tests grant the permissions the splash asks for up front;
 * the fourth grants none and feeds a denial back by hand.
 */
package com.altefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altefen.activity.LoginActivity;
import com.altefen.activity.SplashActivity;
import com.altefen.activity.ui.slider.SliderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app's start: the splash loads the settings, the branch list and the NIBSS settings from the
 * stub, then opens the login screen. Running this test alone is the README's start command: it
 * prints the screen the app reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTest {

    @Test
    public void splashOpensLoginWithBranchesAndNibssSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The splash has just loaded settings.json; point it at this run's stub before its tasks run.
        setClientSetting(settingsJson);
        settle();
        // The first settle() runs pending work, the six-second clock advance lets posts delayed on
        // the main looper fire, and the second settle() runs whatever those started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();

        assertTrue(splash.isFinishing());
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The branch list reaches the login screen as one string extra, holding the prompt entry
        // and both branches.
        String branches = intent.getStringExtra("branches");
        assertTrue(branches, branches.contains("Select Branch") && branches.contains("Head Office") && branches.contains("Ikeja Branch"));
        // These preferences come from the settings the splash fetched from the stub: the PIN is on
        // and sending tokens by email is off.
        assertTrue("Use_PIN_On_Mobile_Transfer turns the PIN on", pref().getUseNipPIN());
        assertFalse(pref().getsendTokenThroughEmail());

        Activity login = start(LoginActivity.class, intent);
        // Starts the login screen with the splash's intent and prints every text or hint on it, in
        // layout order, as the readable result of a standalone run.
        System.out.println("Screen reached: " + login.getClass().getSimpleName() + "\n  branches: " + branches + "\n  texts: " + texts(login.getWindow().getDecorView()));
    }

    @Test
    public void sliderComesFirstWhenTheSettingAsksForIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The replace adds useSlider only if settingsJson holds that exact text. The slider then
        // comes before login, and its continue button still passes the branch list on.
        setClientSetting(settingsJson.replace("\"useNIBSSClient\": true", "\"useNIBSSClient\": true, \"useSlider\": true"));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        Activity slider = next(splash);
        assertEquals(SliderActivity.class, slider.getClass());
        click(slider, R.id.bt_continue);
        Intent login = shadowOf(slider).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getStringExtra("branches").contains("Head Office"));
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        setClientSetting(settingsJson);
        controller.pause().stop().destroy();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void permissionsDeniedForGoodCloseTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        setClientSetting(settingsJson);
        splash.onRequestPermissionsResult(8, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    /**
     * Walks the view tree depth first and joins one bracketed entry per TextView: its text or,
     * when that is empty, its hint. Buttons and edit fields count as TextViews, so an empty field
     * hinted "User name" followed by a "Login" button gives "[User name] [Login] ". An empty field
     * with no hint shows as [null].
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return "[" + (text.getText().length() > 0 ? text.getText() : text.getHint()) + "] ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}

/*
 * Robolectric tests for the account flows, each run against the fresh ApiServer that AppTestCase
 * starts. The flows are splash routing, login, registration with a sent code, password reset, shop
 * activation, nickname and password changes, logout, double-back exit and push-ID upload. The
 * helpers chain screens by hand: start a screen, click, take the intent it started, then start
 * that. returnTo plays a finished child's result back into its parent. Server data changes only
 * within a test, so later steps such as a second login see what earlier steps changed.
 */
package com.qualator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.qualator.android.activity.AccountSettingActivity;
import com.qualator.android.activity.ActivateActivity;
import com.qualator.android.activity.ChangeNicknameActivity;
import com.qualator.android.activity.ChangePasswordActivity;
import com.qualator.android.activity.FindPasswordActivity;
import com.qualator.android.activity.HomeActivity;
import com.qualator.android.activity.LoginActivity;
import com.qualator.android.activity.MainActivity;
import com.qualator.android.activity.ProfileActivity;
import com.qualator.android.activity.RegisterActivity;
import com.qualator.android.activity.SplashActivity;
import com.qualator.android.activity.WelcomeActivity;
import com.qualator.android.api.Session;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.manager.ConfigManager;

import org.apache.http.client.HttpClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class AccountTest extends AppTestCase {
    /**
     * The same account and password 123456 that AppTestCase.logIn uses, so tests mixing both
     * helpers act on one server record.
     */
    private static final String PHONE = "13800000000";
    /**
     * Toast text the server's refusal produces for bad credentials; it is checked after every
     * failed login.
     */
    private static final String WRONG = "Wrong phone number or password";

    /**
     * Starts the splash with an empty JSON "notification" extra, then advances virtual time 3000
     * ms so its delayed redirect runs; without idleFor no activity would have been started yet and
     * the result would be null.
     */
    private Intent launch() {
        SplashActivity splash = start(SplashActivity.class, new Intent().putExtra("notification", "{}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * A new test has no stored session, so the splash has to route to the welcome screen.
     */
    @Test
    public void launchLoggedOutOpensWelcome() {
        assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    /**
     * A logged-in session with a token and managerStatus 1 routes to MainActivity, and the
     * notification extra must be passed through unchanged.
     */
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

    /**
     * Resolves a string resource so alerts are compared with the exact text the app shows.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Message of the most recently shown AlertDialog, used for the input-check hints.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Reads the live session from ConfigManager, which login, register, password change and logout
     * all replace or clear.
     */
    private static Session session() {
        return BaseApplication.getConfigManager().getSession();
    }

    /** Clicks and waits for the answer's toast. */
    private String clickForToast(Activity activity, int button) throws Exception {
        // Cleared first so the wait below can only be satisfied by a toast caused by this click.
        ShadowToast.reset();
        click(activity, button);
        // Server replies arrive on other threads; waitFor keeps idling the main looper until the
        // reply's toast appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands a finished screen's result back to the screen that opened it; returns what that opens next. */
    private Intent returnTo(Activity parent, Activity child) throws Exception {
        // A result only exists once the child has called finish; a child still open means the step
        // failed.
        assertTrue(child.isFinishing());
        // Delivers the child's request intent, result code and data to the parent's
        // onActivityResult, which Robolectric does not do by itself.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Lets the parent run its response so any activity it starts is recorded before being
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(parent).getNextStartedActivity();
    }

    /**
     * Class name of the activity the intent targets, compared against expected screen classes.
     */
    private String next(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Welcome, Log in with these details; the screen Welcome opens next, or null when refused. */
    private Intent logInAs(String account, String password) throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        LoginActivity login = open(welcome, R.id.btn_login, LoginActivity.class);
        type(login, R.id.edit_account, account);
        type(login, R.id.edit_password, password);
        clickForToast(login, R.id.btn_login);
        // LoginActivity finishes only when the server accepts; on refusal it stays open, null is
        // returned and the refusal toast is still readable by the caller.
        return login.isFinishing() ? returnTo(welcome, login) : null;
    }

    /** Asks for a code on the screen, checks the countdown starts, and types the code sent. */
    private void getCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.edit_phone, phone);
        // Waits for the server's answer toast, which means the code has been generated and stored
        // on the server.
        clickForToast(screen, R.id.btn_get_code);
        // Once a code is sent, both the button and the phone field must lock, so the phone cannot
        // change under the pending code.
        assertFalse(screen.findViewById(R.id.btn_get_code).isEnabled());
        assertFalse(screen.findViewById(R.id.edit_phone).isEnabled());
        // One second of virtual time lets the countdown tick, turning the button label into digits
        // followed by "s", for example "59s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(text(screen, R.id.btn_get_code).matches("\\d+s"));
        // Types the code the server actually generated for this phone, read straight from the
        // server.
        type(screen, R.id.edit_code, server.lastCode(phone));
    }

    /** Welcome, Register with a code; the screen Welcome opens next. */
    private Intent register(String phone, String password) throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        RegisterActivity register = open(welcome, R.id.btn_register, RegisterActivity.class);
        getCode(register, phone);
        type(register, R.id.edit_password, password);
        ((CheckBox) register.findViewById(R.id.check_protocol)).setChecked(true);
        // The protocol box must be ticked first; otherwise the click only shows the protocol_hint
        // alert, as the last test checks.
        clickForToast(register, R.id.btn_register);
        return returnTo(welcome, register);
    }

    @Test
    public void logInStoresSessionAndOpensMain() throws Exception {
        // Full UI login with the preset account must land on MainActivity with managerStatus 1.
        assertEquals(MainActivity.class.getName(), next(logInAs(PHONE, "123456")));
        assertTrue(BaseApplication.getConfigManager().isLogined());
        assertEquals(PHONE, session().getMobile());
        assertEquals(1, session().getManagerStatus());
        // A second ConfigManager reloads from storage in onInit, so matching token and flag prove
        // the session was persisted, not just held in memory.
        ConfigManager stored = new ConfigManager();
        stored.onInit();
        assertEquals(session().getToken(), stored.getSession().getToken());
        assertTrue(stored.isLogined());
        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        // The profile fills the account field after its own request returns, hence the wait.
        waitFor(() -> PHONE.equals(text(profile, R.id.txt_account)));
    }

    @Test
    public void registerStoresSessionAndOpensActivate() throws Exception {
        // A fresh registration logs in at once but has managerStatus 0 and is routed to
        // ActivateActivity instead of Main.
        assertEquals(ActivateActivity.class.getName(), next(register("13900000001", "abcdef")));
        assertTrue(BaseApplication.getConfigManager().isLogined());
        assertEquals("13900000001", session().getMobile());
        assertEquals(0, session().getManagerStatus());
        assertFalse(session().getToken().isEmpty());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        // Reset starts from the login screen's find-password button, using the same code step as
        // registration.
        LoginActivity login = start(LoginActivity.class, new Intent());
        FindPasswordActivity find = open(login, R.id.btn_find, FindPasswordActivity.class);
        getCode(find, PHONE);
        type(find, R.id.edit_password, "654321");
        clickForToast(find, R.id.btn_confirm);
        assertTrue(find.isFinishing());
        // After the reset the old password must be refused, which leaves the login screen open and
        // logInAs returning null.
        assertNull(logInAs(PHONE, "123456"));
        assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(logInAs(PHONE, "654321")));
    }

    @Test
    public void openShop() throws Exception {
        // Registers a new number, then logs in separately; an account that is not yet activated
        // still routes to ActivateActivity.
        register("13900000002", "abcdef");
        Intent next = logInAs("13900000002", "abcdef");
        assertEquals(ActivateActivity.class.getName(), next(next));
        ActivateActivity activate = start(ActivateActivity.class, next);
        // Activate first loads any saved details behind a progress dialog; typing before it closes
        // could be overwritten.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        int[] fields = {R.id.edit_real_name, R.id.edit_identity_card, R.id.edit_shop_name};
        int[] hints = {R.string.real_name_hint, R.string.identity_card_hint, R.string.shop_name_hint};
        String[] values = {"Li Na", "110101199202021234", "Corner Two"};
        // Each confirm with a required field still empty shows that field's hint and sends
        // nothing. With all three empty, i=0 shows the real-name hint; after that field is typed,
        // i=1 shows the identity-card hint, and so on. The order of the arrays must match the
        // order the screen checks.
        for (int i = 0; i < fields.length; i++) {
            assertEquals("", text(activate, fields[i]));
            click(activate, R.id.btn_confirm);
            assertEquals(str(hints[i]), alert());
            type(activate, fields[i], values[i]);
        }
        // All three fields are filled now, so this confirm reaches the server; success then opens
        // MainActivity.
        clickForToast(activate, R.id.btn_confirm);
        assertEquals(MainActivity.class.getName(), next(nextStarted(activate)));
        HomeActivity home = start(HomeActivity.class, new Intent());
        // The home title reflects the new shop name once the home data request returns.
        waitFor(() -> text(home, R.id.txt_title).startsWith("Corner Two"));
        // Reopening activation must prefill all three fields from the server's stored values.
        ActivateActivity again = start(ActivateActivity.class, new Intent());
        waitFor(() -> values[2].equals(text(again, R.id.edit_shop_name)));
        assertEquals(values[0], text(again, R.id.edit_real_name));
        assertEquals(values[1], text(again, R.id.edit_identity_card));
    }

    /**
     * Waits for the profile's account text so its data has loaded before the settings button is
     * used.
     */
    private AccountSettingActivity settingsFromProfile() throws Exception {
        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        waitFor(() -> PHONE.equals(text(profile, R.id.txt_account)));
        return open(profile, R.id.btn_setting, AccountSettingActivity.class);
    }

    @Test
    public void setNicknameOnce() throws Exception {
        logIn();
        AccountSettingActivity setting = settingsFromProfile();
        assertEquals(PHONE, text(setting, R.id.txt_account));
        ChangeNicknameActivity nickname = open(setting, R.id.btn_nickname, ChangeNicknameActivity.class);
        type(nickname, R.id.edit_nickname, "Sunny");
        click(nickname, R.id.btn_save);
        // The save toast is raised on the settings screen after it receives the child's result, so
        // the reset must come before returnTo.
        ShadowToast.reset();
        returnTo(setting, nickname);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Nickname saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Sunny", text(setting, R.id.txt_name));
        AccountSettingActivity reloaded = settingsFromProfile();
        assertEquals("Sunny", text(reloaded, R.id.txt_name));
        // A nickname can be set only once; the second attempt shows edit_nickname_disabled and
        // opens no screen.
        click(reloaded, R.id.btn_nickname);
        assertEquals(str(R.string.edit_nickname_disabled), alert());
        assertNull(shadowOf(reloaded).getNextStartedActivity());
    }

    @Test
    public void changePassword() throws Exception {
        logIn();
        String oldToken = session().getToken();
        ChangePasswordActivity change = open(start(AccountSettingActivity.class, new Intent()), R.id.btn_password,
                ChangePasswordActivity.class);
        type(change, R.id.edit_old_password, "wrong1");
        type(change, R.id.edit_new_password, "abcdef");
        type(change, R.id.edit_confirm_password, "abcdef");
        // A wrong current password is rejected by the server and the screen stays open for another
        // try.
        assertEquals("The current password is wrong", clickForToast(change, R.id.btn_confirm));
        assertFalse(change.isFinishing());
        type(change, R.id.edit_old_password, "123456");
        clickForToast(change, R.id.btn_confirm);
        assertTrue(change.isFinishing());
        // A successful change replaces the session token.
        assertNotEquals(oldToken, session().getToken());
        // Reloading the profile confirms the replaced token is still accepted by the server.
        settingsFromProfile();
        assertNull(logInAs(PHONE, "123456"));
        assertEquals(MainActivity.class.getName(), next(logInAs(PHONE, "abcdef")));
    }

    @Test
    public void logOut() throws Exception {
        logIn();
        // Main is built through a controller so the intent from logout can later be delivered to
        // it as a new intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AccountSettingActivity setting = start(AccountSettingActivity.class, new Intent());
        click(setting, R.id.btn_logout);
        // The logout confirmation is a custom dialog, so its confirm view is clicked directly
        // rather than through a dialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(setting::isFinishing);
        assertFalse(BaseApplication.getConfigManager().isLogined());
        assertNull(session().getToken());
        // Reaches the HTTP client inside the manager's proxy by reflection; logout must remove its
        // default headers as well as the token.
        assertNull(AccountTest.<HttpClient>field(field(BaseApplication.getHttpManager(), "mHttpClientProxy"), "mHttpClient")
                .getParams().getParameter("http.default-headers"));
        // Logout sends the user back to MainActivity rather than straight to the welcome screen.
        Intent back = nextStarted(setting);
        assertEquals(MainActivity.class.getName(), next(back));
        // Main must answer the logout intent by opening WelcomeActivity and finishing itself.
        main.newIntent(back);
        assertEquals(WelcomeActivity.class.getName(), next(nextStarted(main.get())));
        assertTrue(main.get().isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Sends a full key press, down then up, then idles so any toast or finish it causes is
     * processed.
     */
    private void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doubleBackExits() throws Exception {
        // No virtual time passes between the two presses, so the second always falls inside the
        // exit window that follows the tip toast.
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        pressBack(main);
        assertEquals(str(R.string.exit_app_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushDeviceRegistered() throws Exception {
        logIn();
        Context app = RuntimeEnvironment.getApplication();
        // The ID the push library reports for this device; starting Main must upload it for the
        // logged-in account.
        String id = JPushInterface.getRegistrationID(app);
        start(MainActivity.class, new Intent());
        waitFor(() -> id.equals(server.pushId(PHONE)));
        // Stores a new ID in the "push" preferences and broadcasts the registration action; the
        // app must upload "id2" in response.
        app.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("registration_id", "id2").commit();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName()));
        waitFor(() -> "id2".equals(server.pushId(PHONE)));
    }

    @Test
    public void loginAndRegisterInputChecksAndServerErrors() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // An empty account field is caught locally with the account_hint alert before any request
        // is sent.
        click(login, R.id.btn_login);
        assertEquals(str(R.string.account_hint), alert());
        type(login, R.id.edit_account, PHONE);
        // A password of only spaces counts as empty and shows password_hint.
        type(login, R.id.edit_password, "  ");
        click(login, R.id.btn_login);
        assertEquals(str(R.string.password_hint), alert());
        type(login, R.id.edit_password, "bad");
        // A non-empty wrong password does reach the server, which refuses it and leaves the user
        // logged out.
        assertEquals(WRONG, clickForToast(login, R.id.btn_login));
        assertFalse(BaseApplication.getConfigManager().isLogined());

        RegisterActivity register = start(RegisterActivity.class, new Intent());
        // Asking for a code with no phone number shows phone_hint instead of calling the server.
        click(register, R.id.btn_get_code);
        assertEquals(str(R.string.phone_hint), alert());
        getCode(register, "13900000003");
        type(register, R.id.edit_password, "abcdef");
        click(register, R.id.btn_register);
        assertEquals(str(R.string.protocol_hint), alert());
        ((CheckBox) register.findViewById(R.id.check_protocol)).setChecked(true);
        // Picks a code that surely differs from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(register, R.id.edit_code, "000000".equals(server.lastCode("13900000003")) ? "111111" : "000000");
        assertEquals("Wrong verification code", clickForToast(register, R.id.btn_register));
        assertFalse(register.isFinishing());
        assertFalse(BaseApplication.getConfigManager().isLogined());
    }
}

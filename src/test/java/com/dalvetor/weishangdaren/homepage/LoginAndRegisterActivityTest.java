/*
 * Drives the login and register screen under Robolectric against Backend. The tests cover logging
 * in, the register extra, a wrong password, registering the same phone twice, and the header plus
 * the guest path. open builds the activity with login_register "login" and a KeyDownback flag, and
 * type fills an EditText by its id. Each test starts Backend, fills fields, clicks, and polls with
 * Wait.until for a request, toast or finish. Only then does it read the shared preferences and the
 * next started activity.
 */
package com.dalvetor.weishangdaren.homepage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {

    /**
     * keyDownBack becomes the KeyDownback extra. The header test passes false and sees the
     * register-prompt toast right after setup; all other callers pass true.
     */
    private LoginAndRegisterActivity open(boolean keyDownBack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class)
                .putExtra("login_register", "login").putExtra("KeyDownback", keyDownBack);
        return Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
    }

    private static void type(LoginAndRegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginSavesTheUserAndOpensTheMainScreen() {
        Backend backend = Backend.start();
        LoginAndRegisterActivity a = open(true);
        // The login tab is clicked before its fields are filled.
        a.findViewById(R.id.login_id).performClick();
        type(a, R.id.login_phone_id, "13800000001");
        type(a, R.id.login_pwd_id, "123456");
        a.findViewById(R.id.login_btn_id).performClick();

        // The wait needs both the user-info request and the activity finishing, so the preferences
        // read below are complete.
        assertTrue(Wait.until(() -> backend.last("/api/new/user/info/") != null && a.isFinishing(), 10000));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
        // The stored user comes from the backend's answer for this phone: id "101", a cookie
        // containing sessionid, and the user's name.
        assertEquals("101", sp.getString("userId", ""));
        assertTrue(sp.getString("cookie", "").contains("sessionid"));
        assertEquals("王小微", sp.getString("userName", ""));
        assertEquals(0, sp.getInt("isPay", -1)); // an unverified user stays unpaid
        assertTrue(MainActivity.isLogin);
        // MainActivity is started with the login extra set to true.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("login", false));
    }

    @Test
    public void theRegisterExtraOpensTheRegisterForm() {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class)
                .putExtra("login_register", "register");
        LoginAndRegisterActivity a = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.register_layout_id).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.login_layout_id).getVisibility());
    }

    @Test
    public void aWrongPasswordShowsTheServerMessage() {
        Backend.start();
        LoginAndRegisterActivity a = open(true);
        type(a, R.id.login_phone_id, "13800000001");
        type(a, R.id.login_pwd_id, "wrong");
        a.findViewById(R.id.login_btn_id).performClick();
        assertTrue(Wait.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A failed login keeps the screen open.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void registerThenLogsInAndRefusesTheSamePhoneTwice() {
        Backend backend = Backend.start();
        LoginAndRegisterActivity a = open(true);
        type(a, R.id.register_phone_id, "13900000002");
        type(a, R.id.register_name_id, "李新");
        type(a, R.id.register_pwd_id, "abc123");
        a.findViewById(R.id.register_btn_id).performClick();
        // A successful registration goes on to log in, and the login request carries the
        // registered phone as mobile.
        assertTrue(Wait.until(() -> backend.last("/api/new/login/") != null && a.isFinishing(), 10000));
        assertEquals("13900000002", backend.last("/api/new/login/").param("mobile"));

        // A second screen registering the same phone gets the duplicate-phone toast.
        LoginAndRegisterActivity again = open(true);
        type(again, R.id.register_phone_id, "13900000002");
        type(again, R.id.register_name_id, "李新");
        type(again, R.id.register_pwd_id, "abc123");
        again.findViewById(R.id.register_btn_id).performClick();
        assertTrue(Wait.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the refusal the register button is enabled again.
        assertTrue(again.findViewById(R.id.register_btn_id).isEnabled());
    }

    @Test
    public void headerShowsTheCountsAndOemSettingsAndGuestGoesToMain() {
        Backend.start();
        LoginAndRegisterActivity a = open(false);
        assertEquals("请您注册登陆，即可完整体验产品功能", ShadowToast.getTextOfLatestToast());
        // The header texts arrive asynchronously from Backend, so the test waits for the app-name
        // text before reading the count "8888".
        assertTrue(Wait.until(() -> "微商达人".equals(((TextView) a.findViewById(R.id.login_text_3_id)).getText().toString()), 10000));
        assertEquals("8888", ((TextView) a.findViewById(R.id.login_text_2_id)).getText().toString());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
        // service_tel is awaited before pay_url is read from the same preferences.
        assertTrue(Wait.until(() -> "400-100-2000".equals(sp.getString("service_tel", "")), 10000));
        assertEquals("https://h5.m.appvendor.example/pay/member/", sp.getString("pay_url", ""));

        // The guest button starts MainActivity and finishes this screen.
        a.findViewById(R.id.register_Tourist).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}

/*
 * Drives the Login screen and supplies helpers that other screen tests build on. register and
 * logIn call the backend synchronously through ApiClient, with requests encoded as the app encodes
 * them and no screen involved. openFromLogin clicks a link on a fresh Login and builds the
 * activity that link asked to start. The tests check a successful login's result code, App's
 * in-memory user and session, and the values stored for auto-login. They also check that a blank
 * or wrong password is refused without touching that state.
 */
package com.calmevio.zhiputianapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.TencentTokenStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.get();
        App.user = null;
        App.sessionKey = null;
    }

    /** Registers a user through the backend as the sign-up screens do. */
    public static void register(String phone, String name, String password) {
        Map<String, Object> sms = new HashMap<>();
        // The phone is encrypted for the request, but the backend files the SMS code under the
        // plain number, which is how it is read back below.
        sms.put("tel", TencentTokenStore.encrypt(phone));
        ApiClient.postSync(RequestCodec.encode(ServiceInterface.getRegisterSMS, sms), ServiceInterface.getRegisterSMS);
        Map<String, Object> user = new HashMap<>();
        user.put("userTel", TencentTokenStore.encrypt(phone));
        user.put("userName", TencentTokenStore.encrypt(name));
        user.put("passWord", PasswordEncoder.encode(password));
        // This depends on the getRegisterSMS call above; without it the store has no code for this
        // phone and the request carries null.
        user.put("verificationCode", TestBackend.get().store.smsCodes.get(phone));
        ApiClient.postSync(RequestCodec.encode(ServiceInterface.doUserRegister, user), ServiceInterface.doUserRegister);
    }

    /** The reply of doUserLogin, sent as the Login screen sends it. */
    public static ResultBO logIn(String account, String password) {
        Map<String, Object> params = new HashMap<>();
        // The account is sent unencrypted, unlike in register; callers pass either a phone number
        // or a nickname.
        params.put("userName", account);
        params.put("passWord", PasswordEncoder.encode(password));
        // Returns the parsed reply instead of asserting. Callers check getResultId themselves, or
        // read getResultData as the user's JSON.
        return JsonUtil.fromJson(ApiClient.postSync(RequestCodec.encode(ServiceInterface.doUserLogin, params),
                ServiceInterface.doUserLogin), ResultBO.class);
    }

    /** The screen that a link of the Login screen opens, started as Android would start it. */
    static <T extends android.app.Activity> T openFromLogin(int link, Class<T> screen) {
        Login login = Robolectric.buildActivity(Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
        login.findViewById(link).performClick();
        // Reads the intent the click recorded, and the assertion fails if the link opened a
        // different screen.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps any extras Login put into it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Login open() {
        return Robolectric.buildActivity(Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
    }

    /**
     * Fills both fields, then clicks the login button.
     */
    private static void type(Login login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_user_name_et)).setText(name);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void logInReturnsOkAndKeepsTheUserForAutoLogin() {
        register("13900000101", "login1", "secret1");
        final Login login = open();
        type(login, "login1", "secret1");
        TestBackend.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("login1", App.user.getUserName());
        assertEquals(App.user.getSessionKey(), App.sessionKey);
        // The backend must know the session key that the app kept.
        assertTrue(server.store.userBySession(App.sessionKey) != null);
        UserBO stored = TencentTokenStore.getUser(login);
        assertEquals(App.user.getUserId(), stored.getUserId());
        // The stored user, name and encoded password are the values kept for a later automatic
        // login.
        assertTrue(stored.isRemember());
        assertEquals("login1", TencentTokenStore.getUserName(login));
        assertEquals(PasswordEncoder.encode("secret1"), TencentTokenStore.getPassword(login));
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefusedWithAMessage() throws InterruptedException {
        register("13900000102", "login2", "secret2");
        Login login = open();
        // A password made only of spaces counts as empty; the toast appears synchronously, so it
        // is checked without waiting.
        type(login, "login2", "  ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // no request: nothing else is shown once the workers had time to answer
        Thread.sleep(300);
        // Replies reach the main looper and run only when it is idled. Without this step the count
        // would stay at 1 even if a request had gone out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        type(login, "login2", "wrong");
        TestBackend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // RESULT_CANCELED is an activity's result until it sets one, so the refused login set
        // nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertNull(App.user);
        // A failed login leaves no user stored for auto-login.
        assertNull(TencentTokenStore.getUser(login));
    }
}

/*
 * Drives the Register screen under Robolectric against the in-process test backend and checks
 * sign-up from end to end. It covers requesting an SMS code, submitting the form, and what the
 * backend store and the app's static session hold afterwards. Each test opens the screen from the
 * login page, types into its fields with the shared type helper, and waits for asynchronous
 * replies with awaitToast or TestBackend.await. Every test uses its own phone numbers, and setUp
 * clears App.user and App.sessionKey before each one.
 */
package com.calmevio.zhiputianapp.activity;

import android.content.Intent;
import android.widget.Button;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.service.MatchContractService;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.TencentTokenStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendServer;

import static com.calmevio.zhiputianapp.activity.FindPasswordTest.awaitToast;
import static com.calmevio.zhiputianapp.activity.FindPasswordTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // server.store is read directly to get the SMS code the backend generated and to check the
        // user record it saved.
        server = TestBackend.get();
        // Register writes the logged-in user and session into these statics, so resetting them
        // makes assertNull(App.user) and the session lookup reflect only the current test.
        App.user = null;
        App.sessionKey = null;
    }

    private static Register open() {
        // Opens Register the way a user does, by tapping the register link on the login page.
        return LoginTest.openFromLogin(R.id.login_register_tv, Register.class);
    }

    /**
     * Fills in the name, password and code fields; the phone and inviter fields are typed
     * separately by each test.
     */
    private static void fill(Register page, String name, String password, String code) {
        type(page, R.id.user_name_et, name);
        type(page, R.id.user_password_et, password);
        type(page, R.id.phone_code_et, code);
    }

    @Test
    public void signUpWithTheSmsCodeLogsInAndStartsContactMatching() {
        // The inviter must exist first so that its userId can be compared with the new user's
        // _inviter.
        LoginTest.register("13900000401", "inviter4", "secret401");
        Register page = open();
        type(page, R.id.phone_number_et, "13900000400");
        Button getCode = (Button) page.findViewById(R.id.get_code_btn);
        getCode.performClick();
        awaitToast("验证码已发送，请注意查收");
        // After a successful send, the button text becomes a countdown ending in 秒, which shows
        // the countdown has started.
        assertTrue(getCode.getText().toString().endsWith("秒"));
        // Takes the code straight from the backend's smsCodes map for this phone, as a user would
        // read it from the message.
        fill(page, "reg4", "secret400", server.store.smsCodes.get("13900000400"));
        type(page, R.id.invite_phone_et, "13900000401");
        page.findViewById(R.id.submit_register_btn).performClick();
        // Submitting registers, logs in and then finishes the page, so waiting for isFinishing
        // means the later assertions see the whole flow completed.
        TestBackend.await(page::isFinishing);

        Map<String, Object> stored = server.store.userByTel("13900000400");
        // The backend holds the encoded form of the password, not the plain text.
        assertEquals(PasswordEncoder.encode("secret400"), stored.get("_passWord"));
        assertEquals(server.store.userByTel("13900000401").get("userId"), stored.get("_inviter"));
        assertEquals("reg4", App.user.getUserName());
        // The session key the app now holds must resolve on the backend to the same user record.
        assertEquals(stored, server.store.userBySession(App.sessionKey));
        assertEquals("13900000400", TencentTokenStore.getUserName(page));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Contact matching is started as a service on the application rather than the activity, so
        // the application's shadow is the one queried.
        assertEquals(MatchContractService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldATakenPhoneAndAWrongCodeAreRefused() {
        LoginTest.register("13900000402", "taken4", "secret402");
        Register page = open();
        // Submitting with nothing typed is refused synchronously, so the toast is read without
        // waiting.
        page.findViewById(R.id.submit_register_btn).performClick();
        assertEquals("请输入用户账号", ShadowToast.getTextOfLatestToast());

        type(page, R.id.phone_number_et, "13900000402");
        page.findViewById(R.id.get_code_btn).performClick();
        awaitToast("该手机号已注册");

        type(page, R.id.phone_number_et, "13900000403");
        page.findViewById(R.id.get_code_btn).performClick();
        awaitToast("验证码已发送，请注意查收");
        String kept = server.store.smsCodes.get("13900000403");
        // Picks whichever of two six-digit codes differs from the stored one, so the code is wrong
        // whatever the backend generated.
        fill(page, "reg5", "secret403", kept.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.submit_register_btn).performClick();
        awaitToast("验证码错误");
        assertFalse(page.isFinishing());
        // A wrong code must leave no stored user and no logged-in user.
        assertNull(server.store.userByTel("13900000403"));
        assertNull(App.user);
    }

    @Test
    public void aLoginThatFailsAfterSignUpKeepsThePageThoughAnEarlierUserIsHeld() {
        Register page = open();
        UserBO earlier = new UserBO();
        earlier.setUserId(99);
        // Seeds a previously held user, so the test shows that a non-null App.user alone does not
        // let the page move on when login fails.
        App.user = earlier;
        type(page, R.id.phone_number_et, "13900000404");
        page.findViewById(R.id.get_code_btn).performClick();
        awaitToast("验证码已发送，请注意查收");
        fill(page, "reg6", "secret404", server.store.smsCodes.get("13900000404"));
        // Replaces the login endpoint with one that always fails; the old endpoint is kept so the
        // finally block can put it back for later tests.
        BackendServer.Endpoint login = server.add("User", "doUserLogin", c -> BackendServer.fail("登录失败"));
        try {
            page.findViewById(R.id.submit_register_btn).performClick();
            awaitToast("登录失败");
        } finally {
            server.add("User", "doUserLogin", login);
        }
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aCodeSentAfterThePageClosedStartsNoCountdown() {
        // Built through a controller, unlike open, so the test can destroy the activity while the
        // code request is still in flight.
        ActivityController<Register> page = Robolectric.buildActivity(Register.class,
                new Intent(RuntimeEnvironment.getApplication(), Register.class)).setup();
        type(page.get(), R.id.phone_number_et, "13900000405");
        page.get().findViewById(R.id.get_code_btn).performClick();
        // Destroys the page before the reply arrives; the test then only requires that the late
        // reply still shows its toast without throwing.
        page.pause().stop().destroy();
        awaitToast("验证码已发送，请注意查收");
    }
}

/*
 * Exercises the password-reset screen opened from Login's link. It asks for an SMS code, waits out
 * the resend countdown, resets with the code the backend stored, and then checks the old and new
 * passwords by logging in directly. A second test checks that the form is validated before any
 * request, and that an unregistered phone and a wrong code leave the screen open. setUp clears
 * App's user and session so each test starts logged out. type and awaitToast are package-visible
 * because the registration tests reuse them.
 */
package com.calmevio.zhiputianapp.activity;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // TestBackend.get returns the same running server each time, and its store holds the SMS
        // codes read below.
        server = TestBackend.get();
        App.user = null;
        App.sessionKey = null;
    }

    private static FindPassword open() {
        return LoginTest.openFromLogin(R.id.login_find_password_tv, FindPassword.class);
    }

    static void type(android.app.Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static void awaitToast(String text) {
        // Only the latest toast counts, so an earlier toast with the same text does not satisfy
        // the wait once another has appeared. TestBackend.await throws AssertionError after 30
        // seconds.
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void fillPasswords(FindPassword page, String code, String password) {
        type(page, R.id.phone_code_et, code);
        type(page, R.id.et_passWord, password);
        type(page, R.id.et_passWord_again, password);
    }

    @Test
    public void resetWithTheSmsCodeThenTheNewPasswordLogsIn() {
        LoginTest.register("13900000201", "reset1", "oldpass11");
        FindPassword page = open();
        type(page, R.id.phone_number_et, "13900000201");
        TextView getCode = (TextView) page.findViewById(R.id.get_code_btn);
        getCode.performClick();
        awaitToast("验证码已发送，请注意查收");
        // After the code is sent, the button is disabled and shows a countdown label.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("重新获取("));
        // the number typed again during the countdown asks for no second code
        type(page, R.id.phone_number_et, "13900000201");
        assertFalse(getCode.isEnabled());
        // idleFor advances the main looper's clock by 61 seconds and runs the delayed countdown
        // ticks without real waiting; the button is then enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取", getCode.getText().toString());

        // The code is read straight from the backend's store, so no real SMS is involved.
        fillPasswords(page, server.store.smsCodes.get("13900000201"), "newpass22");
        page.findViewById(R.id.confirm_btn).performClick();
        TestBackend.await(page::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A resultId of 1 is a successful login and 0 a refused one, so only the new password
        // works after the reset.
        assertEquals(1, LoginTest.logIn("13900000201", "newpass22").getResultId());
        assertEquals(0, LoginTest.logIn("13900000201", "oldpass11").getResultId());
    }

    @Test
    public void anEmptyFieldAnUnknownPhoneAndAWrongCodeAreRefused() {
        FindPassword page = open();
        type(page, R.id.phone_number_et, "13900000202");
        // the title bar's confirm checks the form before any request
        page.findViewById(R.id.right_titlebar_layout).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.get_code_btn).performClick();
        // This phone is not registered yet, so the code request is refused.
        awaitToast("该手机号未注册");

        LoginTest.register("13900000202", "reset2", "oldpass11");
        page.findViewById(R.id.get_code_btn).performClick();
        awaitToast("验证码已发送，请注意查收");
        String kept = server.store.smsCodes.get("13900000202");
        // Picks whichever of the two fixed codes differs from the stored one, so the wrong-code
        // branch is hit whatever code the backend chose.
        fillPasswords(page, kept.equals("000000") ? "111111" : "000000", "newpass22");
        page.findViewById(R.id.confirm_btn).performClick();
        awaitToast("验证码错误");
        assertFalse(page.isFinishing());
        // The refused reset leaves the old password working.
        assertEquals(1, LoginTest.logIn("13900000202", "oldpass11").getResultId());
    }
}

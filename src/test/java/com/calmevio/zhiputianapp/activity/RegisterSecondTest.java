/*
 * Drives the second registration step. RegisterSecond is opened with a phone and the SMS code the
 * backend stored for it; a nickname and password are then entered, and the page signs up and logs
 * in. The success test checks App's logged-in state, the stored name, the extras of the
 * RegisterResult intent and the start of MatchContractService. The other test walks through a
 * local password check, a taken nickname, a wrong code that leads to the failure result, and a
 * replaced doUserLogin endpoint. smsCode performs the first step by sending getRegisterSMS
 * directly.
 */
package com.calmevio.zhiputianapp.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.service.MatchContractService;
import com.calmevio.zhiputianapp.util.ApiClient;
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

import java.util.Collections;

import server.BackendServer;

import static com.calmevio.zhiputianapp.activity.FindPasswordTest.awaitToast;
import static com.calmevio.zhiputianapp.activity.FindPasswordTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterSecondTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.get();
        App.user = null;
        App.sessionKey = null;
    }

    /** Step one (its screen is not in the code): the phone gets its SMS code. */
    private String smsCode(String phone) {
        ApiClient.postSync(RequestCodec.encode(ServiceInterface.getRegisterSMS,
                Collections.<String, Object>singletonMap("tel", TencentTokenStore.encrypt(phone))), ServiceInterface.getRegisterSMS);
        // The backend files the code under the plain phone number, although the request carried it
        // encrypted.
        return server.store.smsCodes.get(phone);
    }

    private static RegisterSecond open(String phone, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSecond.class);
        intent.putExtra("tel", phone);
        intent.putExtra("verificationCode", code);
        return Robolectric.buildActivity(RegisterSecond.class, intent).setup().get();
    }

    private static void next(RegisterSecond page, String nickname, String password) {
        type(page, R.id.user_name_et, nickname);
        type(page, R.id.user_password_et, password);
        page.findViewById(R.id.next_register_btn).performClick();
    }

    @Test
    public void signUpInTwoStepsLogsInAndOpensTheResult() {
        // Granted before the page opens, in the test that also expects MatchContractService to be
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS);
        RegisterSecond page = open("13900000500", smsCode("13900000500"));
        next(page, "second5", "secret500");
        TestBackend.await(page::isFinishing);

        assertEquals("second5", App.user.getUserName());
        // The session the app holds belongs to the newly stored user.
        assertEquals(server.store.userByTel("13900000500"), server.store.userBySession(App.sessionKey));
        assertEquals("second5", TencentTokenStore.getUserName(page));
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterResult.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("result", 0));
        assertEquals("second5", result.getStringExtra("username"));
        assertEquals("注册成功", result.getStringExtra("resultmsg"));
        // inviteUser carries the phone the user signed up with, which RegisterResultTest's helper
        // imitates.
        assertEquals("13900000500", result.getStringExtra("inviteUser"));
        assertEquals(MatchContractService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldATakenNicknameAndAWrongCodeAreRefused() {
        LoginTest.register("13900000502", "taken5", "secret502");
        String code = smsCode("13900000501");
        RegisterSecond page = open("13900000501", code);
        View nextButton = page.findViewById(R.id.next_register_btn);
        type(page, R.id.user_name_et, "second6");
        // With only the nickname typed, the next button stays disabled.
        assertFalse(nextButton.isEnabled());
        // A password made only of digits fails the page's own check, so the toast appears without
        // waiting.
        next(page, "second6", "12345678");
        assertEquals("密码必须数字、字符组合", ShadowToast.getTextOfLatestToast());

        // a name the page can change: refused with a message, the page stays
        next(page, "taken5", "secret501");
        awaitToast("该昵称已被使用");
        assertFalse(page.isFinishing());

        // a code that can't be used: the failure page
        page = open("13900000501", code.equals("000000") ? "111111" : "000000");
        next(page, "second6", "secret501");
        TestBackend.await(page::isFinishing);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterResult.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("result", 1));
        assertEquals("验证码错误", result.getStringExtra("resultmsg"));
        // Nothing was stored for this phone, and the app stayed logged out.
        assertNull(server.store.userByTel("13900000501"));
        assertTrue(App.user == null);

        // a login that fails after sign-up is not taken for the earlier user's
        UserBO earlier = new UserBO();
        earlier.setUserId(99);
        App.user = earlier;
        // Replaces the User/doUserLogin handler so every login fails, and keeps the previous
        // handler so finally can put it back for later tests.
        BackendServer.Endpoint login = server.add("User", "doUserLogin", c -> BackendServer.fail("登录失败"));
        try {
            // A new phone with its own code, so the sign-up itself succeeds and only the login
            // after it fails.
            next(open("13900000503", smsCode("13900000503")), "second7", "secret503");
            awaitToast("登录失败");
        } finally {
            server.add("User", "doUserLogin", login);
        }
    }
}

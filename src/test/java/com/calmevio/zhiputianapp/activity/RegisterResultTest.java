/*
 * Opens RegisterResult with the extras that RegisterSecond passes and checks what happens next.
 * After a successful sign-up the page takes an inviter's phone and refuses the user's own number
 * or an unregistered one. It records the inviter's user id on the new user in the backend's store,
 * sends App.registrationId, and opens MainActivity. After a failed sign-up it shows the message,
 * and its single button leads home. Users are created with LoginTest.register, so the store holds
 * both the new user and the inviter.
 */
package com.calmevio.zhiputianapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendServer;

import static com.calmevio.zhiputianapp.activity.FindPasswordTest.awaitToast;
import static com.calmevio.zhiputianapp.activity.FindPasswordTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterResultTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.get();
    }

    /** The page as RegisterSecond opens it after a sign-up. */
    private static RegisterResult open(int result, String message, String nickname, String phone) {
        // RegisterSecond's static phone number is set as it would be after a real sign-up, before
        // the page is built.
        RegisterSecond.phoneNumber = phone;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterResult.class);
        // A result of 1 is a successful sign-up and 0 a failed one, as the two tests below use
        // them.
        intent.putExtra("result", result);
        intent.putExtra("resultmsg", message);
        intent.putExtra("username", nickname);
        intent.putExtra("inviteUser", phone);
        return Robolectric.buildActivity(RegisterResult.class, intent).setup().get();
    }

    private static String next(RegisterResult page) {
        // The class name of the next activity the page started; each call reads the next one
        // recorded.
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theInviterPhoneIsRecordedAndThePushIdSent() {
        LoginTest.register("13900000601", "inviter6", "secret601");
        LoginTest.register("13900000600", "result6", "secret600");
        // The push id the page is expected to send, later found in the stored user's
        // _registrationID field.
        App.registrationId = "push-600";
        RegisterResult page = open(1, "注册成功", "result6", "13900000600");
        assertEquals("注册成功", ((TextView) page.findViewById(R.id.coin_tv)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.register_fail).getVisibility());
        type(page, R.id.user_phone_et, "13900000601");
        page.findViewById(R.id.result_btn).performClick();
        TestBackend.await(page::isFinishing);

        assertEquals(MainActivity.class.getName(), next(page));
        Map<String, Object> user = server.store.userByTel("13900000600");
        // The new user's _inviter field holds the inviter's userId, not the inviter's phone.
        assertEquals(server.store.userByTel("13900000601").get("userId"), user.get("_inviter"));
        // The push id may arrive after the page has finished, so it is awaited rather than read
        // once.
        TestBackend.await(() -> "push-600".equals(user.get("_registrationID")));
    }

    @Test
    public void oneselfOrAnUnknownInviterIsRefusedAndFailureLeadsHome() {
        LoginTest.register("13900000602", "result7", "secret602");
        RegisterResult page = open(1, "注册成功", "result7", "13900000602");
        type(page, R.id.user_phone_et, "13900000602");
        page.findViewById(R.id.result_btn).performClick();
        // The user's own number is refused on the page, before any request, so the toast is
        // checked without waiting.
        assertEquals("亲，邀请人不能填写自己哦！", ShadowToast.getTextOfLatestToast());
        type(page, R.id.user_phone_et, "13900000699");
        page.findViewById(R.id.result_btn).performClick();
        awaitToast("邀请人手机号未注册");
        assertFalse(page.isFinishing());
        // Neither refusal wrote an inviter to the store.
        assertNull(server.store.userByTel("13900000602").get("_inviter"));

        // A failed result; this phone was never registered.
        page = open(0, "验证码错误", "result8", "13900000603");
        assertEquals("验证码错误", ((TextView) page.findViewById(R.id.register_fail)).getText().toString());
        Button home = (Button) page.findViewById(R.id.result_btn);
        // On failure the same button carries a different label and leads to MainActivity.
        assertEquals("回到首页", home.getText().toString());
        home.performClick();
        assertEquals(MainActivity.class.getName(), next(page));
    }
}

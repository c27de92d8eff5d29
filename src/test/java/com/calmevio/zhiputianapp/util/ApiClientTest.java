/*
 * Tests the API client's three ways of sending a request against the test backend: a synchronous
 * post, a loopj async handler and an OkGo callback. Bodies are built with RequestCodec.encode, and
 * replies go through RequestCodec.decode into ResultBO. One test registers, logs in and sends a
 * push registration, passing the session key on through App.sessionKey; the other checks that
 * refusals carry their result id and message.
 */
package com.calmevio.zhiputianapp.util;

import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.get();
    }

    /**
     * Encodes the parameters, posts them synchronously on the calling thread, decodes the reply
     * and parses it as ResultBO.
     */
    private static ResultBO sync(ServiceInterface si, Map<String, Object> params) {
        return JsonUtil.fromJson(RequestCodec.decode(ApiClient.postSync(RequestCodec.encode(si, params), si)), ResultBO.class);
    }

    /**
     * Alternating key, value pairs: an odd count throws ArrayIndexOutOfBoundsException and a key
     * that is not a String throws ClassCastException; a repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void registerThenLogInThroughEveryRequestForm() {
        String phone = "13900000001";
        // The SMS code is read from the store instead of a real message.
        assertEquals(1, sync(ServiceInterface.getRegisterSMS, map("tel", TencentTokenStore.encrypt(phone))).getResultId());
        String code = server.store.smsCodes.get(phone);
        ResultBO registered = sync(ServiceInterface.doUserRegister, map("userTel", TencentTokenStore.encrypt(phone),
                "userName", TencentTokenStore.encrypt("alice"), "passWord", PasswordEncoder.encode("secret1"),
                "verificationCode", code));
        // The server's message is the failure text if registration is refused.
        assertEquals(registered.getResultMsg(), 1, registered.getResultId());

        // loopj async, as MainActivity.autoLogin sends it
        final AtomicReference<String> reply = new AtomicReference<>();
        // Login sends the phone unencrypted as userName, while registration sent the encrypted
        // number.
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.doUserLogin,
                map("userName", phone, "passWord", PasswordEncoder.encode("secret1"))),
                ServiceInterface.doUserLogin, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        reply.set(content);
                    }
                });
        // The handler sets the reply on another thread, so the test waits for it.
        TestBackend.await(() -> reply.get() != null);
        ResultBO login = JsonUtil.fromJson(RequestCodec.decode(reply.get()), ResultBO.class);
        assertEquals(1, login.getResultId());
        UserBO user = JsonUtil.fromJson(login.getResultData(), UserBO.class);
        assertEquals("alice", user.getUserName());
        assertEquals(phone, user.getUserTel());
        assertTrue(user.getSessionKey().length() > 0);

        // OkGo, with the session key that the codec carries
        com.calmevio.zhiputianapp.App.sessionKey = user.getSessionKey();
        final AtomicReference<String> okgo = new AtomicReference<>();
        ApiClient.sendOkHttp(map("registrationID", "reg-1", "member_mobile", phone), ServiceInterface.postJpush,
                hashCode(), new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        okgo.set(response.body());
                    }
                });
        TestBackend.await(() -> okgo.get() != null);
        assertEquals(1, JsonUtil.fromJson(RequestCodec.decode(okgo.get()), ResultBO.class).getResultId());
        // The store keeps the registration ID under _registrationID on the user found by phone
        // number.
        assertEquals("reg-1", server.store.userByTel(phone).get("_registrationID"));
    }

    @Test
    public void refusalsCarryTheirMessage() {
        String phone = "13900000002";
        sync(ServiceInterface.getRegisterSMS, map("tel", TencentTokenStore.encrypt(phone)));
        ResultBO wrongCode = sync(ServiceInterface.doUserRegister, map("userTel", TencentTokenStore.encrypt(phone),
                "passWord", PasswordEncoder.encode("pw"), "verificationCode", "000000x"));
        // A wrong code gives result id -1.
        assertEquals(-1, wrongCode.getResultId());
        assertEquals("验证码错误", wrongCode.getResultMsg());
        // Registering with the real code makes the number taken for the checks below.
        sync(ServiceInterface.doUserRegister, map("userTel", TencentTokenStore.encrypt(phone),
                "passWord", PasswordEncoder.encode("pw"), "verificationCode", server.store.smsCodes.get(phone)));

        ResultBO taken = sync(ServiceInterface.getRegisterSMS, map("tel", TencentTokenStore.encrypt(phone)));
        assertEquals("该手机号已注册", taken.getResultMsg());
        ResultBO wrongPassword = sync(ServiceInterface.doUserLogin,
                map("userName", phone, "passWord", PasswordEncoder.encode("nope")));
        // A wrong password gives 0, unlike the -1 for a wrong code, and carries no data.
        assertEquals(0, wrongPassword.getResultId());
        assertEquals("密码错误", wrongPassword.getResultMsg());
        assertNull(wrongPassword.getResultData());
    }
}

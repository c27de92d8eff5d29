/*
 * Exercises TencentTokenStore on the Robolectric application context. A saved UserBO comes back
 * with its id, and saving it again with another remember flag replaces the flag. Clearing the
 * UserBO preferences file drops both the stored user and the stored password. A saved name and
 * password, read back and posted to doUserLogin, get resultId 1 from the test backend. The
 * password read back differs from the text saved, yet the server, which holds
 * PasswordEncoder.encode of that text, accepts it.
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;

import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TencentTokenStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rememberFlagTravelsWithTheStoredUserAndARejectedLoginWipesIt() {
        // A fresh application has no stored user, so getUser gives null.
        assertNull(TencentTokenStore.getUser(context));
        UserBO user = new UserBO();
        user.setUserId(7);
        TencentTokenStore.saveUser(context, user, true);
        assertTrue(TencentTokenStore.getUser(context).isRemember());
        assertEquals(7, TencentTokenStore.getUser(context).getUserId());
        // Saving the same user with false overwrites the flag that was true above.
        TencentTokenStore.saveUser(context, user, false);
        assertFalse(TencentTokenStore.getUser(context).isRemember());

        // MainActivity clears the "UserBO" file when the server refuses the stored credentials
        TencentTokenStore.saveUserName(context, "alice");
        TencentTokenStore.savePassword(context, "secret1");
        context.getSharedPreferences("UserBO", Context.MODE_PRIVATE).edit().clear().commit();
        assertNull(TencentTokenStore.getUser(context));
        // Clearing only the UserBO file empties the password too, so the password is kept in that
        // same file.
        assertEquals("", TencentTokenStore.getPassword(context));
    }

    @Test
    public void savedCredentialsLogInAsAutoLoginSendsThem() {
        BackendServer server = TestBackend.get();
        // The server stores bob's password already run through PasswordEncoder.encode, not as
        // plain text.
        server.store.newUser("13900000031", "bob", PasswordEncoder.encode("secret2"));
        TencentTokenStore.saveUserName(context, "bob");
        TencentTokenStore.savePassword(context, "secret2");
        // The password read back must not equal the plain text that was saved.
        assertFalse("secret2".equals(TencentTokenStore.getPassword(context)));

        Map<String, Object> params = new HashMap<>();
        params.put("userName", TencentTokenStore.getUserName(context));
        params.put("passWord", TencentTokenStore.getPassword(context));
        // The body goes out through RequestCodec.encode, and the reply is turned back with
        // RequestCodec.decode before JSON parsing into ResultBO.
        String reply = ApiClient.postSync(RequestCodec.encode(ServiceInterface.doUserLogin, params),
                ServiceInterface.doUserLogin);
        assertEquals(1, JsonUtil.fromJson(RequestCodec.decode(reply), ResultBO.class).getResultId());
    }
}

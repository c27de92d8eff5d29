/*
 * Tests the new-message list against the shared in-process backend from TestBackend.get(). The
 * test writes two users and their messages straight into server.store and logs in as the first by
 * setting the static App.user and App.sessionKey. It then builds ViewMessageActivity, waits for
 * the list to fill, and checks the row texts and that tapping a name opens that user's page. A
 * second build must list only the message added in between. A final build with an unknown session
 * key must open Login and finish.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-message list: what other users sent since the list was last opened. */
@RunWith(RobolectricTestRunner.class)
public class ViewMessageActivityTest {

    /**
     * The store lives on across tests, so data written here stays visible to later tests.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.get();
    }

    /**
     * Sends one message of the given type to the recipient by putting its fields into the store
     * directly, with operator_id set to the sender's userId.
     */
    private void message(Map<String, Object> to, Map<String, Object> from, int type, String content) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("messageType", type);
        fields.put("operator_id", from.get("userId"));
        fields.put("content", content);
        server.store.addMessage((Integer) to.get("userId"), fields);
    }

    @Test
    public void newMessagesFromOtherUsersAreListedOnce() {
        // The store's user count makes the phone unique in the shared store: with 12 users it is
        // "13800000012", and the second user's phone appends "1".
        String phone = "1380000" + String.format("%04d", server.store.users.size());
        Map<String, Object> me = server.store.newUser(phone, "me" + phone, "x");
        Map<String, Object> other = server.store.newUser(phone + "1", "friend" + phone, "x");
        // Round-trips the store's public view of the user through JSON, so App.user is a UserBO
        // parsed the way a server reply would be.
        App.user = JsonUtil.fromJson(JsonUtil.toJson(server.store.publicUser(me)), UserBO.class);
        App.sessionKey = server.store.newSession(me);
        message(me, other, 11, "回复你的楼层");
        message(me, other, 25, "一封私信");

        ViewMessageActivity screen = Robolectric.buildActivity(ViewMessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.msg_list);
        // Loading is asynchronous, so the test polls. A count of 2 shows that each message is
        // listed once.
        TestBackend.await(() -> list.getAdapter().getCount() == 2);
        // Row 1 holds the first message sent (type 11) and row 0 holds the later one, so the newer
        // message is listed first.
        TextView names = list.getAdapter().getView(1, null, list).findViewById(R.id.user_name_tv);
        assertEquals(other.get("userName") + "回复" + me.get("userName") + ":", names.getText().toString());
        assertEquals("一封私信", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment_tv)).getText().toString());

        // the sender's name opens their page
        ((Spanned) names.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(names);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(FriendMainPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(other.get("userId"), ((UserBO) page.getSerializableExtra(UserBO.TAG)).getUserId());

        // opened again, it lists only what came since
        message(me, other, 2, "又一条");
        ViewMessageActivity again = Robolectric.buildActivity(ViewMessageActivity.class).setup().get();
        ListView second = again.findViewById(R.id.msg_list);
        // A count of 1 shows the two earlier messages are no longer returned, even though this is
        // a fresh activity instance.
        TestBackend.await(() -> second.getAdapter().getCount() == 1);
        assertEquals("又一条", ((TextView) second.getAdapter().getView(0, null, second).findViewById(R.id.comment_tv)).getText().toString());

        // not logged in: Login opens and the list closes
        App.sessionKey = "gone";
        ViewMessageActivity loggedOut = Robolectric.buildActivity(ViewMessageActivity.class).setup().get();
        // The refusal arrives asynchronously, so the test waits until the screen finishes before
        // checking which screen it started.
        TestBackend.await(loggedOut::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("请先登录"));
    }
}

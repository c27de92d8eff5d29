/*
 * Part of the backend stand-in (see BackendServer): the messages tab. It lists the messages that
 * the other endpoints keep with Store.addMessage (replies, follows, coin gifts, letters...), as the
 * rows MsgFragment reads (model.MyMsgBO), deletes them, lists the new ones from other users as
 * comments (ViewMessageActivity). The reply floor a type-11 message points at comes from PostApi's
 * ajaxThreadList.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

final class MessageApi {

    static void register(BackendServer s) {
        s.add("Message", "getMyMessagelist", c -> {
            if (c.user == null) return needLogin();
            int size = Math.max(1, c.num("pagesize", 10));
            List<Map<String, Object>> mine = visible(c);
            int from = (Math.max(1, c.num("page", 1)) - 1) * size;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = from; i < mine.size() && i < from + size; i++) {
                mine.get(i).put("read", true);
                rows.add(row(c.store, mine.get(i)));
            }
            if (rows.isEmpty()) return fail("暂无消息");
            return ok("", rows);
        });
        s.add("Message", "delMessage", c -> {
            if (c.user == null) return needLogin();
            List<String> ids = Arrays.asList(c.str("ids").split(","));
            int deleted = 0;
            for (Map<String, Object> m : visible(c)) {
                if (ids.contains(String.valueOf(m.get("message_id")))) {
                    m.put("deleted", true);
                    m.put("read", true);
                    deleted++;
                }
            }
            return deleted == 0 ? fail("消息不存在") : ok("删除成功", null);
        });
        s.add("Message", "getNewMessageList", c -> {
            if (c.user == null) return needLogin();
            int seen = ((Number) c.user.getOrDefault("_newMessagesSeen", 0)).intValue();
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> m : visible(c)) {
                int id = ((Number) m.get("message_id")).intValue();
                Map<String, Object> sender = c.store.userById(num(m, "operator_id"));
                if (id <= seen || sender == null) continue;
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("commentByWho", Store.publicUser(sender));
                if (num(m, "messageType") == 11) comment.put("commentOnWho", Store.publicUser(c.user));
                comment.put("comment", m.get("content"));
                comment.put("commentTime", m.get("time"));
                comments.add(comment);
                c.user.put("_newMessagesSeen", Math.max(id, ((Number) c.user.getOrDefault("_newMessagesSeen", 0)).intValue()));
            }
            if (comments.isEmpty()) return fail("暂无新消息");
            return ok("", comments);
        });
    }

    /** The user's messages that are not deleted, newest first. */
    private static List<Map<String, Object>> visible(BackendServer.Call c) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> m : c.store.messages) {
            if (num(m, "to") == c.userId() && !Boolean.TRUE.equals(m.get("deleted"))) mine.add(0, m);
        }
        return mine;
    }

    /** A message as MsgFragment's row: the sender's name, avatar and medal, the title and the time. */
    private static Map<String, Object> row(Store store, Map<String, Object> m) {
        Map<String, Object> row = new LinkedHashMap<>();
        int type = num(m, "messageType");
        row.put("message_id", m.get("message_id"));
        row.put("messageType", type);
        row.put("relationId", num(m, "relationId"));
        row.put("operator_id", num(m, "operator_id"));
        row.put("cid", num(m, "cid"));
        Map<String, Object> sender = store.userById(num(m, "operator_id"));
        if (sender == null) {
            // no sender: a message of the service itself, its name shown in blue
            row.put("userName", "系统消息");
            row.put("display_type", 10);
        } else {
            row.put("userName", sender.get("userName"));
            row.put("userAvatar", sender.get("userAvatar"));
            row.put("medal_img_url", sender.get("medal_img_url"));
        }
        row.put("messageTitle", m.get("title"));
        row.put("messageContent", m.get("content"));
        row.put("messageFormatTime", Store.timeFormat("yyyy-MM-dd HH:mm")
                .format(new Date(((Number) m.get("time")).longValue() * 1000)));
        // a reply or an answer from a user can be answered from the row (ReplyAnswerActivity)
        if (sender != null && (type == 11 || type == 14)) row.put("action_text", "回复");
        return row;
    }

    private static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}

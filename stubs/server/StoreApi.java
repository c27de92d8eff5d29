/*
 * Part of the backend stand-in (see BackendServer): the online store's services of model "Store" -
 * the promotion list (paged, with a keyword), the comments of a promotion or store and the replies
 * on one comment floor, and replying on a floor. Promotions and the comments already there are
 * operator seed data (seed.json, key "onlineStore"); replies made through replyComment are kept here.
 */
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

final class StoreApi {

    /** Comment floors: comment_id, store_id, member_id, member_name, content, comment_time, floor, replies. */
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private int nextReplyId = 1000;

    @SuppressWarnings("unchecked")
    private StoreApi(Store store) {
        for (Object o : (List<Object>) store.seedMap("onlineStore").get("comments")) {
            Map<String, Object> comment = new LinkedHashMap<>((Map<String, Object>) o);
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Object r : (List<Object>) comment.getOrDefault("replies", new ArrayList<>())) {
                Map<String, Object> reply = new LinkedHashMap<>((Map<String, Object>) r);
                reply.put("reply_id", nextReplyId++);
                replies.add(reply);
            }
            comment.put("replies", replies);
            comments.add(comment);
        }
    }

    private static int num(Map<String, Object> m, String key) {
        return ((Number) m.get(key)).intValue();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies(Map<String, Object> comment) {
        return (List<Map<String, Object>>) comment.get("replies");
    }

    /** The floor with this comment id, or the floor holding the reply with this id. */
    private Map<String, Object> floor(int id) {
        for (Map<String, Object> comment : comments) {
            if (num(comment, "comment_id") == id) return comment;
            for (Map<String, Object> reply : replies(comment)) {
                if (num(reply, "reply_id") == id) return comment;
            }
        }
        return null;
    }

    /**
     * A floor as a store's comment list shows it: model.OnlineStoreReplyBO (online store) with the
     * names that the discount store's list reads (comment_membername, comment_content...).
     */
    private static Map<String, Object> storeComment(Map<String, Object> comment) {
        Map<String, Object> bo = praiseComment(comment);
        bo.remove("StoreCommentReplyList");
        bo.putAll(comment);
        bo.remove("replies");
        bo.put("comment_reply_num", replies(comment).size());
        bo.put("reply_list", replies(comment));
        return bo;
    }

    /** A floor as the discount store's floor page shows it (model.DiscountPraiseInfoBO). */
    private static Map<String, Object> praiseComment(Map<String, Object> comment) {
        Map<String, Object> bo = new LinkedHashMap<>();
        bo.put("comment_id", comment.get("comment_id"));
        bo.put("comment_memberid", comment.get("member_id"));
        bo.put("comment_membername", comment.get("member_name"));
        bo.put("comment_memberavatar", comment.get("member_avatar"));
        bo.put("comment_content", comment.get("content"));
        bo.put("comment_time", comment.get("comment_time"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> reply : replies(comment)) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("comment_id", reply.get("reply_id"));
            r.put("reply_member_id", reply.get("reply_member_id"));
            r.put("reply_member_name", reply.get("member_name"));
            r.put("reply_message", reply.get("reply_message"));
            r.put("reply_time", reply.get("reply_time"));
            list.add(r);
        }
        bo.put("StoreCommentReplyList", list);
        return bo;
    }

    @SuppressWarnings("unchecked")
    static void register(BackendServer s) {
        StoreApi api = new StoreApi(s.store);
        s.add("Store", "getPromotionList", c -> {
            String keyword = c.str("keyword");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Object o : (List<Object>) c.store.seedMap("onlineStore").get("promotions")) {
                Map<String, Object> promotion = (Map<String, Object>) o;
                if (String.valueOf(promotion.get("title")).contains(keyword)) {
                    Map<String, Object> bo = new LinkedHashMap<>(promotion);
                    bo.put("pic_url", c.absolute((String) promotion.get("pic_url")));
                    found.add(bo);
                }
            }
            int perPage = Math.max(1, c.num("prePage", 10));
            int from = (Math.max(1, c.num("page", 1)) - 1) * perPage;
            if (from >= found.size()) return fail("暂无数据");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("promotion_list", found.subList(from, Math.min(found.size(), from + perPage)));
            return ok("", reply);
        });
        s.add("Store", "getCommentReplyList", c -> {
            if (c.params.containsKey("comment_id")) {
                Map<String, Object> comment = api.floor(c.num("comment_id", 0));
                return comment == null ? fail("该评论不存在") : ok("", praiseComment(comment));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> comment : api.comments) {
                if (num(comment, "store_id") == c.num("store_id", 0)) list.add(storeComment(comment));
            }
            return ok("", list);
        });
        s.add("Store", "replyComment", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> comment = api.floor(c.num("comment_id", 0));
            if (comment == null) return fail("该评论不存在");
            String message = c.str("reply_message");
            if (message.isEmpty()) return fail("请输入回复内容");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("reply_id", api.nextReplyId++);
            reply.put("reply_member_id", c.userId());
            reply.put("member_name", c.user.get("userName"));
            reply.put("reply_message", message);
            reply.put("reply_time", Store.timeFormat("yyyy.MM.dd HH:mm").format(new Date()));
            replies(comment).add(0, reply);
            return ok("回复成功", null);
        });
    }
}

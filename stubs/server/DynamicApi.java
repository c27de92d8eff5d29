/*
 * Part of the backend stand-in (see BackendServer): the friend circle of model "Dynamic" and the
 * friends that User/batchAddFriendByIds adds. A store's dynamics are kept here (publish makes one,
 * as sharing to friends would); likes are user ids, comments have their author and target.
 * Only a comment's author may delete it.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

public final class DynamicApi {

    private static final Map<Store, List<Map<String, Object>>> DYNAMICS = new WeakHashMap<>();
    private static int nextCommentId = 1;

    private static synchronized List<Map<String, Object>> dynamics(Store store) {
        return DYNAMICS.computeIfAbsent(store, k -> new ArrayList<>());
    }

    /** A new plain dynamic (type 0) of the user, with photo URLs; gives its id. */
    public static int publish(Store store, Map<String, Object> author, String content, String... photos) {
        synchronized (store) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("dynamicId", dynamics(store).size() + 1);
            d.put("type", 0);
            d.put("time", System.currentTimeMillis() / 1000);
            d.put("content", content);
            d.put("_author", author.get("userId"));
            List<Map<String, Object>> images = new ArrayList<>();
            for (String p : photos) images.add(Collections.<String, Object>singletonMap("image", p));
            d.put("photoUrl", images);
            d.put("_goods", new LinkedHashSet<Integer>());
            d.put("_comments", new ArrayList<Map<String, Object>>());
            dynamics(store).add(d);
            return (Integer) d.get("dynamicId");
        }
    }

    private static Map<String, Object> dynamic(BackendServer.Call c) {
        for (Map<String, Object> d : dynamics(c.store)) {
            if (((Number) d.get("dynamicId")).intValue() == c.num("dynamicId", 0)) return d;
        }
        return null;
    }

    private static Map<String, Object> user(Store store, Object id) {
        Map<String, Object> u = id == null ? null : store.userById(((Number) id).intValue());
        return u == null ? null : Store.publicUser(u);
    }

    @SuppressWarnings("unchecked")
    private static Set<Integer> goods(Map<String, Object> d) {
        return (Set<Integer>) d.get("_goods");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> comments(Map<String, Object> d) {
        return (List<Map<String, Object>>) d.get("_comments");
    }

    private static List<Map<String, Object>> commentList(Store store, Map<String, Object> d) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> cm : comments(d)) {
            Map<String, Object> copy = new LinkedHashMap<>();
            copy.put("commentId", cm.get("commentId"));
            copy.put("dynamicId", d.get("dynamicId"));
            copy.put("comment", cm.get("comment"));
            copy.put("commentTime", cm.get("commentTime"));
            copy.put("commentByWho", user(store, cm.get("_by")));
            copy.put("commentOnWho", user(store, cm.get("_on")));
            list.add(copy);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static boolean visible(Map<String, Object> viewer, Map<String, Object> d) {
        Object author = d.get("_author");
        Object friends = viewer.get("_friends");
        return author.equals(viewer.get("userId")) || friends instanceof List && ((List<Object>) friends).contains(author);
    }

    /** The dynamics the user may see (own and friends'), newest first; only the member's when given. */
    private static Map<String, Object> feed(BackendServer.Call c, Integer member) {
        if (c.user == null) return needLogin();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : dynamics(c.store)) {
            if (!visible(c.user, d) || member != null && !member.equals(((Number) d.get("_author")).intValue())) continue;
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : d.entrySet()) {
                if (!e.getKey().startsWith("_")) copy.put(e.getKey(), e.getValue());
            }
            copy.put("publishByWho", user(c.store, d.get("_author")));
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Integer id : goods(d)) goods.add(Collections.<String, Object>singletonMap("goodByWho", user(c.store, id)));
            copy.put("goodList", goods);
            copy.put("commentsList", commentList(c.store, d));
            list.add(0, copy);
        }
        return ok("", list);
    }

    static void register(BackendServer s) {
        s.add("Dynamic", "getFriendDynamicList", c -> feed(c, null));
        s.add("Dynamic", "getMemberDynamicList", c -> feed(c, c.num("userId", 0)));
        s.add("Dynamic", "getDynamicGoodList", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> d = dynamic(c);
            if (d == null) return fail("动态不存在");
            List<Map<String, Object>> users = new ArrayList<>();
            for (Integer id : goods(d)) users.add(user(c.store, id));
            return ok("", users);
        });
        s.add("Dynamic", "getFriendDynamicComment", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> d = dynamic(c);
            if (d == null) return fail("动态不存在");
            return ok("", commentList(c.store, d));
        });
        s.add("Dynamic", "giveCancelGood", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> d = dynamic(c);
            if (d == null) return fail("动态不存在");
            if (goods(d).remove(c.userId())) return ok("取消赞成功", null);
            goods(d).add(c.userId());
            return ok("点赞成功", null);
        });
        s.add("Dynamic", "commentOnDynamic", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> d = dynamic(c);
            if (d == null) return fail("动态不存在");
            if (c.str("comment").isEmpty()) return fail("请输入评论内容");
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("commentId", nextCommentId++);
            cm.put("comment", c.str("comment"));
            cm.put("commentTime", System.currentTimeMillis() / 1000);
            cm.put("_by", c.userId());
            if (c.params.get("commentOnUserId") != null) cm.put("_on", c.num("commentOnUserId", 0));
            comments(d).add(cm);
            return ok("评论成功", null);
        });
        s.add("Dynamic", "deleteCommentOnDynamic", c -> {
            if (c.user == null) return needLogin();
            for (Map<String, Object> d : dynamics(c.store)) {
                for (Map<String, Object> cm : comments(d)) {
                    if (((Number) cm.get("commentId")).intValue() != c.num("commentId", 0)) continue;
                    if (((Number) cm.get("_by")).intValue() != c.userId()) return fail("只能删除自己的评论");
                    comments(d).remove(cm);
                    return ok("删除成功", null);
                }
            }
            return fail("评论不存在");
        });
        s.add("User", "batchAddFriendByIds", c -> {
            if (c.user == null) return needLogin();
            int added = 0;
            Object ids = c.params.get("userIds");
            for (Object id : ids instanceof List ? (List<?>) ids : new ArrayList<>()) {
                Map<String, Object> friend = id instanceof Number ? c.store.userById(((Number) id).intValue()) : null;
                if (friend == null || friend == c.user) continue;
                c.store.addFriend(c.user, friend);
                added++;
            }
            return added == 0 ? fail("没有可添加的好友") : ok("添加好友成功", null);
        });
    }
}

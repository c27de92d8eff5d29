/*
 * Part of the backend stand-in (see BackendServer): the member's own pages - profile and counters,
 * nickname check, coins (log and gifts), invitations, follows and fans, replies to messages,
 * private letters, and deleting the member's videos (MemberApi lists a member's posts and videos). Replies, follows, coin gifts and letters
 * also become messages for the receiver (Store.addMessage). Operator content (invite banner,
 * invite page, gift allowance) is in seed.json under "inviteConfig", "inviteDetail", "coinGive".
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

public final class UserApi {

    /** Coins of a user (kept as text in "discountCoin"). */
    static int coins(Map<String, Object> user) {
        return Integer.parseInt(String.valueOf(user.get("discountCoin")).trim());
    }

    /** Changes the user's coins and keeps the change in the user's coin log ("_coinLog"). */
    @SuppressWarnings("unchecked")
    public static void logCoin(Map<String, Object> user, String kind, String message, int delta) {
        user.put("discountCoin", String.valueOf(coins(user) + delta));
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("kind", kind);
        entry.put("time", System.currentTimeMillis());
        entry.put("message", message);
        entry.put("num", (delta >= 0 ? "+" : "") + delta);
        ((List<Object>) user.computeIfAbsent("_coinLog", k -> new ArrayList<>())).add(0, entry);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> coinLog(Map<String, Object> user, String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : (List<Object>) user.getOrDefault("_coinLog", new ArrayList<>())) {
            Map<String, Object> e = (Map<String, Object>) o;
            if (kind == null || kind.equals(e.get("kind"))) list.add(e);
        }
        return list;
    }

    /** One page of a newest-first log, grouped by day: [{date, list: [{add_time, message, num}]}]. */
    private static List<Map<String, Object>> dayGroups(List<Map<String, Object>> log, int page, int size) {
        List<Map<String, Object>> groups = new ArrayList<>();
        Map<String, Object> group = null;
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(log.size(), page * size); i++) {
            Date time = new Date(((Number) log.get(i).get("time")).longValue());
            String date = Store.timeFormat("yyyy-MM-dd").format(time);
            if (group == null || !date.equals(group.get("date"))) {
                group = new LinkedHashMap<>();
                group.put("date", date);
                group.put("list", new ArrayList<Map<String, Object>>());
                groups.add(group);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("add_time", Store.timeFormat("HH:mm").format(time));
            row.put("message", log.get(i).get("message"));
            row.put("num", log.get(i).get("num"));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = (List<Map<String, Object>>) group.get("list");
            rows.add(row);
        }
        return groups;
    }

    /** Gifts the user may still make today: the seed's daily allowance less today's gifts. */
    private static int giftsLeft(Store store, Map<String, Object> user) {
        String today = Store.timeFormat("yyyy-MM-dd").format(new Date());
        int used = 0;
        for (Map<String, Object> e : coinLog(user, "give")) {
            if (today.equals(Store.timeFormat("yyyy-MM-dd").format(new Date(((Number) e.get("time")).longValue())))) used++;
        }
        return Math.max(0, ((Number) store.seedMap("coinGive").get("times")).intValue() - used);
    }

    private static int followers(Store store, int id) {
        int n = 0;
        for (Set<Integer> followed : store.follows.values()) {
            if (followed.contains(id)) n++;
        }
        return n;
    }

    private static int postCount(Store store, int id) {
        int n = 0;
        for (Map<String, Object> p : store.posts) {
            if (id == ((Number) p.get("author_id")).intValue()) n++;
        }
        return n;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A member as the follow and fan lists show them. */
    private static Map<String, Object> member(Store store, Map<String, Object> u) {
        int id = ((Number) u.get("userId")).intValue();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("member_name", u.get("userName"));
        m.put("member_avatar", u.get("userAvatar"));
        m.put("post_num", postCount(store, id));
        m.put("be_subscribe_num", followers(store, id));
        return m;
    }

    private static Map<String, Object> message(int messageType, int relationId, Map<String, Object> from, String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageType", messageType);
        m.put("relationId", relationId);
        m.put("operator_id", from.get("userId"));
        m.put("title", title);
        m.put("content", content);
        return m;
    }

    private static List<Map<String, Object>> memberPosts(Store store, int id, boolean videosOnly) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : store.posts) {
            if (id != ((Number) p.get("author_id")).intValue()) continue;
            if (videosOnly && ((Number) p.getOrDefault("post_audio_video", 0)).intValue() != 1) continue;
            list.add(0, p);
        }
        return list;
    }

    static void register(BackendServer s) {
        s.add("User", "getUserInfo", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> reply = Store.publicUser(c.user);
            int unread = 0;
            for (Map<String, Object> m : c.store.messages) {
                if (c.userId() == ((Number) m.get("to")).intValue() && !Boolean.TRUE.equals(m.get("read"))) unread++;
            }
            int ranking = 1;
            for (Map<String, Object> u : c.store.users) {
                if (coins(u) > coins(c.user)) ranking++;
            }
            reply.put("have_new_message", unread);
            reply.put("subscribe_num", followers(c.store, c.userId()));
            reply.put("userRanking", String.valueOf(ranking));
            return ok("", reply);
        });
        s.add("User", "checkUpdateMemberName", c -> {
            if (c.user == null) return needLogin();
            return ok("可以修改昵称", null);
        });
        s.add("Invitation", "getConfig", c -> {
            Map<String, Object> config = new LinkedHashMap<>(c.store.seedMap("inviteConfig"));
            config.put("pic", c.absolute((String) config.get("pic")));
            return ok("", config);
        });
        s.add("Invitation", "getDetail", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> seed = c.store.seedMap("inviteDetail");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("invite_order", "您已成功邀请" + c.store.inviteesOf(c.userId()).size() + "个好友");
            reply.put("remark", seed.get("remark"));
            reply.put("member_invite_img", c.absolute((String) seed.get("qr_img")));
            List<Map<String, Object>> pics = new ArrayList<>();
            for (Object o : (List<?>) seed.get("pic_list")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> pic = new LinkedHashMap<>((Map<String, Object>) o);
                pic.put("pic", c.absolute((String) pic.get("pic")));
                pics.add(pic);
            }
            reply.put("pic_list", pics);
            @SuppressWarnings("unchecked")
            Map<String, Object> share = new LinkedHashMap<>((Map<String, Object>) seed.get("share_info"));
            share.put("img_url", c.absolute((String) share.get("img_url")));
            share.put("link_url", c.absolute(share.get("link_url") + "?inviter=" + c.user.get("userTel")));
            reply.put("share_info", share);
            return ok("", reply);
        });
        s.add("Invitation", "getLog", c -> {
            if (c.user == null) return needLogin();
            List<Map<String, Object>> log = coinLog(c.user, "invite");
            int gold = 0;
            for (Map<String, Object> e : log) gold += Integer.parseInt(String.valueOf(e.get("num")).replace("+", ""));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("gold", gold);
            reply.put("log_list", dayGroups(log, c.num("page", 1), c.num("prePage", 10)));
            return ok("", reply);
        });
        s.add("Coin", "getCoinLog", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("gold_give_num", giftsLeft(c.store, c.user));
            reply.put("gold_give_desc", c.store.seedMap("coinGive").get("desc"));
            reply.put("gold_post_id", 0);
            reply.put("discountCoinList", dayGroups(coinLog(c.user, null), c.num("page", 1), c.num("prePage", 10)));
            return ok("", reply);
        });
        s.add("Coin", "sendGold", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> to = c.store.userByTel(c.str("member_mobile"));
            int gold = c.num("gold", 0);
            if (to == null) return fail("该手机号未注册");
            if (to == c.user) return fail("不能转赠给自己");
            if (gold <= 0) return fail("请输入正确的惠币数");
            if (gold > coins(c.user)) return fail("惠币不足");
            if (giftsLeft(c.store, c.user) <= 0) return fail("今日转赠次数已用完");
            logCoin(c.user, "give", "转赠给" + to.get("userName"), -gold);
            logCoin(to, "gift", c.user.get("userName") + "转赠", gold);
            // no message type of MsgFragment opens the coin page: 24 opens the receiver's own profile
            c.store.addMessage(((Number) to.get("userId")).intValue(),
                    message(24, c.userId(), c.user, "惠币转赠", c.user.get("userName") + "转赠给你" + gold + "惠币"));
            return ok("赠送成功", null);
        });
        s.add("Subscribe", "getMySubscribeList", c -> {
            if (c.user == null) return needLogin();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : c.store.follows.getOrDefault(c.userId(), new HashSet<Integer>())) {
                Map<String, Object> u = c.store.userById(id);
                if (u == null) continue;
                Map<String, Object> m = member(c.store, u);
                m.put("be_member_id", id);
                m.put("subscribe_id", id);
                list.add(m);
            }
            return ok("", page(list, c.num("page", 1), c.num("pagesize", 10)));
        });
        s.add("Subscribe", "getBeSubscribeList", c -> {
            if (c.user == null) return needLogin();
            int target = c.num("be_member_id", -1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : c.store.users) {
                int id = ((Number) u.get("userId")).intValue();
                if (!c.store.follows(id, target)) continue;
                Map<String, Object> m = member(c.store, u);
                m.put("member_id", id);
                m.put("subscribe_id", id);
                m.put("is_subscribe", c.store.follows(c.userId(), id) ? 1 : 0);
                list.add(m);
            }
            return ok("", page(list, c.num("page", 1), c.num("pagesize", 10)));
        });
        s.add("Subscribe", "addCancelSubscribe", c -> {
            if (c.user == null) return needLogin();
            int id = c.num("be_member_id", 0);
            if (c.store.userById(id) == null) return fail("用户不存在");
            if (id == c.userId()) return fail("不能关注自己");
            Set<Integer> followed = c.store.follows.computeIfAbsent(c.userId(), k -> new HashSet<>());
            if (followed.remove(id)) return ok("已取消关注", null);
            followed.add(id);
            c.store.addMessage(id, message(24, c.userId(), c.user, "新粉丝", c.user.get("userName") + "关注了你"));
            return ok("关注成功", null);
        });
        s.add("Message", "replyMessage", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> original = null;
            for (Map<String, Object> m : c.store.messages) {
                if (c.num("id", 0) == ((Number) m.getOrDefault("message_id", 0)).intValue() && c.userId() == ((Number) m.get("to")).intValue()) original = m;
            }
            if (original == null) return fail("消息不存在");
            int sender = ((Number) original.getOrDefault("operator_id", 0)).intValue();
            if (c.store.userById(sender) == null) return fail("该消息不能回复");
            if (c.str("content").isEmpty()) return fail("请输入回复内容");
            // a reply in a thread stays a thread reply (11, the thread id); other replies open the
            // receiver's own profile (24)
            boolean thread = ((Number) original.getOrDefault("messageType", 0)).intValue() == 11;
            c.store.addMessage(sender, message(thread ? 11 : 24, thread ? ((Number) original.getOrDefault("relationId", 0)).intValue() : c.userId(), c.user,
                    c.user.get("userName") + "回复了你", c.str("content")));
            return ok("回复成功", null);
        });
        s.add("Private", "addPrivateV1", c -> {
            if (c.user == null) return needLogin();
            int to = c.num("be_member_id", 0);
            // the letter screen opened from a letter message (private_id) answers the letter's sender
            for (Map<String, Object> l : c.store.letters) {
                if (to <= 0 && l.get("private_id").equals(c.num("private_id", 0)) && l.get("to").equals(c.userId())) to = (Integer) l.get("from");
            }
            if (c.store.userById(to) == null) return fail("用户不存在");
            if (to == c.userId()) return fail("不能给自己发私信");
            if (c.str("message").isEmpty()) return fail("不能发送空消息！");
            Map<String, Object> letter = new LinkedHashMap<>();
            letter.put("private_id", c.store.letters.size() + 1);
            letter.put("from", c.userId());
            letter.put("to", to);
            letter.put("message", c.str("message"));
            letter.put("time", System.currentTimeMillis() / 1000);
            c.store.letters.add(letter);
            c.store.addMessage(to, message(25, (Integer) letter.get("private_id"), c.user, "私信", c.str("message")));
            return ok("发送成功", null);
        });
        s.add("Post", "delMemberVideos", c -> {
            if (c.user == null) return needLogin();
            List<Map<String, Object>> mine = memberPosts(c.store, c.userId(), true);
            List<Map<String, Object>> gone = new ArrayList<>();
            for (String id : Arrays.asList(c.str("ids").split(","))) {
                Map<String, Object> found = null;
                for (Map<String, Object> p : mine) {
                    if (id.trim().equals(String.valueOf(p.get("id")))) found = p;
                }
                if (found == null) return fail("只能删除自己的视频");
                gone.add(found);
            }
            c.store.posts.removeAll(gone);
            return ok("删除成功", null);
        });
    }
}

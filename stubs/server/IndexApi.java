/*
 * Part of the backend stand-in (see BackendServer): what the main window asks at start and on
 * resume - start-up config, version, pop-ups, the unread count and the invite reward pop-up.
 * Operator content (splash, version, activity pop-up, pop question, invite reward) is in seed.json;
 * a path there that starts with "/" is served from stubs/server/files by this server.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

final class IndexApi {

    static void register(BackendServer s) {
        s.add("Index", "getAppBase", c -> {
            Map<String, Object> splash = c.store.seedMap("appBase", c.str("type"));
            if (splash == null) return fail("暂无启动配置");
            Map<String, Object> reply = new LinkedHashMap<>(splash);
            reply.put("content", c.absolute((String) splash.get("content")));
            return ok("", reply);
        });
        s.add("Index", "checkLatestVersion", c -> {
            Map<String, Object> version = c.store.seedMap("version");
            if (version == null) return fail("暂无版本信息");
            Map<String, Object> reply = new LinkedHashMap<>(version);
            Map<String, Object> pop = c.store.seedMap("version", "pop_info");
            if (pop != null) {
                pop = new LinkedHashMap<>(pop);
                pop.put("pop_img", c.absolute((String) pop.get("pop_img")));
                reply.put("pop_info", pop);
            }
            return ok("", reply);
        });
        s.add("Index", "getPopQuestion", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> pop = c.store.seedMap("popQuestion");
            if (pop == null || c.user.containsKey("_popQuestionShown")) return fail("暂无弹窗问题");
            c.user.put("_popQuestionShown", true);
            return ok("", pop);
        });
        s.add("Message", "getMessageNewNum", c -> {
            if (c.user == null) return needLogin();
            int unread = 0;
            for (Map<String, Object> m : c.store.messages) {
                if (c.userId() == ((Number) m.get("to")).intValue() && !Boolean.TRUE.equals(m.get("read"))) unread++;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("new_num", unread);
            return ok("", reply);
        });
        s.add("Invitation", "getIndexPopInfo", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> reward = c.store.seedMap("inviteReward");
            int gold = ((Number) reward.get("gold")).intValue();
            double rmb = ((Number) reward.get("rmb")).doubleValue();
            Map<String, Object> reply = new LinkedHashMap<>();
            int newInvites = ((Number) c.user.getOrDefault("_invitesUnseen", 0)).intValue();
            if (newInvites > 0) {
                reply.put("role", "inviter");
                reply.put("invite_num_last", newInvites);
                reply.put("invite_order", "您已成功邀请第" + c.store.inviteesOf(c.userId()).size() + "个好友");
                c.user.put("_invitesUnseen", 0);
            } else if (Boolean.TRUE.equals(c.user.get("_inviteRewardUnseen"))) {
                reply.put("role", "be_inviter");
                reply.put("invite_num_last", 1);
                c.user.remove("_inviteRewardUnseen");
                newInvites = 1;
            } else {
                return fail("暂无邀请奖励");
            }
            reply.put("gold", gold * newInvites);
            reply.put("rmb", rmb * newInvites);
            return ok("", reply);
        });
    }

    /** Called when a new user names an inviter: both get the seed's reward, shown once. */
    static void reward(Store store, Map<String, Object> inviter, Map<String, Object> invitee) {
        Map<String, Object> reward = store.seedMap("inviteReward");
        int gold = reward == null ? 0 : ((Number) reward.get("gold")).intValue();
        UserApi.logCoin(inviter, "invite", "邀请" + invitee.get("userName") + "注册", gold);
        UserApi.logCoin(invitee, "invited", "受邀注册", gold);
        inviter.put("_invitesUnseen", ((Number) inviter.getOrDefault("_invitesUnseen", 0)).intValue() + 1);
        invitee.put("_inviteRewardUnseen", true);
    }
}

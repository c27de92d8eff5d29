/*
 * Part of the backend stand-in (see BackendServer): a member's profile page. getOtherUserInfo
 * counts what the other services stored about the member: posts (Store.posts, rows as PostApi
 * gives them), questions and answers (Store.questions, rows as QuestionApi gives them), follows
 * (Store.follows) and the visits of other users to the page ("_views" on the user). Experience:
 * 10 per post, 5 per question, 2 per answer; every 100 points is one grade, shown as suns
 * (16 grades), moons (4) and stars (1).
 * The member's posts, questions and videos are listed newest first, paged; an empty page is
 * refused ("没有更多了"), which the lists take as the end.
 */
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class MemberApi {

    static void register(BackendServer s) {
        s.add("User", "getOtherUserInfo", c -> {
            int id = c.num("member_id", 0);
            Map<String, Object> member = c.store.userById(id);
            if (member == null) return fail("用户不存在");
            if (c.userId() != id) member.put("_views", num(member, "_views") + 1);
            int experience = experience(c.store, id);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("member_id", id);
            info.put("member_name", member.get("userName"));
            info.put("member_avatar", member.get("userAvatar"));
            info.put("medal_img_url", "");
            info.put("post_num", posts(c.store, id, false).size());
            info.put("my_subscribe_num", c.store.follows.getOrDefault(id, new HashSet<>()).size());
            info.put("subscribe_num", followers(c.store, id));
            info.put("has_subscribe", c.store.follows(c.userId(), id) ? 1 : 0);
            info.put("view_num", num(member, "_views"));
            info.put("be_adopt_num", adopted(c.store, id));
            info.put("member_experience", experience);
            info.put("experience_percent", experience % 100 / 100f);
            info.put("userLevel", levels(1 + experience / 100));
            int rank = 1;
            for (Map<String, Object> u : c.store.users) {
                if (experience(c.store, num(u, "userId")) > experience) rank++;
            }
            info.put("member_rank", rank);
            return ok("", info);
        });
        s.add("Post", "getMemberPost", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : page(c, posts(c.store, c.num("be_member_id", 0), false))) rows.add(PostApi.row(c, p));
            return list(rows);
        });
        s.add("Post", "getMemberVideos", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : page(c, posts(c.store, c.num("be_member_id", 0), true))) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("id", p.get("id"));
                v.put("post_id", p.get("id"));
                v.put("thumbnailUrl", c.absolute((String) PostApi.row(c, p).get("thumbnailUrl")));
                v.put("play_num", num(p, "visitNum"));
                v.put("collect_num", num(p, "collect_num"));
                rows.add(v);
            }
            return list(rows);
        });
        s.add("Question", "getMemberQuestion", c -> {
            int id = c.num("be_member_id", 0);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> q : c.store.questions) {
                // an anonymous question is not shown on its author's page to others
                if (num(q, "author_id") == id && (num(q, "isAnonymous") != 1 || c.userId() == id)) mine.add(0, q);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> q : page(c, mine)) rows.add(QuestionApi.row(c.store, q));
            return list(rows);
        });
    }

    private static Map<String, Object> list(List<Map<String, Object>> rows) {
        if (rows.isEmpty()) return fail("没有更多了");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("list", rows);
        return ok("", reply);
    }

    private static List<Map<String, Object>> page(BackendServer.Call c, List<Map<String, Object>> all) {
        int size = Math.max(1, c.num("pagesize", 20));
        int from = (Math.max(1, c.num("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** The member's posts, newest first; only the video posts (post_audio_video 1) if videos. */
    private static List<Map<String, Object>> posts(Store store, int id, boolean videos) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : store.posts) {
            if (num(p, "author_id") == id && (!videos || num(p, "post_audio_video") == 1)) list.add(0, p);
        }
        return list;
    }

    private static int followers(Store store, int id) {
        int n = 0;
        for (Integer from : store.follows.keySet()) {
            if (store.follows(from, id)) n++;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> answers(Store store, int id) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> q : store.questions) {
            for (Object a : (List<?>) q.getOrDefault("answers", new ArrayList<>())) {
                if (num((Map<String, Object>) a, "userId") == id) list.add((Map<String, Object>) a);
            }
        }
        return list;
    }

    /** Answers of the member marked adopted ("adopted" true); no service of the stand-in adopts one yet. */
    private static int adopted(Store store, int id) {
        int n = 0;
        for (Map<String, Object> a : answers(store, id)) {
            if (Boolean.TRUE.equals(a.get("adopted"))) n++;
        }
        return n;
    }

    private static int experience(Store store, int id) {
        int questions = 0;
        for (Map<String, Object> q : store.questions) {
            if (num(q, "author_id") == id) questions++;
        }
        return 10 * posts(store, id, false).size() + 5 * questions + 2 * answers(store, id).size();
    }

    /** A grade as level icons: "3" sun = 16 grades, "2" moon = 4, "1" star = 1. */
    private static List<Map<String, Object>> levels(int grade) {
        List<Map<String, Object>> icons = new ArrayList<>();
        int[] worth = {16, 4, 1};
        for (int i = 0; i < worth.length; i++) {
            for (; grade >= worth[i]; grade -= worth[i]) {
                Map<String, Object> icon = new LinkedHashMap<>();
                icon.put("level", String.valueOf(3 - i));
                icons.add(icon);
            }
        }
        return icons;
    }

    private static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}

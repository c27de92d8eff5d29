/*
 * Part of the backend stand-in (see BackendServer): questions and answers and the suggestion box
 * (the Q&A screens' picture shows go to PostApi's postNews). Questions live in store.questions ("author_id",
 * "content", "reward", "questionState" 0 open / 1 solved, "visitNum", "replyCount", "images",
 * "answers": maps with "answerId", "userId", "content", "create_time", "answersList"). Uploaded
 * images are kept in store.files. The default reward and the hot suggestions are operator content
 * (seed.json "qa").
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

final class QuestionApi {

    static void register(BackendServer s) {
        List<Map<String, Object>> suggests = new ArrayList<>();
        s.add("Question", "getQuestionList", c -> {
            String keyword = c.str("keyword");
            int status = c.num("status", -1);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> q : c.store.questions) {
                if (!keyword.isEmpty() && !String.valueOf(q.get("content")).contains(keyword)) continue;
                if (status >= 0 && num(q, "questionState") != status) continue;
                found.add(q);
            }
            Comparator<Map<String, Object>> newest = Comparator.comparingInt(q -> -num(q, "id"));
            switch (c.num("sortId", 0)) {
                case 1: found.sort(Comparator.<Map<String, Object>>comparingInt(q -> -(num(q, "visitNum") + num(q, "replyCount"))).thenComparing(newest)); break;
                case 3: found.sort(Comparator.<Map<String, Object>>comparingInt(q -> -num(q, "reward")).thenComparing(newest)); break;
                default: found.sort(newest);
            }
            int size = Math.max(1, c.num("pagesize", 10));
            int from = (Math.max(1, c.num("page", 1)) - 1) * size;
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = from; i < Math.min(found.size(), from + size); i++) page.add(row(c.store, found.get(i)));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("question_list", page);
            reply.put("default_gold", c.store.seedMap("qa").get("defaultGold"));
            return ok("", reply);
        });
        s.add("Question", "postQuestion", c -> {
            if (c.user == null) return needLogin();
            if (c.str("content").isEmpty()) return fail("请输入问题内容");
            Map<String, Object> q = bySeq(c.store.questions, c);
            if (q == null) {
                q = newItem(c.store.questions, c);
                q.put("reward", c.num("rewards", 0));
                q.put("questionState", 0);
                q.put("visitNum", 0);
                q.put("replyCount", 0);
                q.put("answers", new ArrayList<>());
                c.store.questions.add(q);
            }
            return ok("问题发布成功", reward());
        });
        s.add("Question", "getQuestionDetail", c -> {
            Map<String, Object> q = byId(c.store.questions, "id", c.num("id", 0));
            if (q == null) return fail("问题不存在");
            q.put("visitNum", num(q, "visitNum") + 1);
            Map<String, Object> reply = row(c.store, q);
            List<Map<String, Object>> pics = new ArrayList<>();
            for (Object url : (List<?>) q.get("images")) {
                Map<String, Object> pic = new LinkedHashMap<>();
                pic.put("pic_url", url);
                pics.add(pic);
            }
            reply.put("pic_list", pics);
            List<Map<String, Object>> answers = new ArrayList<>();
            for (Object a : (List<?>) q.get("answers")) answers.add(answer(c.store, (Map<String, Object>) a));
            reply.put("answer_list", answers);
            return ok("", reply);
        });
        s.add("Question", "getAnswerDetail", c -> {
            for (Map<String, Object> q : c.store.questions) {
                Map<String, Object> a = byId((List<Map<String, Object>>) q.get("answers"), "answerId", c.num("id", 0));
                if (a != null) return ok("", answer(c.store, a));
            }
            return fail("回答不存在");
        });
        s.add("Suggest", "getHotSuggestList", c -> ok("", c.store.seed.get("qa") == null ? null : ((Map<?, ?>) c.store.seed.get("qa")).get("hotSuggests")));
        s.add("Suggest", "addSuggest", c -> {
            if (c.user == null) return needLogin();
            if (c.str("content").isEmpty()) return fail("请输入内容");
            int parent = c.num("parent_id", 0);
            if (parent != 0 && byId(suggests, "suggest_id", parent) == null) return fail("意见不存在");
            Map<String, Object> sg = bySeq(suggests, c);
            if (sg == null) {
                sg = newItem(suggests, c);
                sg.put("suggest_id", suggests.size() + 1);
                sg.put("member_id", c.userId());
                sg.put("parent_id", parent);
                sg.put("is_proc", 0);
                suggests.add(sg);
            }
            return ok("提交成功，感谢您的反馈", suggestion(sg));
        });
        s.add("Suggest", "getMySuggestList", c -> {
            if (c.user == null) return needLogin();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> sg : suggests) {
                if (num(sg, "author_id") != c.userId() || num(sg, "parent_id") != 0) continue;
                Map<String, Object> row = suggestion(sg);
                List<Map<String, Object>> more = new ArrayList<>();
                for (Map<String, Object> m : suggests) if (num(m, "parent_id") == num(sg, "suggest_id")) more.add(suggestion(m));
                row.put("more_suggest", more);
                mine.add(row);
            }
            return ok("", mine);
        });
    }

    private static Map<String, Object> suggestion(Map<String, Object> sg) {
        Map<String, Object> reply = new LinkedHashMap<>(sg);
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Object url : (List<?>) sg.get("images")) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("img_url", url);
            imgs.add(img);
        }
        reply.put("imgs", imgs);
        return reply;
    }

    private static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static Map<String, Object> byId(List<Map<String, Object>> list, String key, int id) {
        for (Map<String, Object> m : list) if (num(m, key) == id) return m;
        return null;
    }

    /** The item this user already sent with the request's seq: a repeated seq is not stored twice. */
    private static Map<String, Object> bySeq(List<Map<String, Object>> list, BackendServer.Call c) {
        for (Map<String, Object> m : list) {
            if (!c.str("seq").isEmpty() && c.str("seq").equals(m.get("seq")) && num(m, "author_id") == c.userId()) return m;
        }
        return null;
    }

    private static Map<String, Object> newItem(List<Map<String, Object>> list, BackendServer.Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", list.size() + 1);
        m.put("author_id", c.userId());
        m.put("title", c.str("title"));
        m.put("content", c.str("content"));
        m.put("isAnonymous", c.num("isAnonymous", 0));
        m.put("isShare", c.num("isShare", 0));
        m.put("seq", c.str("seq"));
        m.put("create_time", System.currentTimeMillis() / 1000);
        m.put("images", uploads(c));
        return m;
    }

    /** The images of a multipart post (attachs0, attachs1...), kept in store.files: their URLs. */
    static List<String> uploads(BackendServer.Call c) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            if (!(c.params.get("attachs" + i) instanceof byte[])) continue;
            String path = "/Uploads/qa/" + (c.store.files.size() + 1) + ".jpg";
            c.store.files.put(path, (byte[]) c.params.get("attachs" + i));
            urls.add(c.absolute(path));
        }
        return urls;
    }

    private static Map<String, Object> reward() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("experience_num", 0);
        return data;
    }

    /** A question as the list and the detail show it; an anonymous asker is not named. */
    static Map<String, Object> row(Store store, Map<String, Object> q) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String key : new String[]{"id", "title", "content", "reward", "questionState", "visitNum", "replyCount"}) r.put(key, q.get(key));
        Map<String, Object> author = store.userById(num(q, "author_id"));
        boolean anonymous = num(q, "isAnonymous") == 1;
        r.put("userId", anonymous ? 0 : num(q, "author_id"));
        r.put("userName", anonymous || author == null ? "匿名用户" : author.get("userName"));
        r.put("question_isanonymous", num(q, "isAnonymous"));
        r.put("question_visitable", 1);
        r.put("postTime", q.get("create_time"));
        r.put("photoURL", ((List<?>) q.get("images")).isEmpty() ? "" : ((List<?>) q.get("images")).get(0));
        return r;
    }

    private static Map<String, Object> answer(Store store, Map<String, Object> a) {
        Map<String, Object> r = new LinkedHashMap<>(a);
        Map<String, Object> author = store.userById(num(a, "userId"));
        r.put("userName", author == null ? "" : author.get("userName"));
        List<Map<String, Object>> more = new ArrayList<>();
        for (Object m : (List<?>) a.getOrDefault("answersList", new ArrayList<>())) more.add(answer(store, (Map<String, Object>) m));
        r.put("answersList", more);
        return r;
    }
}

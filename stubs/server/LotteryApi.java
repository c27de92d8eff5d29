/*
 * Part of the backend stand-in (see BackendServer): the lottery services of model "Lottery".
 * The stores, their ad banners, questionnaires and answer prizes are operator content, under the
 * seed's "lottery" key; a user's answers ("_lotteryAnswers": store id -> "qid-oid,...") and prizes
 * ("_awards") are kept on the user. The money tree's ads, prize levels and winners ("moneyTree")
 * are operator content too.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

final class LotteryApi {

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
    }

    /** The seed's ads with their image paths as URLs of this server. */
    private static List<Map<String, Object>> ads(BackendServer.Call c) {
        List<Map<String, Object>> ads = new ArrayList<>();
        for (Map<String, Object> ad : list(c.store.seedMap("lottery"), "ads")) {
            Map<String, Object> copy = new LinkedHashMap<>(ad);
            copy.put("thumb_img", c.absolute((String) ad.get("thumb_img")));
            ads.add(copy);
        }
        return ads;
    }

    private static Map<String, Object> store(BackendServer.Call c, int storeId) {
        for (Map<String, Object> s : list(c.store.seedMap("lottery"), "stores")) {
            if (((Number) s.get("store_id")).intValue() == storeId) return s;
        }
        return null;
    }

    /** A store as the app lists it: the seed's fields without the questionnaire and the prize. */
    private static Map<String, Object> storeInfo(BackendServer.Call c, Map<String, Object> s) {
        Map<String, Object> info = new LinkedHashMap<>(s);
        info.remove("questions");
        info.remove("prize_name");
        info.put("store_logo", c.absolute((String) s.get("store_logo")));
        return info;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> answers(Map<String, Object> user) {
        return (Map<String, Object>) user.computeIfAbsent("_lotteryAnswers", k -> new LinkedHashMap<String, Object>());
    }

    static void register(BackendServer s) {
        s.add("MoneyTree", "getIndex", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> tree = c.store.seedMap("moneyTree");
            if (tree == null) return fail("暂无摇钱树活动");
            List<Map<String, Object>> ads = new ArrayList<>();
            for (Map<String, Object> ad : list(tree, "ads")) {
                Map<String, Object> copy = new LinkedHashMap<>(ad);
                copy.put("thumb_img", c.absolute((String) ad.get("thumb_img")));
                ads.add(copy);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("ad_info", ads);
            reply.put("levels", list(tree, "levels"));
            reply.put("prises", list(tree, "prises"));
            return ok("", reply);
        });
        s.add("Lottery", "getStoreList", c -> {
            Map<String, Object> lottery = c.store.seedMap("lottery");
            if (lottery == null) return fail("暂无抽奖活动");
            List<Map<String, Object>> stores = new ArrayList<>();
            for (Map<String, Object> st : list(lottery, "stores")) stores.add(storeInfo(c, st));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("ad_info", ads(c));
            reply.put("store_hall_title", lottery.get("store_hall_title"));
            reply.put("store_list", stores);
            return ok("", reply);
        });
        s.add("Lottery", "getStoreInfo", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> st = store(c, c.num("store_id", 0));
            if (st == null) return fail("门店不存在");
            List<Map<String, Object>> questions = new ArrayList<>();
            for (Map<String, Object> q : list(st, "questions")) {
                Map<String, Object> question = new LinkedHashMap<>(q);
                question.put("store_id", st.get("store_id"));
                List<Map<String, Object>> options = new ArrayList<>();
                for (Map<String, Object> o : list(q, "options")) {
                    Map<String, Object> option = new LinkedHashMap<>(o);
                    option.put("question_id", q.get("question_id"));
                    option.put("selected", 0);
                    options.add(option);
                }
                question.put("options", options);
                questions.add(question);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("ad_info", ads(c));
            reply.put("had_answer", answers(c.user).containsKey(String.valueOf(st.get("store_id"))) ? 1 : 0);
            reply.put("store_info", storeInfo(c, st));
            reply.put("store_question_list", questions);
            return ok("", reply);
        });
        s.add("Lottery", "answerQuestion", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> st = store(c, c.num("store_id", 0));
            if (st == null) return fail("门店不存在");
            String key = String.valueOf(st.get("store_id"));
            if (answers(c.user).containsKey(key)) return fail("您已答过该门店的问题");
            // every question of the store answered once, with one of its own options
            Map<String, String> given = new LinkedHashMap<>();
            for (String pair : c.str("answers").split(",")) {
                String[] qo = pair.split("-");
                if (qo.length == 2 && given.put(qo[0], qo[1]) != null) return fail("答案有误");
            }
            List<Map<String, Object>> questions = list(st, "questions");
            if (given.size() != questions.size()) return fail("需全部回答才能提交哦");
            for (Map<String, Object> q : questions) {
                String oid = given.get(String.valueOf(q.get("question_id")));
                boolean found = false;
                for (Map<String, Object> o : list(q, "options")) found |= String.valueOf(o.get("option_id")).equals(oid);
                if (!found) return fail("需全部回答才能提交哦");
            }
            answers(c.user).put(key, c.str("answers"));
            Map<String, Object> award = new LinkedHashMap<>();
            award.put("prize_name", st.get("prize_name"));
            award.put("prize_time", String.valueOf(System.currentTimeMillis() / 1000));
            @SuppressWarnings("unchecked")
            List<Object> awards = (List<Object>) c.user.computeIfAbsent("_awards", k -> new ArrayList<>());
            awards.add(0, award);
            return ok("回答成功，获得" + st.get("prize_name"), award);
        });
        s.add("Lottery", "getMyAward", c -> {
            if (c.user == null) return needLogin();
            return ok("", c.user.getOrDefault("_awards", new ArrayList<>()));
        });
    }
}

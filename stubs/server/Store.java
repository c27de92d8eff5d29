/*
 * Part of the backend stand-in (see BackendServer): its in-memory data. Content that an operator
 * would enter comes from seed.json (stubs/server/seed.json, or the file that the system property
 * zhiputian.seed names); everything else starts empty and is made by the requests.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class Store {

    /** A time format in the app's zone (GMT+8, as AppUtils and StringUtil format), whatever this machine's is. */
    static SimpleDateFormat timeFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format;
    }

    public final Map<String, Object> seed;
    public final List<Map<String, Object>> users = new ArrayList<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    /** Messages to users: "to" (user id), "read" and the fields the app shows (see addMessage). */
    public final List<Map<String, Object>> messages = new ArrayList<>();
    /** Posts of the home feed, picture and video ones, with "author_id" (user id). */
    public final List<Map<String, Object>> posts = new ArrayList<>();
    /** Questions of the Q&A tab, with "author_id" (user id). */
    public final List<Map<String, Object>> questions = new ArrayList<>();
    /** Follows: a user's id to the ids of the users they follow. */
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** Private letters: "private_id", "from" and "to" (user ids), "message", "time" (seconds). */
    public final List<Map<String, Object>> letters = new ArrayList<>();
    /** Files that the app uploaded, by the path this server serves them at ("/Uploads/..."). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The last SMS code "sent" to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Phones whose code was checked by checkMessageCode, so that fogetPassWord may go on. */
    public final Map<String, Boolean> verifiedPhones = new HashMap<>();
    boolean printSms;
    private final SecureRandom random = new SecureRandom();

    public Store() {
        Path file = Paths.get(System.getProperty("zhiputian.seed", "stubs/server/seed.json"));
        try {
            seed = Json.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed data not found: " + file.toAbsolutePath(), e);
        }
    }

    /** Undoes TencentTokenStore.encrypt (Base64 of the UTF-8 text); other text is taken as it is. */
    public static String decodeField(String value) {
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        if (printSms) System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** True when the code is the last one sent to the phone. */
    public boolean codeMatches(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    public Map<String, Object> userBySession(String key) {
        Integer id = sessions.get(key);
        return id == null ? null : userById(id);
    }

    public Map<String, Object> userById(int id) {
        for (Map<String, Object> u : users) {
            if (((Number) u.get("userId")).intValue() == id) return u;
        }
        return null;
    }

    public Map<String, Object> userByTel(String tel) {
        for (Map<String, Object> u : users) {
            if (tel.equals(u.get("userTel"))) return u;
        }
        return null;
    }

    /** A user found by phone number or by user name. */
    public Map<String, Object> userByAccount(String account) {
        for (Map<String, Object> u : users) {
            if (account.equals(u.get("userTel")) || account.equals(u.get("userName"))) return u;
        }
        return null;
    }

    public Map<String, Object> newUser(String tel, String name, String passwordHash) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userId", users.size() + 1);
        u.put("userName", name);
        u.put("userTel", tel);
        u.put("_passWord", passwordHash);
        u.put("userAvatar", "");
        u.put("userLevelName", "新手");
        u.put("discountCoin", "0");
        users.add(u);
        return u;
    }

    public String newSession(Map<String, Object> user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, ((Number) user.get("userId")).intValue());
        return key;
    }

    /**
     * Keeps a message for user "to", listed by the messages tab: "messageType" (MsgFragment's codes),
     * "relationId", "operator_id" (the sender), "title" and "content" come in the fields.
     */
    public Map<String, Object> addMessage(int to, Map<String, Object> fields) {
        Map<String, Object> m = new LinkedHashMap<>(fields);
        m.put("message_id", messages.size() + 1);
        m.put("to", to);
        m.put("read", false);
        m.put("time", System.currentTimeMillis() / 1000);
        messages.add(m);
        return m;
    }

    /** Whether user "from" follows user "to". */
    public boolean follows(int from, int to) {
        return follows.getOrDefault(from, Collections.emptySet()).contains(to);
    }

    /** Adds a friend to the user's list (kept as "_friends", a list of user ids). */
    @SuppressWarnings("unchecked")
    public void addFriend(Map<String, Object> user, Map<String, Object> friend) {
        List<Object> ids = (List<Object>) user.computeIfAbsent("_friends", k -> new ArrayList<>());
        if (!ids.contains(friend.get("userId"))) ids.add(friend.get("userId"));
    }

    /** The user as the app sees it: without the server-only keys, which start with "_". */
    public static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : user.entrySet()) {
            if (!e.getKey().startsWith("_")) copy.put(e.getKey(), e.getValue());
        }
        return copy;
    }

    /** The users who named this user as their inviter. */
    public List<Map<String, Object>> inviteesOf(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : users) {
            if (u.get("_inviter") != null && ((Number) u.get("_inviter")).intValue() == userId) list.add(u);
        }
        return list;
    }

    /** A map in the seed data under the given keys, or null. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> seedMap(String... keys) {
        Object v = seed;
        for (String k : keys) {
            v = v instanceof Map ? ((Map<String, Object>) v).get(k) : null;
        }
        return v instanceof Map ? (Map<String, Object>) v : null;
    }
}

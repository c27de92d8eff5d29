/*
 * Part of the backend stand-in (see BackendServer): the home feed ("Show Putian"). Posts are kept in
 * Store.posts ("id", "author_id", "cid", "title", "content", "images", "seq", "time", "visitNum",
 * "_supporters" and "_floors", the reply floors with their comments); uploaded pictures in
 * Store.files. A reply to a post and a comment on a floor leave a message (Store.addMessage) for its
 * author; ajaxThreadList gives one floor to the messages tab. The categories and the vote campaigns are operator content: seed.json "feed"; a post
 * sent with a campaign's vote_id is an entry of it, and its "_voters" are the users who voted for it.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

final class PostApi {

    /** The category that lists the posts of the people the user follows. */
    private static final int FOLLOWED = 6;

    @SuppressWarnings("unchecked")
    static void register(BackendServer s) {
        registerVotes(s);
        s.add("Post", "getCategoryList", c -> ok("", c.store.seedMap("feed").get("categories")));
        s.add("Post", "getPostList", c -> {
            int cid = c.num("cid", 0), group = c.num("group_id", 0), page = Math.max(1, c.num("page", 1)), size = c.num("pagesize", 20);
            String keyword = c.str("keyword");
            List<Map<String, Object>> found = new ArrayList<>();
            for (int i = c.store.posts.size() - 1; i >= 0; i--) {
                Map<String, Object> post = c.store.posts.get(i);
                boolean inCategory = group != 0 ? group == num(post, "group_id")
                        : cid == FOLLOWED ? c.store.follows(c.userId(), author(post)) : cid == 0 || cid == num(post, "cid");
                if (inCategory && (keyword.isEmpty() || String.valueOf(post.get("title")).contains(keyword)
                        || String.valueOf(post.get("content")).contains(keyword))) {
                    found.add(row(c, post));
                }
            }
            int from = Math.min(found.size(), (page - 1) * size);
            return ok("", found.subList(from, Math.min(found.size(), from + size)));
        });
        s.add("Post", "postPicture", c -> {
            if (c.user == null) return needLogin();
            for (Map.Entry<String, Object> e : c.params.entrySet()) {
                if (e.getValue() instanceof byte[]) {
                    String path = "/Uploads/post/" + (c.store.files.size() + 1) + ".jpg";
                    c.store.files.put(path, (byte[]) e.getValue());
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("image", c.absolute(path));
                    return ok("", reply);
                }
            }
            return fail("请选择图片");
        });
        s.add("Post", "postNews", c -> {
            if (c.user == null) return needLogin();
            if (c.str("title").isEmpty() && c.str("content").isEmpty()) return fail("请输入内容");
            for (Map<String, Object> post : c.store.posts) {
                if (!c.str("seq").isEmpty() && c.str("seq").equals(post.get("seq"))) return ok("发布成功", null);
            }
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("id", c.store.posts.size() + 1);
            post.put("author_id", c.userId());
            post.put("cid", c.num("cid", 0));
            post.put("title", c.str("title"));
            post.put("content", c.str("content"));
            post.put("images", c.str("image_info").isEmpty() ? new ArrayList<String>()
                    : new ArrayList<>(Arrays.asList(c.str("image_info").split("#"))));
            // PostAskOrNews sends its images with the post itself
            ((List<String>) post.get("images")).addAll(QuestionApi.uploads(c));
            post.put("seq", c.str("seq"));
            post.put("vote_id", c.num("vote_id", 0));
            post.put("group_id", c.num("group_id", 0));
            post.put("time", System.currentTimeMillis() / 1000);
            post.put("visitNum", 0);
            post.put("_supporters", new ArrayList<Integer>());
            post.put("_floors", new ArrayList<Map<String, Object>>());
            c.store.posts.add(post);
            return ok("发布成功", null);
        });
        s.add("Post", "zanNews", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> post = post(c, c.num("newsId", 0));
            if (post == null) return fail("帖子不存在");
            List<Object> supporters = list(post, "_supporters");
            boolean done = supporters.remove((Object) c.userId());
            if (!done) supporters.add(c.userId());
            return ok(done ? "已取消赞" : "点赞成功", null);
        });
        s.add("Post", "getPostDetail", c -> {
            Map<String, Object> post = post(c, c.num("post_id", 0));
            if (post == null) return fail("帖子不存在");
            post.put("visitNum", num(post, "visitNum") + 1);
            Map<String, Object> detail = row(c, post);
            detail.put("post_id", post.get("id"));
            detail.put("userName", detail.get("member_name"));
            detail.put("userAvatar", detail.get("member_avatar"));
            detail.put("newsPic", post.get("images"));
            return ok("", detail);
        });
        s.add("Post", "getThreadList", c -> {
            Map<String, Object> post = post(c, c.num("post_id", 0));
            if (post == null) return fail("帖子不存在");
            int page = Math.max(1, c.num("page", 1)), size = c.num("pagesize", 20);
            List<Object> floors = list(post, "_floors");
            List<Object> reply = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(floors.size(), page * size); i++) reply.add(floors.get(i));
            return ok("", reply);
        });
        s.add("Post", "replyNews", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> post = post(c, c.num("newsId", 0));
            if (post == null) return fail("帖子不存在");
            if (c.str("content").isEmpty()) return fail("请输入回复内容");
            int threadId = 0;
            for (Map<String, Object> p : c.store.posts) threadId += list(p, "_floors").size();
            List<Object> floors = list(post, "_floors");
            Map<String, Object> floor = new LinkedHashMap<>();
            floor.put("threadId", threadId + 1);
            floor.put("post_id", post.get("id"));
            floor.put("author_id", author(post));
            floor.put("userId", c.userId());
            floor.put("userName", c.user.get("userName"));
            floor.put("userAvatar", c.user.get("userAvatar"));
            floor.put("userLevel", c.user.getOrDefault("userLevel", new ArrayList<Object>()));
            floor.put("content", c.str("content"));
            floor.put("floor", floors.size() + 1);
            floor.put("postTime", System.currentTimeMillis() / 1000);
            floor.put("thread_reply_num", 0);
            floor.put("threadReplyList", new ArrayList<Map<String, Object>>());
            floors.add(floor);
            if (author(post) != c.userId()) c.store.addMessage(author(post), message(c, 2, num(post, "id"), "回复了你的帖子", c.str("content")));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("experience_num", 0);
            return ok("回复成功", reply);
        });
        s.add("Post", "replyThread", c -> {
            if (c.user == null) return needLogin();
            if (c.str("reply_message").isEmpty()) return fail("请输入评论内容");
            for (Map<String, Object> post : c.store.posts) {
                for (Object f : list(post, "_floors")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> floor = (Map<String, Object>) f;
                    if (num(floor, "threadId") != c.num("thread_id", 0)) continue;
                    List<Object> comments = list(floor, "threadReplyList");
                    Map<String, Object> comment = new LinkedHashMap<>();
                    comment.put("thread_id", floor.get("threadId"));
                    comment.put("reply_id", comments.size() + 1);
                    comment.put("reply_message", c.str("reply_message"));
                    comment.put("reply_member_id", c.userId());
                    comment.put("reply_member_name", c.user.get("userName"));
                    comment.put("reply_member_avatar", c.user.get("userAvatar"));
                    comments.add(comment);
                    floor.put("thread_reply_num", comments.size());
                    if (num(floor, "userId") != c.userId()) c.store.addMessage(num(floor, "userId"),
                            message(c, 11, num(floor, "threadId"), "评论了你的回复", c.str("reply_message")));
                    return ok("评论成功", null);
                }
            }
            return fail("楼层不存在");
        });
        s.add("Post", "ajaxThreadList", c -> {
            for (Map<String, Object> post : c.store.posts) {
                for (Object floor : list(post, "_floors")) {
                    if (num((Map<String, Object>) floor, "threadId") == c.num("thread_id", 0)) return ok("", floor);
                }
            }
            return fail("楼层不存在");
        });
    }

    /** A message for the messages tab: type 2 a reply to a post, 11 a comment on a floor. */
    private static Map<String, Object> message(BackendServer.Call c, int type, int relationId, String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageType", type);
        m.put("relationId", relationId);
        m.put("operator_id", c.userId());
        m.put("title", c.user.get("userName") + title);
        m.put("content", content);
        return m;
    }

    private static void registerVotes(BackendServer s) {
        s.add("Post", "getVoteNoteList", c -> {
            Map<String, Object> vote = campaign(c);
            if (vote == null) return fail("活动不存在");
            Map<String, Object> reply = new LinkedHashMap<>(vote);
            List<Map<String, Object>> notes = new ArrayList<>();
            for (Map<String, Object> post : entries(c, vote)) {
                Map<String, Object> note = new LinkedHashMap<>();
                Map<String, Object> row = row(c, post);
                note.put("vote_id", vote.get("vote_id"));
                note.put("note_id", post.get("id"));
                note.put("post_id", post.get("id"));
                note.put("note_index", notes.size() + 1);
                note.put("note_status", 1);
                note.put("post_subject", post.get("title"));
                note.put("member_id", row.get("member_id"));
                note.put("member_name", row.get("member_name"));
                note.put("member_avatar", row.get("member_avatar"));
                note.put("thumbnailUrl", row.get("thumbnailUrl"));
                note.put("vote_num", list(post, "_voters").size());
                note.put("vote_pre_num", list(post, "_voters").size());
                note.put("is_vote", list(post, "_voters").contains(c.userId()) ? 1 : 0);
                notes.add(note);
            }
            // the campaign's review row (seed "review_subject") opens the last round's entries
            if (vote.get("review_subject") != null && c.num("lastRound", 0) != 1) {
                Map<String, Object> review = new LinkedHashMap<>();
                review.put("is_review_post", 1);
                review.put("post_subject", vote.get("review_subject"));
                notes.add(review);
            }
            reply.put("vote_note_list", notes);
            return ok("", reply);
        });
        s.add("Post", "joinVote", c -> {
            if (c.user == null) return needLogin();
            Map<String, Object> vote = campaign(c);
            if (vote == null) return fail("活动不存在");
            Map<String, Object> note = null;
            for (Map<String, Object> post : entries(c, vote)) {
                if (list(post, "_voters").contains(c.userId())) return fail("您已经在本活动投过票了");
                if (num(post, "id") == c.num("note_id", 0)) note = post;
            }
            if (note == null) return fail("作品不存在");
            list(note, "_voters").add(c.userId());
            return ok("投票成功", null);
        });
        s.add("Post", "getVoteRank", c -> {
            Map<String, Object> vote = campaign(c);
            if (vote == null) return fail("活动不存在");
            List<Map<String, Object>> entries = entries(c, vote);
            List<Map<String, Object>> ranks = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++) {
                Map<String, Object> post = entries.get(i);
                Map<String, Object> rank = new LinkedHashMap<>();
                rank.put("note_index", i + 1);
                rank.put("member_name", row(c, post).get("member_name"));
                rank.put("current_num", list(post, "_voters").size());
                rank.put("isSelf", author(post) == c.userId());
                ranks.add(rank);
            }
            ranks.sort((a, b) -> num(b, "current_num") - num(a, "current_num"));
            for (int i = 0; i < ranks.size(); i++) ranks.get(i).put("rank", i + 1);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("list", ranks);
            return ok("", reply);
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> campaign(BackendServer.Call c) {
        for (Object v : (List<Object>) c.store.seedMap("feed").get("campaigns")) {
            if (num((Map<String, Object>) v, "vote_id") == c.num("vote_id", 0)) return (Map<String, Object>) v;
        }
        return null;
    }

    /** The campaign's entries, in the order they were posted. */
    private static List<Map<String, Object>> entries(BackendServer.Call c, Map<String, Object> vote) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> post : c.store.posts) {
            if (num(post, "vote_id") == num(vote, "vote_id")) entries.add(post);
        }
        return entries;
    }

    /** A post as the feed shows it to the caller. */
    static Map<String, Object> row(BackendServer.Call c, Map<String, Object> post) {
        Map<String, Object> author = c.store.userById(author(post));
        List<Object> images = list(post, "images");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", post.get("id"));
        row.put("cid", post.get("cid"));
        row.put("group_id", num(post, "group_id"));
        row.put("title", post.get("title"));
        row.put("content", post.get("content"));
        for (int i = 0; i < images.size() && i < 15; i++) row.put(i == 0 ? "thumbnailUrl" : "thumbnailUrl" + (i + 1), images.get(i));
        row.put("userId", author(post));
        row.put("member_id", author(post));
        row.put("member_name", author == null ? "" : author.get("userName"));
        row.put("member_avatar", author == null ? "" : author.get("userAvatar"));
        row.put("supportCount", list(post, "_supporters").size());
        row.put("is_support", list(post, "_supporters").contains(c.userId()) ? 1 : 0);
        row.put("is_subscribe", c.store.follows(c.userId(), author(post)) ? 1 : 0);
        row.put("replyCount", list(post, "_floors").size());
        row.put("visitNum", post.get("visitNum"));
        row.put("shareTitle", post.get("title"));
        row.put("shareText", post.get("content"));
        row.put("img_url", images.isEmpty() ? "" : images.get(0));
        // a video post (VideoApi)
        row.put("display_type", num(post, "display_type"));
        row.put("video_url", post.get("video_url"));
        row.put("file_size", post.get("file_size"));
        return row;
    }

    private static Map<String, Object> post(BackendServer.Call c, int id) {
        for (Map<String, Object> post : c.store.posts) {
            if (num(post, "id") == id) return post;
        }
        return null;
    }

    private static int author(Map<String, Object> post) {
        return num(post, "author_id");
    }

    private static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<Object>();
            m.put(key, v);
        }
        return (List<Object>) v;
    }
}

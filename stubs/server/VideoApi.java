/*
 * Part of the backend stand-in (see BackendServer): publishing a video. Post/getUploadToken takes
 * the title and the cover ("file") and gives a key and token for the upload; Post/uploadVideo is
 * where the PLShortVideo uploader stand-in sends the video (key, token, file): the video becomes a
 * video post of the user who asked for the token, in store.posts (display_type 13, post_audio_video
 * 1, "video_url", the cover as its picture, in the video category).
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static server.BackendServer.fail;
import static server.BackendServer.needLogin;
import static server.BackendServer.ok;

final class VideoApi {

    /** The home page's category of video posts. */
    static final int VIDEO_CATEGORY = 3;

    /** Tokens given out and not yet used: token to {key, title, cover, author}. */
    private static final Map<String, Map<String, Object>> pending = new HashMap<>();

    static void register(BackendServer s) {
        s.add("Post", "getUploadToken", c -> {
            if (c.user == null) return needLogin();
            if (c.str("title").isEmpty()) return fail("标题不能为空");
            if (!(c.params.get("file") instanceof byte[])) return fail("请选择封面");
            Map<String, Object> upload = new LinkedHashMap<>();
            upload.put("key", "video/" + UUID.randomUUID().toString().replace("-", "") + ".mp4");
            upload.put("title", c.str("title"));
            upload.put("cover", keep(c, "cover.jpg"));
            upload.put("author", c.user);
            String token = UUID.randomUUID().toString().replace("-", "");
            pending.put(token, upload);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("key", upload.get("key"));
            reply.put("token", token);
            return ok("", reply);
        });
        s.add("Post", "uploadVideo", c -> {
            Map<String, Object> upload = pending.get(c.str("token"));
            if (upload == null || !upload.get("key").equals(c.str("key"))) return fail("上传凭证无效");
            if (!(c.params.get("file") instanceof byte[])) return fail("没有视频文件");
            pending.remove(c.str("token"));
            @SuppressWarnings("unchecked")
            Map<String, Object> author = (Map<String, Object>) upload.get("author");
            // the feed's post fields (see PostApi), the cover as its picture, and the video
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("id", c.store.posts.size() + 1);
            post.put("author_id", author.get("userId"));
            post.put("cid", VIDEO_CATEGORY);
            post.put("title", upload.get("title"));
            post.put("content", "");
            post.put("images", new ArrayList<Object>(Collections.singletonList(upload.get("cover"))));
            post.put("seq", "");
            post.put("time", System.currentTimeMillis() / 1000);
            post.put("visitNum", 0);
            post.put("_supporters", new ArrayList<Integer>());
            post.put("_floors", new ArrayList<Map<String, Object>>());
            post.put("display_type", 13);
            post.put("post_audio_video", 1);
            post.put("thumbnailUrl", upload.get("cover"));
            post.put("video_url", keep(c, "video.mp4"));
            post.put("file_size", String.format("%.1fM", ((byte[]) c.params.get("file")).length / 1048576.0));
            c.store.posts.add(post);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("key", c.str("key"));
            reply.put("id", post.get("id"));
            return ok("上传成功", reply);
        });
    }

    /** Keeps the uploaded "file" in store.files; this server serves it at the URL returned. */
    private static String keep(BackendServer.Call c, String name) {
        String path = "/Uploads/video/" + (c.store.files.size() + 1) + "-" + name;
        c.store.files.put(path, (byte[]) c.params.get("file"));
        return c.absolute(path);
    }
}

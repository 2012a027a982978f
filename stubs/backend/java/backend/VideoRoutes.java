package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static backend.Backend.obj;

/**
 * The backend stand-in's answers for videos (see Backend): training videos with bullet comments and likes,
 * video templates and the user's videos, the forwardable video feed and its watermark, the "circle" feed of
 * entry 225, jokes, live-room streams.
 */
final class VideoRoutes {

    private static final AtomicLong IDS = new AtomicLong(7000);

    private VideoRoutes() {
    }

    static void register(Backend b) {
        trainVideos(b);
        templates(b);
        forwardFeed(b);
        circle(b);
        live(b);
        recordings(b);
        // the video files that the app downloads: a few bytes stand for each
        List<String> files = new ArrayList<>();
        for (Map<String, Object> v : b.table("training_videos")) {
            files.add(String.valueOf(v.get("video_link")));
        }
        for (Map<String, Object> v : b.table("forward")) {
            files.add(String.valueOf(v.get("url")));
            files.add("https://media.video-service.example/video/wm" + num(v.get("video_id")) + ".mp4");
        }
        for (String f : files) {
            // Each video file answers only the text "video " followed by the request path, never
            // real media bytes.
            b.on(f.replaceFirst("^https?://", ""), call -> "video " + call.path);
        }
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
        for (Map<String, Object> r : rows) {
            if (String.valueOf(r.get(key)).equals(String.valueOf(value))) {
                return r;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> row, String key) {
        return (List<Object>) row.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static int num(Object o) {
        return o == null ? 0 : (int) Double.parseDouble(String.valueOf(o));
    }

    /** a training video (training_videos), else a video saved by a maker (user_videos with a video_link; its ids, from IDS, are apart from those of training_videos) */
    private static Map<String, Object> video(Backend b, String id) {
        Map<String, Object> v = find(b.table("training_videos"), "video_id", id);
        v = v != null ? v : find(b.table("user_videos"), "video_id", id);
        return v != null && v.get("video_link") != null ? v : null;
    }

    // ---- PLVideoPlayActivity / PLVerticalPlayActivity: one video, its bullet comments, likes, "other videos" ----

    private static void trainVideos(Backend b) {
        String base = "api.videoapp.example/api/train/video/";
        b.on(base + "get/video/", call -> {
            Map<String, Object> v = video(b, call.param("video_id", ""));
            if (v == null) {
                return obj("status", 404, "msg", "视频不存在");
            }
            Object person = v.get("person");
            if (person == null) { // a saved video's person: its maker
                Map<String, Object> u = UserRoutes.byUid(b, String.valueOf(v.get("uid")));
                person = obj("uid", v.get("uid"), "wx_id", u == null ? "" : u.getOrDefault("wx_account", ""), "head_portrait", v.get("head_portrait"));
            }
            return obj("status", 200, "person", person,
                    "data", obj("video_id", v.get("video_id"), "video_link", v.get("video_link"), "title", v.get("title"),
                            "praise", num(v.get("praise")), "content", v.get("content")));
        });
        b.on(base + "send/message/", call -> {
            Map<String, Object> v = video(b, call.param("video_id", ""));
            if (v == null || call.param("text", "").isEmpty()) {
                return obj("status", 400, "msg", "发送失败");
            }
            if (LiveRoutes.muted(b, call.param("uid", ""))) { // a muted user (table mutes) answers 202
                return obj("status", 202, "msg", "你已被禁言");
            }
            list(v, "content").add(obj("text", call.param("text"), "time", num(call.param("time", "0")), "uid", call.param("uid", "")));
            return obj("status", 200, "msg", "ok");
        });
        b.on(base + "add/praise/", call -> {
            Map<String, Object> v = video(b, call.param("video_id", ""));
            if (v == null) {
                return obj("status", 404, "msg", "视频不存在");
            }
            v.put("praise", num(v.get("praise")) + 1);
            return obj("status", 200, "msg", "ok");
        });
        // newest first, two a page; time = the last check_time shown
        b.on(base + "get_list/", call -> {
            String time = call.param("time", "");
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> v : b.table("training_videos")) {
                // Pages hold at most two rows and compare check_time as strings, so the page order
                // follows the table's own order. With time "2020-05-02", a row checked
                // "2020-05-01" qualifies and one checked "2020-05-03" is skipped.
                if ((time.isEmpty() || String.valueOf(v.get("check_time")).compareTo(time) < 0) && page.size() < 2) {
                    page.add(obj("video_id", v.get("video_id"), "vip", num(v.get("vip")), "check_time", v.get("check_time"),
                            "pic_url", v.get("pic_url"), "read_num", v.get("read_num"), "title", v.get("title"), "tag", v.get("tag")));
                }
            }
            return obj("status", 200, "list_title", "其他视频", "data", page);
        });
    }

    // ---- TenSecondTemplateActivity, TenSecondVideoActivity, OneMinuteVideoActivity ----

    private static void templates(Backend b) {
        b.on("api.videotemplates.example/api/train/video/ts/get/template", call -> obj("status", 200, "data", b.table("templates")));
        b.on("api.videotemplates.example/api/train/video/add/read/num/", call -> {
            b.table("template_reads").add(obj("temp_id", call.param("temp_id")));
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.videoapp.example/api/train/video/ts/get/all/", call -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> group : b.table("templates")) {
                all.addAll(list(group, "content"));
            }
            return obj("status", 200, "data", all);
        });
        b.on("api.videoapp.example/api/train/video/om/get/template", call -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> group : b.table("templates")) {
                for (Object t : list(group, "content")) {
                    Map<?, ?> m = (Map<?, ?>) t;
                    all.add(obj("temp_id", m.get("temp_id"), "pic_url", m.get("pic_url"), "pic_min", m.get("pic_min")));
                }
            }
            return obj("status", 200, "data", all);
        });
        // the user's WeChat id shown on the video, and its change: both on the user's record
        for (String path : new String[]{"api.videoapp.example/app/person/homepage/", "api.videoapp.example/api/my/my_person_homepage/"}) {
            b.on(path, call -> {
                Map<String, Object> u = UserRoutes.byUid(b, call.param("uid", ""));
                return obj("status", 200, "info", obj("wx_account", u == null ? "" : u.getOrDefault("wx_account", ""), "signature", ""),
                        "dynamic", obj("head", "", "desc", "", "link", ""));
            });
        }
        b.on("api.videoapp.example/app/update/ui_wx_account", call -> call.param("wx_account", "").isEmpty()
                ? obj("status", 400, "msg", "微信号不能为空") : UserRoutes.updateProfile(b, call));
        b.on("api.videoapp.example/api/create/token/", call -> UploadRoutes.token(call, "video/", ".mp4"));
        for (String path : new String[]{"api.videoapp.example/api/train/video/ts/create/video/", "api.videoapp.example/api/train/video/om/create/video"}) {
            b.on(path, call -> {
                if (call.param("video_link", "").isEmpty()) {
                    return obj("status", 400, "msg", "保存失败");
                }
                // a poster video (video_type 0) of the user's "My videos" (TabRoutes' my_list)
                Map<String, Object> u = UserRoutes.byUid(b, call.param("uid", ""));
                String id = String.valueOf(IDS.incrementAndGet());
                b.table("user_videos").add(obj("video_id", id, "pic_url", "https://img.videoapp.example/video/" + id + ".png", "title", call.param("title", "十秒短视频"),
                        "read_num", "0", "vip", 0, "uid", call.param("uid", ""), "video_type", 0, "pub_time", CommunityRoutes.now(0), "check_time", CommunityRoutes.now(0),
                        "head_portrait", u == null ? "" : u.get("portrait"), "praise", 0, "name", u == null ? "" : u.get("name"), "com_show", 0,
                        "video_link", call.param("video_link")));
                return obj("status", 200, "msg", "保存成功");
            });
        }
    }

    // ---- FragmentOneKey / ForwardVideoActivity: the video feed (type 1 newest, type 2 older than video_id), watermark ----

    private static void forwardFeed(Backend b) {
        for (String host : new String[]{"api.videoapp.example", "api.video-service.example"}) {
            b.on(host + "/api/c_videos/list/", call -> {
                // A type of "2" lists only videos whose number is below the given video_id, and
                // any other type starts from the top; pages hold at most three rows.
                int before = "2".equals(call.param("type")) ? num(call.param("video_id", "0")) : Integer.MAX_VALUE;
                List<Object> page = new ArrayList<>();
                for (Map<String, Object> v : b.table("forward")) {
                    if (num(v.get("video_id")) < before && page.size() < 3) {
                        page.add(v);
                    }
                }
                return obj("status", 200, "info", page);
            });
            b.on(host + "/api/video/watermark/", call -> {
                Map<String, Object> v = find(b.table("forward"), "url", call.param("vurl", ""));
                if (v == null || call.param("uid", "").isEmpty()) {
                    return obj("status", 400, "msg", "视频不存在");
                }
                b.table("forward_watermarks").add(new LinkedHashMap<>(call.params));
                return obj("status", 200, "info", "https://media.video-service.example/video/wm" + num(v.get("video_id")) + ".mp4",
                        "yjzf", obj("download", "https://h5.video-service.example/yjzf/download", "name", "com.example.yjzf"));
            });
        }
        // The logo only echoes the mark parameter, and the focus_map address is fixed.
        b.on("api.vendor.example/api/videos/focus_map/", call -> obj("status", 200,
                "info", obj("logo", "https://img.vendor.example/oem/" + call.param("mark", "") + ".png", "focus_map", "https://img.vendor.example/focus.png")));
    }

    // ---- FragmentCircleFriends (entry 225) with CircleAdapter/CircleMedium, red packets, jokes ----

    private static void circle(Backend b) {
        String host = "api.sample-host.example";
        b.on(host + "/api/entry/info/", call -> {
            Map<String, Object> e = find(b.table("entries"), "entry_id", call.param("entry_id", ""));
            // Whatever entry_id is sent, the entry block describes entry 225 and the live and red
            // blocks are switched off; entry_id is used only to look up the admin flag.
            return obj("status", 200,
                "entry", obj("logo", "https://img.sample-host.example/entry/225.png", "picture", "https://img.sample-host.example/entry/225b.png",
                        "name", "精选朋友圈", "order", "pub_time", "edit", 0, "introduce", "/entry/225/intro", "accept", List.of("1", "2", "3")),
                "live", obj("rtmp", "", "live", 0, "own_stream", "", "online", 0),
                "red", obj("end", "", "show", 0, "interval", 0, "next", "", "start", "", "state", "off", "last", ""),
                "has_privilege", obj("admin", CommunityRoutes.admin(e, call.param("k_uid", "")),
                        "send", UserRoutes.flag(UserRoutes.byUid(b, call.param("k_uid", "")), "send")));
        });
        b.on(host + "/api/get/messages/", call -> {
            String time = "load".equals(call.param("type")) ? call.param("time", "") : "";
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> p : b.table("circle")) {
                if (time.isEmpty() || String.valueOf(p.get("pub_time")).compareTo(time) < 0) {
                    Map<String, Object> row = new LinkedHashMap<>(p);
                    row.put("praise_count", list(p, "praises").size());
                    row.put("comment_count", list(p, "comments").size());
                    row.put("fuzzy", CommunityRoutes.fuzzy(row)); // tramples are counted by comment/message (type 3) below
                    page.add(row);
                }
            }
            return obj("status", 200, "count", 0, "image", obj("prefix", "", "suffix", "", "replace", ""), "data", page);
        });
        // praise (1), comment (2), trample (3); CircleMedium sends those of the marketing feeds (marketing_posts) here too
        b.on(host + "/api/comment/message/", call -> {
            Map<String, Object> p = find(b.table("circle"), "msg_id", call.param("msg_id", ""));
            p = p != null ? p : find(b.table("marketing_posts"), "msg_id", call.param("msg_id", ""));
            if (p == null) {
                return obj("status", 400, "msg", "内容已删除");
            }
            if ("1".equals(call.param("type"))) {
                list(p, "praises").add(obj("portrait", call.param("portrait", ""), "uid", num(call.param("uid", "0"))));
                return obj("status", 200, "msg", "ok");
            }
            if ("2".equals(call.param("type"))) {
                if (call.param("content", "").trim().isEmpty()) {
                    return obj("status", 400, "msg", "评论不能为空");
                }
                Map<String, Object> to = find((List) list(p, "comments"), "comment_id", call.param("comment_id", ""));
                long id = IDS.incrementAndGet();
                list(p, "comments").add(obj("content", call.param("content"), "pub_time", CommunityRoutes.now(0), "be_name", to != null ? to.get("name") : "",
                        "uid", num(call.param("uid", "0")), "be_uid", to != null ? to.get("uid") : 0, "be_portrait", to != null ? to.get("portrait") : "",
                        "portrait", call.param("portrait", ""), "comment_id", id, "name", call.param("name", "")));
                return obj("status", 200, "msg", "ok", "comment_id", id);
            }
            // Any type other than "1" or "2", including an empty one, counts as a trample.
            p.put("trample_count", num(p.get("trample_count")) + 1);
            return obj("status", 200, "msg", "ok");
        });
        b.on(host + "/api/delete/message/", call -> {
            Map<String, Object> p = find(b.table("circle"), "msg_id", call.param("msg_id", ""));
            if (p == null) {
                return obj("status", 400, "msg", "内容已删除");
            }
            b.table("circle").remove(p);
            return obj("status", 200, "msg", "删除成功");
        });
        b.on(host + "/api/delete/comments/", call -> {
            for (Map<String, Object> p : b.table("circle")) {
                for (Object c : list(p, "comments")) {
                    Map<?, ?> m = (Map<?, ?>) c;
                    if (String.valueOf(m.get("comment_id")).equals(call.param("comment"))
                            && String.valueOf(m.get("uid")).equals(call.param("uid"))) {
                        list(p, "comments").remove(c);
                        return obj("status", 200, "msg", "删除成功");
                    }
                }
            }
            return obj("status", 400, "msg", "只能删除自己的评论");
        });
        // NewRobGiftMoneyDialog: a post of this circle, of the community (community_posts) or of the marketing feeds (marketing_posts)
        b.on("api.service.example/api/get/red/pack/", call -> {
            Map<String, Object> p = null;
            for (String table : new String[]{"circle", "community_posts", "marketing_posts"}) {
                p = p != null ? p : find(b.table(table), "msg_id", call.param("msg_id", ""));
            }
            if (p == null || call.param("uid", "").isEmpty()) {
                return obj("status", 400, "msg", "红包不存在");
            }
            return CommunityRoutes.grab(p, "red_logs", "t_count", call);
        });
        // FragmentSpeech: the jokes of ArticleRoutes' joke list, newest first, two a page
        b.on("api.backend.example/api/get/jokes/", call -> {
            // A joke_id that is not a whole number, or a joke row with such an id, throws
            // NumberFormatException rather than giving an error status.
            long before = "2".equals(call.param("type")) ? Long.parseLong(call.param("joke_id", "0")) : Long.MAX_VALUE;
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> joke : b.table("jokes")) {
                if (Long.parseLong(String.valueOf(joke.get("joke_id"))) < before && page.size() < 2) {
                    page.add(joke);
                }
            }
            return obj("status", 200, "info", page);
        });
    }

    // ---- NewRecordVideoActivity / MovieRecordActivity (and DownLoadVideoUtils): first frame, upload token, chat log ----

    private static void recordings(Backend b) {
        for (String host : new String[]{"api.service.example", "api.media-app.example", "api.imgserver.example"}) {
            b.on(host + "/api/android/img/", call -> call.param("base64", "").isEmpty()
                    ? obj("status", 400, "msg", "图片为空")
                    : obj("status", 200, "msg", b.keep("https://img.service.example/shot/" + IDS.incrementAndGet() + ".png", call.param("base64"))));
        }
        for (String path : new String[]{"api.service.example/api/qiniu/token/", "api.media-app.example/api/qiniu/token/",
                "api.backend.example/api/create/token/", "api.imagetoken.example/api/qiniu/token/", "api.demo-goods.example/api/qiniu/token/"}) {
            b.on(path, call -> UploadRoutes.token(call, "video/", ".mp4"));
        }
        for (String host : new String[]{"api.service.example", "api.media-app.example"}) {
            b.on(host + "/api/write/chat/log/", call -> {
                if (call.param("material", "").isEmpty()) {
                    return obj("status", 400, "msg", "内容为空");
                }
                b.table("recording_chat_logs").add(new LinkedHashMap<>(call.params));
                return obj("status", 200, "msg", "ok");
            });
        }
    }

    // ---- LiveVideoPlayerActivity: a room's stream; VideoPlayerActivity: the room's messages and actions ----

    private static void live(Backend b) {
        // Only the mark "live1" gets a stream, with a fixed address and 12 online; every other
        // mark gets an empty stream and 0 online.
        b.on("api.stream.example/api/rtmp/stream/", call -> "live1".equals(call.param("mark"))
                ? obj("status", 200, "rtmp", "rtmp://stream.live-host.example/live/live1", "online", 12)
                : obj("status", 200, "rtmp", "", "online", 0));
        b.on("api.live-host.example/api/live/current_msg/", call -> {
            long stamp = call.param("stamp", "").isEmpty() ? 0 : Long.parseLong(call.param("stamp"));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> m : b.table("live_player_msgs")) {
                if (((Number) m.get("stamp")).longValue() > stamp) {
                    data.add(m);
                }
            }
            // is_online is fixed at 1, and share_count, red_pack and send_red are fixed at 0; only
            // praise_count follows the live_praise table.
            return obj("status", 200, "msg", "ok", "is_online", 1,
                    "other_info", obj("praise_count", b.table("live_praise").size(), "share_count", 0, "red_pack", 0, "send_red", 0),
                    "data", data);
        });
        b.on("api.live-host.example/api/live/praise_comment_share/", call -> {
            String type = call.param("type", "");
            if ("1".equals(type)) {
                // A type of "1" records a praise with no checks, a type of "2" adds a comment, and
                // any other type changes nothing but still answers 200.
                b.table("live_praise").add(obj("uid", call.param("uid")));
            } else if ("2".equals(type)) {
                if (call.param("content", "").isEmpty()) {
                    return obj("status", 400, "msg", "评论不能为空");
                }
                Map<String, Object> user = UserRoutes.byUid(b, call.param("uid", ""));
                b.table("live_player_msgs").add(obj("type", 1, "content", call.param("content"), "uid", call.param("uid"), "stamp", IDS.incrementAndGet(),
                        "portrait", user == null ? "" : user.get("portrait"), "name", user == null ? "" : user.get("name"), "redpack_id", "", "live_id", call.param("live_id")));
            }
            return obj("status", 200, "msg", "ok");
        });
    }
}

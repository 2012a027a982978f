package backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static backend.Backend.obj;

/**
 * The backend stand-in's answers for live rooms (see Backend): entering and creating them, the audio room, the video
 * room's chat; and for the course room and the marketing page's sections.
 */
final class LiveRoutes {

    /** message stamps, increasing even within one millisecond */
    private static final AtomicLong STAMP = new AtomicLong();

    private LiveRoutes() {
    }

    private static long stamp() {
        return STAMP.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
    }

    static void register(Backend b) {
        liveRooms(b);
        audioRoom(b);
        videoChat(b);
        training(b);
        marketing(b);
        // marketing/ItemTensencondAdapter: one more use of a 10-s template
        b.on("api.backend.example/api/train/video/add/read/num/", call -> {
            b.table("marketing_template_reads").add(obj("temp_id", call.param("temp_id", "")));
            return obj("status", 200, "msg", "ok");
        });
        for (String host : new String[]{"api.service.example", "api.training.example"}) {
            b.on(host + "/api/create/token/", call -> UploadRoutes.token(call, "live/", ".png"));
        }
    }

    // ---- marketingFragment's page data: MKAdapter's section rows, shown where table marketing has items ----

    private static void marketing(Backend b) {
        b.on("api.appmaker.example/api/get/yx_page_data/", call -> {
            Map<String, Object> data = obj();
            for (String k : List.of("ten_seconds", "posters", "posts", "being_beautiful", "videos", "jokes", "funny_pics", "custom_videos")) {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> m : b.table("marketing")) {
                    if (k.equals(m.get("section"))) {
                        items.add(m);
                    }
                }
                data.put(k, obj("show", items.isEmpty() ? "0" : "1", "data", items));
            }
            return obj("status", 200, "data", data);
        });
        // the page of a paid-ad post (ItemPostAdapter copies https://h5.m.example + its link): its title and cover
        b.on("h5.m.example/*", call -> {
            for (Map<String, Object> m : b.table("marketing")) {
                if ("posts".equals(m.get("section")) && call.path.equals(m.get("link"))) {
                    return new Backend.Reply(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"UTF-8\"><title>" + m.get("title")
                            + "</title></head><body><img src=\"" + m.get("cover") + "\"><p>" + m.get("title") + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            return null;
        });
    }

    // ---- util/LiveUtil: enter / create a room ----

    private static void liveRooms(Backend b) {
        b.on("api.liveapp.example/api/3_3_0/enter/live_room/", call -> {
            Map<String, Object> room = find(b.table("rooms"), "room_mark", call.param("room_mark"));
            if (room == null) {
                return obj("status", 404, "msg", "直播间不存在");
            }
            return enter(room, call.param("uid", ""));
        });
        b.on("api.liveapp.example/api/3_3_0/create/live_room/", call -> {
            String uid = call.param("uid", "");
            if (uid.isEmpty()) {
                return obj("status", 401, "msg", "请先登录");
            }
            List<Map<String, Object>> rooms = b.table("rooms");
            Map<String, Object> user = UserRoutes.byUid(b, uid);
            Map<String, Object> room = obj("room_mark", "r" + (300 + rooms.size()), "title", "我的直播间",
                    "owner", uid, "type", call.param("type", "1"), "picture", "", "anchor", "",
                    "host", user == null ? "用户" + uid : user.get("name"), "portrait", user == null ? "" : user.get("portrait"),
                    "vip", UserRoutes.paid(user),
                    "online", new ArrayList<String>());
            rooms.add(room);
            Map<String, Object> answer = enter(room, uid);
            answer.put("room_mark", room.get("room_mark"));
            answer.put("info", push(room));
            return answer;
        });
    }

    private static Map<String, Object> enter(Map<String, Object> room, String uid) {
        String mark = (String) room.get("room_mark");
        if (!uid.isEmpty() && !online(room).contains(uid)) {
            online(room).add(uid);
        }
        List<Map<String, Object>> gifts = new ArrayList<>();
        gifts.add(obj("gift_id", 1, "name", "鲜花", "style", "1", "price", "1.00", "material", "https://img.liveapp.example/gift/1.png", "effect", 0));
        gifts.add(obj("gift_id", 2, "name", "跑车", "style", "2", "price", "9.90", "material", "https://img.liveapp.example/gift/2.png", "effect", 1));
        List<Map<String, Object>> streams = new ArrayList<>();
        streams.add(obj("push", push(room), "play", "rtmp://play.liveapp.example/live/" + mark));
        return obj("status", 200, "msg", "ok", "title", room.get("title"), "streams", streams,
                "share_info", obj("share_pic", "https://img.liveapp.example/share/" + mark + ".png",
                        "share_doc", "快来听" + room.get("title"), "qrcode_size", "200", "qrcode_x", "100", "qrcode_y", "300"),
                "share_url", "https://h5.liveapp.example/onlive/" + mark, "gifts", gifts,
                "link_stream", obj("push", "rtmp://link.liveapp.example/live/" + mark, "play", "rtmp://link.liveapp.example/play/" + mark),
                "background", "https://img.liveapp.example/bg/" + mark + ".png",
                "has_privilege", uid.equals(room.get("owner")) ? 1 : 0, "type", Integer.parseInt(String.valueOf(room.get("type"))));
    }

    /** the publish address, a JSON text as the streaming SDK reads it */
    private static String push(Map<String, Object> room) {
        return "{\"id\":\"z1.live." + room.get("room_mark") + "\",\"hub\":\"live\",\"title\":\"" + room.get("room_mark")
                + "\",\"publishKey\":\"k\",\"publishSecurity\":\"static\",\"hosts\":{\"publish\":{\"rtmp\":\"publish.liveapp.example\"}}}";
    }

    // ---- LiveAudio/LiveAudioActivity ----

    private static void audioRoom(Backend b) {
        b.on("api.service.example/api/new/live/current_msg/", call -> {
            Map<String, Object> room = find(b.table("rooms"), "room_mark", call.param("room_mark"));
            if (room == null) {
                return obj("status", 404, "msg", "直播间不存在");
            }
            long since = call.param("stamp", "").isEmpty() ? 0 : Long.parseLong(call.param("stamp"));
            List<Map<String, Object>> data = new ArrayList<>();
            int sendRed = 0;
            for (Map<String, Object> m : b.table("live_room_msgs")) {
                if (room.get("room_mark").equals(m.get("room_mark")) && ((Number) m.get("stamp")).longValue() > since) {
                    data.add(m);
                }
                // a user who sent a red packet (a message of type 3) in the room may grab the others
                if (room.get("room_mark").equals(m.get("room_mark")) && ((Number) m.get("type")).intValue() == 3
                        && String.valueOf(((Number) m.get("uid")).intValue()).equals(call.param("uid", ""))) {
                    sendRed = 1;
                }
            }
            String anchor = String.valueOf(room.get("anchor"));
            return obj("status", 200, "msg", "ok", "mute", muted(b, call.param("uid", "")) ? 1 : 0,
                    "is_online", anchor.isEmpty() ? 0 : 1, "send_red", sendRed, "picture", room.get("picture"),
                    "is_anchor", anchor.isEmpty() ? 0 : 1,
                    "other_info", obj("is_vip", ((Number) room.get("vip")).intValue(), "name", room.get("host"), "portrait", room.get("portrait"),
                            "online_num", String.valueOf(online(room).size())),
                    "data", data);
        });
        b.on("api.service.example/api/new/wait/live/", call -> {
            Map<String, Object> room = find(b.table("rooms"), "room_mark", call.param("room_mark"));
            if (room == null) {
                return obj("status", 404, "msg", "直播间不存在");
            }
            String anchor = String.valueOf(room.get("anchor"));
            int count = anchor.isEmpty() || anchor.equals(call.param("uid")) ? 0 : 1;
            if (count == 0) {
                room.put("anchor", call.param("uid", ""));
            }
            return obj("status", 200, "msg", "ok", "count", count);
        });
        b.on("api.service.example/api/new/over/live/", call -> {
            Map<String, Object> room = find(b.table("rooms"), "room_mark", call.param("room_mark"));
            if (room == null) {
                return obj("status", 404, "msg", "直播间不存在");
            }
            if (String.valueOf(room.get("anchor")).equals(call.param("uid"))) {
                room.put("anchor", "");
            }
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.service.example/api/new/live/praise_comment_share/", call -> {
            Map<String, Object> room = find(b.table("rooms"), "room_mark", call.param("room_mark"));
            if (room == null) {
                return obj("status", 404, "msg", "直播间不存在");
            }
            if (muted(b, call.param("uid", ""))) {
                return obj("status", 403, "msg", "您已被禁言。");
            }
            List<Map<String, Object>> msgs = b.table("live_room_msgs");
            Map<String, Object> user = UserRoutes.byUid(b, call.param("uid", ""));
            msgs.add(obj("room_mark", room.get("room_mark"), "type", Integer.parseInt(call.param("type", "2")),
                    "uid", Integer.parseInt(call.param("uid", "0")), "live_id", "l" + (msgs.size() + 1), "content", call.param("content", ""),
                    "redpack_id", "", "name", user == null ? "用户" + call.param("uid", "") : user.get("name"),
                    "portrait", user == null ? "" : user.get("portrait"), "stamp", stamp(), "count", 0, "is_vip", UserRoutes.paid(user)));
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.service.example/api/new/live/change_pic/", call -> {
            Map<String, Object> room = find(b.table("rooms"), "room_mark", call.param("room_mark"));
            if (room == null) {
                return obj("status", 404, "msg", "直播间不存在");
            }
            room.put("picture", call.param("url", ""));
            return obj("status", 200, "msg", "ok");
        });
    }

    /** a live mute (table mutes, written by /api/new/live/mute/): until 0 is for ever, else a time in ms */
    static boolean muted(Backend b, String uid) {
        for (Map<String, Object> m : b.table("mutes")) {
            long until = ((Number) m.get("until")).longValue();
            if (uid.equals(m.get("uid")) && (until == 0 || until > System.currentTimeMillis())) {
                return true;
            }
        }
        return false;
    }

    /** the uids that entered the room */
    @SuppressWarnings("unchecked")
    private static List<String> online(Map<String, Object> room) {
        if (!(room.get("online") instanceof List)) {
            room.put("online", new ArrayList<String>());
        }
        return (List<String>) room.get("online");
    }

    // ---- LiveVideo: MessageManager (chat and audience of a video room), StreamingBaseActivity ----

    private static void videoChat(Backend b) {
        b.on("api.livechat.example/api/write/chat/log/", call -> {
            if (call.param("content", "").isEmpty()) {
                return obj("status", 400, "msg", "内容不能为空");
            }
            b.table("video_room_chat").add(obj("lb_mark", call.param("lb_mark"), "name", call.param("name", ""),
                    "_type", Integer.parseInt(call.param("type", "1")), "content", call.param("content"),
                    "description", call.param("description", ""), "material", call.param("material", ""),
                    "headimg", call.param("headimg", ""), "stamp", stamp()));
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.livechat.example/api/gain/chat/log/", call -> {
            long stamp = Long.parseLong(call.param("stamp", "0"));
            boolean older = "1".equals(call.param("page"));
            List<Map<String, Object>> msg = new ArrayList<>();
            for (Map<String, Object> m : b.table("video_room_chat")) {
                long s = ((Number) m.get("stamp")).longValue();
                if (String.valueOf(m.get("lb_mark")).equals(call.param("lb_mark")) && (older ? s < stamp : s > stamp)) {
                    msg.add(m);
                }
            }
            return obj("status", 200, "msg", msg);
        });
        b.on("api.livechat.example/api/lb/room/info/", call -> {
            Map<String, Object> room = find(b.table("rooms"), "room_mark", call.param("lb_mark"));
            if (room == null) {
                return obj("status", 404, "msg", "直播间不存在");
            }
            // the heads of those who entered the room; a head's stamp is its place there, the app asks for those after its last
            double since = Double.parseDouble(call.param("stamp", "0"));
            List<Map<String, Object>> info = new ArrayList<>();
            List<String> online = online(room);
            for (int i = 0; i < online.size(); i++) {
                if (i + 1 > since) {
                    Map<String, Object> user = UserRoutes.byUid(b, online.get(i));
                    info.add(obj("headimgurl", user == null ? "" : user.get("portrait"), "stamp", i + 1.0));
                }
            }
            return obj("status", 200, "info", info, "data", obj("count", online.size()));
        });
        // the stream is a room's publish address (push): one that no room holds is refused with a failing status
        b.on("api.liveapp.example/api/delete/stream/", call -> {
            for (Map<String, Object> room : b.table("rooms")) {
                if ("live".equals(call.param("hub")) && ("z1.live." + room.get("room_mark")).equals(call.param("id"))) {
                    return obj("status", 200, "msg", "ok");
                }
            }
            return new Backend.Reply(404, "application/json; charset=utf-8",
                    b.gson.toJson(obj("status", 404, "msg", "直播流不存在")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    // ---- WeiShangTrain: the course room ----

    private static void training(Backend b) {
        b.on("api.train-host.example/app/listen/course/", call -> {
            Map<String, Object> c = find(b.table("train_courses"), "courseID", call.param("courseID"));
            if (c == null) {
                return obj("status", 404, "msg", "课程不存在");
            }
            return obj("status", 200, "msg", "ok", "share", share(c), "info", info(c, call.param("uid", ""), true));
        });
        b.on("api.train-host.example/app/listen/again/", call -> {
            Map<String, Object> c = find(b.table("train_courses"), "courseID", call.param("courseID"));
            if (c == null) {
                return obj("status", 404, "msg", "课程不存在");
            }
            return obj("status", 200, "msg", "ok", "share", b.gson.toJson(share(c)), "info", b.gson.toJson(info(c, call.param("uid", ""), false)));
        });
        Backend.Route body = call -> {
            Map<String, Object> c = find(b.table("train_courses"), "courseID", call.param("courseID"));
            if (c == null) {
                return obj("status", 404, "msg", "课程不存在");
            }
            Map<String, Object> info = info(c, call.param("uid", ""), false);
            info.put("course", c.get("body"));
            return obj("status", 200, "msg", "ok", "title", c.get("title"), "info", info);
        };
        b.on("api.train-host.example/app/course/body/", body);
        b.on("api.training.example/app/course/body/", body);
        b.on("api.training.example/app/modify/body/", call -> {
            Map<String, Object> c = find(b.table("train_courses"), "courseID", call.param("courseID"));
            if (c == null) {
                return obj("status", 404, "msg", "课程不存在");
            }
            c.put("body", b.gson.fromJson(call.param("body", "[]"), new TypeToken<List<Map<String, String>>>() { }.getType()));
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.train-host.example/api/submit/course/", call -> find(b.table("train_courses"), "courseID", call.param("courseID")) == null
                ? obj("status", 404, "msg", "课程不存在") : obj("status", 200, "msg", "提交成功"));
        b.on("api.train-host.example/app/praise/course/", call -> {
            Map<String, Object> c = find(b.table("train_courses"), "courseID", call.param("courseID"));
            if (c == null) {
                return obj("status", 404, "msg", "课程不存在");
            }
            List<String> by = praisedBy(c);
            if (by.contains(call.param("uid"))) {
                return obj("status", 400, "msg", "您已经赞过了");
            }
            by.add(call.param("uid"));
            c.put("praised_by", by);
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.train-host.example/app/get/qa/", call -> {
            int page = Integer.parseInt(call.param("page", "1"));
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> q : b.table("qa")) {
                if (String.valueOf(q.get("courseID")).equals(call.param("courseID"))) {
                    all.add(q);
                }
            }
            List<Map<String, Object>> data = all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10));
            return obj("status", 200, "msg", "ok", "data", new ArrayList<>(data));
        });
        b.on("api.train-host.example/app/ask/question/", call -> {
            if (call.param("info", "").trim().isEmpty()) {
                return obj("status", 400, "msg", "问题不能为空");
            }
            List<Map<String, Object>> qa = b.table("qa");
            qa.add(obj("courseID", call.param("courseID"), "qID", "q" + (100 + qa.size()), "qUid", call.param("uid"),
                    "qName", call.param("name", ""), "qBody", call.param("info"), "qTime", "刚刚",
                    "aID", "", "aUid", "", "aName", "", "aBody", obj("ext", "", "link", "", "time", "", "duration", "", "size", "", "desc", "")));
            return obj("status", 200, "msg", "提问成功");
        });
        b.on("api.backend.example/app/answer/question/", call -> {
            Map<String, Object> q = find(b.table("qa"), "qID", call.param("qaid"));
            if (q == null) {
                return obj("status", 404, "msg", "问题不存在");
            }
            q.put("aID", "a" + q.get("qID"));
            q.put("aUid", call.param("uid"));
            q.put("aName", call.param("name", ""));
            q.put("aBody", b.gson.fromJson(call.param("info", "{}"), new TypeToken<Map<String, String>>() { }.getType()));
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.service.example/app/del/qa/", call -> {
            Map<String, Object> q = find(b.table("qa"), "qID", call.param("qaid"));
            if (q == null) {
                return obj("status", 404, "msg", "问题不存在");
            }
            b.table("qa").remove(q);
            return obj("status", 200, "msg", "删除成功");
        });
    }

    private static Map<String, Object> share(Map<String, Object> c) {
        return obj("link", "https://h5.train-host.example/course/" + c.get("courseID"), "share_doc", "好课推荐：" + c.get("title"),
                "share_pic", "https://img.train-host.example/share/" + c.get("courseID") + ".png",
                "qrcode_size", "200", "qrcode_x", "100", "qrcode_y", "300");
    }

    private static Map<String, Object> info(Map<String, Object> c, String uid, boolean withBody) {
        List<String> by = praisedBy(c);
        Map<String, Object> info = obj("avatar", c.get("avatar"), "mentorName", c.get("mentorName"), "tName", c.get("mentorName"),
                "pv", c.get("pv"), "link", c.get("link"), "praise", String.valueOf(by.size()), "praised", by.contains(uid) ? "1" : "0",
                "title", c.get("title"), "img", c.get("img"));
        if (withBody) {
            info.put("body", c.get("body"));
        }
        return info;
    }

    @SuppressWarnings("unchecked")
    private static List<String> praisedBy(Map<String, Object> c) {
        Object p = c == null ? null : c.get("praised_by");
        return p instanceof List ? new ArrayList<>((List<String>) p) : new ArrayList<>();
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> r : rows) {
            if (String.valueOf(r.get(key)).equals(value)) {
                return r;
            }
        }
        return null;
    }
}

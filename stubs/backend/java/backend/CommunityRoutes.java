package backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static backend.Backend.obj;

/**
 * The backend stand-in's answers for the community (see Backend): the community feed (entries, posts, praises,
 * comments, tasks and homework), person pages, red packets and the red-packet rain.
 * Records: users (people), entries (communities), community_posts (posts of both, homework carry task_msg_id).
 */
final class CommunityRoutes {
    private static final int PAGE = 6;
    private static final AtomicLong IDS = new AtomicLong(900);
    /** the tramples at which a post is blurred (fuzzy 1) and its author's page can't be entered (enter 0) */
    static final int FUZZY_TRAMPLES = 5;

    /** a post's fuzzy answer, from the tramples counted on it */
    static Map<String, Object> fuzzy(Map<String, Object> post) {
        boolean fuzzy = num(post.get("trample_count")) >= FUZZY_TRAMPLES;
        return obj("fuzzy", fuzzy ? 1 : 0, "enter", fuzzy ? 0 : 1);
    }

    /** has_privilege's admin: 1 when uid owns the entry (table entries) */
    static int admin(Map<String, Object> entry, String uid) {
        return entry != null && uid.equals(String.valueOf(entry.get("owner"))) ? 1 : 0;
    }

    private CommunityRoutes() {
    }

    static void register(Backend b) {
        entries(b);
        feed(b);
        people(b);
        redPackets(b);
        posting(b);
    }

    /** a time as the records write it, offsetMs from now */
    static String now(long offsetMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMs));
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
        for (Map<String, Object> row : rows) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    private static int num(Object o) {
        return o == null ? 0 : (int) Double.parseDouble(String.valueOf(o));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> row, String key) {
        return (List<Map<String, Object>>) row.computeIfAbsent(key, k -> new ArrayList<>());
    }

    // ---- HomePageActivity.uploadFocusMap: the community (or a person's page) header ----

    private static void entries(Backend b) {
        b.on("api.app-host.example/api/entry/info/", call -> {
            String entryId = call.param("entry_id", "");
            String uid = call.param("uid", "");
            String kUid = call.param("k_uid", "0");
            Map<String, Object> e = entryId.isEmpty() ? null : find(b.table("entries"), "entry_id", entryId);
            Map<String, Object> person = find(b.table("users"), "uid", uid.isEmpty() && e != null ? e.get("owner") : uid);
            if (e == null && person == null) {
                return obj("status", 404, "msg", "社区不存在");
            }
            Map<String, Object> viewer = find(b.table("users"), "uid", kUid);
            boolean ownPage = e == null || !uid.isEmpty();
            // the rain's hours: the app compares only the time of day (DateUtils.isInDates), so the window is today's
            String today = now(0).substring(0, 11);
            Map<String, Object> red = obj("state", "off", "show", 0, "interval", 30, "last", "20",
                    "start", today + "00:00:00", "end", today + "23:59:59", "next", now(60_000));
            if (e != null) {
                red.put("state", e.get("red_state"));
                // an "intermittent" rain: the next round comes a few seconds after the page opens
                red.put("next", now(num(e.get("red_next_s")) * 1000L));
            }
            Map<String, Object> entry = obj(
                    "logo", ownPage ? person.get("portrait") : e.get("logo"),
                    "picture", ownPage ? person.get("cover") : e.get("picture"),
                    "name", ownPage ? person.get("name") : e.get("name"),
                    "mobile", person != null ? person.get("mobile") : "",
                    "order", e != null ? e.get("order") : "pub_time",
                    "edit", kUid.equals(String.valueOf(person != null ? person.get("uid") : "")) ? 1 : 0,
                    "introduce", e != null ? e.get("introduce") : "/intro/person",
                    "accept", e != null ? e.get("accept") : List.of("1", "2", "3", "4", "5", "8"),
                    "title", e != null ? e.get("name") : "个人主页");
            return obj("status", 200,
                    "share", obj("logo", e != null ? e.get("logo") : "", "desc", "一起来社区看看", "link",
                            e != null ? e.getOrDefault("share_link", "https://h5.m.community.example/entry/" + entryId) : "",
                            "title", entry.get("title"),
                            "sizeW", "200", "coordinateX", "100", "coordinateY", "300"),
                    "entry", entry,
                    "live", obj("rtmp", "rtmp://live.community.example/room", "live", 0, "own_stream", "", "online", 0),
                    "red", red,
                    "has_privilege", obj("admin", admin(e, kUid),
                            "internal", UserRoutes.flag(viewer, "internal"), "send", UserRoutes.flag(viewer, "send")));
        });
        // change the cover (entry/picture) or the avatar (change_portrait): both then reload entry/info
        b.on("api.demo-service.example/api/entry/picture/", call -> {
            Map<String, Object> u = find(b.table("users"), "uid", call.param("e_uid", call.param("k_uid", "")));
            if (u == null || call.param("pic", "").isEmpty()) {
                return obj("status", 400, "msg", "上传失败");
            }
            u.put("cover", b.keep("https://img.community.example/cover/" + IDS.incrementAndGet() + ".png", call.param("pic")));
            return obj("status", 200, "msg", "背景修改成功");
        });
        // internal managers: mute one day (type 2) / for ever (type 1), delete a person's posts and bullet comments
        b.on("api.social-app.example/api/community/mute/", call -> {
            Map<String, Object> u = find(b.table("users"), "mobile", call.param("mobile", ""));
            if (u == null) {
                return obj("status", 400, "msg", "用户不存在");
            }
            u.put("muted", call.param("type"));
            return obj("status", 200, "msg", "禁言成功");
        });
        b.on("api.social-app.example/api/community/delete/", call -> {
            Map<String, Object> u = find(b.table("users"), "mobile", call.param("mobile", ""));
            if (u == null) {
                return obj("status", 400, "msg", "用户不存在");
            }
            b.table("community_posts").removeIf(p -> String.valueOf(p.get("uid")).equals(String.valueOf(u.get("uid"))));
            return obj("status", 200, "msg", "删除成功");
        });
        b.on("api.social-app.example/api/train/video/delete/bullet/screen", call -> {
            Map<String, Object> u = find(b.table("users"), "mobile", call.param("mobile", ""));
            if (u == null) {
                return obj("status", 400, "msg", "用户不存在");
            }
            boolean removed = false;
            for (Map<String, Object> v : b.table("training_videos")) {
                removed |= list(v, "content").removeIf(c -> String.valueOf(u.get("uid")).equals(String.valueOf(c.get("uid"))));
            }
            return removed ? obj("status", 200, "msg", "删除成功") : obj("status", 404, "msg", "没有这个人的弹幕");
        });
    }

    // ---- the feed: get/messages (refresh on one host, load more on the other), praise, comment, delete, tasks ----

    private static void feed(Backend b) {
        for (String host : new String[]{"api.demo-service.example", "api.service.example"}) {
            b.on(host + "/api/get/messages/", call -> {
                String entryId = call.param("entry_id", "");
                String uid = call.param("uid", "");
                String time = "load".equals(call.param("type")) ? call.param("time", "") : "";
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> p : b.table("community_posts")) {
                    if (p.containsKey("task_msg_id") || !entryId.isEmpty() && !entryId.equals(p.get("entry_id"))
                            || !uid.isEmpty() && !uid.equals(String.valueOf(p.get("uid")))
                            || entryId.isEmpty() && uid.isEmpty()) {
                        continue;
                    }
                    if (!time.isEmpty() && String.valueOf(p.get("pub_time")).compareTo(time) >= 0) {
                        continue;
                    }
                    data.add(row(p));
                }
                data.sort((x, y) -> String.valueOf(((Map<?, ?>) y).get("pub_time"))
                        .compareTo(String.valueOf(((Map<?, ?>) x).get("pub_time"))));
                Map<String, Object> e = find(b.table("entries"), "entry_id", entryId);
                return obj("status", 200, "count", e != null ? num(e.get("red_count")) : 0,
                        "image", obj("prefix", "", "suffix", "", "replace", ""),
                        "data", data.subList(0, Math.min(PAGE, data.size())));
            });
            b.on(host + "/api/task/info/", call -> {
                Map<String, Object> task = find(b.table("community_posts"), "msg_id", call.param("msg_id", ""));
                if (task == null) {
                    return obj("status", 404, "msg", "任务不存在");
                }
                String time = "load".equals(call.param("type")) ? call.param("time", "") : "";
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> p : b.table("community_posts")) {
                    if (task.get("msg_id").equals(p.get("task_msg_id"))
                            && (time.isEmpty() || String.valueOf(p.get("pub_time")).compareTo(time) < 0)) {
                        data.add(row(p));
                    }
                }
                Map<String, Object> info = row(task);
                info.put("status", task.getOrDefault("task_status", 1));
                // task: 1 when the viewer posted the task (may review); admin: 1 for the entry's owner
                Map<String, Object> e = find(b.table("entries"), "entry_id", task.get("entry_id"));
                return obj("status", 200, "image", obj("prefix", "", "suffix", "", "replace", ""),
                        "admin", admin(e, call.param("uid", "")),
                        "task", call.param("uid", "").equals(String.valueOf(task.get("uid"))) ? 1 : 0,
                        "task_info", info, "data", data);
            });
        }
        // praise (type 1, once a user), comment or reply (type 2), trample (type 3); also FCAdapter's likes on the marketing feeds
        Backend.Route message = call -> {
            Map<String, Object> p = find(b.table("community_posts"), "msg_id", call.param("msg_id", ""));
            if (p == null) { // a post of the marketing feeds
                p = find(b.table("marketing_posts"), "msg_id", call.param("msg_id", ""));
            }
            Map<String, Object> me = find(b.table("users"), "uid", call.param("uid", ""));
            if (p == null || me == null) {
                return obj("status", 400, "msg", p == null ? "内容已删除" : "请先登录");
            }
            if (me.get("muted") != null) {
                return obj("status", 403, "msg", "你已被禁言");
            }
            switch (call.param("type", "")) {
                case "1":
                    for (Map<String, Object> pr : list(p, "praises")) {
                        if (num(pr.get("uid")) == num(call.param("uid"))) {
                            return obj("status", 400, "msg", "已经赞过了");
                        }
                    }
                    list(p, "praises").add(0, obj("portrait", call.param("portrait", ""), "uid", num(call.param("uid"))));
                    return obj("status", 200, "msg", "ok");
                case "2":
                    if (call.param("content", "").trim().isEmpty()) {
                        return obj("status", 400, "msg", "评论不能为空");
                    }
                    Map<String, Object> to = find(list(p, "comments"), "comment_id", call.param("comment_id", ""));
                    long id = IDS.incrementAndGet();
                    list(p, "comments").add(obj("content", call.param("content"), "pub_time", now(0),
                            "be_name", to != null ? to.get("name") : "", "be_uid", to != null ? to.get("uid") : 0,
                            "be_portrait", to != null ? to.get("portrait") : "", "uid", num(call.param("uid")),
                            "portrait", call.param("portrait", ""), "comment_id", id, "name", call.param("name", "")));
                    return obj("status", 200, "msg", "ok", "comment_id", id);
                default:
                    p.put("trample_count", num(p.get("trample_count")) + 1);
                    return obj("status", 200, "msg", "ok");
            }
        };
        b.on("api.service.example/api/comment/message/", message);
        b.on("api.backend.example/api/comment/message/", message);
        b.on("api.service.example/api/delete/message/", call -> {
            Map<String, Object> p = find(b.table("community_posts"), "msg_id", call.param("msg_id", ""));
            if (p == null) {
                return obj("status", 400, "msg", "内容已删除");
            }
            b.table("community_posts").remove(p);
            return obj("status", 200, "msg", "删除成功");
        });
        b.on("api.service.example/api/delete/comments/", call -> {
            for (Map<String, Object> p : b.table("community_posts")) {
                Map<String, Object> c = find(list(p, "comments"), "comment_id", call.param("comment", ""));
                if (c != null && String.valueOf(c.get("uid")).equals(call.param("uid"))) {
                    list(p, "comments").remove(c);
                    return obj("status", 200, "msg", "删除成功");
                }
            }
            return obj("status", 400, "msg", "只能删除自己的评论");
        });
        // the task owner approves (state 1: the reward is paid) or rejects (state 4) a homework
        b.on("api.app.example/api/homework/state/", call -> {
            Map<String, Object> hw = find(b.table("community_posts"), "msg_id", call.param("hm_msg", ""));
            Map<String, Object> task = find(b.table("community_posts"), "msg_id", call.param("t_msg", ""));
            if (hw == null || task == null || !call.param("k_uid", "").equals(String.valueOf(task.get("uid")))) {
                return obj("status", 400, "msg", "无权审核");
            }
            if ("1".equals(call.param("state")) && num(task.get("r_count")) <= 0) {
                return obj("status", 400, "msg", "任务人数已达上限");
            }
            hw.put("status", num(call.param("state")));
            String money = "1".equals(call.param("state")) ? String.valueOf(task.get("r_amount")) : "0";
            hw.put("money", money);
            if ("1".equals(call.param("state"))) { // one place of the task is taken
                task.put("r_count", String.valueOf(Math.max(0, num(task.get("r_count")) - 1)));
            }
            return obj("status", 200, "money", money, "msg", "审核成功");
        });
    }

    /** A post as get/messages and task/info send it: every field the parsers read. */
    static Map<String, Object> row(Map<String, Object> p) {
        Map<String, Object> r = obj("status", 1, "active_time", p.get("pub_time"), "praises", List.of(),
                "t_count", 0, "trample_count", 0, "r_amount", "0", "census", "0", "comments", List.of(),
                "vip", 0, "r_count", "0", "t_amount", "0",
                "red_logs", List.of(), "task_logs", List.of(), "money", "0");
        r.putAll(p);
        r.put("fuzzy", fuzzy(r));
        r.put("praise_count", list(p, "praises").size());
        r.put("comment_count", list(p, "comments").size());
        return r;
    }

    // ---- person pages: homepage, own topics, editing, the "dynamic" notice ----

    private static void people(Backend b) {
        b.on("api.sample-host.example/app/person/homepage/", call -> {
            Map<String, Object> u = find(b.table("users"), "uid", call.param("uid", ""));
            if (u == null) {
                return obj("status", 404, "msg", "用户不存在");
            }
            return obj("status", 200,
                    "info", obj("signature", u.get("signature"), "wx_account", u.get("wx_account"), "vip", num(u.get("vip"))),
                    "dynamic", u.getOrDefault("dynamic", obj("head", "", "desc", "", "name", "", "content", "", "link", "")));
        });
        b.on("api.sample-host.example/app/topic/own/", call -> TabRoutes.topicList(b, call,
                t -> String.valueOf(t.get("uid")).equals(call.param("uid")) && num(t.get("status")) == 1));
        b.on("api.sample-host.example/api/del/community/dynamic_msg/", call -> {
            Map<String, Object> u = find(b.table("users"), "uid", call.param("uid", ""));
            if (u != null) {
                u.remove("dynamic");
            }
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.social-app.example/app/update/ui/", call -> UserRoutes.updateProfile(b, call));
    }

    // ---- red packets: grab one on a post (or a topic, a live room, a cloud job), the rain ----

    /** One grab of a red packet record: t_amount split into its count, once a user, kept in its log list. */
    static Map<String, Object> grab(Map<String, Object> p, String logs, String count, Backend.Call call) {
        String uid = call.param("uid");
        for (Map<String, Object> log : list(p, logs)) {
            if (num(log.get("uid")) == num(uid)) {
                return obj("status", 400, "msg", "你已经抢过这个红包了");
            }
        }
        if (list(p, logs).size() >= num(p.get(count))) {
            return obj("status", 400, "msg", "红包已被抢完");
        }
        String money = String.format("%.2f", Double.parseDouble(String.valueOf(p.get("t_amount"))) / num(p.get(count)));
        Map<String, Object> log = obj("currency", "元", "price", money, "desc", "抢到了", "name",
                call.param("name", ""), "uid", num(uid), "type", 1);
        list(p, logs).add(log);
        return obj("status", 200, "money", money, "msg", "ok", "log", log);
    }

    private static void redPackets(Backend b) {
        b.on("api.redpack.example/api/get/red/pack/", call -> {
            String uid = call.param("uid", "");
            if (uid.isEmpty()) {
                return obj("status", 401, "msg", "请先登录");
            }
            // a topic's red packet is a follow-up of type 4 in table topics, its grabs in "log"
            boolean topic = "topic".equals(call.param("action"));
            Map<String, Object> p = topic ? null : find(b.table("community_posts"), "msg_id", call.param("msg_id", ""));
            if (topic) {
                for (Map<String, Object> t : b.table("topics")) {
                    Map<String, Object> f = find(list(t, "follows"), "id", call.param("msg_id", ""));
                    p = f != null && "4".equals(f.get("type")) ? f : p;
                }
            }
            if (p == null) {
                return obj("status", 404, "msg", "红包不存在");
            }
            return grab(p, topic ? "log" : "red_logs", topic ? "count" : "t_count", call);
        });
        // a live room's red packet: the room message (live_room_msgs) of type 3, its grabs in red_logs
        b.on("api.redpack.example/api/live/grab_redpack/", call -> {
            if (call.param("uid", "").isEmpty()) {
                return obj("status", 401, "msg", "请先登录");
            }
            Map<String, Object> m = find(b.table("live_room_msgs"), "live_id", call.param("live_id", ""));
            if (m == null || num(m.get("type")) != 3 || !String.valueOf(m.get("redpack_id")).equals(call.param("redpack_id"))) {
                return obj("status", 404, "msg", "红包不存在");
            }
            return grab(m, "red_logs", "count", call);
        });
        // a cloud job's red packet: the task (table tasks) of type 4, its grabs in red_task
        b.on("api.redpack.example/api/cloud/get_cloud_red_pack/", call -> {
            if (call.param("uid", "").isEmpty()) {
                return obj("status", 401, "msg", "请先登录");
            }
            Map<String, Object> t = find(b.table("tasks"), "msg_id", call.param("msg_id", ""));
            if (t == null || num(t.get("type")) != 4) {
                return obj("status", 404, "msg", "红包不存在");
            }
            return grab(t, "red_task", "t_count", call);
        });
        b.on("api.redrain.example/api/get/red_rain/info/", call -> obj("status", 200,
                "red_rain_conf", obj("count", 20, "style", "https://img.community.example/rain/packet.png",
                        "touch_style", obj("1", "https://img.community.example/rain/cash.png", "2", "https://img.community.example/rain/coupon.png",
                                "3", "https://img.community.example/rain/none.png"),
                        "back_music", "", "duration", 6, "lose_sound", "", "win_sound", "",
                        "back_img_1", "https://img.community.example/rain/bg1.png", "back_img_2", "https://img.community.example/rain/bg2.png",
                        "back_img_3", "https://img.community.example/rain/bg3.png", "end_url", "https://h5.example/invite/friend/?vl=1"),
                "red_rain_list", b.table("rain_pool"))); // the rewards that the rain draws from (cash, coupon, none)
        b.on("api.example/api/save/red_rain/reward/", call -> {
            if (call.param("uid", "").isEmpty()) {
                return obj("status", 401, "msg", "请先登录");
            }
            b.table("rain_rewards").add(new LinkedHashMap<>(call.params));
            return obj("status", 200, "msg", "奖励已放入账户");
        });
    }

    // ---- posting: upload tokens, save/messages (photos, voice, video, task), pay for a red packet or a task ----

    private static void posting(Backend b) {
        b.on("api.service-host.example/api/create/token/", call -> UploadRoutes.token(call, "community/", ".jpg"));
        b.on("api.friendcircle.example/api/create/token/", call -> UploadRoutes.token(call, "community/",
                "COMMUNITY_AUDIO".equals(call.param("policy")) ? ".amr" : ".mp4"));
        for (String host : new String[]{"api.service-host.example", "api.friendcircle.example"}) {
            b.on(host + "/save/messages/", call -> {
                if (call.param("uid", "").isEmpty()) {
                    return obj("status", 401, "msg", "请先登录");
                }
                String type = call.param("type", "1");
                Object image = call.param("image", "");
                if ("1".equals(type) || "5".equals(type)) {
                    image = b.gson.fromJson(String.valueOf(image).isEmpty() ? "[]" : String.valueOf(image),
                            new TypeToken<List<String>>() { }.getType());
                }
                Map<String, Object> p = obj("msg_id", String.valueOf(IDS.incrementAndGet()), "entry_id", call.param("entry_id", ""),
                        "uid", num(call.param("uid")), "name", call.param("name", ""), "portrait", call.param("portrait", ""),
                        "type", num(type), "pub_time", now(0), "t_count", num(call.param("t_count", "0")),
                        "t_amount", call.param("t_amount", "0"),
                        "material", obj("content", call.param("content", ""), "image", image, "material", call.param("material", ""),
                                "picture", call.param("picture", ""), "desc", call.param("time", call.param("desc", ""))));
                if (!call.param("msg_id", "").isEmpty()) {
                    // homework handed in on a task page
                    p.put("task_msg_id", call.param("msg_id"));
                    p.put("status", 3);
                }
                b.table("community_posts").add(p);
                return obj("status", 200, "msg", "发布成功");
            });
        }
        // WeChat pay for a red packet (GiftMoneyDialog) or a task (PictureAndArticleFragment): the prepay order
        for (String host : new String[]{"api.app-host.example", "api.service-host.example"}) {
            b.on(host + "/api/community/wxpay/", call -> {
                if (call.param("uid", "").isEmpty()) {
                    return obj("status", 401, "msg", "请先登录");
                }
                b.table("pay_orders").add(new LinkedHashMap<>(call.params));
                // The prepay fields are fixed strings, so no order is opened with WeChat Pay and
                // no sign is computed. A real WeChat Pay prepay answer carries a prepayid issued
                // by WeChat and a sign derived from the other fields, so the WeChat app cannot
                // complete a payment from this answer.
                return obj("status", 200, "msg", "ok", "info", obj("appid", "wx-pay", "partnerid", "merchant", "prepayid",
                        "prepay-" + IDS.incrementAndGet(), "package", "Sign=WXPay", "noncestr", "n", "timestamp", "1", "sign", "s"));
            });
        }
        // GiftMoneyDialog.newWxPay (cloud-job and live rewards): the order is kept and its prepay sent; WeChat's stand-in leaves it unpaid
        b.on("api.app-host.example/api/get/app_pay_paras/", call -> {
            if (call.param("uid", "").isEmpty() || call.param("money", "").isEmpty()) {
                return obj("status", 400, "msg", call.param("uid", "").isEmpty() ? "请先登录" : "金额不能为空");
            }
            Map<String, Object> order = new LinkedHashMap<>(call.params);
            order.put("paid", 0);
            b.table("pay_orders").add(order);
            // These are the same fixed prepay fields as the community wxpay answer. This file
            // never changes the kept order from paid 0, unlike WeChat Pay, which reports a
            // finished payment back to the merchant.
            return obj("status", 200, "msg", "ok", "info", obj("appid", "wx-pay", "partnerid", "merchant", "prepayid",
                    "prepay-" + IDS.incrementAndGet(), "package", "Sign=WXPay", "noncestr", "n", "timestamp", "1", "sign", "s"));
        });
    }
}

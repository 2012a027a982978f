package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import static backend.Backend.obj;

/**
 * The backend stand-in's answers for the tab pages (see Backend): the home tiles, the academy tab
 * (banner, videos, the four course tabs), the marketing feeds of entry 225, topics, my/admin videos,
 * the user tab and the shop page's uploads.
 */
final class TabRoutes {

    private TabRoutes() {
    }

    static final String IMG = "https://img.tabs.example/";
    private static final int PAGE = 2;
    private static final AtomicLong IDS = new AtomicLong(9100);

    static void register(Backend b) {
        home(b);
        academy(b);
        feeds(b);
        topics(b);
        videos(b);
        shop(b);
        mine(b);
    }

    // ---- IndexFragment: 12 tiles (IndexOEM's carousel is answered by CloudWorkRoutes) ----

    private static void home(Backend b) {
        b.on("api.app.example/api/oem/entries/", call -> {
            List<Object> entries = new ArrayList<>();
            for (int i = 1; i <= 12; i++) {
                // odd tiles have a relative link, which the app puts MyApplication.getUrl() in front of
                entries.add(obj("icon", IMG + "tile/" + i + ".png",
                        "link", i % 2 == 1 ? "/tile/" + i + "/" : "https://h5.tabs.example/tile/" + i + "/"));
            }
            return obj("status", 200, "prompt", List.of("新功能上线"), "entries", entries);
        });
    }

    // ---- TrainFragmentCopy and the course tabs ----

    private static void academy(Backend b) {
        b.on("api.courseapp.example/api/train/video/home_info/", call -> obj("status", 200, "data", List.of(
                obj("pic_url", IMG + "banner/1.png", "link_b", "https://h5.tabs.example/banner/1/"),
                obj("pic_url", IMG + "banner/2.png", "link_b", "/teaching/home/?vl=1"))));
        b.on("api.courseapp.example/api/train/video/get_list/", call -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> v : b.table("user_videos")) {
                if (num(v.get("video_type")) == 1) {
                    data.add(clean(v));
                }
            }
            return obj("status", 200, "list_title", "推荐视频", "data", data);
        });
        for (String host : List.of("api.coursehost.example", "api.appvendor-cn.example")) {
            b.on(host + "/api/course/video/get_course/", call -> courses(b, call));
        }
    }

    /** One page of a course list: order 1, 2 by time (cursor time), 3 pv, 4 praise descending; 5 duration, shortest first. */
    private static Object courses(Backend b, Backend.Call call) {
        long listType = num(call.param("list_type"));
        int order = (int) num(call.param("order_type"));
        String key = order == 3 ? "pv" : order == 4 ? "praise" : order == 5 ? "duration" : "pub_time";
        String cursor = call.param(order == 3 ? "pv" : order == 4 ? "praise" : order == 5 ? "duration" : "time", "");
        int sign = order == 5 ? -1 : 1;
        Comparator<Map<String, Object>> desc = (x, y) -> sign * compare(y.get(key), x.get(key));
        List<Object> data = new ArrayList<>();
        b.table("academy_courses").stream()
                .filter(c -> num(c.get("list_type")) == listType)
                // a cursor of "" or 0 asks for the first page
                .filter(c -> cursor.isEmpty() || "0".equals(cursor) || sign * compare(c.get(key), cursor) < 0)
                .sorted(desc).limit(PAGE).forEach(c -> data.add(clean(c)));
        return obj("status", 200, "data", data);
    }

    // ---- marketingFragment and BoutiqueFriendCircleFragment: the feed of entry 225, likes ----

    private static void feeds(Backend b) {
        b.on("api.appmaker.example/api/new/oem/entries/", call -> {
            List<Object> entries = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                entries.add(obj("icon", IMG + "mk/" + i + ".png", "link", "https://h5.tabs.example/mk/" + i + "/"));
            }
            return obj("status", 200, "entries", entries);
        });
        for (String host : List.of("api.appmaker.example", "api.feedhost.example")) {
            // the entry's record (table entries) says how its feed is ordered: pub_time, praise, comment, t_amount or active_time
            b.on(host + "/api/entry/info/", call -> entryInfo(b, call));
            b.on(host + "/api/get/messages/", call -> {
                Map<String, Object> e = find(b.table("entries"), "entry_id", call.param("entry_id", "225"));
                String order = e == null ? "pub_time" : String.valueOf(e.get("order"));
                String time = "load".equals(call.param("type")) ? call.param("time", "") : "";
                List<Object> data = new ArrayList<>();
                // load more: the posts after the last one shown, by the value it carried under that order
                b.table("marketing_posts").stream()
                        .filter(p -> String.valueOf(p.get("entry_id")).equals(call.param("entry_id", "225")))
                        .filter(p -> time.isEmpty() || orderKey(post(p), order).compareTo(orderKey(time, order)) < 0)
                        .sorted((x, y) -> orderKey(post(y), order).compareTo(orderKey(post(x), order)))
                        .limit(PAGE).forEach(p -> data.add(post(p)));
                return obj("status", 200, "count", 0, "image", obj("prefix", "", "suffix", "", "replace", ""), "data", data);
            });
        }
    }

    /** entry/info: the order and accepted kinds of the entry's record (table entries) */
    private static Object entryInfo(Backend b, Backend.Call call) {
        Map<String, Object> e = find(b.table("entries"), "entry_id", call.param("entry_id", ""));
        return e == null ? obj("status", 404, "msg", "社区不存在")
                : obj("status", 200, "entry", obj("order", e.get("order"), "accept", e.get("accept")));
    }

    /** A post's (or a load-more "time"'s) value under a feed order, made comparable: counts and amounts padded. */
    private static String orderKey(Object postOrValue, String order) {
        Object v = postOrValue instanceof Map ? ((Map<?, ?>) postOrValue).get(
                order.equals("praise") ? "praise_count" : order.equals("comment") ? "comment_count" : order) : postOrValue;
        return order.endsWith("_time") ? String.valueOf(v) : String.format("%015.2f", Double.parseDouble(String.valueOf(v)));
    }

    /** A post with every field the feed parsers read. */
    private static Map<String, Object> post(Map<String, Object> p) {
        Map<String, Object> r = obj("status", 1, "active_time", p.get("pub_time"), "red_logs", List.of(), "praises", List.of(),
                "t_count", 0, "trample_count", 0, "r_amount", "0", "census", "0", "comments", List.of(), "vip", 0,
                "r_count", "0", "t_amount", "0", "task_logs", List.of());
        r.putAll(clean(p));
        r.put("fuzzy", CommunityRoutes.fuzzy(r)); // tramples are counted by CommunityRoutes' comment/message route (type 3)
        r.put("praise_count", list(p, "praises").size());
        r.put("comment_count", list(r, "comments").size());
        return r;
    }

    // ---- topics: detail, follow-ups, gifts, share, review queue, the story list, a new topic ----

    /** User links are "https://uid.example/" + uid: the app takes the uid from index 20 of a link. */
    private static void topics(Backend b) {
        Predicate<Map<String, Object>> shown = t -> num(t.get("status")) == 1;
        b.on("api.topicapp.example/app/topic/detail/", call -> {
            Map<String, Object> t = find(b.table("topics"), "id", call.param("topicID", ""));
            if (t == null) {
                return obj("status", 404, "msg", "话题不存在");
            }
            Map<?, ?> content = (Map<?, ?>) t.get("content");
            List<Object> parts = new ArrayList<>();
            parts.add(obj("align", "left", "type", "1", "text", content.get("text")));
            for (Object img : (List<?>) content.get("img")) {
                parts.add(obj("align", "center", "type", "2", "link", img));
            }
            boolean own = call.param("uid", "").equals(t.get("uid"));
            // the owner, or a user whose record says it has sent a red packet, may follow up and grab
            boolean send = own || UserRoutes.flag(UserRoutes.byUid(b, call.param("uid", "")), "send") == 1;
            return obj("status", 200, "msg", "ok",
                    "privilege", obj("admin", own ? 1 : 0, "internal", 0, "send_red_zb", 0, "send", send ? 1 : 0),
                    "tInfo", obj("vip", t.get("vip"), "avatar", t.get("avatar"), "link", "https://uid.example/" + t.get("uid"),
                            "name", t.get("name"), "time", t.get("time"), "title", t.get("title"), "content", parts),
                    "gInfo", obj("count", "0", "info", List.of()));
        });
        b.on("api.topicapp.example/app/topic/follows/", call -> {
            Map<String, Object> t = find(b.table("topics"), "id", call.param("topicID", ""));
            if (t == null) {
                return obj("status", "404", "msg", "话题不存在");
            }
            String time = call.param("time", "");
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> f : list(t, "follows")) {
                if (time.isEmpty() || String.valueOf(f.get("time")).compareTo(time) < 0) {
                    Map<String, Object> r = obj();
                    r.putAll(f);
                    r.remove("praised_by");
                    r.put("praised", praisedBy(f).contains(call.param("uid", "")) ? "1" : "0");
                    page.add(r);
                }
            }
            return obj("status", "200", "info", obj("count", String.valueOf(list(t, "follows").size()), "fInfo", page));
        });
        b.on("api.topicapp.example/topic/publish/followup/", call -> {
            Map<String, Object> t = find(b.table("topics"), "id", call.param("topicID", ""));
            if (t == null || call.param("uid", "").isEmpty()) {
                return obj("status", 400, "msg", t == null ? "话题不存在" : "请先登录");
            }
            Map<?, ?> c = b.gson.fromJson(call.param("content", "{}"), Map.class);
            Map<String, Object> u = UserRoutes.byUid(b, call.param("uid"));
            list(t, "follows").add(0, obj("type", call.param("type"), "id", String.valueOf(IDS.incrementAndGet()), "vip", String.valueOf(UserRoutes.paid(u)),
                    "praise", "0", "avatar", u == null ? "" : u.get("portrait"), "name", u == null ? "" : u.get("name"),
                    "time", CommunityRoutes.now(0), "text", c.get("text") == null ? "" : c.get("text"),
                    "userLink", "https://uid.example/" + call.param("uid"), "duration", c.get("duration") == null ? "" : c.get("duration"),
                    "link", c.get("link") == null ? "" : c.get("link"), "count", "", "desc", "", "log", new ArrayList<>()));
            t.put("comment", String.valueOf(list(t, "follows").size()));
            return obj("status", 200, "msg", "跟帖成功");
        });
        b.on("api.topicapp.example/app/delete/followup/", call -> {
            Map<String, Object> t = find(b.table("topics"), "id", call.param("topicID", ""));
            Map<String, Object> f = t == null ? null : find(list(t, "follows"), "id", call.param("followID", ""));
            if (f == null) {
                return obj("status", 400, "msg", "跟帖不存在");
            }
            list(t, "follows").remove(f);
            return obj("status", 200, "msg", "删除成功");
        });
        b.on("api.app.example/app/praise/followup/", call -> {
            Map<String, Object> t = find(b.table("topics"), "id", call.param("topicID", ""));
            Map<String, Object> f = t == null ? null : find(list(t, "follows"), "id", call.param("followID", ""));
            if (f == null) {
                return obj("status", 400, "msg", "跟帖不存在");
            }
            if (!praisedBy(f).add(call.param("uid", ""))) {
                return obj("status", 400, "msg", "已经赞过了");
            }
            f.put("praise", String.valueOf(num(f.get("praise")) + 1));
            return obj("status", 200, "msg", "点赞成功");
        });
        b.on("api.topicapp.example/app/gift/list/", call -> obj("status", 200, "info", List.of(
                obj("gift_id", 1, "name", "鲜花", "style", "1", "price", "1.00", "material", IMG + "gift/1.png", "effect", 0),
                obj("gift_id", 2, "name", "火箭", "style", "2", "price", "9.90", "material", IMG + "gift/2.png", "effect", 1))));
        b.on("api.topicapp.example/app/topic/share/", call -> obj("status", 200, "share", obj("type", 1, "title", "微商故事",
                "desc", "来看看这个故事", "img", IMG + "share.png", "link", "https://h5.tabs.example/topic/" + call.param("topicID"))));
        b.on("api.topicapp.example/api/create/token/", call -> UploadRoutes.token(call, "audio/", ""));

        // the review queue (status 0) and its verdict, the public list (status 1)
        b.on("api.topic-review.example/topic/audit/list/", call -> topicList(b, call, t -> num(t.get("status")) == 0));
        b.on("api.topic-review.example/app/audit/topic/", call -> {
            Map<String, Object> t = find(b.table("topics"), "id", call.param("topicID", ""));
            if (t == null) {
                return obj("status", 400, "msg", "话题不存在");
            }
            t.put("status", num(call.param("status")));
            return obj("status", 200, "msg", "审核成功");
        });
        b.on("api.app.example/app/topic/list/", call -> topicList(b, call, shown));

        // AddTopicActivity
        b.on("api.topic-service.example/topic/guidance/text/", call -> obj("status", 200, "msg", "ok",
                "info", obj("title", "写下你的标题", "text", "讲讲你的微商故事")));
        b.on("api.topic-service.example/api/create/token/", call -> UploadRoutes.token(call, "topic/", ".jpg"));
        b.on("api.topic-service.example/app/create/topic/", call -> {
            if (call.param("title", "").trim().isEmpty()) {
                return obj("status", 400, "msg", "标题不能为空");
            }
            String imgsText = call.param("imgs", "");
            List<?> imgs = imgsText.isEmpty() ? List.of() : b.gson.fromJson(imgsText, List.class);
            List<Object> links = new ArrayList<>();
            for (Object o : imgs) {
                links.add(((Map<?, ?>) o).get("link"));
            }
            Map<String, Object> u = UserRoutes.byUid(b, call.param("uid", ""));
            b.table("topics").add(obj("id", String.valueOf(IDS.incrementAndGet()), "status", 0, "type", links.isEmpty() ? "1" : "2",
                    "title", call.param("title"), "pv", "0", "comment", "0", "avatar", u == null ? "" : u.get("portrait"),
                    "vip", String.valueOf(UserRoutes.paid(u)), "img", "",
                    "time", CommunityRoutes.now(0), "uid", call.param("uid", ""), "name", u == null ? "" : u.get("name"),
                    "content", obj("text", call.param("text", ""), "img", links), "follows", new ArrayList<>()));
            return obj("status", 200, "msg", "发布成功，等待审核");
        });
    }

    static Object topicList(Backend b, Backend.Call call, Predicate<Map<String, Object>> which) {
        String time = call.param("time", "");
        List<Object> info = new ArrayList<>();
        b.table("topics").stream().filter(which)
                .filter(t -> time.isEmpty() || String.valueOf(t.get("time")).compareTo(time) < 0)
                .sorted((x, y) -> String.valueOf(y.get("time")).compareTo(String.valueOf(x.get("time"))))
                .forEach(t -> {
                    Map<String, Object> r = clean(t);
                    r.remove("follows");
                    info.add(r);
                });
        return obj("status", "200", "msg", "ok", "image", obj("prefix", "", "suffix", "", "replace", ""), "info", info);
    }

    // ---- my videos, the admin queue, the short-video list ----

    private static void videos(Backend b) {
        // the lists read the last row's time, so an empty page answers a status other than 200
        for (String host : List.of("api.app.example", "api.videoservice.example")) {
            b.on(host + "/api/train/video/my_list/", call -> videoPage(page(b, call,
                    v -> String.valueOf(v.get("uid")).equals(call.param("uid")) && num(v.get("video_type")) == num(call.param("video_type")))));
        }
        for (String host : List.of("api.videoapp.example", "api.videoserver.example")) {
            b.on(host + "/api/train/video/admin_video/", call -> {
                Map<String, Object> answer = videoPage(page(b, call,
                        v -> num(v.get("video_type")) == num(call.param("video_type")) && num(v.get("checked")) == 0));
                answer.put("group_list", List.of(obj("group_id", "1", "group_name", "新手入门"), obj("group_id", "2", "group_name", "进阶提升")));
                return answer;
            });
            // recommend a video: to a group of the academy (com_show 0) or to the home list (com_show 1)
            b.on(host + "/api/train/video/check/video/", call -> {
                Map<String, Object> v = find(b.table("user_videos"), "video_id", call.param("video_id", ""));
                if (v == null) {
                    return obj("status", 400, "msg", "视频不存在");
                }
                v.put("checked", 1);
                v.put("com_show", num(call.param("com_show")));
                v.put("group_id", call.param("group_id", ""));
                return obj("status", 200, "msg", "推荐成功");
            });
        }
        b.on("api.app.example/api/train/video/home/get/list/", call -> {
            List<Object> data = page(b, call, v -> num(v.get("video_type")) != 1);
            List<Object> ids = new ArrayList<>();
            for (Object v : data) {
                ids.add(((Map<?, ?>) v).get("video_id"));
            }
            Map<String, Object> answer = videoPage(data);
            answer.put("list", ids);
            return answer;
        });
    }

    private static Map<String, Object> videoPage(List<Object> data) {
        return obj("status", data.isEmpty() ? 201 : 200, "msg", data.isEmpty() ? "没有更多了" : "ok", "data", data);
    }

    private static List<Object> page(Backend b, Backend.Call call, Predicate<Map<String, Object>> which) {
        String time = call.param("time", "");
        List<Object> data = new ArrayList<>();
        b.table("user_videos").stream().filter(which)
                .filter(v -> time.isEmpty() || String.valueOf(v.get("pub_time")).compareTo(time) < 0)
                .sorted((x, y) -> String.valueOf(y.get("pub_time")).compareTo(String.valueOf(x.get("pub_time"))))
                .limit(PAGE).forEach(v -> data.add(clean(v)));
        return data;
    }

    // ---- UserFragment (profile, side items, name, top ad) and CommunityFragment's entry ----

    private static void mine(Backend b) {
        // the user's record (table users): unpaid unless the record says so
        b.on("api.service.example/api/new/user/info/", call -> {
            Map<String, Object> u = UserRoutes.byUid(b, call.param("uid", ""));
            return u == null ? obj("status", 400, "msg", "请先登录") : obj("status", 200,
                "msg", obj("mobile", u.get("mobile"), "name", u.get("name"), "bottom_wm", u.get("name") + "的小店", "portrait", u.get("portrait"),
                        "user_authentic", UserRoutes.paid(u), "com_authentic", u.getOrDefault("com_authentic", 0)),
                "right", UserRoutes.right(u),
                "sides", List.of(obj("type", "1", "name", "我的视频", "icon", IMG + "side/1.png", "r_icon", "", "link", "/personalVideo/"),
                        obj("type", "2", "name", "联系客服", "icon", IMG + "side/2.png", "r_icon", "", "link", "https://h5.service.example/kefu/")));
        });
        b.on("api.service.example/api/oem/total_info/", call -> obj("status", 200, "data", List.of(),
                "msg", obj("official_service", "mine_kefu", "name", "微商达人", "wm_text", "微商达人", "service_tel", "400-000-0003",
                        "pay_url", "/pay/member/")));
        // the name is kept on the record of the user with that mobile
        b.on("api.service.example/api/user/changeName/", call -> {
            Map<String, Object> u = find(b.table("users"), "mobile", call.param("mobile", ""));
            if (u == null || call.param("name", "").trim().isEmpty()) {
                return obj("status", 400, "name", "", "msg", u == null ? "用户不存在" : "名字不能为空");
            }
            u.put("name", call.param("name"));
            return obj("status", 200, "name", call.param("name"));
        });
        // the user's top ad, the one the other top-ad routes keep (top_ad)
        b.on("api.service.example/api/user/top_ad/", call -> {
            Map<String, Object> ad = MainRoutes.topAd(b, call.param("uid", ""));
            return obj("status", 200, "msg", b.gson.toJson(obj("ad_id", ad.get("ad_id"), "ad_img", ad.get("ad_img"))));
        });
        b.on("api.service.example/api/entry/info/", call -> entryInfo(b, call));
    }

    // ---- ShopVPFragment: an edited image (base64) and the video upload token ----

    private static void shop(Backend b) {
        // the first frame (a data: URL), kept and served at the address answered; the caller uploads nothing on a refusal
        b.on("api.imagehost.example/api/android/img/", call -> call.param("base64", "").replaceFirst("^data:[^,]*,", "").trim().isEmpty()
                ? obj("status", 400, "msg", "图片为空")
                : obj("status", 200, "msg", b.keep(IMG + "shop/" + IDS.incrementAndGet() + ".png", call.param("base64"))));
        b.on("api.uploadtoken.example/api/create/token/", call -> UploadRoutes.token(call, "video/", ""));
    }

    // ---- helpers ----

    /** The uids that liked a follow-up, kept on its row. */
    @SuppressWarnings("unchecked")
    private static Set<String> praisedBy(Map<String, Object> followUp) {
        return (Set<String>) followUp.computeIfAbsent("praised_by", k -> ConcurrentHashMap.newKeySet());
    }

    static long num(Object o) {
        try {
            return o == null ? 0 : (long) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int compare(Object a, Object b) {
        String x = String.valueOf(a), y = String.valueOf(b);
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
        for (Map<String, Object> r : rows) {
            if (String.valueOf(r.get(key)).equals(String.valueOf(value))) {
                return r;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> row, String key) {
        Object v = row.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<>();
            row.put(key, v);
        } else if (!(v instanceof ArrayList)) {
            v = new ArrayList<>((List<Object>) v);
            row.put(key, v);
        }
        return (List<Map<String, Object>>) v;
    }

    /** A copy whose whole numbers (Gson reads them as 1.0) go out as 1. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> clean(Map<String, Object> row) {
        Map<String, Object> r = obj();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            r.put(e.getKey(), cleanValue(e.getValue()));
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static Object cleanValue(Object v) {
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return ((Double) v).longValue();
        }
        if (v instanceof Map) {
            return clean((Map<String, Object>) v);
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                out.add(cleanValue(o));
            }
            return out;
        }
        return v;
    }
}

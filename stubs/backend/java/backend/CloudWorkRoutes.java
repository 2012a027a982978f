package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static backend.Backend.obj;

/** The backend stand-in's answers for cloud work (see Backend), and for add-fans, the user's ads, the IndexOEM banners and WeChat pay. */
@SuppressWarnings("unchecked")
final class CloudWorkRoutes {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private CloudWorkRoutes() {
    }

    static void register(Backend b) {
        cloudWork(b);
        addFans(b);
        userAds(b);
        // IndexOEM banner: the banners kept in table banners
        b.on("api.promo-cloud.example/app/oem/activity_3_5_info7/", call -> obj("status", 200, "info7", clean(b.table("banners"))));
        // WeChat pay parameters (wxPay.WxPay, PayActivity); info is a JSON string
        b.on("api.payserver.example/api/get/app_pay_paras/", call -> {
            if (call.param("money", "").isEmpty()) {
                return obj("status", 606, "msg", "金额不能为空");
            }
            String prepay = "wx" + NEXT_ID.incrementAndGet();
            return obj("status", 200, "info", b.gson.toJson(obj("appid", "wxapp-stand-in", "partnerid", "1900000109",
                    "prepayid", prepay, "noncestr", "n" + prepay, "timestamp", "1700000000", "package", "Sign=WXPay", "sign", "s" + prepay)));
        });
    }

    // ---- yunJob ----

    private static void cloudWork(Backend b) {
        // the companies (table companies), limit a page
        b.on("api.sample-app.example/api/cloud/company/list/", call -> {
            int page = Math.max(1, Integer.parseInt(call.param("page", "1"))), limit = Integer.parseInt(call.param("limit", "9"));
            List<Map<String, Object>> companies = b.table("companies");
            return obj("status", 200,
                    "job_top", List.of(obj("link", "/cloudwork/top/1/", "pic", "https://img.sample-app.example/top/1.png"),
                            obj("link", "/cloudwork/top/2/", "pic", "https://img.sample-app.example/top/2.png")),
                    "data", clean(companies.subList(Math.min(companies.size(), (page - 1) * limit), Math.min(companies.size(), page * limit))));
        });
        b.on("api.jobhub.example/api/cloud/task/list/", call -> {
            String time = call.param("time", "");
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (Map<String, Object> t : b.table("tasks")) {
                if (String.valueOf(num(t.get("company_id"))).equals(call.param("company_id", ""))
                        && (time.isEmpty() || String.valueOf(t.get("pub_time")).compareTo(time) < 0)) {
                    // has_pub_back: the request's uid has sent feedback on the task (table feedbacks)
                    Map<String, Object> task = new java.util.LinkedHashMap<>(t);
                    task.put("has_pub_back", b.table("feedbacks").stream().anyMatch(f -> String.valueOf(num(f.get("task_id"))).equals(String.valueOf(num(t.get("task_id"))))
                            && String.valueOf(num(f.get("user_id"))).equals(call.param("uid", ""))) ? 1 : 0);
                    tasks.add(task);
                }
            }
            // the company's team live room (table rooms): its room_mark is what the live button enters
            Map<String, Object> room = obj("room_mark", "", "entry_id", "", "welcome", "");
            for (Map<String, Object> r : b.table("rooms")) {
                if (r.get("company_id") != null && String.valueOf(num(r.get("company_id"))).equals(call.param("company_id", ""))) {
                    room = r;
                }
            }
            return obj("status", 200, "data", obj("live_url", room.get("room_mark"), "entry_id", room.get("entry_id"),
                    "welcome", room.get("welcome"), "task", clean(tasks)));
        });
        b.on("api.service.example/api/cloud/task/new/", call -> {
            if (call.param("title", "").isEmpty()) {
                return obj("status", 400, "msg", "内容不能为空");
            }
            b.table("tasks").add(0, obj("task_id", NEXT_ID.incrementAndGet(), "company_id", Integer.parseInt(call.param("company_id", "0")),
                    "msg_id", "m" + NEXT_ID.get(), "title", call.param("title"), "user_id", call.param("uid", ""),
                    "user_name", call.param("name", ""), "user_portrait", call.param("portrait", ""),
                    "pub_time", String.valueOf(System.currentTimeMillis() / 1000), "pub_time_show", "刚刚",
                    "has_pub_back", 0, "has_share_url", 0, "type", 1, "imgs", call.param("imgs", "").isEmpty() ? new ArrayList<>() : b.gson.fromJson(call.param("imgs"), List.class),
                    "red_task", new ArrayList<>(), "comments", new ArrayList<>()));
            return obj("status", 200, "msg", "发布成功");
        });
        b.on("api.service.example/api/cloud/back/new/", call -> {
            b.table("feedbacks").add(0, obj("back_id", String.valueOf(NEXT_ID.incrementAndGet()), "task_id", call.param("task_id", ""),
                    "status", "3", "comment", call.param("comment", "0"), "praise", call.param("praise", "0"),
                    "title", call.param("title", ""), "imgs", call.param("imgs", "").isEmpty() ? new ArrayList<>() : b.gson.fromJson(call.param("imgs"), List.class), "pub_time", String.valueOf(System.currentTimeMillis() / 1000),
                    "pub_time_show", "刚刚", "user_id", call.param("uid", ""), "user_name", call.param("name", ""),
                    "user_portrait", call.param("portrait", ""), "auditing_time", "", "type", call.param("type", "2")));
            return obj("status", 200, "msg", "反馈成功");
        });
        b.on("api.cloudwork.example/api/cloud/work/delete/", call -> {
            boolean removed = b.table("tasks").removeIf(t -> String.valueOf(num(t.get("task_id"))).equals(call.param("task_id", "")));
            return removed ? obj("status", 200, "msg", "删除成功") : obj("status", 404, "msg", "任务不存在");
        });
        b.on("api.cloudwork.example/api/cloud/task/share/", call -> obj("status", 200, "share_info", obj(
                "share_pic", "https://img.cloudwork.example/share/" + call.param("task_id", "") + ".png",
                "share_url", "https://h5.cloudwork.example/task/" + call.param("task_id", ""), "qrcode_size", "120", "qrcode_x", "40", "qrcode_y", "40")));
        b.on("api.cloudtask.example/api/cloud/back/list/", call -> {
            String time = call.param("time", "");
            // the task's owner (is_owner, and the task is his) sees all its feedback, a member only his own
            Map<String, Object> task = row(b.table("tasks"), "task_id", call.param("task_id", ""));
            boolean owner = "1".equals(call.param("is_owner")) && task != null && call.param("uid", "").equals(String.valueOf(task.get("user_id")));
            List<Map<String, Object>> backs = new ArrayList<>();
            for (Map<String, Object> f : b.table("feedbacks")) {
                if (String.valueOf(f.get("task_id")).equals(call.param("task_id", "")) && (owner || call.param("uid", "").equals(String.valueOf(f.get("user_id"))))
                        && (time.isEmpty() || String.valueOf(f.get("pub_time")).compareTo(time) < 0)) {
                    backs.add(f);
                }
            }
            return obj("status", 200, "data", clean(backs));
        });
        for (String host : new String[]{"api.cloudtask.example", "api.taskcloud.example"}) {
            b.on(host + "/api/cloud/back/aduit/", call -> {
                for (Map<String, Object> f : b.table("feedbacks")) {
                    if (String.valueOf(f.get("back_id")).equals(call.param("back_id", ""))) {
                        f.put("status", call.param("value", "1"));
                        return obj("status", 200, "msg", "ok");
                    }
                }
                return obj("status", 404, "msg", "反馈不存在");
            });
        }
    }

    // ---- WecatAddFans ----

    private static void addFans(Backend b) {
        b.on("api.appserver.example/api/wxtime/wx_time_list", call -> {
            Map<String, Object> me = obj("avator", "https://img.appserver.example/head/me.png", "is_vip", 0,
                    "wx_account", "", "signature", "", "uid", 0, "name", "");
            Map<String, Object> user = row(b.table("users"), "uid", call.param("uid", ""));
            if (user != null) {
                me = obj("avator", user.get("portrait"), "is_vip", whole(user.get("vip")), "wx_account", user.get("wx_account"),
                        "signature", user.get("signature"), "uid", whole(user.get("uid")), "name", user.get("name"));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : b.table("fans")) {
                Map<String, Object> row = new java.util.LinkedHashMap<>(u);
                row.put("uid", num(u.get("uid")));
                row.put("is_vip", num(u.get("is_vip")));
                row.put("end_time", num(u.get("end_time")));
                list.add(row);
            }
            return obj("status", 200, "countdown_list", list,
                    "wxshow_shareinfo", obj("qrcode_size", 120, "share_doc", "加我微信", "link", "https://h5.appserver.example/fans/",
                            "share_pic", "https://img.appserver.example/share.png", "qrcode_y", 40, "qrcode_x", 40),
                    "login_user_info", me, "pay_share_time_toast", 30, "free_time_toast", 10);
        });
        // the user's name, WeChat id and signature: the people records (table users) that the person page edits too
        b.on("api.appserver.example/app/update/ui/", call -> UserRoutes.updateProfile(b, call));
        // "go on the board again": a free turn (the user's free_time) puts them on it for ten minutes; none left asks to pay (613)
        b.on("api.appserver.example/api/wxtime/free_time_list", call -> {
            Map<String, Object> u = row(b.table("users"), "uid", call.param("uid", ""));
            if (u == null || String.valueOf(u.getOrDefault("wx_account", "")).isEmpty()) {
                return obj("status", 400, "msg", u == null ? "用户不存在" : "在我的页面中填写完整微信号即可加粉");
            }
            int free = whole(u.get("free_time"));
            if (free <= 0) {
                return obj("status", 613, "msg", "免费上榜次数已用完", "link", "https://h5.m.appserver.example/pay/timeLong/?vl=1");
            }
            u.put("free_time", free - 1);
            Map<String, Object> on = row(b.table("fans"), "uid", call.param("uid"));
            if (on == null) {
                on = obj("uid", Integer.parseInt(call.param("uid")), "name", u.get("name"), "wx_account", u.get("wx_account"),
                        "signature", u.get("signature"), "avator", u.get("portrait"), "is_vip", whole(u.get("vip")), "end_time", 0);
                b.table("fans").add(on);
            }
            on.put("end_time", whole(on.get("end_time")) + 600);
            return obj("status", 611, "msg", "已为您免费上榜", "gift_time", "10分钟");
        });
        // a visitor tapped "add" on a board row: counted on that row
        b.on("api.fanshare.example/api/wxtime/click_nums", call -> {
            Map<String, Object> shown = row(b.table("fans"), "uid", call.param("show_uid", ""));
            if (shown == null) {
                return obj("status", 404, "msg", "用户不在榜上");
            }
            shown.put("click_nums", whole(shown.get("click_nums")) + 1);
            return obj("status", 200, "click_nums", shown.get("click_nums"));
        });
        // the ticker: the news (table dynamic) newer than the last stamp the app saw
        for (String host : new String[]{"api.sample-host.example", "api.fans-service.example"}) {
            b.on(host + "/api/get/yx_page/dynamic_msg/", call -> {
                List<Map<String, Object>> news = new ArrayList<>();
                for (Map<String, Object> d : b.table("dynamic")) {
                    if (Long.parseLong(String.valueOf(d.get("stamp"))) > Long.parseLong(call.param("stamp", "0"))) {
                        news.add(d);
                    }
                }
                return obj("status", 200, "data", news);
            });
        }
        // passive adding of fans on (type 1) or off (0), kept on the user's record
        b.on("api.fansapp.example/api/add_or_rm/fans/", call -> {
            Map<String, Object> u = row(b.table("users"), "uid", call.param("uid", ""));
            if (u == null || !call.param("type", "").matches("[01]")) {
                return obj("status", 400, "msg", u == null ? "用户不存在" : "参数错误");
            }
            u.put("add_fans", call.param("type"));
            return obj("status", 200, "msg", "ok");
        });
    }

    // ---- the user's ads (BottomAD, KSYEditUserAdActivity and its fragment pages) ----

    private static void userAds(Backend b) {
        // the user's own ads (user_ads, by uid): the editor's list, add, save and delete
        b.on("/api/ad/models/", call -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> ad : b.table("user_ads")) {
                if (String.valueOf(ad.get("uid")).equals(call.param("uid", ""))) {
                    mine.add(ad);
                }
            }
            return obj("status", 200, "data", clean(mine));
        });
        b.on("api.backend.example/api/ad/add/", call -> {
            if (call.param("uid", "").isEmpty()) {
                return obj("status", 401, "msg", "请先登录");
            }
            int type = Integer.parseInt(call.param("type", "1"));
            b.table("user_ads").add(obj("uid", call.param("uid"), "advertising_type", type, "advertising_id", NEXT_ID.incrementAndGet(),
                    "title", "", "description", "", "link_to", "", "show_image", "", "mobile", "", "name", "", "address", "", "amount", ""));
            return obj("status", 200, "msg", "添加成功");
        });
        b.on("api.adservice.example/api/ad/del/", call -> {
            boolean removed = b.table("user_ads").removeIf(a -> String.valueOf(num(a.get("advertising_id"))).equals(call.param("ad_id", ""))
                    && String.valueOf(a.get("uid")).equals(call.param("uid", "")));
            return removed ? obj("status", 200, "msg", "删除成功") : obj("status", 404, "msg", "广告不存在");
        });
        for (String host : new String[]{"backend.example", "api.backend.example", "api.adcloud.example", "api.adserver.example", "api.service.example"}) {
            b.on(host + "/api/model/up/", call -> {
                for (Map<String, Object> ad : b.table("user_ads")) {
                    if (String.valueOf(num(ad.get("advertising_id"))).equals(call.param("ad_id", ""))
                            && String.valueOf(ad.get("uid")).equals(call.param("uid", ""))) {
                        for (String k : new String[]{"title", "description", "link_to", "name", "mobile", "address", "amount"}) {
                            if (call.param(k) != null) {
                                ad.put(k, call.param(k));
                            }
                        }
                        if (call.param("img", "").startsWith("data:image")) {
                            ad.put("show_image", b.keep("https://img.adservice.example/ad/" + num(ad.get("advertising_id")) + ".png", call.param("img")));
                        }
                        return obj("status", 200, "msg", "保存成功");
                    }
                }
                return obj("status", 404, "msg", "广告不存在");
            });
        }
    }

    /** Copies of rows with whole numbers written as such (seed data read by Gson holds doubles). */
    private static List<Map<String, Object>> clean(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> copy = new java.util.LinkedHashMap<>();
            for (Map.Entry<String, Object> e : row.entrySet()) {
                Object v = e.getValue();
                if (v instanceof List) {
                    List<Object> list = new ArrayList<>();
                    for (Object o : (List<?>) v) {
                        list.add(o instanceof Map ? clean(List.of((Map<String, Object>) o)).get(0) : num(o));
                    }
                    v = list;
                }
                copy.put(e.getKey(), num(v));
            }
            out.add(copy);
        }
        return out;
    }

    /** The first row whose key holds value (whole numbers as such), or null. */
    private static Map<String, Object> row(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> r : rows) {
            if (String.valueOf(num(r.get(key))).equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** A field as a whole number (seed data holds doubles, the people records strings); none is 0. */
    private static int whole(Object v) {
        return v == null ? 0 : (int) Double.parseDouble(String.valueOf(v));
    }

    /** JSON numbers read by Gson are doubles: 88.0 -> 88. */
    private static Object num(Object v) {
        return v instanceof Double && (Double) v == Math.floor((Double) v) ? (Object) ((Double) v).intValue() : v;
    }
}

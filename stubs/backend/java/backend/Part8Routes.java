package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static backend.Backend.obj;

/** The backend stand-in's answers for part 8's jobs (see Backend): cloud work, add-fans, the user's ads, WeChat pay. */
@SuppressWarnings("unchecked")
final class Part8Routes {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private Part8Routes() {
    }

    static void register(Backend b) {
        cloudWork(b);
        addFans(b);
        userAds(b);
        // IndexOEM banner
        b.on("api.promo-cloud.example/app/oem/activity_3_5_info7/", call -> obj("status", 200, "info7", List.of(
                obj("icon", "https://img.promo-cloud.example/banner/1.png", "link", "/activity/1/?vl=1"),
                obj("icon", "https://img.promo-cloud.example/banner/2.png", "link", "https://h5.promo-cloud.example/activity/2/?vl=1"))));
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
        b.on("api.sample-app.example/api/cloud/company/list/", call -> obj("status", 200,
                "job_top", List.of(obj("link", "/cloudwork/top/1/", "pic", "https://img.sample-app.example/top/1.png"),
                        obj("link", "/cloudwork/top/2/", "pic", "https://img.sample-app.example/top/2.png")),
                "data", List.of(
                        obj("intro_url", "https://h5.sample-app.example/c/88/intro", "detail_url", "https://h5.sample-app.example/c/88/?vl=1", "company_id", 88, "company_name", "示例公司"),
                        obj("intro_url", "https://h5.sample-app.example/c/89/intro", "detail_url", "https://h5.sample-app.example/c/89/?vl=1", "company_id", 89, "company_name", "第二公司"))));
        b.on("api.jobhub.example/api/cloud/task/list/", call -> {
            String time = call.param("time", "");
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (Map<String, Object> t : b.table("p8_tasks")) {
                if (String.valueOf(num(t.get("company_id"))).equals(call.param("company_id", ""))
                        && (time.isEmpty() || String.valueOf(t.get("pub_time")).compareTo(time) < 0)) {
                    tasks.add(t);
                }
            }
            return obj("status", 200, "data", obj("live_url", "rtmp://live.jobhub.example/c88", "entry_id", "e88",
                    "welcome", "欢迎来到示例公司", "task", clean(tasks)));
        });
        b.on("api.service.example/api/cloud/task/new/", call -> {
            if (call.param("title", "").isEmpty()) {
                return obj("status", 400, "msg", "内容不能为空");
            }
            b.table("p8_tasks").add(0, obj("task_id", NEXT_ID.incrementAndGet(), "company_id", Integer.parseInt(call.param("company_id", "0")),
                    "msg_id", "m" + NEXT_ID.get(), "title", call.param("title"), "user_id", call.param("uid", ""),
                    "user_name", call.param("name", ""), "user_portrait", call.param("portrait", ""),
                    "pub_time", String.valueOf(System.currentTimeMillis() / 1000), "pub_time_show", "刚刚",
                    "has_pub_back", 0, "has_share_url", 0, "type", 1, "imgs", new ArrayList<>(), "red_task", new ArrayList<>(),
                    "comments", new ArrayList<>()));
            return obj("status", 200, "msg", "发布成功");
        });
        b.on("api.service.example/api/cloud/back/new/", call -> {
            b.table("p8_feedbacks").add(0, obj("back_id", String.valueOf(NEXT_ID.incrementAndGet()), "task_id", call.param("task_id", ""),
                    "status", "3", "comment", call.param("comment", "0"), "praise", call.param("praise", "0"),
                    "title", call.param("title", ""), "imgs", new ArrayList<>(), "pub_time", String.valueOf(System.currentTimeMillis() / 1000),
                    "pub_time_show", "刚刚", "user_id", call.param("uid", ""), "user_name", call.param("name", ""),
                    "user_portrait", call.param("portrait", ""), "auditing_time", "", "type", call.param("type", "2")));
            return obj("status", 200, "msg", "反馈成功");
        });
        b.on("api.cloudwork.example/api/cloud/work/delete/", call -> {
            boolean removed = b.table("p8_tasks").removeIf(t -> String.valueOf(num(t.get("task_id"))).equals(call.param("task_id", "")));
            return removed ? obj("status", 200, "msg", "删除成功") : obj("status", 404, "msg", "任务不存在");
        });
        b.on("api.cloudwork.example/api/cloud/task/share/", call -> obj("status", 200, "share_info", obj(
                "share_pic", "https://img.cloudwork.example/share/" + call.param("task_id", "") + ".png",
                "share_url", "https://h5.cloudwork.example/task/" + call.param("task_id", ""), "qrcode_size", "120", "qrcode_x", "40", "qrcode_y", "40")));
        b.on("api.cloudtask.example/api/cloud/back/list/", call -> {
            String time = call.param("time", "");
            List<Map<String, Object>> backs = new ArrayList<>();
            for (Map<String, Object> f : b.table("p8_feedbacks")) {
                if (String.valueOf(f.get("task_id")).equals(call.param("task_id", ""))
                        && (time.isEmpty() || String.valueOf(f.get("pub_time")).compareTo(time) < 0)) {
                    backs.add(f);
                }
            }
            return obj("status", 200, "data", clean(backs));
        });
        for (String host : new String[]{"api.cloudtask.example", "api.taskcloud.example"}) {
            b.on(host + "/api/cloud/back/aduit/", call -> {
                for (Map<String, Object> f : b.table("p8_feedbacks")) {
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
            for (Map<String, Object> u : b.table("p8_fans")) {
                if (String.valueOf(num(u.get("uid"))).equals(call.param("uid", ""))) {
                    me = obj("avator", u.get("avator"), "is_vip", num(u.get("is_vip")), "wx_account", u.get("wx_account"),
                            "signature", u.get("signature"), "uid", num(u.get("uid")), "name", u.get("name"));
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : b.table("p8_fans")) {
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
        b.on("api.appserver.example/app/update/ui/", call -> obj("status", 200, "msg", "ok"));
        b.on("api.appserver.example/api/wxtime/free_time_list", call -> obj("status", 611, "msg", "已为您免费上榜", "gift_time", "10分钟"));
        b.on("api.fanshare.example/api/wxtime/click_nums", call -> obj("status", 200));
        for (String host : new String[]{"api.sample-host.example", "api.fans-service.example"}) {
            b.on(host + "/api/get/yx_page/dynamic_msg/", call -> obj("status", 200, "data", List.of(
                    obj("stamp", "101", "name", "小李", "content", "添加了 30 位好友", "time_desc", "1分钟前"),
                    obj("stamp", "102", "name", "小王", "content", "开通了会员", "time_desc", "3分钟前"))));
        }
        b.on("api.fansapp.example/api/add_or_rm/fans/", call -> obj("status", 200, "msg", "ok"));
    }

    // ---- the user's ads (BottomAD, KSYEditUserAdActivity and its fragment pages) ----

    private static void userAds(Backend b) {
        b.on("/api/ad/models/", call -> obj("status", 200, "data", clean(b.table("p8_user_ads"))));
        b.on("api.backend.example/api/ad/add/", call -> {
            int type = Integer.parseInt(call.param("type", "1"));
            b.table("p8_user_ads").add(obj("advertising_type", type, "advertising_id", NEXT_ID.incrementAndGet(),
                    "title", "", "description", "", "link_to", "", "show_image", "", "mobile", "", "name", "", "address", "", "amount", ""));
            return obj("status", 200, "msg", "添加成功");
        });
        b.on("api.adservice.example/api/ad/del/", call -> {
            boolean removed = b.table("p8_user_ads").removeIf(a -> String.valueOf(num(a.get("advertising_id"))).equals(call.param("ad_id", "")));
            return removed ? obj("status", 200, "msg", "删除成功") : obj("status", 404, "msg", "广告不存在");
        });
        for (String host : new String[]{"backend.example", "api.backend.example", "api.adcloud.example", "api.adserver.example", "api.service.example"}) {
            b.on(host + "/api/model/up/", call -> {
                for (Map<String, Object> ad : b.table("p8_user_ads")) {
                    if (String.valueOf(num(ad.get("advertising_id"))).equals(call.param("ad_id", ""))) {
                        for (String k : new String[]{"title", "description", "link_to", "name", "mobile", "address", "amount"}) {
                            if (call.param(k) != null) {
                                ad.put(k, call.param(k));
                            }
                        }
                        if (call.param("img", "").startsWith("data:image")) {
                            ad.put("show_image", "https://img.adservice.example/ad/" + ad.get("advertising_id") + ".png");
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

    /** JSON numbers read by Gson are doubles: 88.0 -> 88. */
    private static Object num(Object v) {
        return v instanceof Double && (Double) v == Math.floor((Double) v) ? (Object) ((Double) v).intValue() : v;
    }
}

package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

/**
 * The backend stand-in's answers for the start and main screens (see Backend): the splash screen, the main screen's
 * start-up calls and its tabs' profile, the personal pages, accounting (orders, goods, couriers), the poster editor,
 * the top ad and the web screens.
 */
final class MainRoutes {

    private MainRoutes() {
    }

    static final String IMG = "https://img.app.example/main/";

    static void register(Backend b) {
        Backend.Route ok = call -> obj("status", 200, "msg", "ok");

        // SplashActivity: start image, OEM download link and the version that updateBean reads
        b.on("api.app.example/api/start/info/", call -> b.table("start").get(0));
        b.on("m.app.example/upload/app.apk", call -> "APK".getBytes());
        b.on("api.app.example/api/push/reward/", call -> obj("status", 200, "msg", "红包已发放"));

        // MainActivity at start
        b.on("api.vendor-app.example/api/new/user/info/", call -> profile(b, call));
        b.on("api.vendor-app.example/api/oem/total_info/", call -> oem(b, call));
        b.on("api.vendor-app.example/api/get/viewcount/", call -> { // the visits of others to the user's page (entry/info) that the stand-in saw
            String uid = call.param("uid", "");
            long views = b.calls.stream().filter(c -> !uid.isEmpty() && c.path.equals("/api/entry/info/") && uid.equals(c.param("uid"))
                    && !uid.equals(c.param("k_uid"))).count();
            return obj("status", 200, "view_count", String.valueOf(views), "day_view_count", "今日浏览 " + views);
        });
        b.on("api.vendor-app.example/api/remind/expire/", call -> { // only a paid user whose record holds an end date (vip_expire) has a membership to expire
            Map<String, Object> u = UserRoutes.byUid(b, call.param("uid", ""));
            boolean ends = UserRoutes.paid(u) == 1 && u.get("vip_expire") != null;
            return obj("status", 200, "msg", ends ? "您的会员将于" + java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
                    java.time.LocalDate.parse(String.valueOf(u.get("vip_expire")))) + "天后到期" : "", "is_new", ends ? 0 : 1);
        });
        b.on("api.vendor-app.example/api/get/red_rain/info/", call -> obj("status", 200,
                "red_rain_conf", obj("count", 30, "style", IMG + "rain.png", "touch_style", obj("1", IMG + "cash.png", "2", IMG + "coupon.png", "3", IMG + "none.png"),
                        "back_music", "https://img.app.example/main/rain.mp3", "duration", 10, "lose_sound", "https://img.app.example/main/lose.mp3",
                        "win_sound", "https://img.app.example/main/win.mp3", "back_img_1", IMG + "b1.png", "back_img_2", IMG + "b2.png", "back_img_3", IMG + "b3.png",
                        "end_url", "https://h5.vendor-app.example/red/end/"),
                "red_rain_list", b.table("rain_pool"))); // the rewards that the rain draws from, as api.redrain.example answers
        b.on("api.vendor-app.example/api/cloud/msg_contract/", call -> b.table("contract").stream()
                .filter(r -> String.valueOf(r.get("uid")).equals(call.param("uid"))).findFirst()
                .<Object>map(r -> obj("status", 200, "msg", "ok", "data", r.get("data")))
                .orElse(obj("status", 200, "msg", "ok", "data", obj("contract_type", 0))));
        b.on("api.vendor-app.example/default/bookkeeping/add/", call -> {
            b.table("bookkeeping").add(obj("uid", call.param("uid")));
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.vendor-app.example/api/binding/equipment/", call -> {
            b.table("devices").add(obj("uid", call.param("uid"), "deviceID", call.param("deviceID"), "mark", call.param("mark")));
            return obj("status", 200, "msg", "ok");
        });
        for (String host : List.of("api.vendor-app.example", "api.demo-service.example", "api.adservice.example")) {
            b.on(host + "/api/user/top_ad/", call -> topAdMsg(b, call));
            b.on(host + "/api/record/fetch/fail/", call -> {
                b.table("fetch_fail").add(obj("reason", call.param("reason"), "url", call.param("url")));
                return obj("status", 200);
            });
        }

        // web screens
        b.on("api.demo-service.example/api/get/share_conf/", call -> obj("status", 200, "data", obj("share_doc", "分享这篇文章",
                "qrcode_url", "https://h5.m.demo-service.example/qr/", "share_pic", IMG + "share.png", "qrcode_size", 100, "qrcode_x", 10, "qrcode_y", 10)));
        b.on("api.demo-service.example/app/share/wcmstory/", call -> obj("status", 200, "info", obj("share_doc", "微商故事",
                "link", "https://h5.m.demo-service.example/story/", "share_pic", IMG + "story.png", "qrcode_size", 100, "qrcode_x", 10, "qrcode_y", 10)));
        b.on("h5.m.app.example/article/1", call -> "<html><head><meta charset=\"UTF-8\"><title>春季新品</title></head><body>上新啦</body></html>");
        for (String host : List.of("api.demo-service.example", "api.shop.example", "api.appservice.example")) {
            b.on(host + "/api/create/token/", call -> UploadRoutes.token(call, "main/", ".jpg"));
        }
        for (String path : List.of("/api/android/img/", "/api/post/img/")) { // each picture (base64) is kept and served at its own address
            b.on("api.appservice.example" + path, call -> call.param("base64", "").isEmpty() ? obj("status", 400, "msg", "图片为空")
                    : obj("status", 200, "msg", b.keep(IMG + "upload/" + System.nanoTime() + ".png", call.param("base64"))));
        }
        b.on("api.sample-app.example/api/write/chat/log/", call -> {
            b.table("brand_chat_logs").add(obj("uid", call.param("uid"), "type", call.param("type"), "lb_mark", call.param("lb_mark")));
            return obj("status", 200, "msg", IMG + "chat.png");
        });
        b.on("api.sample-app.example/api/qiniu/token/", call -> UploadRoutes.token(call, "chat/voice", ".amr"));
        b.on("api.service.example/api/binding/equipment/", call -> obj("status", 200, "msg", "ok"));
        b.on("api.vendor.example/api/user/top_ad_detail/", call -> obj("status", 200, "msg", b.gson.toJson(topAd(b, call.param("uid", "")))));
        b.on("api.vendor.example/api/ad/top_update/", call -> {
            Map<String, Object> ad = topAd(b, call.param("uid", ""));
            ad.put("ad_desc", call.param("description"));
            ad.put("ad_url", call.param("link_to"));
            ad.put("ad_status", Integer.parseInt(call.param("drop_status", "1")));
            if (!call.param("img", "").isEmpty()) { // a new picture (base64) is kept under an address of the ad's own
                ad.put("ad_img", call.param("img").startsWith("http") ? call.param("img")
                        : b.keep(IMG + "top_ad_" + ad.get("ad_id") + "_" + System.nanoTime() + ".png", call.param("img")));
            }
            return obj("status", 200, "msg", "保存成功");
        });
        b.on("api.video-cloud.example/api/train/video/all_video/", call -> {
            int group = call.param("group_id", "").isEmpty() ? 0 : Integer.parseInt(call.param("group_id"));
            List<Map<String, Object>> groups = b.table("video_groups");
            List<Object> videos = new ArrayList<>();
            if (group < groups.size()) {
                for (int i = 1; i <= 3; i++) {
                    videos.add(obj("video_id", group * 10 + i, "vip", i == 3 ? 1 : 0, "pic_url", IMG + "v" + i + ".png",
                            "title", groups.get(group).get("name") + " 第" + i + "课", "read_num", 100 * i));
                }
            }
            return obj("status", 200, "group_list", groups, "data", videos);
        });

        // poster editor (AddImageActivity): frames with two text styles each, shares kept, links shortened
        b.on("api.imageapp.example/api/get/model_and_orn/", call -> {
            List<Object> models = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                models.add(obj("thumbnail", IMG + "frame" + i + "_s.png", "frame", IMG + "frame" + i + ".png", "material", IMG + "material" + i + ".png",
                        "free", i == 3 ? "0" : "1", "text_style", List.of(
                                obj("name", "标题", "size", "18", "color", "255,255,255", "coordinateX", "20", "coordinateY", "40"),
                                obj("name", "副标题", "size", "14", "color", "255,238,88", "coordinateX", "20", "coordinateY", "80"))));
            }
            return obj("status", 200, "models", models);
        });
        b.on("api.imageapp.example/api/save/share_image/", call -> {
            b.table("shared_images").add(obj("uid", call.param("uid"), "share_way", call.param("share_way"), "device", call.param("device")));
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.imageapp.example/api/wx/get_short/", call -> obj("status", 200, "msg", "https://t.app.example/s/" + Math.abs(String.valueOf(call.param("longUrl")).hashCode())));

        // personal pages (MineActivity, HomeActivity, MyPagerActivity)
        b.on("api.service.example/api/my/my_person_homepage/", call -> {
            Map<String, Object> u = UserRoutes.byUid(b, call.param("uid", ""));
            if (u == null) {
                return obj("status", 300, "msg", "用户不存在");
            }
            return obj("status", 200,
                    "info", obj("wx_account", u.getOrDefault("wx_account", ""), "signature", u.getOrDefault("signature", ""), "vip", UserRoutes.paid(u),
                            "name", u.get("name"), "mobile", u.get("mobile"), "portrait", u.get("portrait"), "background", u.getOrDefault("cover", "")),
                    "dynamic", u.getOrDefault("dynamic", obj("head", "", "desc", "", "name", "", "content", "", "link", "")));
        });
        b.on("api.service.example/api/my/eight_grid/", call -> profile(b, call));
        b.on("api.service.example/app/update/ui/", call -> UserRoutes.updateProfile(b, call));
        b.on("api.service.example/api/my/my_entry_info/", call -> {
            Map<String, Object> u = UserRoutes.byUid(b, call.param("uid", ""));
            return u == null ? obj("status", 300, "msg", "用户不存在") : obj("status", 200,
                    "entry", obj("logo", u.get("portrait"), "name", u.get("name"), "mobile", u.get("mobile"), "order", "pub_time", "edit", 1,
                            "introduce", u.getOrDefault("signature", "")),
                    "has_privilege", obj("send", UserRoutes.flag(u, "send")));
        });
        b.on("api.service.example/api/my/my_message_body/", call -> { // the user's own community posts (community_posts), newest first; "load" goes on before time
            String time = "load".equals(call.param("type")) ? call.param("time", "") : "";
            return obj("status", 200, "count", 0, "image", obj("prefix", "", "suffix", "", "replace", ""),
                    "data", b.table("community_posts").stream().filter(p -> call.param("uid", "").equals(String.valueOf(p.get("uid"))) && !p.containsKey("task_msg_id")
                            && (time.isEmpty() || String.valueOf(p.get("pub_time")).compareTo(time) < 0))
                            .sorted((x, y) -> String.valueOf(y.get("pub_time")).compareTo(String.valueOf(x.get("pub_time")))).map(CommunityRoutes::row).toArray());
        });
        b.on("api.service.example/api/del/community/dynamic_msg/", call -> { // the app names no post: the user's notice (dynamic) is read and dropped
            Map<String, Object> u = UserRoutes.byUid(b, call.param("uid", ""));
            if (u != null) {
                u.remove("dynamic");
            }
            return obj("status", 200, "msg", "ok");
        });
        for (String host : List.of("api.service.example", "api.appserver.example", "api.service-host.example", "api.demo-service.example")) {
            b.on(host + "/api/user/change_portrait/", call -> { // the new portrait (base64) is kept and set on the user's record
                Map<String, Object> u = UserRoutes.byUid(b, call.param("uid", ""));
                if (u == null || call.param("base64", "").isEmpty()) {
                    return obj("status", 400, "msg", "上传失败");
                }
                u.put("portrait", b.keep(IMG + "head/" + u.get("uid") + "_" + System.nanoTime() + ".png", call.param("base64")));
                return obj("status", 200, "msg", u.get("portrait"));
            });
        }
        for (String host : List.of("api.appserver.example", "api.service-host.example")) {
            b.on(host + "/api/new/user/info/", call -> profile(b, call));
            b.on(host + "/api/oem/total_info/", call -> oem(b, call));
            b.on(host + "/api/user/changeName/", call -> {
                Map<String, Object> u = b.table("users").stream()
                        .filter(r -> String.valueOf(r.get("mobile")).equals(call.param("mobile"))).findFirst().orElse(null);
                if (u == null || call.param("name", "").trim().isEmpty()) {
                    return obj("status", 300, "msg", u == null ? "用户不存在" : "名字不能为空");
                }
                u.put("name", call.param("name"));
                return obj("status", 200, "msg", "修改成功", "name", call.param("name"));
            });
            b.on(host + "/api/user/top_ad/", call -> topAdMsg(b, call));
        }

        // accounting: orders, goods, couriers
        b.on("api.service.example/api/billing/list/", call -> billingList(b, call.param("uid")));
        b.on("api.service.example/api/billing/statement/", call -> {
            for (Map<String, Object> o : b.table("accounting_orders")) {
                if (String.valueOf(o.get("bill")).equals(call.param("bill"))) {
                    o.put("cost", call.param("cost"));
                    o.put("express_fee", call.param("expFee"));
                    o.put("price", call.param("price"));
                    o.put("commission", call.param("commission"));
                    o.put("income", String.valueOf(num(call.param("price")) - num(call.param("cost"))
                            - num(call.param("expFee")) - num(call.param("commission"))));
                }
            }
            return obj("status", 200, "msg", "保存成功");
        });
        b.on("api.service.example/api/commodity/list/", call -> obj("status", 200, "msg", "ok", "data",
                b.table("goods").stream().filter(g -> String.valueOf(g.get("uid")).equals(call.param("uid"))).toArray()));
        b.on("api.shop.example/api/commodity/modify/", call -> {
            if (call.param("name", "").isEmpty()) {
                return obj("status", 300, "msg", "商品名称不能为空");
            }
            List<Map<String, Object>> goods = b.table("goods");
            Map<String, Object> g = goods.stream().filter(r -> String.valueOf(r.get("commodity")).equals(call.param("commodity")))
                    .findFirst().orElse(null);
            if (g == null) {
                g = obj("commodity", "c" + (goods.size() + 1));
                goods.add(g);
            }
            g.put("uid", call.param("uid"));
            for (String k : List.of("name", "unit", "cost", "pic", "desc")) {
                g.put(k, call.param(k.equals("pic") ? "picture" : k, ""));
            }
            g.put("description", g.get("desc"));
            for (String k : List.of("price", "price1", "price2", "price3")) {
                g.put(k, Double.parseDouble(call.param(k, "0").isEmpty() ? "0" : call.param(k, "0")));
            }
            g.putIfAbsent("type", 1);
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.shop.example/api/commodity/del/", call -> {
            b.table("goods").removeIf(r -> String.valueOf(r.get("commodity")).equals(call.param("commodity")));
            return obj("status", 200, "msg", "删除商品成功");
        });
        b.on("api.shop.example/api/book/modify/", call -> {
            if (call.param("name", "").isEmpty() || call.param("mobile", "").isEmpty()) {
                return obj("status", 300, "msg", "请填写收货人和手机号");
            }
            List<Map<String, Object>> orders = b.table("accounting_orders");
            Map<String, Object> o = orders.stream().filter(r -> String.valueOf(r.get("bill")).equals(call.param("bill")))
                    .findFirst().orElse(null);
            if (o == null) {
                o = obj("bill", "B" + (1000 + orders.size() + 1), "cost", "0", "express_fee", "0", "commission", "0", "income", "0", "traces", "");
                orders.add(0, o);
            }
            for (String k : List.of("uid", "name", "mobile", "province", "city", "area", "address", "remark", "pic", "commodity")) {
                o.put(k, call.param(k, ""));
            }
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.shop.example/api/mobile/info/", call -> String.valueOf(call.param("mobile")).replace(" ", "").startsWith("138")
                ? obj("data", obj("resultcode", "200", "result", obj("province", "广东", "city", "深圳")))
                : obj("data", obj("resultcode", "201", "result", obj())));
        b.on("api.courier-app.example/express/number/company/", call -> obj("status", 200, "data",
                String.valueOf(call.param("expressNum")).startsWith("SF")
                        ? List.of(obj("ShipperName", "顺丰速运", "ShipperCode", "SF"))
                        : List.of(obj("ShipperName", "中通快递", "ShipperCode", "ZTO"), obj("ShipperName", "圆通速递", "ShipperCode", "YTO"))));
        b.on("api.courier-app.example/app/express/tracking/", call -> {
            for (Map<String, Object> o : b.table("accounting_orders")) {
                if (String.valueOf(o.get("bill")).equals(call.param("bill"))) {
                    o.put("expNum", call.param("exp_number"));
                    o.put("expCode", call.param("exp_code"));
                    o.put("traces", call.param("exp_company") + " " + call.param("exp_number") + " 已揽收");
                    return obj("status", 200, "msg", "ok");
                }
            }
            return obj("status", 300, "msg", "订单不存在");
        });
    }

    private static double num(String s) {
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** the user's top ad (top_ad, one a uid), made on first use */
    static Map<String, Object> topAd(Backend b, String uid) {
        List<Map<String, Object>> t = b.table("top_ad");
        synchronized (t) {
            for (Map<String, Object> ad : t) {
                if (uid.equals(ad.get("uid"))) {
                    return ad;
                }
            }
            Map<String, Object> ad = obj("uid", uid, "ad_id", String.valueOf(7 + t.size()), "ad_desc", "我的横幅广告", "ad_status", 2,
                    "ad_url", "https://h5.m.vendor.example/shop/", "ad_img", IMG + "top_ad.png");
            t.add(ad);
            return ad;
        }
    }

    /** /api/user/top_ad/: the id and picture of the user's top ad, as a JSON text */
    private static Map<String, Object> topAdMsg(Backend b, Backend.Call call) {
        Map<String, Object> ad = topAd(b, call.param("uid", ""));
        return obj("status", 200, "msg", b.gson.toJson(obj("ad_id", ad.get("ad_id"), "ad_img", ad.get("ad_img"))));
    }

    /** the user's own record (table users): unpaid unless the record says so; an unknown uid gets an empty, unpaid profile */
    private static Map<String, Object> profile(Backend b, Backend.Call call) {
        Map<String, Object> u = UserRoutes.byUid(b, call.param("uid", ""));
        String name = u == null ? "" : String.valueOf(u.get("name"));
        return obj("status", 200,
                "msg", obj("user_id", call.param("uid"), "name", name, "portrait", u == null ? "" : u.get("portrait"),
                        "bottom_wm", name.isEmpty() ? "" : name + "的小店", "mobile", u == null ? "" : u.get("mobile"),
                        "com_authentic", u == null ? 0 : u.getOrDefault("com_authentic", 0), "user_authentic", UserRoutes.paid(u)),
                "right", UserRoutes.right(u),
                "has_privilege", obj("send", UserRoutes.flag(u, "send")),
                "sides", List.of(obj("name", "我的订单", "icon", IMG + "s1.png", "link", "https://h5.m.app.example/order/", "id", 1, "type", "1", "r_icon", ""),
                        obj("name", "数据统计", "icon", IMG + "s2.png", "link", "https://h5.m.app.example/count/", "id", 2, "type", "1", "r_icon", IMG + "new.png"),
                        obj("name", "我的视频", "icon", IMG + "s3.png", "link", "https://h5.m.app.example/personalVideo/", "id", 3, "type", "1", "r_icon", "")));
    }

    private static Map<String, Object> oem(Backend b, Backend.Call call) {
        Map<String, Object> oem = UserRoutes.oem(b, call, "vendor-app");
        return oem == null ? obj("status", 404, "msg", "未知的应用")
                : obj("status", 200, "appid", oem.get("appid"), "data", oem.get("white_urls"), "msg", oem.get("msg"));
    }

    /** the user's orders grouped under one day's totals, as OrderBean reads them; commodity is a JSON text */
    private static Map<String, Object> billingList(Backend b, String uid) {
        List<Object> bills = new ArrayList<>();
        double income = 0;
        for (Map<String, Object> o : b.table("accounting_orders")) {
            if (!String.valueOf(o.get("uid")).equals(uid)) {
                continue;
            }
            List<Map<String, Object>> items = b.gson.fromJson(String.valueOf(o.get("commodity")),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
            double price = 0;
            for (Map<String, Object> it : items) {
                price += Double.parseDouble(String.valueOf(it.get("price"))); // the line's total, as OrderActivity posts it
            }
            Map<String, Object> bill = new java.util.LinkedHashMap<>(o);
            bill.putIfAbsent("price", String.valueOf(price));
            bill.put("commodity", b.gson.toJson(obj("price", String.valueOf(price), "list", items)));
            income += num(String.valueOf(o.getOrDefault("income", "0"))); // the bill's statement, as the user saved it
            bills.add(bill);
        }
        return obj("status", 200, "image", obj("prefix", "https://img.app.example/", "suffix", "", "replace", ""),
                "data", List.of(obj("total", obj("date", "今天", "msg", bills.size() + "单 收入" + income), "bill", bills)));
    }
}

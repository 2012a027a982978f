package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.obj;

/**
 * The backend stand-in's answers about users (see Backend): login and register, the user's profile and rights, the OEM
 * settings and counts, the WeChat profile, the newcomer guide, live mutes, article fetching, pay signing and an entry's
 * uploaded video; and the
 * lookups of the users and OEM records that the other route classes share.
 */
final class UserRoutes {

    private UserRoutes() {
    }

    static final String APP = "api.appvendor.example";

    static void register(Backend b) {
        // ServerProxy.invokes: an article link is fetched and kept; callers read article{post_id,count,urls[]}
        // (its pictures, the content's <img src>, each with an upload key and token for the app to upload it)
        b.on("/api/url/fetch/", call -> {
            List<Map<String, Object>> articles = b.table("articles");
            List<Map<String, Object>> urls = new ArrayList<>();
            Matcher img = Pattern.compile("<img[^>]*?\\ssrc=\"([^\"]+)\"").matcher(call.param("content", ""));
            while (img.find()) {
                Map<String, Object> up = UploadRoutes.token(call, "article_", ".jpg");
                urls.add(obj("o_url", img.group(1), "d_url", img.group(1), "r_url", img.group(1), "filename", up.get("key"), "token", up.get("info")));
            }
            Map<String, Object> row = obj("post_id", String.valueOf(articles.stream()
                    .mapToInt(a -> Integer.parseInt(String.valueOf(a.get("post_id")))).max().orElse(0) + 1), "url", call.param("url"),
                    "user_id", call.param("user_id"), "content", call.param("content", ""), "urls", urls);
            articles.add(row);
            return obj("status", 1, "article", obj("post_id", row.get("post_id"), "count", urls.size(), "urls", urls));
        });

        // LoginAndRegisterActivity: login against the users table (users.json, shared by every user route), register adds a user
        b.on(APP + "/api/new/login/", call -> {
            Map<String, Object> user = user(b, call.param("mobile", ""));
            if (user == null || !String.valueOf(user.get("pwd")).equals(call.param("pwd"))) {
                return obj("status", 300, "msg", "手机号或密码错误");
            }
            return obj("status", 200, "msg", "登录成功", "info", obj("user", obj("user_id", user.get("uid")),
                    "_cookies", List.of(obj("name", "sessionid", "value", "s" + user.get("uid"), "domain", ".appvendor.example"))));
        });
        b.on(APP + "/api/new/register/", call -> {
            String mobile = call.param("mobile", "");
            if (mobile.isEmpty() || call.param("pwd", "").isEmpty() || call.param("name", "").isEmpty()) {
                return obj("status", 300, "msg", "请填写完整的注册信息");
            }
            if (user(b, mobile) != null) {
                return obj("status", 300, "msg", "该手机号已注册");
            }
            List<Map<String, Object>> users = b.table("users");
            int id = users.stream().mapToInt(u -> Integer.parseInt(String.valueOf(u.get("uid")))).max().orElse(100) + 1;
            users.add(obj("uid", String.valueOf(id), "mobile", mobile, "name", call.param("name"),
                    "pwd", call.param("pwd"), "title", "", "portrait", "", "vip", "0", "com_authentic", 0));
            return obj("status", 200, "msg", "注册成功");
        });
        // PersonCenterBean: msg{...}, right{...}
        b.on(APP + "/api/new/user/info/", call -> {
            Map<String, Object> user = byUid(b, call.param("uid", ""));
            if (user == null) {
                return obj("status", 300, "msg", "用户不存在");
            }
            return obj("status", 200,
                    "msg", obj("user_id", user.get("uid"), "name", user.get("name"), "mobile", user.get("mobile"),
                            "portrait", user.get("portrait"), "title", user.getOrDefault("title", ""),
                            "user_authentic", paid(user), "com_authentic", user.getOrDefault("com_authentic", 0)),
                    "right", right(user));
        });
        // the counts and OEM name on the login screen
        b.on(APP + "/api/all/stat/", call -> {
            Map<String, Object> oem = oem(b, call, "appvendor");
            return oem == null ? obj("status", 404, "msg", "未知的应用") : obj("status", 200, "all_user_count", b.table("users").size(),
                    "all_view_count", ((Number) oem.get("view_count")).intValue(), "name", oem.get("name"));
        });
        // SideMenu: white urls and the OEM settings
        b.on(APP + "/api/oem/total_info/", call -> {
            Map<String, Object> oem = oem(b, call, "appvendor");
            return oem == null ? obj("status", 404, "msg", "未知的应用") : obj("status", 200, "data", oem.get("white_urls"), "msg", oem.get("msg"));
        });
        // HttpUtil.sendClickCount
        b.on(APP + "/api/click/count/", call -> obj("status", 200));

        // MyApplication.load_Video_Wm_img: the OEM's record logo ("" when it has none)
        b.on("api.vendor-cloud.example/api/train/video/get/record_logo/", call -> {
            Map<String, Object> oem = oem(b, call, "appvendor");
            return "ksyandroid".equals(call.param("mark")) ? Backend.png()
                    : oem == null ? obj("status", 404, "msg", "未知的应用") : obj("status", 200, "record_logo", oem.get("record_logo"));
        });

        // AliPay.get_alipay_account: the server signs the order
        b.on("api.payshop.example/api/payment/info/", call -> obj("status", 200, "is_mute", 0, "msg", "",
                "sign", "c3RhbmQtaW4tc2lnbg==", "order", "partner=\"2088\"&out_trade_no=\"" + System.nanoTime() + "\"&total_fee=\"1.00\""));

        // SendVideoToQN: the uploaded video becomes the entry's video
        b.on("api.demo-service.example/api/entry/video/", call -> obj("status", 200, "msg", "上传成功", "video", call.param("video")));

        // LiveManagerDialog: mute a viewer (type 1 long time, 2 one day, 3 clear)
        b.on("api.service.example/api/new/live/mute/", call -> {
            String type = call.param("type", "");
            String uid = call.param("uid", "");
            if (uid.isEmpty() || !List.of("1", "2", "3").contains(type)) {
                return obj("status", 400, "msg", "参数错误");
            }
            List<Map<String, Object>> mutes = b.table("mutes");
            mutes.removeIf(m -> uid.equals(m.get("uid")));
            if (!"3".equals(type)) {
                mutes.add(obj("uid", uid, "until", "1".equals(type) ? 0L : System.currentTimeMillis() + 24 * 3600 * 1000L));
            }
            return obj("status", 200, "msg", "1".equals(type) ? "已永久禁言" : "2".equals(type) ? "已禁言一天" : "已解除禁言");
        });
        // NewComerGuideDialog_1/_2: the newcomer's first ad article, then its share data
        b.on("api.appserver.example/api/new_user/guide/", call -> {
            List<Map<String, Object>> ads = b.table("guide_ads");
            Map<String, Object> row = obj("post_id", String.valueOf(500 + ads.size()), "ad_id", 700 + ads.size(),
                    "uid", call.param("uid", ""), "description", call.param("description", ""));
            ads.add(row);
            Map<String, Object> user = byUid(b, call.param("uid", ""));
            row.put("title", (user == null ? "" : user.get("name") + "的") + "第一篇广告文章");
            return obj("status", 200, "post_id", row.get("post_id"), "ad_id", row.get("ad_id"),
                    "title", row.get("title"), "cover", "https://img.app.example/guide/cover.png");
        });
        b.on("api.appserver.example/api/new_user/share/guide/", call -> {
            Map<String, Object> ad = b.table("guide_ads").stream()
                    .filter(r -> String.valueOf(r.get("post_id")).equals(call.param("post_id"))).findFirst().orElse(null);
            return ad == null ? obj("status", 404, "msg", "文章不存在") : obj("status", 200, "title", ad.get("title"),
                    "share_url", "https://h5.m.appvendor.example/article/" + ad.get("post_id"),
                    "cover", "https://img.app.example/guide/cover.png", "description", ad.get("description"),
                    "data_stat_url", "https://h5.m.appvendor.example/history/?vl=1");
        });

        // WecatLoginActivity: the WeChat profile is uploaded
        b.on("api.app.example/api/app/author/info/", call -> {
            Map<String, Object> user = byUid(b, call.param("uid", ""));
            if (user == null || call.param("openid", "").isEmpty()) {
                return obj("status", 300, "msg", user == null ? "用户不存在" : "授权信息不完整");
            }
            for (String k : List.of("openid", "nickname", "sex", "province", "city", "country", "headimgurl")) {
                user.put("wx_" + k, call.param(k, ""));
            }
            return obj("status", 200, "msg", "ok");
        });
    }

    private static Map<String, Object> user(Backend b, String mobile) {
        return b.table("users").stream().filter(u -> mobile.equals(String.valueOf(u.get("mobile")))).findFirst().orElse(null);
    }

    /** the OEM settings (table oems) of the request's mark, as one app (host group) answers them, or null */
    static Map<String, Object> oem(Backend b, Backend.Call call, String app) {
        return b.table("oems").stream().filter(o -> String.valueOf(o.get("mark")).equals(call.param("mark"))
                && app.equals(o.get("app"))).findFirst().orElse(null);
    }

    /** a user of the users table by uid, or null */
    static Map<String, Object> byUid(Backend b, String uid) {
        return b.table("users").stream().filter(u -> uid.equals(String.valueOf(u.get("uid")))).findFirst().orElse(null);
    }

    /** app/update/ui/ (the person page, the fans board): the name, WeChat id and signature that the user sets, on its record */
    static Object updateProfile(Backend b, Backend.Call call) {
        Map<String, Object> u = byUid(b, call.param("uid", ""));
        if (u == null) {
            return obj("status", 400, "msg", "用户不存在");
        }
        for (String k : new String[]{"name", "wx_account", "signature"}) {
            if (call.param(k) != null) {
                u.put(k, call.param(k));
            }
        }
        return obj("status", 200, "msg", "修改成功");
    }

    /** 1 when the user's record says it paid (vip), else 0: a user is unpaid unless its record says so */
    static int paid(Map<String, Object> user) {
        return user != null && "1".equals(String.valueOf(user.get("vip")).replace(".0", "")) ? 1 : 0;
    }

    /** A 0/1 field of the user's record (0 when missing): "send", has sent a red packet; "internal"; "is_company_mem" */
    static int flag(Map<String, Object> user, String key) {
        return user == null ? 0 : Integer.parseInt(String.valueOf(user.getOrDefault(key, "0")).replace(".0", ""));
    }

    /** PersonCenterBean's right: the editors and link pasting are a paid user's; is_company_mem as the record says (0 when missing) */
    static Map<String, Object> right(Map<String, Object> user) {
        int paid = paid(user);
        return obj("is_company_mem", flag(user, "is_company_mem"),
                "top_ad_edit", paid, "bottom_ad_edit", paid, "article_edit", paid, "can_paste_link", paid);
    }
}

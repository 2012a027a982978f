package backend;

import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

/** The backend stand-in's answers for part 1's jobs (see Backend). */
final class Part1Routes {

    private Part1Routes() {
    }

    static final String APP = "api.appvendor.example";

    static void register(Backend b) {
        // ServerProxy.invokes: an article link is fetched and kept; callers read article{post_id,count,urls[]}
        b.on("/api/url/fetch/", call -> {
            List<Map<String, Object>> articles = b.table("articles");
            Map<String, Object> row = obj("post_id", String.valueOf(articles.size() + 1), "url", call.param("url"),
                    "user_id", call.param("user_id"), "content", call.param("content", ""));
            articles.add(row);
            return obj("status", 1, "article", obj("post_id", row.get("post_id"), "count", articles.size(),
                    "urls", List.of(obj("o_url", call.param("url"), "d_url", call.param("url"), "r_url", call.param("url")))));
        });

        // LoginAndRegisterActivity: login against the users table (p1_users.json), register adds a user
        b.on(APP + "/api/new/login/", call -> {
            Map<String, Object> user = user(b, call.param("mobile", ""));
            if (user == null || !String.valueOf(user.get("pwd")).equals(call.param("pwd"))) {
                return obj("status", 300, "msg", "手机号或密码错误");
            }
            return obj("status", 200, "msg", "登录成功", "info", obj("user", obj("user_id", user.get("user_id")),
                    "_cookies", List.of(obj("name", "sessionid", "value", "s" + user.get("user_id"), "domain", ".appvendor.example"))));
        });
        b.on(APP + "/api/new/register/", call -> {
            String mobile = call.param("mobile", "");
            if (mobile.isEmpty() || call.param("pwd", "").isEmpty() || call.param("name", "").isEmpty()) {
                return obj("status", 300, "msg", "请填写完整的注册信息");
            }
            if (user(b, mobile) != null) {
                return obj("status", 300, "msg", "该手机号已注册");
            }
            List<Map<String, Object>> users = b.table("p1_users");
            users.add(obj("user_id", String.valueOf(101 + users.size()), "mobile", mobile, "name", call.param("name"),
                    "pwd", call.param("pwd"), "title", "", "portrait", "", "user_authentic", 0, "com_authentic", 0));
            return obj("status", 200, "msg", "注册成功");
        });
        // PersonCenterBean: msg{...}, right{...}
        b.on(APP + "/api/new/user/info/", call -> {
            Map<String, Object> user = b.table("p1_users").stream()
                    .filter(u -> String.valueOf(u.get("user_id")).equals(call.param("uid"))).findFirst().orElse(null);
            if (user == null) {
                return obj("status", 300, "msg", "用户不存在");
            }
            return obj("status", 200,
                    "msg", obj("user_id", user.get("user_id"), "name", user.get("name"), "mobile", user.get("mobile"),
                            "portrait", user.get("portrait"), "title", user.get("title"),
                            "user_authentic", user.get("user_authentic"), "com_authentic", user.get("com_authentic")),
                    "right", obj("is_company_mem", 0, "top_ad_edit", 1, "bottom_ad_edit", 1, "article_edit", 1, "can_paste_link", 1));
        });
        // the counts and OEM name on the login screen
        b.on(APP + "/api/all/stat/", call -> obj("status", 200, "all_user_count", b.table("p1_users").size(),
                "all_view_count", 8888, "name", "微商达人"));
        // SideMenu: white urls and the OEM settings
        b.on(APP + "/api/oem/total_info/", call -> obj("status", 200,
                "data", List.of("https://h5.m.appvendor.example", "https://h5.m.vendor-cloud.example"),
                "msg", obj("official_service", "weishangdaren_kefu", "name", "微商达人", "wm_text", "微商达人水印",
                        "wm_img", "", "service_tel", "400-100-2000", "pay_url", "/pay/member/", "share_type", "1", "pay_type", "1")));
        // HttpUtil.sendClickCount
        b.on(APP + "/api/click/count/", call -> obj("status", 200));

        // MyApplication.load_Video_Wm_img: no custom record logo
        b.on("api.vendor-cloud.example/api/train/video/get/record_logo/", call ->
                "ksyandroid".equals(call.param("mark")) ? Backend.png() : obj("status", 200, "record_logo", ""));

        // AliPay.get_alipay_account: the server signs the order
        b.on("api.payshop.example/api/payment/info/", call -> obj("status", 200, "is_mute", 0, "msg", "",
                "sign", "c3RhbmQtaW4tc2lnbg==", "order", "partner=\"2088\"&out_trade_no=\"" + System.nanoTime() + "\"&total_fee=\"1.00\""));

        // SendVideoToQN: the uploaded video becomes the entry's video
        b.on("api.demo-service.example/api/entry/video/", call -> obj("status", 200, "msg", "上传成功", "video", call.param("video")));

        // LiveManagerDialog: mute a viewer (type 1 long time, 2 one day, 3 clear)
        b.on("api.service.example/api/new/live/mute/", call -> {
            String type = call.param("type", "");
            return obj("status", 200, "msg", "1".equals(type) ? "已永久禁言" : "2".equals(type) ? "已禁言一天" : "已解除禁言");
        });
        // NewComerGuideDialog_1/_2: the newcomer's first ad article, then its share data
        b.on("api.appserver.example/api/new_user/guide/", call -> {
            List<Map<String, Object>> ads = b.table("p1_guide_ads");
            Map<String, Object> row = obj("post_id", String.valueOf(500 + ads.size()), "ad_id", 700 + ads.size(),
                    "uid", call.param("uid", ""), "description", call.param("description", ""));
            ads.add(row);
            return obj("status", 200, "post_id", row.get("post_id"), "ad_id", row.get("ad_id"),
                    "title", "我的第一篇广告文章", "cover", "https://img.app.example/p1/cover.png");
        });
        b.on("api.appserver.example/api/new_user/share/guide/", call -> obj("status", 200, "title", "我的第一篇广告文章",
                "share_url", "https://h5.m.appvendor.example/article/" + call.param("post_id", ""),
                "cover", "https://img.app.example/p1/cover.png", "description", "用微商达人发的第一篇文章",
                "data_stat_url", "https://h5.m.appvendor.example/history/?vl=1"));

        // WecatLoginActivity: the WeChat profile is uploaded
        b.on("api.app.example/api/app/author/info/", call -> obj("status", 200, "msg", "ok"));
    }

    private static Map<String, Object> user(Backend b, String mobile) {
        return b.table("p1_users").stream().filter(u -> mobile.equals(String.valueOf(u.get("mobile")))).findFirst().orElse(null);
    }
}

package backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

/** The backend stand-in's answers for articles (see Backend): jokes, article ads, 美篇 articles and shares. */
final class ArticleRoutes {

    private ArticleRoutes() {
    }

    static void register(Backend b) {
        jokes(b);
        ads(b);
        beautifulArticles(b);
        // BaseJsOperation.goodsFxShare: the goods' share poster
        b.on("api.goodsapp.example/api/share/fx_goods/", call -> obj("status", 200,
                "share_url", "https://h5.shareapp.example/goods/" + call.param("uid", "") + "?url=" + call.param("url", ""),
                "share_info", obj("qrcode_size", "200", "share_pic", "https://img.goodsapp.example/share/bg.png",
                        "qrcode_x", "100", "qrcode_y", "300", "share_doc", "好物推荐：")));
        // BaseJsOperation.downLoadVideo: the video with the user's watermark
        b.on("api.shareapp.example/api/customer/videowm/", call -> {
            if (call.param("vurl", "").isEmpty()) {
                return obj("status", 400, "msg", "视频地址为空");
            }
            List<Map<String, Object>> made = b.table("watermarked");
            Map<String, Object> row = obj("uid", call.param("uid", ""), "text", call.param("text", ""), "vurl", call.param("vurl"),
                    "url", "https://img.shareapp.example/wm/" + (made.size() + 1) + ".mp4");
            made.add(row);
            return obj("status", 200, "msg", "ok", "info", row.get("url"));
        });
        // ArticleListActivity: hot articles, one page of rows per page number (page 1 and 2 hold rows)
        b.on("api.content-host.example/app/post/list/", call -> {
            int page = Integer.parseInt(call.param("page", "1"));
            List<Map<String, Object>> rows = b.table("hot_articles");
            return obj("status", 200, "data", page <= 2 ? rows : List.of());
        });
    }

    /** LittleArticleListActivity / ArticleDetailActivity: jokes by page (newest first) and the shares of one. */
    private static void jokes(Backend b) {
        b.on("api.service-host.example/api/get/jokes/", call -> {
            List<Map<String, Object>> page = new ArrayList<>();
            long before = "2".equals(call.param("type")) ? Long.parseLong(call.param("joke_id", "0")) : Long.MAX_VALUE;
            for (Map<String, Object> joke : b.table("jokes")) {
                if (Long.parseLong(String.valueOf(joke.get("joke_id"))) < before && page.size() < 2) {
                    page.add(joke);
                }
            }
            return obj("status", 200, "info", page);
        });
        for (String host : new String[]{"api.service-host.example", "api.share-service.example"}) {
            b.on(host + "/api/save/share_joke/", call -> {
                b.table("joke_shares").add(new java.util.LinkedHashMap<>(call.params));
                return obj("status", 200, "msg", "ok");
            });
        }
    }

    /** AdsListActivity and its ad dialogs: one ad per type (1..11), the top banner and the article post id. */
    private static void ads(Backend b) {
        for (String host : new String[]{"api.adcloud.example", "api.sample-host.example"}) {
            b.on(host + "/api/new/ad/models/", call -> obj("status", 200, "data", ad(b, call.param("type", "1"))));
            b.on(host + "/api/model/up/", call -> {
                Map<String, Object> ad = ad(b, call.param("ad_type", "1"));
                for (String k : new String[]{"description", "link_to", "name", "mobile", "address", "title", "amount"}) {
                    if (call.param(k) != null) {
                        ad.put(k, call.param(k));
                    }
                }
                if (call.param("img") != null) {
                    ad.put("show_image", call.param("img"));
                }
                ad.put("updated", System.nanoTime());
                return obj("status", 200, "msg", "保存成功");
            });
        }
        b.on("api.adcloud.example/api/last/ads/", call -> {
            Map<String, Object> last = null;
            for (Map<String, Object> ad : b.table("ads")) {
                if (last == null || ((Number) ad.getOrDefault("updated", 0L)).longValue()
                        > ((Number) last.getOrDefault("updated", 0L)).longValue()) {
                    last = ad;
                }
            }
            return obj("status", 200, "data", last);
        });
        for (String host : new String[]{"api.adcloud.example", "api.adhub.example"}) {
            b.on(host + "/api/new/ad/top/", call -> obj("status", 200, "url", "/index/7?vl=1", "data", top(b, call)));
        }
        b.on("api.adhub.example/api/ad/top_update/", call -> {
            Map<String, Object> top = MainRoutes.topAd(b, call.param("uid", ""));
            top.put("ad_desc", call.param("description", ""));
            top.put("ad_url", call.param("link_to", ""));
            String img = call.param("img", "");
            if (!img.isEmpty()) { // a new picture (base64) is kept under an address of the ad's own
                top.put("ad_img", img.startsWith("http") ? img : b.keep("https://img.adhub.example/top/" + top.get("ad_id") + "_" + System.nanoTime() + ".png", img));
            }
            return obj("status", 200, "img", top.get("ad_img"));
        });
        // the post a copied post link (https://m.<host>/post/<post_id>) names, from the fetched articles
        for (String host : new String[]{"api.adcloud.example", "api.demo-service.example"}) {
            b.on(host + "/api/post/id/", call -> {
                String url = call.param("url", "");
                String id = url.contains("/post/") ? url.substring(url.indexOf("/post/") + 6).replaceAll("[/?#].*$", "") : "";
                for (Map<String, Object> article : b.table("articles")) {
                    if (String.valueOf(article.get("post_id")).equals(id)) {
                        return obj("status", 200, "msg", Integer.parseInt(id));
                    }
                }
                return null;
            });
        }
        b.on("api.adcloud.example/api/create/token/", call -> UploadRoutes.token(call, "article/ad/", ".png"));
    }

    private static Map<String, Object> ad(Backend b, String type) {
        for (Map<String, Object> ad : b.table("ads")) {
            if (String.valueOf(ad.get("advertising_type")).equals(type)) {
                return ad;
            }
        }
        Map<String, Object> ad = obj("advertising_type", type, "advertising_id", String.valueOf(500 + Integer.parseInt(type)), "title", "", "description", "",
                "link_to", "", "show_image", "", "mobile", "", "name", "", "address", "", "amount", "0");
        b.table("ads").add(ad);
        return ad;
    }

    /** the user's top ad, the one the other top-ad routes keep (top_ad), as the ads list and TopAdDialog read it */
    private static Map<String, Object> top(Backend b, Backend.Call call) {
        Map<String, Object> ad = MainRoutes.topAd(b, call.param("uid", ""));
        return obj("ad_id", ad.get("ad_id"), "ad_img", ad.get("ad_img"), "can_edit", "1", "desc", ad.get("ad_desc"), "link", ad.get("ad_url"));
    }

    /** EditArticleActivity / PreviewActivity: 美篇 articles (created, read, published, shared) and poster backgrounds. */
    private static void beautifulArticles(Backend b) {
        b.on("api.article-host.example/api/create/token/", call -> UploadRoutes.token(call, "article/bf/",
                "COMMUNITY_VIDEO".equals(call.param("policy")) ? ".mp4" : ".png"));
        b.on("api.article-host.example/api/being/beautiful/create_bf", call -> {
            List<Map<String, Object>> articles = b.table("beautiful_articles");
            Map<String, Object> u = UserRoutes.byUid(b, call.param("user_id", ""));
            if (u == null) {
                return obj("status", 404, "msg", "用户不存在");
            }
            Map<String, Object> row = obj("bf_id", "bf" + (articles.size() + 1), "user_id", call.param("user_id", ""),
                    "mark", call.param("mark", ""), "wx_id", u.getOrDefault("wx_account", ""), "author", u.get("name"),
                    "head_portrait", u.get("portrait"), "introduce", u.getOrDefault("signature", ""), "title", "", "read_num", "100",
                    "pub_time", java.time.LocalDate.now().toString(), "_float", "0", "content", content(b, call.param("content", "[]")));
            articles.add(row);
            return obj("status", 200, "data", row);
        });
        b.on("api.article-host.example/api/being/beautiful/get_bf", call -> {
            Map<String, Object> row = article(b, call.param("bf_id"));
            return row == null ? obj("status", 404, "msg", "不存在") : obj("status", 200, "data", row);
        });
        b.on("api.article-host.example/api/being/beautiful/publish_bf", call -> {
            Map<String, Object> row = article(b, call.param("bf_id"));
            if (row == null) {
                return obj("status", 404, "msg", "不存在");
            }
            for (String k : new String[]{"title", "author", "read_num", "head_portrait", "_float", "introduce", "wx_id", "pub_time"}) {
                row.put(k, call.param(k, ""));
            }
            row.put("content", content(b, call.param("content", "[]")));
            row.put("published", true);
            return obj("status", 200, "msg", "ok");
        });
        b.on("api.service.example/api/being/beautiful/get_bg", call -> obj("status", 200,
                "link", "https://h5.service.example/bf/" + call.param("bf_id", ""), "data", b.table("haibao")));
        b.on("api.service.example/api/being/beautiful/share_bf", call -> {
            b.table("bf_shares").add(new java.util.LinkedHashMap<>(call.params));
            return obj("status", 200, "msg", "ok", "entry_id", call.param("entry_id", ""));
        });
    }

    private static Map<String, Object> article(Backend b, String bfId) {
        for (Map<String, Object> row : b.table("beautiful_articles")) {
            if (row.get("bf_id").equals(bfId)) {
                return row;
            }
        }
        return null;
    }

    private static List<Object> content(Backend b, String json) {
        return b.gson.fromJson(json, new TypeToken<List<Object>>() { }.getType());
    }
}

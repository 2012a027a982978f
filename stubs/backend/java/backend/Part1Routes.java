package backend;

import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

/** The backend stand-in's answers for part 1's jobs (see Backend). */
final class Part1Routes {

    private Part1Routes() {
    }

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
    }
}

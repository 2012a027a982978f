/*
 * Sends form fields plus one file as a multipart/form-data POST over HttpURLConnection and returns
 * whether the server answered 200. The body is written by hand: one part per map entry, then a
 * file part streamed from disk, then the closing boundary. It blocks on network and disk I/O, so
 * Android requires it to run off the main thread.
 */
package com.dalvetor.weishangdaren.util;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以 multipart/form-data 提交表单字段和一个文件
 */
public class SocketHttpRequester {

    /**
     * Every part opens with "--" plus this value, and the body ends with "--" plus it plus "--".
     */
    private static final String BOUNDARY = "----WeiShangFormBoundary";

    /** 返回服务器是否应答 200 */
    public static boolean post(String path, Map<String, String> params, FormFile file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try {
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each field is a part with its name in Content-Disposition, a blank line,
                    // then the value as UTF-8.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                            + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
                        + "\"; filename=\"" + file.getFilname() + "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n")
                        .getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file.getFile())) {
                    // Copies the file in 8 KB chunks, so a large file is never held whole in
                    // memory.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                // The leading CRLF ends the file data; the trailing "--" marks the final boundary.
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                out.flush();
            }
            // Reading the response code completes the request and waits for the reply.
            return conn.getResponseCode() == 200;
        } finally {
            // Runs on both the success and exception paths.
            conn.disconnect();
        }
    }
}

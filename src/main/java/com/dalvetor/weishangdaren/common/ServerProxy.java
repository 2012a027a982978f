/*
 * Sends HTTP POST requests to server endpoints and turns the replies into a JSONObject or a
 * String, and uploads a local file as a multipart form. Each invoke-style method builds a fresh
 * Apache HttpClient, posts form fields or JSON text, reads the reply line by line, shuts the
 * client down and parses the text; any exception is only logged, and the method returns null. The
 * Context overload shares cookie state with later calls of itself through the static fields: it
 * sends cookieString when one is stored, then rebuilds it from the cookies the reply set. The
 * uploadFile methods write the multipart body by hand over HttpURLConnection and return the reply
 * text, or an empty string on any exception.
 */
package com.dalvetor.weishangdaren.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public abstract class ServerProxy {

    /**
     * Prefix joined in front of the servlet argument by invoke, invokes and the three-argument
     * uploadFile; invokeB and the two-argument uploadFile use their address without it.
     */
    public static final String JSON_URL = "";

    /**
     * Cookies read from the client's store by the last call of invoke(Context, ...); it is null
     * until that method first gets past execute.
     */
    public static List<Cookie> cookielist;

    /**
     * Holds "name=value" for the first stored cookie, plus ";name=value" for the second if there
     * is one, and is sent as the Cookie header. It is only replaced when a reply sets cookies, so
     * an earlier session value survives replies that set none.
     */
    public static String cookieString = null;

    /**
     * 调用对应Servlet
     *
     * @param servlet servlet对应的地址，在JSON_URL后面，例如JSON_URL =
     *                localhost/ 其中有个TestServlet，则servlet参数为TestServlet
     * @param params  对应Servlet 指定的参数名的参数
     * @return 如果成功执行完，没进入catch，就返回服务器返回的JSONObject 返回null说明没执行到最后
     */
    public static JSONObject invoke(String servlet, List<NameValuePair> params) {
        // Stays null unless every step through the final parse succeeds, so null covers network
        // errors, read errors and replies that are not a JSON object alike.
        JSONObject result = null;
        servlet = JSON_URL + servlet;
        try {
            // 向servlet发送请求
            Log.d("ServerProxy", "url:" + servlet);
            Log.d("ServerProxy", "params:" + params.toString());

            HttpPost httppost = new HttpPost(servlet);
            // 参数以GBK编码
            HttpEntity httpentity = new UrlEncodedFormEntity(params, "GBK");
            // The server has to decode these form fields as GBK; invokes sends the same kind of
            // form as UTF-8 instead.
            httppost.setEntity(httpentity);
            // A new client per call means no connections or cookies carry over between calls;
            // shutdown below releases its connection manager once the body has been read.
            HttpClient httpclient = new DefaultHttpClient(); // 创建httpClient对象
            HttpResponse response = httpclient.execute(httppost);// 获取返回来的response
            StringBuilder builder = new StringBuilder();
            // No charset is given, so the reply is decoded with the platform default charset, not
            // with the GBK used for the request.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));
            // readLine strips line terminators, so a multi-line reply is joined with nothing
            // between lines; for example "{\"a\":1,\n\"b\":2}" becomes "{\"a\":1,\"b\":2}", which
            // still parses.
            for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                builder.append(s);
            }
            reader.close();
            httpclient.getConnectionManager().shutdown();
            Log.d("ServerProxy", "a result is ( " + builder.toString()
                    + " )");
            // Throws JSONException, caught below, when the text is not a single JSON object, such
            // as an array or an empty body, leaving result null.
            result = new JSONObject(builder.toString());

        } catch (Exception e) {
            Log.e("ServerProxy", e.toString());
        }

        Log.d("ServerProxy", "over");
        return result;
    }

    /**
     * 调用对应Servlet，参数以UTF-8编码
     *
     * @param servlet servlet对应的地址，在JSON_URL后面
     * @param params  对应Servlet 指定的参数名的参数
     * @return 服务器返回的字符串 返回null说明没执行到最后
     */
    public static String invokes(String servlet, List<NameValuePair> params) {
        // Returns the raw reply text without parsing, so the body of an error page comes back as a
        // normal result.
        String result = null;
        servlet = JSON_URL + servlet;
        try {
            // 向servlet发送请求
            Log.d("ServerProxy", "url:" + servlet);
            Log.d("ServerProxy", "params:" + params.toString());

            HttpPost httppost = new HttpPost(servlet);
            HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
            httppost.setEntity(httpentity);
            HttpClient httpclient = new DefaultHttpClient(); // 创建httpClient对象
            HttpResponse response = httpclient.execute(httppost);// 获取返回来的response
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));
            for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                builder.append(s);
            }
            reader.close();
            httpclient.getConnectionManager().shutdown();
            // The status code is only logged; the body is returned whatever the status is.
            Log.d("ServerProxy",
                    "getStatusCode:"
                            + response.getStatusLine().getStatusCode());
            Log.d("ServerProxy", "result is ( " + builder.toString()
                    + " )");
            result = builder.toString();

        } catch (Exception e) {
            Log.e("ServerProxy111", e.toString());
        }

        Log.d("ServerProxy222", "over");
        return result;
    }

    /**
     * 调用对应Servlet，并携带/保存Cookie
     *
     * @param context
     * @param servlet servlet对应的地址，在JSON_URL后面，例如JSON_URL =
     *                localhost/ 其中有个TestServlet，则servlet参数为TestServlet
     * @param params  对应Servlet 指定的参数名的参数
     * @return 如果成功执行完，没进入catch，就返回一个JSONObject，其中result是字符串或者数组 返回null说明没执行到最后
     */
    public static JSONObject invoke(Context context, String servlet,
                                    List<NameValuePair> params) {
        // Besides the request itself, this overload reads and rewrites the shared cookie fields.
        JSONObject result = null;
        servlet = JSON_URL + servlet;
        try {
            // 向servlet发送请求
            Log.d("ServerProxy", "url:" + servlet);

            Log.d("ServerProxy", "params:" + params.toString());

            HttpPost httppost = new HttpPost(servlet);
            // 参数以GBK编码
            HttpEntity httpentity = new UrlEncodedFormEntity(params, "GBK");
            httppost.setEntity(httpentity);
            // A header is added only after an earlier call of this method has stored a cookie
            // string.
            if (cookieString != null) {
                Log.d("ServerProxy", "cookieString set");
                httppost.addHeader("Cookie", cookieString);

            }
            HttpClient httpclient = new DefaultHttpClient(); // 创建httpClient对象

            HttpResponse response = httpclient.execute(httppost);
            // The cast holds because DefaultHttpClient extends AbstractHttpClient; since the
            // client is new, its store holds only cookies set by this reply.
            cookielist = ((AbstractHttpClient) httpclient).getCookieStore().getCookies();
            if (!cookielist.isEmpty()) {
                // At most two cookies are kept; a store with a=1, b=2 and c=3 gives "a=1;b=2", and
                // c is dropped.
                cookieString = cookielist.get(0).getName() + "=" + cookielist.get(0).getValue();
                if (cookielist.size() > 1) {
                    cookieString += ";" + cookielist.get(1).getName() + "="
                            + cookielist.get(1).getValue();
                }
            }
            // 获取返回来的response
            StringBuilder builder = new StringBuilder();
            InputStream inputstream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputstream));
            // Wrapping the body as {result:...} lets a reply that is a bare array or string parse
            // too; a reply [1,2] becomes {result:[1,2]}, and callers read it under the key
            // "result".
            builder.append("{result:");
            for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                builder.append(s);
            }
            builder.append("}");
            reader.close();
            httpclient.getConnectionManager().shutdown();
            Log.d("ServerProxy", "result is ( " + builder.toString()
                    + " )");
            result = new JSONObject(builder.toString());
        } catch (Exception e) {
            Log.e("ServerProxy", e.toString());
        }
        Log.d("ServerProxy", "over");
        return result;
    }

    /**
     * 调用对应Servlet，以JSON形式提交参数
     *
     * @param servlet servlet对应的地址，在JSON_URL后面，例如JSON_URL =
     *                localhost/ 其中有个TestServlet，则servlet参数为TestServlet
     * @param params  对应Servlet 指定的参数
     * @return 如果成功执行完，没进入catch，就返回服务器返回的JSONObject 返回null说明没执行到最后
     */
    public static JSONObject invoke(String servlet, JSONObject params) {
        JSONObject result = null;
        servlet = JSON_URL + servlet;
        try {
            // 向servlet发送请求
            Log.d("ServerProxy", "url:" + servlet);
            Log.d("ServerProxy", "params:" + params.toString());
            HttpPost hp = new HttpPost(servlet);
            // The body is raw JSON text rather than form fields, so the Content-Type header tells
            // the server how to read it.
            hp.addHeader("Authorization", "your token");
            hp.addHeader("Content-Type", "application/json");
            hp.addHeader("User-Agent", "imgfornote");
            hp.addHeader("charset", "UTF-8");
            HttpEntity entity = new StringEntity(params.toString(), "UTF-8");
            hp.setEntity(entity);
            System.out.println("params.toString():" + params.toString());
            // Both the connect and the read timeouts are 30000 ms, i.e. 30 seconds; invokeB and
            // the form-based methods keep the client's default timeouts.
            HttpParams httppParams = new BasicHttpParams();
            httppParams.setParameter("charset", "UTF-8");
            HttpConnectionParams.setConnectionTimeout(httppParams, 30000);
            HttpConnectionParams.setSoTimeout(httppParams, 30000);
            HttpClient client = new DefaultHttpClient(httppParams);
            HttpResponse resp = client.execute(hp);
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity()
                    .getContent()));
            for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                builder.append(s);
            }
            reader.close();
            client.getConnectionManager().shutdown();
            Log.d("ServerProxy", "result is ( " + builder.toString()
                    + " )");
            result = new JSONObject(builder.toString());
        } catch (Exception e) {
            Log.e("ServerProxy", e.toString());
        }
        Log.d("ServerProxy", "over");
        return result;
    }

    /**
     * 调用对应Servlet，以JSON形式提交参数
     *
     * @param servlet 完整的请求地址，不拼接JSON_URL
     * @param params  对应Servlet 指定的参数
     * @return 如果成功执行完，没进入catch，就返回服务器返回的JSONObject 返回null说明没执行到最后
     */
    public static JSONObject invokeB(String servlet, JSONObject params) {
        // Same steps as invoke(String, JSONObject), except that servlet is used as the full
        // address and neither timeouts nor the charset header are set.
        JSONObject result = null;
        try {
            // 向servlet发送请求
            Log.d("ServerProxy", "url:" + servlet);
            Log.d("ServerProxy", "params:" + params.toString());
            HttpPost hp = new HttpPost(servlet);
            hp.addHeader("Authorization", "your token");
            hp.addHeader("Content-Type", "application/json");
            hp.addHeader("User-Agent", "imgfornote");
            HttpEntity entity = new StringEntity(params.toString(), "UTF-8");
            hp.setEntity(entity);
            System.out.println("params.toString():" + params.toString());
            HttpClient client = new DefaultHttpClient();

            HttpResponse resp = client.execute(hp);
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity()
                    .getContent()));
            for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                builder.append(s);
            }
            reader.close();
            client.getConnectionManager().shutdown();
            Log.d("ServerProxy", "result is ( " + builder.toString()
                    + " )");
            result = new JSONObject(builder.toString());
        } catch (Exception e) {
            Log.e("ServerProxy", e.toString());
        }
        Log.d("ServerProxy", "over");
        return result;
    }

    /**
     * android上传文件到服务器
     *
     * @param fileString 本地地址
     * @param newName    文件名
     * @param actionUrl  服务器地址
     * @return 服务器返回的内容，出错时返回空字符串
     */
    public static String uploadFile(String fileString, String newName, String actionUrl) {
        // Stays null only briefly: a completed upload sets the reply text and any exception sets
        // "".
        String result = null;
        String end = "\r\n";
        String twoHyphens = "--";
        // The server splits parts on this boundary, so the file bytes must not contain "--*****".
        String boundary = "*****";
        DataOutputStream ds = null;
        FileInputStream fStream = null;
        try {
            // 往服务器端写文件
            URL url = new URL(JSON_URL + actionUrl);
            Log.d("ServerProxy", "url:" + url.toString());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            /* 允许Input、Output，不使用Cache */
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);

            /* 设置传送的method=POST */
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");

            /* 设置文件类型 */
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            /* 设置DataOutputStream */
            ds = new DataOutputStream(httpURLConnection.getOutputStream());
            // Body layout: "--*****\r\n", the Content-Disposition line, a blank line, the raw file
            // bytes, then "\r\n--*****--\r\n".
            ds.writeBytes(twoHyphens + boundary + end);
            // writeBytes keeps only the low eight bits of each char, so newName must be ASCII to
            // reach the server unchanged; it is inserted as is inside the quotes.
            ds.writeBytes("Content-Disposition: form-data; name=\"fileData\";filename=\""
                    + newName + "\"" + end);
            ds.writeBytes(end);

            /* 取得文件的FileInputStream */
            fStream = new FileInputStream(fileString);
            /* 设置每次写入1024bytes */
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            // Holds the byte count of each read; with a 2500-byte file the loop writes 1024, 1024
            // and then 452 bytes, and stops when read returns -1.
            int length = -1;
            /* 从文件读取数据至缓冲区 */
            while ((length = fStream.read(buffer)) != -1) {
                /* 将资料写入DataOutputStream中 */
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            // The trailing "--" after the boundary marks the end of the multipart body.
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            ds.flush();
            // The request completes and the reply is awaited here; HttpURLConnection throws an
            // IOException here for an error status of 400 or above, which leads to the "" result.
            InputStream inStream = httpURLConnection.getInputStream();
            InputStreamReader inReader = new InputStreamReader(inStream, "UTF-8");
            StringBuffer sb = new StringBuffer();
            int ch;
            // Reads one char at a time decoded as UTF-8, so line breaks in the reply are kept,
            // unlike in the line-based readers elsewhere in this class.
            while ((ch = inReader.read()) != -1) {
                sb.append((char) ch);
            }
            inReader.close();
            httpURLConnection.disconnect();
            Log.d("ServerProxy", "over");

            result = sb.toString();

            /* 关闭文件流和DataOutputStream */
            if (fStream != null) {
                try {
                    fStream.close();
                    if (ds != null) {
                        ds.close();
                    }
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            // Any failure, such as a malformed URL, a missing local file or a write error, makes
            // the method return "" instead of null.
            result = "";
            try {
                if (fStream != null) {
                    fStream.close();
                }
                if (ds != null) {
                    ds.close();
                }
            } catch (Exception e1) {
            }
        }
        return result;
    }

    /**
     * 上传文件到FileHelper.aspx
     *
     * @param fileString 本地地址
     * @param newName    文件名
     * @return 服务器返回的内容，出错时返回空字符串
     */
    public static String uploadFile(String fileString, String newName) {
        // Works like the three-argument uploadFile, but posts to the fixed address
        // "FileHelper.aspx" without the prefix and sends the file under the field name
        // "fuFileUploader".
        String result = null;
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        DataOutputStream ds = null;
        FileInputStream fStream = null;
        try {
            // 往服务器端写文件
            URL url = new URL("FileHelper.aspx");
            Log.d("ServerProxy", "url:" + url.toString());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            /* 允许Input、Output，不使用Cache */
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            /* 设置传送的method=POST */
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");

            /* 设置文件类型 */
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            /* 设置DataOutputStream */
            ds = new DataOutputStream(httpURLConnection.getOutputStream());
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; name=\"fuFileUploader\";filename=\""
                    + newName + "\"" + end);
            ds.writeBytes(end);

            /* 取得文件的FileInputStream */
            fStream = new FileInputStream(fileString);
            /* 设置每次写入1024bytes */
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int length = -1;
            /* 从文件读取数据至缓冲区 */
            while ((length = fStream.read(buffer)) != -1) {
                /* 将资料写入DataOutputStream中 */
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            ds.flush();
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    httpURLConnection.getInputStream()));
            // Unlike the three-argument version, the reply is read by lines, so its line breaks
            // are dropped from the returned text.
            for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                builder.append(s);
            }
            Log.d("ServerProxy", "StringBuilder:" + builder.toString());
            reader.close();
            Log.d("ServerProxy", "over");

            result = builder.toString();

            /* 关闭文件流和DataOutputStream */
            if (fStream != null) {
                try {
                    fStream.close();
                    if (ds != null) {
                        ds.close();
                    }
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            // As in the other upload, every exception turns into an empty-string result after the
            // streams are closed.
            result = "";
            try {
                if (fStream != null) {
                    fStream.close();
                }
                if (ds != null) {
                    ds.close();
                }
            } catch (Exception e1) {
            }
        }
        return result;
    }

}

/*
 * Static helpers that POST to the server and hand back its reply. Form-encoded or JSON bodies go
 * out through the Apache HttpClient, and file uploads go out as hand-built multipart bodies
 * through HttpURLConnection. Each request method builds a fresh client, sends one request, and
 * joins the response lines into one string. It then shuts the client down and either returns that
 * string or parses it with org.json. Exceptions are caught inside every method: request methods
 * log them and return null, and uploads return an empty string. The only state kept between calls
 * is the session cookie pair in two static fields, read before and rewritten after each call of
 * the Context overload of invoke.
 */
package com.dalvetor.weishangyi.common;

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
	 * Prefix put in front of servicePath or actionUrl by every method except invokeB and the
	 * two-argument uploadFile.
	 */
	public static final String JSON_URL="";
	/**
	 * Cookies collected by the client of the last Context-overload call; overwritten on each such
	 * call, even when the list is empty.
	 */
	public static List<Cookie> cookielist;
	/**
	 * Cookie header value sent on the next Context-overload call; null until a response first sets
	 * a cookie, and left unchanged when a later response sets none.
	 */
	public static String cookieString = null;// cookie 用于保存session值
	
	/**
	 * Sends the pairs as a GBK-encoded form POST and parses the whole reply as one JSON object.
	 * Returns null if sending, reading or parsing fails, so a reply that is not a JSON object,
	 * such as a bare array, also yields null.
	 */
	public static JSONObject invoke(String servicePath, List <NameValuePair> paramspair) {
		JSONObject jsn = null;
		
		try {
			String url=JSON_URL+servicePath;
			Log.d("ServerProxy", "url:"+url);
			// A null list throws here and is caught, so the method returns null without sending
			// anything.
			Log.d("ServerProxy", "params:"+paramspair.toString());
			// 发送HTTP请求和接收HTTP响应
			HttpPost request = new HttpPost(url);	
			
			// 设置参数
			HttpEntity httpentity =  new UrlEncodedFormEntity(paramspair,"GBK");
			request.setEntity(httpentity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			StringBuilder build = new StringBuilder();
			BufferedReader reader;
			// readLine drops line breaks and the loop joins lines with no separator, so the lines
			// {"a": and 1} become {"a":1}. The reader decodes with the platform default charset
			// whatever the server declares.
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = reader.readLine();
			while (line != null) {
				build.append(line);
				line = reader.readLine();
			}
			reader.close();
			// Shutting the connection manager down releases the connection; this runs only after
			// the body has been read fully, and is skipped when an exception jumps to the catch.
			client.getConnectionManager().shutdown();
			Log.d("ServerProxy", "a result is ( "+build.toString()+" )");
			// 解析
			jsn = new JSONObject(build.toString());
		} catch (Exception e) {
			Log.e("ServerProxy", e.toString());
		}
		Log.d("ServerProxy", "over");
		return jsn;
	}
	
	/**
	 * Same POST as the first invoke but with UTF-8 form encoding, and it returns the joined reply
	 * text unparsed, so non-JSON replies get through; null on any failure.
	 */
	public static String invokes(String servicePath, List <NameValuePair> paramspair) {
		 String jsn = null;
		
		try {
			String url=JSON_URL+servicePath;
			Log.d("ServerProxy", "url:"+url);
			Log.d("ServerProxy", "params:"+paramspair.toString());
			// 发送HTTP请求和接收HTTP响应
			HttpPost request = new HttpPost(url);			
			// 设置参数
			HttpEntity httpentity =  new UrlEncodedFormEntity(paramspair,"UTF-8");
			request.setEntity(httpentity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			StringBuilder build = new StringBuilder();
			BufferedReader reader;
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = reader.readLine();
			while (line != null) {
				build.append(line);
				line = reader.readLine();
			}
			reader.close();
			client.getConnectionManager().shutdown();
			// The status code is only logged; an error status still returns its body like a
			// success.
			Log.d("ServerProxy",  "getStatusCode:"+response.getStatusLine().getStatusCode());
			Log.d("ServerProxy",  "result is ( "+build.toString()+" )");
			jsn=build.toString();
		} catch (Exception e) {
			Log.e("ServerProxy111", e.toString());
		}
		Log.d("ServerProxy222", "over");
		return jsn;
	}
	
	/**
	 * Cookie-aware form POST whose reply, whatever its JSON type, is wrapped into an object before
	 * parsing.
	 */
	public static JSONObject invoke(Context context, String servicePath, List <NameValuePair> paramspair) {
		JSONObject jsn = null;
		
		try {
			String url=JSON_URL+servicePath;
			Log.d("ServerProxy", "url:"+url);
			Log.d("ServerProxy", "params:"+paramspair.toString());
			// 发送HTTP请求和接收HTTP响应
			HttpPost request = new HttpPost(url);			
			// 设置参数
			HttpEntity httpentity =  new UrlEncodedFormEntity(paramspair,"GBK");
			request.setEntity(httpentity);

			// Attaches the session saved by an earlier call of this overload; the first call goes
			// out without a Cookie header.
			if(cookieString != null){
		    	Log.d("ServerProxy", "cookieString:"+cookieString);
				request.addHeader("Cookie", cookieString);
			}
			
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			
		    // A new DefaultHttpClient starts with an empty cookie store, so this list holds only
		    // cookies the server set in this response; the header added by hand above is not in
		    // it.
		    cookielist = ((AbstractHttpClient) client).getCookieStore().getCookies();
		    // cookie不为空
		    if(!cookielist.isEmpty()){
		 	    // Only the first two cookies are kept, joined as name=value;name=value, e.g.
		 	    // sid=1;k=2; a third cookie is dropped.
		 	    cookieString = cookielist.get(0).getName() + "=" + cookielist.get(0).getValue();
		 	    if (cookielist.size() > 1) {
		 	        cookieString = cookieString + ";" + cookielist.get(1).getName() + "=" + cookielist.get(1).getValue();
		 	    }
		    }
		    
			StringBuilder build = new StringBuilder();
			InputStream is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// The reply becomes the value of a result key, so a body [1,2] turns into
			// {result:[1,2]}, which org.json accepts despite the unquoted key; callers read the
			// data under result.
			build.append("{result:");
			String line = reader.readLine();
			while (line != null) {
				build.append(line);
				line = reader.readLine();
			}
			build.append("}");
			reader.close();
			client.getConnectionManager().shutdown();
			Log.d("ServerProxy", "result is ( "+build.toString()+" )");
			// 解析
			jsn = new JSONObject(build.toString());
		} catch (Exception e) {
			Log.e("ServerProxy", e.toString());
		}
		Log.d("ServerProxy", "over");
		return jsn;
	}	
	
	/**
	 * Posts the JSON object as a UTF-8 body with a JSON content type plus Authorization and
	 * User-Agent headers, and parses the reply as a JSON object; null on failure.
	 */
	public static JSONObject invoke(String servicePath, JSONObject params) {
		JSONObject jsn = null;
		try {
			String url=JSON_URL+servicePath;
			Log.d("ServerProxy", "url:"+url);
			Log.d("ServerProxy", "params:"+params.toString());
			// 发送HTTP请求和接收HTTP响应
			HttpPost request = new HttpPost(url);	
			
			// 设置通用的请求属性
			request.addHeader("Authorization", "your token");
			request.addHeader("Content-Type","application/json");
			request.addHeader("User-Agent","imgfornote");
			request.addHeader("charset","UTF-8");
			
			request.setEntity(new StringEntity(params.toString(),"UTF-8"));
			
			System.out.println("params.toString():"+params.toString());
			
			//设置超时时间30秒
			HttpParams httpParams = new BasicHttpParams();
			httpParams.setParameter("charset", "UTF-8");
	        // A connect or read that runs past the limit throws, is caught, and makes the method
	        // return null.
	        HttpConnectionParams.setConnectionTimeout(httpParams, 30*1000);
	        HttpConnectionParams.setSoTimeout(httpParams,30*1000);
	        HttpClient client = new DefaultHttpClient(httpParams);
	        
			HttpResponse response = client.execute(request);
			
			StringBuilder build = new StringBuilder();
			BufferedReader reader;			
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = reader.readLine();
			while (line != null) {
				build.append(line);
				line = reader.readLine();
			}
			reader.close();
			client.getConnectionManager().shutdown();
			Log.d("ServerProxy", "result is ( "+build.toString()+" )");
			// 解析
			jsn = new JSONObject(build.toString());
		} catch (Exception e) {
			Log.e("ServerProxy", e.toString());
		}
		Log.d("ServerProxy", "over");
		return jsn;
	}
	
	/**
	 * Same JSON POST as the JSONObject overload of invoke, but url is used as given with no
	 * prefix, no charset header is added, and the client keeps its default timeouts.
	 */
	public static JSONObject invokeB(String url, JSONObject params) {
		JSONObject jsn = null;
		try {
			Log.d("ServerProxy", "url:"+url);
			Log.d("ServerProxy", "params:"+params.toString());
			// 发送HTTP请求和接收HTTP响应
			HttpPost request = new HttpPost(url);	
			
			// 设置通用的请求属性
			request.addHeader("Authorization", "your token");
			request.addHeader("Content-Type","application/json");
			request.addHeader("User-Agent","imgfornote");
			
			request.setEntity(new StringEntity(params.toString(),"UTF-8"));
			
			System.out.println("params.toString():"+params.toString());
	        HttpClient client = new DefaultHttpClient();
	        
			HttpResponse response = client.execute(request);
			
			StringBuilder build = new StringBuilder();
			BufferedReader reader;			
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = reader.readLine();
			while (line != null) {
				build.append(line);
				line = reader.readLine();
			}
			reader.close();
			client.getConnectionManager().shutdown();
			Log.d("ServerProxy", "result is ( "+build.toString()+" )");
			// 解析
			jsn = new JSONObject(build.toString());
		} catch (Exception e) {
			Log.e("ServerProxy", e.toString());
		}
		Log.d("ServerProxy", "over");
		return jsn;
	}

	/**
	 * Streams a local file as a single multipart part named fileData to the prefixed actionUrl,
	 * with newName as the filename the server sees. Returns the reply text, or an empty string on
	 * any failure.
	 */
	public static String uploadFile(String uploadFile ,String newName ,String actionUrl) {
		 String derp = null;
        String end = "\r\n";
        String twoHyphens = "--";
        // The boundary must match the one named in the Content-Type header. The body is --*****,
        // CRLF, the part header, a blank line, the file bytes, CRLF, then the closing --*****--.
        String boundary = "*****";
        DataOutputStream ds = null;
        FileInputStream fStream = null;
        try
        {
            //设置每次写入1024bytes
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int length = -1;
        	String url=JSON_URL+actionUrl;
            URL uploadUrl = new URL(url);
            Log.d("ServerProxy", "url:"+uploadUrl.toString());
            HttpURLConnection httpURLConnection = (HttpURLConnection) uploadUrl
                    .openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            //创建输出流
            ds = new DataOutputStream(httpURLConnection.getOutputStream());
            ds.writeBytes(twoHyphens + boundary + end);
            // The part carries only this disposition header and no Content-Type of its own; the
            // empty line written next ends the part headers.
            ds.writeBytes("Content-Disposition: form-data; name=\"fileData\";filename=\"" + newName + "\"" + end);
            ds.writeBytes(end);
            //从文件读取数据至缓冲区
            fStream = new FileInputStream(uploadFile);
          
            // Copies the file in chunks of at most 1024 bytes; writing only length bytes keeps the
            // stale tail of the last, partly filled buffer out of the body.
            while ((length = fStream.read(buffer)) != -1)
            {
                //将读取的数据写入请求对象的数据流中
                ds.write(buffer, 0, length);
            }
            
            ds.writeBytes(end);
            // The closing delimiter adds -- after the boundary to end the multipart body, and it
            // must follow the CRLF that ends the file data.
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            
            ds.flush();
            
            //从响应对象获取响应输入流对象
            InputStream is = httpURLConnection.getInputStream();
            // Getting the input stream sends the request and waits for the reply. The reply is
            // decoded as UTF-8 and read one char at a time, so, unlike in the request methods, its
            // line breaks are kept.
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            StringBuffer b = new StringBuffer();

            int ch;
            while ((ch = isr.read()) != -1)
            {
                b.append((char) ch);
            }
            isr.close();
            httpURLConnection.disconnect();
            
            Log.d("ServerProxy",  "over");
            derp=b.toString();
            
        }
        catch (Exception ex)
        {
            // 上传失败时返回空字符串
            derp = "";
        }
        finally
        {
            // Closes the file if it was opened and then the output stream. Any exception while
            // closing is swallowed, so the result already set, including the empty string from the
            // catch, is still returned.
            try
            {
                if (fStream != null)
                {
                    fStream.close();
                }
                ds.close();
            }
            catch (Exception ex)
            {

            }
        }
        return derp;
    }

	/**
	 * Same multipart upload as the three-argument version, but to the fixed FileHelper.aspx
	 * address with the part named fuFileUploader. The reply is read line by line in the platform
	 * default charset, so its line breaks are dropped.
	 */
	public static String uploadFile(String fileName, String newName)
    {
		String derp = null; 
		 String end = "\r\n";
	        String twoHyphens = "--";
	        String boundary = "*****";
	        DataOutputStream ds = null;
	        FileInputStream fStream = null;
	        try
	        {
	            int bufferSize = 1024;
	            byte[] buffer = new byte[bufferSize];
	            
	            int length = -1;

	            // 定向到自定义处理上传文件的服务间上，设置请求属性

	            URL url = new URL("FileHelper.aspx");
	            Log.d("ServerProxy", "url:"+url.toString());
	            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

	            urlConnection.setDoInput(true);
	            urlConnection.setDoOutput(true); // 设置请求
	            urlConnection.setRequestMethod("POST");// 设置请求方法为post
	            urlConnection.setUseCaches(false);

	            urlConnection.setRequestProperty("Connection", "Keep-Alive");
	            urlConnection.setRequestProperty("Charset", "UTF-8");// 设置请求编码
	            urlConnection.setRequestProperty("Content-Type",
	                    "multipart/form-data;boundary=" + boundary);
	            //创建输出流

	            ds = new DataOutputStream(urlConnection.getOutputStream());
	            ds.writeBytes(twoHyphens + boundary + end);
	            ds.writeBytes("Content-Disposition: form-data; name=\"fuFileUploader\";filename=\"" + newName + "\"" + end);
	            ds.writeBytes(end);
	             
	            //从文件读取数据至缓冲区

	            fStream = new FileInputStream(fileName);
	          
	            while ((length = fStream.read(buffer)) != -1)
	            {
	                //将文件数据写入出书流中
	                ds.write(buffer, 0, length);
	            }

	            //添加结尾数据
	            ds.writeBytes(end);
	            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

	            ds.flush();
	            
	            
	            StringBuilder build = new StringBuilder();
				BufferedReader reader;			
				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String line = reader.readLine();
				while (line != null) {
					build.append(line);
					line = reader.readLine();
				}
				Log.d("ServerProxy", "StringBuilder:"+build.toString());
				reader.close();
	            
	            Log.d("ServerProxy",  "over");
	            derp=build.toString();
	         
	        }
	        catch (Exception ex)
	        {
	            // 上传失败时返回空字符串
	            derp = "";
	        }
	        finally
	        {
	            try
	            {
	                if (fStream != null)
	                {
	                    fStream.close();
	                }
	                ds.close();
	            }
	            catch (Exception ex)
	            {
	            }
	        }
	        return derp;
    }
}

/*
 * Static constants and helpers shared across the app: server and web base addresses, external
 * storage paths, a blocking form POST to SERVER_ADDRESS, app version lookups, values read from
 * default SharedPreferences, and a launcher that opens a URL in KSYCoreWebViewActivity. The
 * storage paths are computed once, when the class loads. post_to_server does network I/O on the
 * calling thread and creates a new client for each call.
 */
package com.dalvetor.weishangdaren.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Common {

	public static final String NAME = "示例应用";
	public static final String SERVER_IP = "https://api.demo-cloud.example";
	public static final String PILI_IP = "https://api.live-demo.example";
	
	public static final String TEST_IP = "http://tapi.demo-cloud.example";
	
	/**
	 * Built from SERVER_IP when the class loads, so changing SERVER_IP also moves every
	 * post_to_server request.
	 */
	public static final String SERVER_ADDRESS = SERVER_IP+"/try_downloadFile_progress_server/index.php";
	public static final String WEB_IP = "https://h5.m.demo-cloud.example";
	
	/**
	 * Each storage path here ends with a slash, so a file name can be appended directly. None of
	 * these folders is created by this class.
	 */
	public static final String HUANCUN_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/democloud/Camera/";
	public static final String ONEMINUTE_TEMPLATE_PATN = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ksyCacker/ksy_oneMinuteTemplate/";
	public static final String TENSECOND_TEMPLATE_PATN= Environment.getExternalStorageDirectory().getAbsolutePath()+"/ksyCacker/ksy_tenSecondTemplate/";
	
	public static final String CACHER_PATN = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ksyTempCache/";
	
	public static final String UPDATESOFTADDRESS = "https://m.demo-cloud.example/upload/static/android/democloud.apk";

	
	public static final String DCIM_Camera = Environment.getExternalStorageDirectory()+"/DCIM/Camera/";
	
	
	
	/**
	 * Sends vps as a UTF-8 form-encoded POST and returns the body lines joined together. The
	 * result is an empty builder when the response has no entity and null on any exception, so
	 * callers must check for null. Blocks until the whole reply has been read.
	 */
	public static StringBuilder post_to_server(List<NameValuePair>vps){
    	
    	DefaultHttpClient httpclient = new DefaultHttpClient(); 
    
        try {
        	
            HttpPost httpost = new HttpPost(SERVER_ADDRESS);
            

            StringBuilder sb = new StringBuilder();
 
             // Non-ASCII values such as Chinese text are percent-encoded from their UTF-8 bytes.
             httpost.setEntity(new UrlEncodedFormEntity(vps, "UTF-8")); 
  
             HttpResponse response = httpclient.execute(httpost); 

             if (response.getEntity() != null) { 
            	 
            	     BufferedReader reader = new BufferedReader(new InputStreamReader(
                     response.getEntity().getContent()));
            	    
            	     // readLine drops line terminators, so a body made of the lines a and b comes
            	     // back as ab.
            	     String str = reader.readLine();
            	     while ((str != null)) {
            	    	
                     sb.append(str);
                     str = reader.readLine(); 
            	     }
             } 

             return sb;
        	
       
          
                
            }catch(Exception e){
                // String.valueOf turns a null exception message into the text null.
                Log.e("msg", String.valueOf(e.getMessage()));
                return null;
            }
        
            finally{
                try{
                    // Runs whether the request succeeded or failed, and only after the return
                    // value has been computed, releasing the client's connections.
                    httpclient.getConnectionManager().shutdown();
                }catch(Exception e){
                    Log.e("msg", e.getMessage());
                }
           } 
    }
	
	
    
    public static int getVerCode(Context context) {  
        // -1 is returned when the package lookup fails.
        int verCode = -1;  
        try {  
            verCode = context.getPackageManager().getPackageInfo(  
                    context.getPackageName(), 0).versionCode;  
        } catch (PackageManager.NameNotFoundException e) {  
            Log.e("msg",e.getMessage());  
        }  
        return verCode;  
    }  
 
    
    public static String getVerName(Context context) {  
        // An empty string is returned when the package lookup fails.
        String verName = "";  
        try {  
            verName = context.getPackageManager().getPackageInfo(  
                    context.getPackageName(), 0).versionName;  
        } catch (PackageManager.NameNotFoundException e) {  
            Log.e("msg",e.getMessage());  
        }  
        return verName;  
    }  
    
    /**
     * getUID, getEntryId and getOwnStream read the default SharedPreferences and return an empty
     * string for a key that was never stored.
     */
    public static String getUID(Context context){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getString("userId", "");
    }
    
    public static String getEntryId(Context context){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getString("entry_id", "");
    }
    
    
    public static String getOwnStream(Context context){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getString("own_stream", "");
    }
    
 
   public static void StartActivityForRequestparm(Context context,String url)
   {
	   System.out.println("utl:"+url);
	   if(url.startsWith("http://") || url.startsWith("https://"))
	   {
		   Intent intent=new Intent(context,KSYCoreWebViewActivity.class);
		   intent.putExtra("posturl",url);
		   context.startActivity(intent);
	   }
	   else
	   {
		   // relative paths are resolved against the web host
		   String  w_url=Common.WEB_IP+url;
		   Intent intent=new Intent(context,KSYCoreWebViewActivity.class);
		   intent.putExtra("posturl",w_url);
		   context.startActivity(intent);
	   }
	   
	   
   }
   
}

/*
 * Reads a whole asset text file into one String through a single static helper, joining its lines
 * with the line breaks dropped and returning an empty string on any failure.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting.bean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CityData {

	public static String getFromAssets(Context context ,String fileName){  
	    try (InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName) );
	         BufferedReader bufReader=new BufferedReader(inputReader)) {
	        String line="";  
	        String Result="";  
	        // readLine strips line terminators, so an asset with lines "a" and "b" comes back as
	        // "ab".
	        while((line=bufReader.readLine())!=null)  
	            Result+=line;  
	        return Result;  
	    } catch (Exception e) {  
	         e.printStackTrace();  
	    }  
	    return "";
	}  
}

/*
 * Two time helpers over strings in yyyy-MM-dd HH:mm:ss form: the seconds from now until a given
 * time, and whether a time of day falls within a range.
 */
package com.dalvetor.weishangdaren.util;

import android.annotation.SuppressLint;
import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	@SuppressLint("SimpleDateFormat")
	public static long getTimeInterval(String nexttime){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long interval = 0;
		try { 
			long curTime=System.currentTimeMillis();
			Date nextTime= dateFormat.parse(nexttime);
			// Milliseconds are divided by 1000 with truncation toward zero, so 90,500 ms ahead
			// gives 90 and a past time gives a negative count; a parse failure leaves 0.
			interval= (int) ((nextTime.getTime()-curTime)/1000);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return interval;
	}
	
	
	
	
	public static boolean isInDates(String strDate,String strDateBegin,String strDateEnd){
		  SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  Date myDate=null;
		  Date dateBegin=null;
		  Date dateEnd =null;

		try {
			myDate = sd.parse(strDate);
		     dateBegin = sd.parse(strDateBegin);
			 dateEnd = sd.parse(strDateEnd);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
			return false;
		}
		String s=String.valueOf(myDate);
		String s1=String.valueOf(dateBegin);
		String s2=String.valueOf(dateEnd);
		//每个时间段 
		int strDateH=Integer.parseInt(s.substring(11, 13));
		int strDateM=Integer.parseInt(s.substring(14, 16));
		int strDateS=Integer.parseInt(s.substring(17, 19));
		
		int strDateBeginH=Integer.parseInt(s1.substring(11, 13));
		int strDateBeginM=Integer.parseInt(s1.substring(14, 16));
		int strDateBeginS=Integer.parseInt(s1.substring(17, 19));
		
		int strDateEndH=Integer.parseInt(s2.substring(11, 13));
		int strDateEndM=Integer.parseInt(s2.substring(14, 16));
		int strDateEndS=Integer.parseInt(s2.substring(17, 19));
		//一天中的秒数比较，起止时刻都算在内
		int strDateT=strDateH*3600+strDateM*60+strDateS;
		int strDateBeginT=strDateBeginH*3600+strDateBeginM*60+strDateBeginS;
		int strDateEndT=strDateEndH*3600+strDateEndM*60+strDateEndS;
		// Example: begin 09:00:00 is 32400, end 18:00:00 is 64800, and 12:30:15 is 45015, so the
		// result is true.
		return strDateT>=strDateBeginT&&strDateT<=strDateEndT;
	 
	}
}

/*
 * Keeps advertising image URLs and an OEM flag in a private preferences file named Image. Home
 * images are stored under indexed keys HomeImageUrl0, HomeImageUrl1 and so on, while start-page
 * and side-bar images and the flag each use a single key.
 */
package com.dalvetor.weishangdaren.homepage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SaveImageManager {
	private Context context;
	private SharedPreferences sp ;
	public SaveImageManager(Context context) {
		this.context = context;
		sp  = context.getSharedPreferences("Image", Context.MODE_PRIVATE);
	}
	
	public void saveImageUrl(List<String> imageUrls){
		for(int i=0;i<imageUrls.size();i++){
			 // Each URL is committed synchronously on its own; saving three URLs writes indexes 0
			 // to 2, and higher indexes from an earlier, longer list remain.
			 sp.edit().putString("HomeImageUrl"+i, imageUrls.get(i)).commit();
		}
	}
	
	public List getImageUrl(int imageUrlSize){
		List<String> images = new ArrayList<>();
		// The caller supplies the count: getImageUrl(5) after saving three returns those three
		// plus two empty strings, unless older entries remain at indexes 3 and 4.
		for(int i=0;i<imageUrlSize;i++){
		    String str = sp.getString("HomeImageUrl"+Integer.toString(i), "");
		    images.add(str);
		    
		}
		return images;
	}
	
	//保存启动页显示广告图片
public void saveStartImage(String startImageUrl){
		
		 sp.edit().putString("startImage",startImageUrl).commit();
	}

   public String getStartImage(){
		
		return sp.getString("startImage","");
	}
   
 //保存侧边栏显示广告图片
 public void saveSideImage(String sideImageUrl){
		
		 sp.edit().putString("sideImage",sideImageUrl).commit();
	}

	/**
	 * 加载侧边栏显示广告图片
	 * @return
	 */
 public String getSideImage(){
		
		return sp.getString("sideImage","");
	}
	
	/**
	 * 保存oem加载状态，
	 * @param state  true:oem已经加载，false:没有加载
	 */
	public void setOEMState(boolean state){
		
		 sp.edit().putBoolean("OEMState",state).commit();
	}
	/**
	 * 获取oem加载状态
	 * @return  true:已经加载，false:没有加载
	 */
	public boolean getOEMState(){
		
		// Returns false until setOEMState has stored a value.
		return sp.getBoolean("OEMState",false);
	}
}

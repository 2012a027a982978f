/*
 * Stores home-page image URLs, a start image, a side image and an OEM flag in the private "Image"
 * preferences file. The URL list is kept under indexed keys HomeImageUrl0, HomeImageUrl1 and so
 * on, with no stored count. Callers must therefore pass the expected size to getImageUrl.
 */
package com.dalvetor.weifenshenduokai.homepage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SaveImageManager {
    private SharedPreferences sp;
    private Context context;
    public SaveImageManager(Context context) {
        super();
        this.context = context;
        sp = context.getSharedPreferences("Image",
                Context.MODE_PRIVATE);
    }

    //存储Image Url
    public void saveImageUrl(List<String> imageUrls) {
        //存入数据
        for(int i =0;i<imageUrls.size();i++) {
            // Each element is written with its own synchronous commit. A shorter list leaves old
            // keys in place: saving three URLs and then two keeps HomeImageUrl2.
            sp.edit().putString("HomeImageUrl" + i, imageUrls.get(i)).commit();
        }
    }
    //读取Image Url
    public List getImageUrl(int imageUrlSize) {
        List<String> images = new ArrayList<String>();
        for(int i =0;i<imageUrlSize;i++){
            // Builds the same key as saveImageUrl. A missing index yields "", so asking for 5
            // after saving 3 returns three URLs followed by two empty strings.
            images.add(sp.getString("HomeImageUrl"+Integer.toString(i), ""));
        }
        return images;
    }
    public void saveStartImage(String startImage){
        //存入数据
        sp.edit().putString("startImage", startImage).commit();
    }
    public String getStartImage(){
        // Returns "" if no start image was ever saved.
        return sp.getString("startImage","");
    }
    public void saveSideImage(String sideImage){
        //存入数据
        sp.edit().putString("sideImage", sideImage).commit();
    }
    public String getSideImage(){
        return sp.getString("sideImage","");
    }
    public void setOEMState(boolean state){
        sp.edit().putBoolean("OEMState",state).commit();
    }
    public boolean getOEMState(){
        // Returns false until setOEMState has stored a value.
        return sp.getBoolean("OEMState",false);
    }
}

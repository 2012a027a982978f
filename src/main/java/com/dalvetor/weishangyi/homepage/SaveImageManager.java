/*
 * Stores home-page image addresses, a start image, a side image and an OEM flag in the private
 * Image preferences file. Each setter commits its change synchronously, and each getter returns a
 * fixed default when nothing has been stored.
 */
package com.dalvetor.weishangyi.homepage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SaveImageManager {
    private Context context ;
    private SharedPreferences sp ;
    public SaveImageManager(Context context){
        this.context=context;
        sp=context.getSharedPreferences("Image",Context.MODE_PRIVATE);
    }
    /**
     * Entry i is stored under HomeImageUrl plus i, so a two-item list writes HomeImageUrl0 and
     * HomeImageUrl1; each item is committed on its own, and keys beyond the new list's length keep
     * their older values.
     */
    public void saveImageUrl(List<String> imageUrls){
        for (int i = 0;i<imageUrls.size();i++){
            sp.edit().putString("HomeImageUrl"+i,imageUrls.get(i)).commit();
        }
    }
    /**
     * The caller supplies the count, and any index that was never saved gives the default, e.g.
     * asking for 3 after saving 2 returns two addresses and one default entry.
     */
    public List getImageUrl(int imageUrlSize){

        List<String> images = new ArrayList<>();
        for(int i=0;i<imageUrlSize;i++){
            images.add(sp.getString("HomeImageUrl"+Integer.toString(i),""));
        }
        return images;
    }

    public void saveStartImage(String startImage){
        sp.edit().putString("startImage",startImage).commit();
    }
    public String getStartImage(){
        return sp.getString("startImage","");
    }
    public void saveSideImage(String sideImage){
        sp.edit().putString("sideImage",sideImage).commit();
    }
    public String getSideImage(){
        return sp.getString("sideImage","");
    }
    public void setOEMState(boolean OEMState){
        sp.edit().putBoolean("OEMState",OEMState).commit();
    }
    /**
     * Returns false until setOEMState stores a different value.
     */
    public boolean getOEMState(){
        return sp.getBoolean("OEMState",false);
    }
}

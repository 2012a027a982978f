/*
 * RecyclerView adapter that shows each path in the list as a centre-cropped thumbnail, loaded by
 * Glide from the local file. The list is held by reference, so the caller must call a notify
 * method after changing it.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 已选图片的缩略图列表
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private ArrayList<String> photoPaths;
    private LayoutInflater inflater;
    private Context mContext;

    public PhotoAdapter(Context mContext, ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new PhotoViewHolder(inflater.inflate(R.layout.picker_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Each entry is treated as a file-system path, not a URI string, because it is wrapped in
        // a File.
        Glide.with(mContext).load(new File(photoPaths.get(position))).centerCrop().into(holder.ivPhoto);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
        }
    }
}

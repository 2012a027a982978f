/*
 * Shows a grid of avatar images and opens a profile page for the one that is tapped. portraits and
 * uids are parallel lists: the grid size comes from portraits, and a tap at position n reads uids
 * at n, so uids needs at least as many entries as portraits. Both lists are kept by reference, so
 * changes the caller makes before the grid draws are shown.
 */
package com.dalvetor.weishangdaren.helpDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.util.showImage;

import java.util.List;

/**
 * 点赞的人全部头像，点头像进入他的个人主页
 */
public class ShowGridViewDialog extends Dialog {
    private Context mContext;
    private List<String> portraits;
    private List<Integer> uids;
    private SharedPreferences.Editor editor;

    public ShowGridViewDialog(Context context, List<String> portraits, List<Integer> uids, SharedPreferences.Editor editor) {
        super(context);
        this.mContext = context;
        this.portraits = portraits;
        this.uids = uids;
        this.editor = editor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_grid);
        // A white window background replaces the default dialog background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        GridView gridView = (GridView) findViewById(R.id.grid_likes);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return portraits.size();
            }

            @Override
            public Object getItem(int position) {
                return portraits.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Item ids are plain positions, which is enough because the click handler indexes
                // by position.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is reused when it is offered; this grid only ever returns ImageViews
                // created here, so the cast holds.
                ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
                // 100 by 100 is in raw pixels, not dp, so the avatars appear smaller on denser
                // screens.
                imageView.setLayoutParams(new GridView.LayoutParams(100, 100));
                showImage.show_Circle(portraits.get(position), imageView, true, true, R.drawable.ksy_head);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 通过Myself_uid进入个人主页
                Intent intent_ser = new Intent(mContext, HomePageActivity.class);
                intent_ser.putExtra("TYPE", "Myself");
                intent_ser.putExtra("ifHead", "isHead");
                // The uid is passed as a String, so uid 1024 becomes the extra "1024".
                intent_ser.putExtra("Myself_uid", String.valueOf(uids.get(position)));
                mContext.startActivity(intent_ser);
                // The dialog is dismissed after starting the activity, so it is closed when the
                // user comes back.
                dismiss();
            }
        });
    }
}

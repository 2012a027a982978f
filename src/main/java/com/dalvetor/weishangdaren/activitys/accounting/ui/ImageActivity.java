/*
 * Uses activity_image and hands the image extra to showImage.show with the fixed arguments false,
 * true and 0 to load iv_image. Any tap on that view finishes the activity. A missing extra passes
 * null on to showImage.
 */
package com.dalvetor.weishangdaren.activitys.accounting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.util.showImage;

/**
 * 全屏查看图片，图片地址在extra "image"中，点击关闭
 */
public class ImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView image = (ImageView) findViewById(R.id.iv_image);
        showImage.show(getIntent().getStringExtra("image"), image, false, true, 0);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Full-screen image viewer. A caller passes image URLs and a start index through
 * startImagePagerActivity, and onCreate reads them back from the Intent to fill a ViewPager. Each
 * page is a fresh ImageView loaded by Glide, and tapping any page finishes the activity. A label
 * shows the 1-based position over the total and is refreshed whenever a page is selected.
 */
package com.dalvetor.weishangdaren.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏左右滑动看大图，点图关闭
 */
public class ImagePagerActivity extends Activity {
    /**
     * These are the Intent extra keys, shared by the static starter and onCreate, so both sides
     * must use the same strings.
     */
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_IMAGESIZE = "imagesize";

    /**
     * onCreate replaces this with the list from the Intent, and both the adapter and the page
     * label read it.
     */
    private List<String> imgUrls = new ArrayList<String>();
    private TextView tv_position;

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // The list is copied into an ArrayList because putStringArrayListExtra accepts only that
        // type, so any List implementation can be passed in.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<String>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        context.startActivity(intent);
    }

    public static void newStartImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize, String from) {
        startImagePagerActivity(context, imgUrls, position, imageSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        imgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        tv_position = (TextView) findViewById(R.id.tv_position);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label is 1-based: selecting index 2 of 5 URLs shows 3/5.
                tv_position.setText((position + 1) + "/" + imgUrls.size());
            }
        });
        // The label is also set directly below because starting at page 0, which is already
        // current, fires no page-selected callback.
        viewPager.setCurrentItem(position);
        tv_position.setText((position + 1) + "/" + imgUrls.size());
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its ImageView itself, so views are matched by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for every page with no reuse; destroyItem removes it from the
            // container when the pager lets it go.
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            Glide.with(ImagePagerActivity.this).load(imgUrls.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Serializable so it can travel inside the Intent as an extra.
     */
    public static class ImageSize implements Serializable {
        private int width;
        private int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}

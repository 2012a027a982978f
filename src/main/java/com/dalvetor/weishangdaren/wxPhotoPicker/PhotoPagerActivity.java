/*
 * Full-screen pager over the paths in the photos extra. It opens at current_item and shows an
 * index/total label. Delete removes the current page from the list and rebuilds the pages. The
 * back button, system back, or deleting the last photo all return the remaining paths under
 * SELECTED_PHOTOS with RESULT_OK.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker;

import android.app.Activity;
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

import java.io.File;
import java.util.ArrayList;

/**
 * 预览已选图片，可删除当前一张；返回时把剩下的放在 SELECTED_PHOTOS 里
 */
public class PhotoPagerActivity extends Activity implements View.OnClickListener {

    private ViewPager vp_photos;
    private TextView tv_index;
    private ArrayList<String> photos;
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_photo_pager);
        // A missing extra becomes an empty list, so the adapter, the label and delete never see
        // null.
        photos = getIntent().getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        vp_photos = (ViewPager) findViewById(R.id.vp_photos);
        tv_index = (TextView) findViewById(R.id.tv_index);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoPagerActivity.this);
                Glide.with(PhotoPagerActivity.this).load(new File(photos.get(position))).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // POSITION_NONE makes notifyDataSetChanged recreate every page. Without it, the pager
            // would keep showing views for photos that have already been removed.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        vp_photos.setAdapter(pagerAdapter);
        vp_photos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        // The starting page comes from the caller, or is 0 if none was given. The label for it is
        // set by the explicit updateIndex call below.
        vp_photos.setCurrentItem(getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0));
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        updateIndex();
    }

    private void updateIndex() {
        // For example, on the second of five photos the label reads 2/5. With no photos it is
        // blank.
        tv_index.setText(photos.isEmpty() ? "" : (vp_photos.getCurrentItem() + 1) + "/" + photos.size());
    }

    @Override
    public void onClick(View v) {
        // A back-button click goes straight to onBackPressed. A delete click returns early, unless
        // it removed the last photo, in which case it also leaves the screen.
        if (v.getId() == R.id.btn_delete && !photos.isEmpty()) {
            // The list is non-empty here, so the pager's current index points at an existing
            // entry.
            photos.remove(vp_photos.getCurrentItem());
            pagerAdapter.notifyDataSetChanged();
            updateIndex();
            if (!photos.isEmpty()) {
                return;
            }
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is always RESULT_OK with the current list, even if nothing was deleted, so
        // the caller can replace its selection unconditionally.
        intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
        setResult(RESULT_OK, intent);
        finish();
    }
}

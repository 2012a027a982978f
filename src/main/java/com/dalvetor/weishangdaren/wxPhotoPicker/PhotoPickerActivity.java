/*
 * Grid picker over the images in external MediaStore, newest first, with an optional camera cell
 * at position 0. The adapter holds the selection as Photo objects that are compared by path. A tap
 * toggles a photo unless that would go over MAX_COUNT, and the done button shows selected/max.
 * Done returns the selected paths. A camera shot is appended to the selection and returns at once.
 * finishWith sets the result for the caller; when the tuwenfirst preference is on and
 * HomePageActivity started this screen for a result, it instead hands the paths to TextActivity.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.TextActivity;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.wxPhotoPicker.entity.Photo;
import com.dalvetor.weishangdaren.wxPhotoPicker.event.OnItemCheckListener;
import com.dalvetor.weishangdaren.wxPhotoPicker.event.Selectable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图界面：相册图片网格（可带拍照格），点选后“完成”返回 SELECTED_PHOTOS（社区发图时交给 TextActivity）
 */
public class PhotoPickerActivity extends Activity implements View.OnClickListener {

    /**
     * Request code of the camera intent, matched in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    private GridView gv_photos;
    private Button btn_done;
    private PhotoGridAdapter adapter;
    private int maxCount;
    private boolean showCamera;
    /**
     * Path of the file the pending camera shot writes to. It stays null until takePhoto runs.
     */
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_photo_picker);
        // If an extra is missing, the defaults are 9 photos and a visible camera cell.
        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        ArrayList<String> original = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");

        // Preselected paths are toggled in with id 0. They still match grid entries because Photo
        // equality uses only the path. A path listed twice in ORIGINAL_PHOTOS is toggled in and
        // then out again.
        adapter = new PhotoGridAdapter(loadPhotos());
        if (original != null) {
            for (String path : original) {
                adapter.toggleSelection(new Photo(0, path));
            }
        }
        gv_photos = (GridView) findViewById(R.id.gv_photos);
        btn_done = (Button) findViewById(R.id.btn_done);
        gv_photos.setAdapter(adapter);
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera cell on, position 0 has no Photo. getItem shifts every other
                // position down by one.
                if (showCamera && position == 0) {
                    takePhoto();
                    return;
                }
                Photo photo = adapter.getItem(position);
                boolean isChecked = adapter.isSelected(photo);
                // The check only vetoes adding; unselecting is always allowed. For example, with
                // maxCount 9 and 9 already selected, tapping an unselected photo shows a toast and
                // changes nothing.
                if (checkListener.OnItemCheck(position, photo, isChecked, adapter.getSelectedItemCount())) {
                    adapter.toggleSelection(photo);
                    adapter.notifyDataSetChanged();
                    updateDone();
                }
            }
        });
        btn_done.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        updateDone();
    }

    /**
     * The field is created before onCreate, but maxCount is read only when the check runs, so it
     * sees the value from the intent.
     */
    private final OnItemCheckListener checkListener = new OnItemCheckListener() {
        @Override
        public boolean OnItemCheck(int position, Photo photo, boolean isChecked, int selectedItemCount) {
            if (!isChecked && selectedItemCount >= maxCount) {
                Toast.makeText(PhotoPickerActivity.this, "最多只能选" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
    };

    private List<Photo> loadPhotos() {
        List<Photo> photos = new ArrayList<>();
        // Only _ID and DATA are fetched, read below at indices 0 and 1. DATA is used as a file
        // path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty apart from the optional camera cell.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(new Photo(cursor.getInt(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return photos;
    }

    private void updateDone() {
        btn_done.setText("完成(" + adapter.getSelectedItemCount() + "/" + maxCount + ")");
    }

    private void takePhoto() {
        File dir = new File(FileUtils.DCIMCamera_PATH);
        dir.mkdirs();
        // cameraPath is stored before launching so that onActivityResult knows which file to add.
        cameraPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.cameraUri(this, new File(cameraPath)));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot, or a result with no pending path, leaves the picker open with its
        // selection unchanged.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && cameraPath != null) {
            ArrayList<String> selected = adapter.getSelectedPaths();
            // This applies the same limit as tapping. If the selection is already full, the new
            // shot is not added and the picker stays open.
            if (!checkListener.OnItemCheck(0, null, false, selected.size())) {
                return;
            }
            // getSelectedPaths builds a new list, so appending here does not change the adapter's
            // selection.
            selected.add(cameraPath);
            finishWith(selected);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            finishWith(adapter.getSelectedPaths());
        } else {
            // The back button finishes without calling setResult, so the caller receives
            // RESULT_CANCELED.
            finish();
        }
    }

    private void finishWith(ArrayList<String> selected) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
        // 社区发图：选好的图直接交给发布页 TextActivity
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("tuwenfirst", false)
                && new ComponentName(this, HomePageActivity.class).equals(getCallingActivity())) {
            // In this branch, setResult is never called, so HomePageActivity gets RESULT_CANCELED
            // while TextActivity receives the paths plus requestCode 233. getCallingActivity is
            // non-null only for launches made with startActivityForResult.
            intent.setClass(this, TextActivity.class).setAction("com.dalvetor.kuosanyun.PhotoPickerActivity");
            startActivity(intent.putExtra("requestCode", PhotoPicker.REQUEST_CODE));
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private class PhotoGridAdapter extends BaseAdapter implements Selectable {

        private final List<Photo> photos;
        /**
         * The selection is kept in tap order, so the returned paths follow the order in which they
         * were picked.
         */
        private final List<Photo> selected = new ArrayList<>();

        PhotoGridAdapter(List<Photo> photos) {
            this.photos = photos;
        }

        ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList<>();
            for (Photo photo : selected) {
                paths.add(photo.getPath());
            }
            return paths;
        }

        @Override
        public void toggleSelection(Photo photo) {
            // remove relies on Photo.equals. A Photo with a different id but the same path counts
            // as the same entry, and remove returns false when the photo was absent, so it is
            // added instead.
            if (!selected.remove(photo)) {
                selected.add(photo);
            }
        }

        @Override
        public boolean isSelected(Photo photo) {
            return selected.contains(photo);
        }

        @Override
        public void clearSelection() {
            selected.clear();
        }

        @Override
        public int getSelectedItemCount() {
            return selected.size();
        }

        @Override
        public int getCount() {
            // There is one extra cell at the front when the camera is shown.
            return photos.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Photo getItem(int position) {
            // Returns null for the camera cell. Both getView and the click handler rely on that to
            // tell it apart.
            return showCamera ? (position == 0 ? null : photos.get(position - 1)) : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused cells are safe, because both branches below reset the image and the
            // visibility of the selection marker.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picker_item_photo_grid, parent, false);
            }
            ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            View v_selected = convertView.findViewById(R.id.v_selected);
            Photo photo = getItem(position);
            if (photo == null) {
                iv_photo.setImageResource(R.drawable.picker_camera);
                v_selected.setVisibility(View.GONE);
            } else {
                Glide.with(PhotoPickerActivity.this).load(new File(photo.getPath())).centerCrop().into(iv_photo);
                v_selected.setVisibility(isSelected(photo) ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }
    }
}

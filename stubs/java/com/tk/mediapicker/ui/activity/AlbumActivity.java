/* Stand-in for the tk MediaPicker album library (com.tk.mediapicker), which no registry serves: a small album that lists MediaStore pictures (and videos) to pick from. */
package com.tk.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tk.mediapicker.MediaPicker;

import java.util.ArrayList;

/** Lists the MediaStore pictures (and videos when asked), newest first; a tap picks one, or checks it in multiple mode. */
public class AlbumActivity extends Activity {
    public static final String EXTRA_LIMIT = "media_picker_limit";
    public static final String EXTRA_VIDEO = "media_picker_video";
    /** set when the user left the album with back */
    public static boolean BACK = false;
    /** set when the picking flow should close its caller too (never by this stand-in) */
    public static boolean FINISH = false;

    private final ArrayList<String> paths = new ArrayList<String>();
    private ListView list;
    private boolean single;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        single = getIntent().getBooleanExtra(MediaPicker.EXTRA_SINGLE, true);
        limit = getIntent().getIntExtra(EXTRA_LIMIT, 9);
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (getIntent().getBooleanExtra(EXTRA_VIDEO, false)) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setVisibility(single ? View.GONE : View.VISIBLE);
        layout.addView(done);
        list = new ListView(this);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, single ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, paths));
        layout.addView(list);
        setContentView(layout);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    ArrayList<String> one = new ArrayList<String>();
                    one.add(paths.get(position));
                    finishWith(one);
                } else if (list.getCheckedItemCount() > limit) {
                    list.setItemChecked(position, false);
                    Toast.makeText(AlbumActivity.this, "最多选择" + limit + "个", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> checked = new ArrayList<String>();
                for (int i = 0; i < paths.size(); i++) {
                    if (list.isItemChecked(i)) {
                        checked.add(paths.get(i));
                    }
                }
                finishWith(checked);
            }
        });
    }

    private void query(Uri uri) {
        Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            paths.add(c.getString(0));
        }
        c.close();
    }

    private void finishWith(ArrayList<String> picked) {
        Intent data = new Intent();
        data.putExtra(MediaPicker.EXTRA_SINGLE, single);
        data.putStringArrayListExtra(MediaPicker.EXTRA_PATHS, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        BACK = true;
        super.onBackPressed();
    }
}

/*
 * Shows a side menu as a list: onCreate inflates the layout, looks up its views, turns the paired
 * icon and label arrays into one map per row, and hands those maps to a ListViewAdapter set on the
 * list view. Each map carries a drawable id under "image" and a label under "sideName".
 */
package com.dalvetor.weishangdaren.sliding;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Side_bar_list extends Activity {
    private ImageView imageView;
    private TextView textView;
    private ListView listView;

    /**
     * Paired by index with sideNames, so icon i goes with label i; the loop in getListItems runs
     * over sideNames.length, so this array needs at least as many entries (both hold six).
     */
    private Integer[] imgeIDs = {
            R.drawable.ksy_mic_index, R.drawable.ksy_hot_article,
            R.drawable.ksy_data_count, R.drawable.ksy_info_center,
            R.drawable.ksy_invite_friend, R.drawable.ksy_help_logo,
    };

    private String sideNames[] = {"微主页", "扩散热文", "数据统计", "消息中心", "推荐给好友", "帮助"};

    private List<Map<String, Object>> listItems;
    private ListViewAdapter listViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_bar_list);
        listView = (ListView)findViewById(R.id.sidebar_list);
        imageView = (ImageView)findViewById(R.id.side_picture);
        textView = (TextView)findViewById(R.id.side_title);

        listItems = getListItems();
        listViewAdapter = new ListViewAdapter(
                Side_bar_list.this, listItems);
        listView.setAdapter(listViewAdapter);
    }


    /**
     * Builds rows in array order, so the first row is the icon and label at index 0; a fresh list
     * is returned on each call.
     */
    private List<Map<String, Object>> getListItems() {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < sideNames.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imgeIDs[i]);
            listItem.put("sideName", sideNames[i]);
            listItems.add(listItem);
        }
        return listItems;
    }

}

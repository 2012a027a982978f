/*
 * Binds the article rows that ArticleListActivity builds as maps to the list-item layout. It holds
 * the activity's list by reference, so the activity appends rows and then calls
 * notifyDataSetChanged. Each inflated row is recycled through a ViewHolder stored in its tag.
 */
package com.dalvetor.weishangdaren.NewArticleAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.util.showImage;

import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;//列数据
    private LayoutInflater listContainer;//用来加载布局

    /**
     * Caches a row's child views, found once when it is inflated, so recycled rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder{
        public ImageView sourceLogo;
        public TextView sourceName;
        public TextView pubTime;
        public TextView articleTitle;
        public ImageView articleImage;
        public TextView  pv;
        public TextView description;
    }
    public ListViewAdapter(Context context,List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        listContainer = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Rows appended to the shared list show up after the next notifyDataSetChanged; the
        // activity's footer is not counted here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows carry their own "id" key, but it is not used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder listItemView;
        // A null convertView means no recycled row is available, so one is inflated and tagged;
        // otherwise the holder from the tag is reused.
        if(convertView==null){
            listItemView = new ViewHolder();
            convertView = listContainer.inflate(R.layout.layout_article_list_item, null);
            listItemView.sourceLogo = (ImageView) convertView.findViewById(R.id.source_logo);
            listItemView.sourceName = (TextView) convertView.findViewById(R.id.source_name);
            listItemView.pubTime = (TextView) convertView.findViewById(R.id.pub_time);
            listItemView.articleTitle = (TextView) convertView.findViewById(R.id.article_title);
            listItemView.articleImage = (ImageView) convertView.findViewById(R.id.cover);
            listItemView.pv = (TextView) convertView.findViewById(R.id.pv);
            listItemView.description = (TextView) convertView.findViewById(R.id.description);
            convertView.setTag(listItemView);
        }else{
            listItemView = (ViewHolder)convertView.getTag();
        }

        //加载头像和配图，用空白图作占位
        showImage.show((String)list.get(position).get("icon"), listItemView.sourceLogo, false, true, R.drawable.kongbai);
        showImage.show((String)list.get(position).get("cover"), listItemView.articleImage, false, true, R.drawable.kongbai);

        listItemView.sourceName.setText((String)list.get(position).get("orgin"));
        listItemView.pubTime.setText(list.get(position).get("pub_time") + "");
        // Title and summary are read with toString, so every row map needs both keys set to
        // non-null values; text longer than 17 characters is cut, e.g. a 20-character title shows
        // its first 17 characters plus "...".
        String title = list.get(position).get("title").toString();
        if (title.length() > 17){
            String substring = title.substring(0, 17) + "...";
            title = substring;
        }
        listItemView.articleTitle.setText(title);
        // The view count is shown with "人" appended.
        listItemView.pv.setText(list.get(position).get("pv") + "人");
        String summary = list.get(position).get("summary").toString();
        if (summary.length() > 17){
            summary = summary.substring(0, 17) + "...";
        }
        listItemView.description.setText(summary);
        System.out.println("title----" + list.get(position).get("title"));

        return convertView;
    }
}

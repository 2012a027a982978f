/*
 * Turns each map in the article list into a row showing source icon and name, publish time, title,
 * cover image, view count and summary. The list is the same instance the activity appends to and
 * clears, so getCount and getItem read its current contents whenever notifyDataSetChanged runs. A
 * row is inflated only when no convertView is offered. Its child views are cached in a ViewHolder
 * stored as the view's tag, so recycled rows reuse them.
 */
package com.dalvetor.weifenshenduokai.NewArticleAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {

	private Context context;                        //运行上下文
	private List<Map<String, Object>> list;        //信息集合
	private LayoutInflater listContainer;           //视图容器

	/**
	 * Holds the child views of one row so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView sourceLogo;
		public TextView sourceName;
		public TextView pubTime;
		public TextView articleTitle;
		public ImageView articleImage;
		public TextView pv;
		public TextView description;
	}
	
	public ListViewAdapter(Context context, List<Map<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list is cleared or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder listItemView;
		if (convertView == null) {
			listItemView = new ViewHolder();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.layout_article_list_item, null);
			// 获取控件对象
			listItemView.sourceLogo = (ImageView) convertView.findViewById(R.id.source_logo);
			listItemView.sourceName = (TextView) convertView.findViewById(R.id.source_name);
			listItemView.pubTime = (TextView) convertView.findViewById(R.id.pub_time);
			listItemView.articleTitle = (TextView) convertView.findViewById(R.id.article_title);
			listItemView.articleImage = (ImageView) convertView.findViewById(R.id.cover);
			listItemView.pv = (TextView) convertView.findViewById(R.id.pv);
			listItemView.description = (TextView) convertView.findViewById(R.id.description);
			
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		// Both images are loaded from their stored URLs, with the same placeholder drawable.
		showImage.show((String) list.get(position).get("icon"), listItemView.sourceLogo, false, true, R.drawable.kongbai);
		showImage.show((String) list.get(position).get("cover"), listItemView.articleImage, false, true, R.drawable.kongbai);

		listItemView.sourceName.setText((String)list.get(position).get("orgin"));
		// Concatenating with an empty string turns the stored time, whatever its type, into text.
		listItemView.pubTime.setText(""+list.get(position).get("pub_time"));
		String titleStr = list.get(position).get("title").toString();
		// Titles and summaries longer than 17 characters are cut to 17 plus "...". A 20-character
		// title shows its first 17, and a 17-character one is left whole.
		if(titleStr.length()>17){
			titleStr = titleStr.substring(0,17)+"...";
		}
		listItemView.articleTitle.setText(titleStr);
		// The view count is shown with a trailing unit character.
		listItemView.pv.setText(list.get(position).get("pv")+"人");
		String summaryStr = list.get(position).get("summary").toString();
		if(summaryStr.length()>17){
			summaryStr = summaryStr.substring(0,17)+"...";
		}
		listItemView.description.setText(summaryStr);
		System.out.println("title----"+list.get(position).get("title"));
			
		return convertView;
	}

}

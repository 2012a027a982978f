/*
 * Pages through jokes in a ViewPager, one plain TextView per page. instantiateItem builds each
 * page and adds it to the container and to textViews, and destroyItem takes it out of both.
 */
package com.dalvetor.weifenshenduokai.marketing;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.bean.SendCircleBean;

import java.util.ArrayList;
import java.util.List;

public class ItemJokesAdapter extends PagerAdapter {


    private Context context;
    private final ArrayList<TextView> textViews;
    private ArrayList<SendCircleBean.RootBean.JokesBean.DataBean> data;

    public ItemJokesAdapter(Context context, List<SendCircleBean.RootBean.JokesBean.DataBean> data) {
        this.context = context;
        // Cast, not copied, so the caller must pass an ArrayList.
        this.data = (ArrayList<SendCircleBean.RootBean.JokesBean.DataBean>) data;
        textViews = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own TextView.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SendCircleBean.RootBean.JokesBean.DataBean dataBean = data.get(position);
        TextView textView = new TextView(context);
        textView.setText(dataBean.getText());
        // 20sp text held to 6 lines, with an ellipsis at the end when the joke is longer.
        textView.setTextSize(20);
        textView.setLines(6);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(20, 10, 20, 10);
        textViews.add(textView);
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        textViews.remove(object);
    }
}

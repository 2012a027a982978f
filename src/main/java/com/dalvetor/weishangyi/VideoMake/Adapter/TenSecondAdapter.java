/*
 * Shows template categories as list rows, each with a title and a horizontal strip of that
 * category's templates. Binding a row builds a new TenSecond_item_Adapter over the category's
 * content list, and that adapter handles all clicks on the templates.
 */
package com.dalvetor.weishangyi.VideoMake.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.VideoMake.Bean.TenSecond_Bean;

import java.util.List;

public class TenSecondAdapter extends BaseAdapter {
    private Context context;
    private List<TenSecond_Bean.DataBean> data;
    private LayoutInflater layoutInflater;

    public TenSecondAdapter(Context context, List<TenSecond_Bean.DataBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyViewHoler myViewHoler;
        // A recycled row carries its holder as a tag, so its views are not looked up again. A new
        // row stores its holder with setTag right after inflation.
        if (view != null) {
            myViewHoler = (MyViewHoler) view.getTag();
        } else {
            view = layoutInflater.inflate(R.layout.tensecond_item, viewGroup, false);
            myViewHoler = new MyViewHoler(view);
            view.setTag(myViewHoler);
        }
        TenSecond_Bean.DataBean dataBean = data.get(i);
        List<TenSecond_Bean.DataBean.ContentBean> itemData = dataBean.getContent();
        myViewHoler.tv_itemTitle.setText(dataBean.getName());
        // The layout manager and adapter are replaced on every bind, because a recycled row may
        // have shown a different category's strip.
        myViewHoler.rv_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The inner adapter reads size() from this content list, so a null content list fails as
        // soon as the RecyclerView asks for its item count.
        TenSecond_item_Adapter tenSecond_item_adapter = new TenSecond_item_Adapter(context, itemData);
        myViewHoler.rv_recycler.setAdapter(tenSecond_item_adapter);
        return view;
    }

    /**
     * Caches the title view and the horizontal RecyclerView for one row.
     */
    class MyViewHoler {
        public TextView tv_itemTitle;
        public RecyclerView rv_recycler;

        public MyViewHoler(View view) {
            tv_itemTitle = (TextView) view.findViewById(R.id.tv_itemTitle);
            rv_recycler = (RecyclerView) view.findViewById(R.id.rv_recycler);
        }
    }
}

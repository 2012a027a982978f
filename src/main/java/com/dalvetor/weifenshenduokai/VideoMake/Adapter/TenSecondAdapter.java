/*
 * Builds a vertical list of template categories, where each row shows the category name above a
 * horizontal RecyclerView of that category's templates. For each row, getView hands the category's
 * content list to a TenSecond_item_Adapter, which handles the clicks on individual templates.
 */
package com.dalvetor.weifenshenduokai.VideoMake.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.VideoMake.Bean.TenSecond_Bean;

import java.util.List;

public class TenSecondAdapter extends BaseAdapter {
    private Context context;
    private List<TenSecond_Bean.DataBean> data;
    private LayoutInflater layoutInflater;

    public TenSecondAdapter(Context context, List<TenSecond_Bean.DataBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MyViewHoler myViewHoler;
        // A recycled row keeps its holder in the view tag, so the findViewById lookups run only
        // when a new row is inflated.
        if (convertView!=null){
            view=convertView;
            myViewHoler = (MyViewHoler) view.getTag();
        }else {
            view=layoutInflater.inflate(R.layout.tensecond_item,parent,false);
            myViewHoler = new MyViewHoler(view);
            view.setTag(myViewHoler);
        }
        TenSecond_Bean.DataBean dataBean = data.get(position);
        List<TenSecond_Bean.DataBean.ContentBean> itemData = dataBean.getContent();
        myViewHoler.tv_itemTitle.setText(dataBean.getName());
        // A new layout manager and a new item adapter are attached on every bind. This means a
        // recycled row always shows the content of its new position, not leftovers from a previous
        // category.
        myViewHoler.rv_recycler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        TenSecond_item_Adapter tenSecond_item_adapter = new TenSecond_item_Adapter(context, itemData);
        myViewHoler.rv_recycler.setAdapter(tenSecond_item_adapter);
        return view;
    }
    /**
     * Caches the title view and the nested RecyclerView of one row.
     */
    class MyViewHoler{
        public TextView tv_itemTitle;
        public RecyclerView rv_recycler;

        public MyViewHoler(View view) {
            tv_itemTitle = (TextView) view.findViewById(R.id.tv_itemTitle);
            rv_recycler = (RecyclerView) view.findViewById(R.id.rv_recycler);
        }
    }
}

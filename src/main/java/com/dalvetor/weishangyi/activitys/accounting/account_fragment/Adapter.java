/*
 * Binds a list of order line items to rows of a display-only list. Each row shows the item's name,
 * unit, count, price and photo, plus an icon picked from the item's type. Rows reuse recycled
 * views through a ViewHolder kept in the view tag, so getView sets every visibility and image on
 * each call instead of relying on the inflated defaults. The constructor keeps the caller's list
 * reference, so the owner must call notifyDataSetChanged after changing that list.
 */
package com.dalvetor.weishangyi.activitys.accounting.account_fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.accounting.bean.OrderlistBean;
import com.dalvetor.weishangyi.util.showImage;

import java.util.List;

public class Adapter extends BaseAdapter {
    private Context mContext;
    private List<OrderlistBean.Info>  dataList;
    /**
     * Stores the caller's list itself; the positions passed to getItem and getView index straight
     * into it.
     */
    public Adapter(Context context,List<OrderlistBean.Info> dataList) {
        this.mContext=context;
        this.dataList=dataList;
    }

    @Override
    public int getCount() {
        System.out.println("lunxun:"+dataList.size());
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id only keeps meaning while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hold;
            // A null convertView means no recycled row is available: inflate one and cache its
            // child views in a ViewHolder so later binds skip the findViewById lookups.
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.goods_list1, null);
                hold.tvname = (TextView) convertView.findViewById(R.id.tv_name);
                hold.tvunit = (TextView) convertView.findViewById(R.id.tv_unit);
                hold.tvcost = (TextView) convertView.findViewById(R.id.tv_cost);
                hold.llCount = (LinearLayout) convertView.findViewById(R.id.ll_count);
                hold.tvAdd = (ImageView) convertView.findViewById(R.id.tv_add);
                hold.tvReduce = (ImageView) convertView.findViewById(R.id.tv_reduce);
                hold.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                hold.tvprice = (TextView) convertView.findViewById(R.id.tv_price);
                hold.tvEmpty = (TextView) convertView.findViewById(R.id.tv_empty);
                hold.cb = (CheckBox) convertView.findViewById(R.id.cb);
                hold.ivcommodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
                hold.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photoes);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            OrderlistBean.Info data = dataList.get(position);
            hold.tvname.setText(data.name);
            hold.tvunit.setText(data.unit);
            // Cost, the plus and minus buttons and the checkbox are set hidden on every bind, so
            // each row is display-only and shows its count in the count area.
            hold.tvcost.setVisibility(View.GONE);
            hold.tvReduce.setVisibility(View.GONE);
            hold.tvAdd.setVisibility(View.GONE);
            hold.llCount.setVisibility(View.VISIBLE);
            // Appending an empty string turns the int count into text; passing the int directly
            // would make TextView treat it as a string resource id.
            hold.tvNumber.setText(data.count+"");
            System.out.println("sdfs:"+data.commodity);
            // Types 1 to 4 each map to their own icon; any other type clears the image so a
            // recycled row does not keep the previous item's icon.
            if(data.type ==1){
                hold.ivcommodity.setImageResource(R.drawable.order_outlets);
            }else if(data.type ==2){
                hold.ivcommodity.setImageResource(R.drawable.order_primary_agent);
            }else if(data.type ==3){
                hold.ivcommodity.setImageResource(R.drawable.order_two_agents);
            }else if(data.type ==4){
                hold.ivcommodity.setImageResource(R.drawable.order_three_agents);
            }else{
                hold.ivcommodity.setImageDrawable(null);
            }

            hold.tvprice.setText(data.price);
            hold.ivPhoto.setVisibility(View.VISIBLE);
            // Loads the item's picture into the photo view through the app's image helper.
            showImage.show(data.pic,hold.ivPhoto,true,true,0);
            hold.cb.setVisibility(View.GONE);
            hold.tvEmpty.setVisibility(View.VISIBLE);

        return convertView;
    }
    class ViewHolder {
        private TextView tvname;
        private TextView tvunit;
        private TextView tvcost;
        private LinearLayout llCount;
        private ImageView tvAdd;
        private ImageView tvReduce;
        private TextView tvNumber;
        private TextView tvcommodity;
        private TextView tvprice;
        private ImageView ivPhoto;
        private CheckBox cb;
        private ImageView ivcommodity;
        private TextView tvEmpty;
        private int number;
    }

}

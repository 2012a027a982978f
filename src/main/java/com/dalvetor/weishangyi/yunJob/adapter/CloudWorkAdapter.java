/*
 * Adapter for a list of companies in which each row is one image, loaded with Glide from the
 * company's intro URL. Tapping the image opens KSYCoreWebViewActivity on the company's detail URL
 * with company_id appended. setCompanyList swaps the backing list reference, so the rows change
 * only when notifyDataSetChanged is next called.
 */
package com.dalvetor.weishangyi.yunJob.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.yunJob.bean.CompanyListBean;

import java.util.ArrayList;
import java.util.List;

public class CloudWorkAdapter extends BaseAdapter {

    private Context context;
    private ViewHolder1 holder1;
    private List<CompanyListBean> companyList = null;
    private SharedPreferences preferences;



    public CloudWorkAdapter(Context context) {
        this.context = context;
        companyList = new ArrayList<CompanyListBean>();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setCompanyList(List<CompanyListBean> list) {
        companyList = list;
    }

    @Override
    public int getCount() {
        return companyList.size();
    }

    @Override
    public Object getItem(int position) {
        return companyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder field is reset on each call. The ViewHolder1 stored in the row's tag spares
        // recycled rows the findViewById lookup.
        holder1 = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cloud_work_item, parent, false);
            holder1 = new ViewHolder1();
            holder1.iv_c_work = (ImageView) convertView.findViewById(R.id.iv_c_work);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }
        // thumbnail(0.1f) shows a tenth-size version of the image first while the full image
        // loads.
        Glide.with(context).load(companyList.get(position).getIntro_url())
                .thumbnail(0.1f)
                .into(holder1.iv_c_work);

        // The listener is replaced on every bind, so a recycled row opens the company at its
        // current position.
        holder1.iv_c_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);

                    // The id is appended with "&", so detail_url must already carry a query
                    // string. Example: "detail?x=1" with company_id 7 gives
                    // "detail?x=1&company_id=7".
                    intent.putExtra("posturl", companyList.get(position).getDetail_url() + "&company_id="+companyList.get(position).getCompany_id());

                context.startActivity(intent);
            }
        });


        return convertView;
    }


    private class ViewHolder1 {
        private ImageView iv_c_work;
    }

}

/*
 * Shows each company as a clickable intro image in a BaseAdapter-backed list. Each row loads the
 * company's intro_url with Glide. A tap opens KSYCoreWebViewActivity with the company's detail URL
 * plus a company_id parameter. The list starts empty and setCompanyList replaces it as a whole.
 */
package com.dalvetor.weishangdaren.yunJob.adapter;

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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.yunJob.bean.CompanyListBean;

import java.util.ArrayList;
import java.util.List;

public class CloudWorkAdapter extends BaseAdapter {
    private Context context;
    private List<CompanyListBean> companyList = null;
    private ViewHolder1 holder1;
    private SharedPreferences preferences;

    public CloudWorkAdapter(Context context) {
        this.context = context;
        companyList = new ArrayList<CompanyListBean>();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Replaces the list reference without notifying, so the caller has to call
     * notifyDataSetChanged to refresh the view. companies must not be null, because getCount calls
     * size() on it.
     */
    public void setCompanyList(List<CompanyListBean> companies) {
        companyList = companies;

    }


    @Override
    public int getCount() {
        return companyList.size();

    }

    @Override
    public Object getItem(int i) {
        return companyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // holder1 is a shared field that is reset on every call, so it only holds the holder of
        // the row being bound.
        holder1 = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cloud_work_item, viewGroup, false);
            holder1 = new ViewHolder1();
            holder1.iv_c_work = (ImageView) convertView.findViewById(R.id.iv_c_work);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }
        // Glide first shows a thumbnail at 10% of full size, then the full image.
        Glide.with(context).load(companyList.get(position).getIntro_url()).thumbnail(0.1f).into(holder1.iv_c_work);
        // A new listener is set on each bind, so a recycled row opens the company at its current
        // position.
        holder1.iv_c_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intet = new Intent(context, KSYCoreWebViewActivity.class);
                // company_id is appended with "&", so the detail URL is expected to carry a query
                // already: "detail?x=1" with id 7 becomes "detail?x=1&company_id=7".
                intet.putExtra("posturl", companyList.get(position).getDetail_url() + "&company_id=" + companyList.get(position).getCompany_id());
                context.startActivity(intet);
            }
        });
        return convertView;
    }

    private class ViewHolder1 {
        private ImageView iv_c_work;
    }

}

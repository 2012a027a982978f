/*
 * Supplies an AdapterView with one image per company. getView recycles rows through a ViewHolder1
 * tag and loads each company's intro image with Glide, first as a thumbnail at one tenth size.
 * Tapping the image opens KSYCoreWebViewActivity with the company's detail URL.
 */
package com.dalvetor.weifenshenduokai.yunJob.adapter;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.yunJob.bean.CompanyListBean;

import java.util.ArrayList;
import java.util.List;

public class CloudWorkAdapter extends BaseAdapter {
    private List<CompanyListBean> companyList = null;
    private Context context;
    private SharedPreferences preferences;
    private ViewHolder1 holder1;

    public CloudWorkAdapter(Context context) {
        this.context = context;
        this.companyList = new ArrayList<>();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //设置数据
    public void setCompanyList(List<CompanyListBean> companies) {
        this.companyList = companies;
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
        holder1 = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cloud_work_item, parent, false);
            holder1 = new ViewHolder1();
            holder1.iv_c_work = convertView.findViewById(R.id.iv_c_work);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }
        Glide.with(context)
                //设置图片
                .load(companyList.get(position).getIntro_url())
                //先显示缩略图
                .thumbnail(0.1f)
                //添加到布局中
                .into(holder1.iv_c_work);
        // The listener is set on every bind, so a recycled row opens the company now at this
        // position, not the one it showed before.
        holder1.iv_c_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                // The company id is appended with "&", so the detail URL is expected to carry a
                // query already: "page?a=1" with id 7 becomes "page?a=1&company_id=7".
                intent.putExtra("posturl", companyList.get(position).getDetail_url() + "&company_id=" + companyList.get(position).getCompany_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    //  内部类
    private class ViewHolder1 {
        private ImageView iv_c_work;
    }
}

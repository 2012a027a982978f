/*
 * Feeds a list of course entries to a list-style widget: callers replace or append the list, each
 * getView call binds one entry's cover, avatar, name, honor, title, counts and duration into a
 * recycled row, and taps on a row's root layout go to one registered listener with that row's
 * position and entry. Each inflated row looks up its child views once and keeps them in a
 * ViewHolder stored as the row's tag, which later binds read back.
 */
package com.dalvetor.weishangyi.tabFragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.tabFragment.Bean.CourseBean;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.ui.RoundImageview;
import com.dalvetor.weishangyi.util.CommUtils;

import java.util.List;

public class TrainCourseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list, held by reference, so addCourseBeen appends into the caller's list; null until
     * setCourseBeen runs, which getCount treats as empty.
     */
    private List<CourseBean.DataBean> mCourseBeen;
    private final int mValue;
    private int mark;

    public void setMark(int mark) {
        this.mark = mark;
    }

    public TrainCourseAdapter(Context aContext) {
        mContext = aContext;
        // Computed once at construction from the context by CommUtils.dip2px with an argument of
        // 10.
        mValue = CommUtils.dip2px(mContext, 10);

    }

    /**
     * Replaces the list and redraws; passing null makes getCount return 0.
     */
    public void setCourseBeen(List<CourseBean.DataBean> aCourseBeen) {
        mCourseBeen = aCourseBeen;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, so setCourseBeen must already have supplied a non-null,
     * modifiable list; for example 10 entries plus a page of 10 gives getCount 20.
     */
    public void addCourseBeen(List<CourseBean.DataBean> aCourseBeen) {
        mCourseBeen.addAll(aCourseBeen);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty both give 0, so the widget never calls getItem on a missing list.
        return mCourseBeen != null && mCourseBeen.size() > 0 ? mCourseBeen.size() : 0;
    }

    @Override
    public CourseBean.DataBean getItem(int position) {
        // Position goes straight to List.get, so it must lie within 0 to getCount() - 1.
        return mCourseBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id shifts when entries before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Only a fresh row is inflated and gets its views looked up; a recycled row reuses the
        // holder from its tag, so that tag must always be a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.train_course_normal_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headPic = (CircleImageView) convertView.findViewById(R.id.head_image23);
            viewHolder.videoBg = (RoundImageview) convertView.findViewById(R.id.course_bg);
            viewHolder.isVip = (ImageView) convertView.findViewById(R.id.train_vip);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
            viewHolder.teacherStatus = (TextView) convertView.findViewById(R.id.teacher_status);
            viewHolder.courseIntro = (TextView) convertView.findViewById(R.id.course_intro);
            viewHolder.playCount = (TextView) convertView.findViewById(R.id.play_count);
            viewHolder.praiseCount = (TextView) convertView.findViewById(R.id.praise_count);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.rl_rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_rootLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Log.i("AAA", "getView: " + mark);



        CourseBean.DataBean courseBean = getItem(position);
        // The placeholder fills the cover while Glide loads, so a recycled row does not keep
        // showing the previous entry's cover.
        Glide.with(mContext).load(courseBean.getImg())
                .placeholder(R.drawable.train_placeholder)
                .error(R.drawable.train_placeholder)
                .into(viewHolder.videoBg);
        Glide.with(mContext).load(courseBean.getAvatar())
                .error(R.drawable.ksy_head)
                .into(viewHolder.headPic);
        viewHolder.teacherName.setText(courseBean.getName());
        viewHolder.teacherStatus.setText(courseBean.getHonor());
        // Both branches set the badge and title color because a recycled row keeps whatever the
        // last entry left; is_vip 1 shows the badge and colors the title #ff7f00, any other value
        // hides it and uses #000000.
        if (courseBean.isIs_vip()==1) {
            viewHolder.isVip.setVisibility(View.VISIBLE);
            viewHolder.courseIntro.setTextColor(Color.parseColor("#ff7f00"));
        }else{
            viewHolder.isVip.setVisibility(View.GONE);
            viewHolder.courseIntro.setTextColor(Color.parseColor("#000000"));
        }
        viewHolder.courseIntro.setText(courseBean.getTitle());
        viewHolder.playCount.setText(String.valueOf(courseBean.getPv()));
        viewHolder.praiseCount.setText(String.valueOf(courseBean.getPraise()));
        viewHolder.time.setText(courseBean.getDuration());
        // The position is written into the tag on every bind, so a recycled row reports the entry
        // it shows now rather than the one it was inflated for.
        viewHolder.rl_rootLayout.setTag(position);
        viewHolder.rl_rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so one registered after rows were bound
                // still gets taps.
                if (listener !=null){
                    int pos = (int) v.getTag();
                    listener.onItemClick(pos,getItem(pos));
                    Log.i("AAA", "onClick: "+pos);
                }
            }
        });


        return convertView;
    }

    /**
     * Child views of one inflated row, filled once at inflation and kept in the row's tag.
     */
    private class ViewHolder {
        private CircleImageView headPic;
        private RoundImageview videoBg;
        private ImageView isVip;
        private TextView teacherName;
        private TextView teacherStatus;
        private TextView courseIntro;
        private TextView playCount;
        private TextView praiseCount;
        private TextView time;
        private RelativeLayout  rl_rootLayout;

    }
    /**
     * Single receiver for row taps; while null, taps do nothing.
     */
    private OnItemClickListener  listener;

    public  void setOnItemClickListener(OnItemClickListener clickListener){
        this.listener = clickListener;
    };
    /**
     * Gets the tapped row's position and its CourseBean.DataBean, passed as Object.
     */
    public interface OnItemClickListener{
        void onItemClick(int pos,Object item);
    }
}

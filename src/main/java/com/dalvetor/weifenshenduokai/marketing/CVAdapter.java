/*
 * Adapter for a vertically paging RecyclerViewPager of videos. Each item shows a name and a cover
 * image loaded by Glide, and autoPlayVideo starts one item on the shared PLMediaHelp instance. The
 * constructor schedules a one-shot timer: after 2000 ms it posts to the handler, which reads the
 * layout manager's counts and calls autoPlayVideo. A scroll listener does the same each time
 * scrolling goes idle. visibleCount and firstVisible are shared fields that must be refreshed just
 * before autoPlayVideo reads them, and currentPlayPosition persists between calls.
 */
package com.dalvetor.weifenshenduokai.marketing;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.SendCircleBean;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.VideoSuperPlayer;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类似抖音上下滑动的播放的适配器
 */
public class CVAdapter extends RecyclerView.Adapter<CVAdapter.MyHolder> {

    private Context context;
    private ArrayList<SendCircleBean.RootBean.CustomVideosBean.DataBean> data;
    private LayoutInflater inflater;
    private RecyclerViewPager rvp;
    private LinearLayoutManager linearLayoutManager;
    private int visibleCount;
    private int totalCount;
    private int firstVisible;
    /**
     * -1 means nothing has started yet. Otherwise it holds the adapter position last handed to
     * loadAndPlay.
     */
    private int currentPlayPosition = -1;
    /**
     * The Handler is created with the Looper of the thread that constructs the adapter. Posting to
     * it moves the timer's work off the Timer thread and onto that thread before any view is
     * touched.
     */
    Handler handler = new Handler();
    public CVAdapter(Context context, List<SendCircleBean.RootBean.CustomVideosBean.DataBean> dataBeanList, RecyclerViewPager rvp) {
        this.context = context;
        // The cast requires the caller to pass an actual ArrayList; any other List implementation
        // throws ClassCastException here.
        data = (ArrayList<SendCircleBean.RootBean.CustomVideosBean.DataBean>) dataBeanList;
        inflater = LayoutInflater.from(context);
        this.rvp = rvp;

        //创建后等待2秒自动播放可见的视频
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the Timer's thread after this single run.
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // These fields are refreshed right before autoPlayVideo, because it reads
                        // them instead of querying the layout manager itself.
                        linearLayoutManager = (LinearLayoutManager) rvp.getLayoutManager();
                        visibleCount = linearLayoutManager.getChildCount();
                        totalCount = linearLayoutManager.getItemCount();
                        firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                        autoPlayVideo(rvp);
                    }
                });
            }
        }, 2000);
        rvp.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int i, int i1) {
                // This listener only logs page changes; playback is driven by the scroll listener
                // below.
                Log.i("AAA", "OnPageChanged: i=" + i + " i1=" + i1);
            }
        });

        //RecyclerViewPager滑动结束自动播放第一个视频
        rvp.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Only the idle state triggers autoplay, so dragging and settling never
                    // restart playback midway.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        linearLayoutManager = (LinearLayoutManager) rvp.getLayoutManager();
                        visibleCount = linearLayoutManager.getChildCount();
                        totalCount = linearLayoutManager.getItemCount();
                        firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                        autoPlayVideo(recyclerView);
                        break;
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        SendCircleBean.RootBean.CustomVideosBean.DataBean dataBean = data.get(position);
        // The content text is made visible and set on every bind, because recycled holders keep
        // whatever state they had before.
        holder.tv_content.setVisibility(View.VISIBLE);
        holder.tv_content.setText(dataBean.getName());
        Glide.with(context).load(dataBean.getScreen()).into(holder.screen);

    }

    /**
     * 根据滚动改变自动播放的视频
     *
     * @param view
     */
    public void autoPlayVideo(RecyclerView view) {
        // Walks the visible children in order and gives playback to the first one whose rl_play is
        // fully visible horizontally. When firstVisible is 0, child i maps to adapter position i.
        // Otherwise child 0 is the preview of the previous page, so with firstVisible 5, child 0
        // maps to 4 and child 1 maps to 5.
        for (int i = 0; i < visibleCount; i++) {
            //获取每个itemView的位置
            int newPlayPosition;
            //RecyclerViewPager加载未满一个屏幕的处理
            if (firstVisible == 0) {
                newPlayPosition = firstVisible + i;
            } else {
                //除去PreView的位置
                newPlayPosition = firstVisible + i - 1;
            }
            // Children without a video view are skipped, and so is any index past the last
            // attached child.
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.video) != null) {
                RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
                //getLocalVisibleRect 可以判断一个视图在父元素中是否可以让我们看到。
                //如果不可见或者被遮挡的话，返回值为false
                Rect rect = new Rect();
                // getLocalVisibleRect fills rect with the visible part in the view's own
                // coordinates. A fully visible width therefore gives left 0 and right equal to the
                // width.
                rl_play.getLocalVisibleRect(rect);
                Log.i("AAA", "autoPlayVideo: firstVisible="+firstVisible+" childAt="+i+" top="+rect.top+" bottom="+rect.bottom+" left="+rect.left+" right="+rect.right);
                //获取播放区域的宽度
                int videoWidth = rl_play.getWidth();
                //播放区域横向完全可见时才播放
                if (rect.left == 0 && rect.right == videoWidth && videoWidth != 0) {
                    //如果新位置与当前播放位置相同则不处理，否则停止当前播放的视频
                    if (currentPlayPosition != -1 && currentPlayPosition == newPlayPosition) {
                        // When the chosen item is already the current one, the method returns and
                        // leaves its playback running.
                        return;
                    }
                    // release is called before the shared getInstance player is handed to the new
                    // holder.
                    PLMediaHelp.release();
                    final MyHolder newHolder = (MyHolder) view.getChildViewHolder(view.getChildAt(i));
                    // The playing item's cover is hidden, and the cover is also passed to
                    // loadAndPlay.
                    newHolder.screen.setVisibility(View.GONE);
                    //开始播放视频
                    newHolder.video.loadAndPlay(PLMediaHelp.getInstance(), data.get(newPlayPosition).getUrl(), 0, false, newHolder.screen);
                    //其它可见的item显示展示图
                    for (int j = 0; j < visibleCount; j++) {
                        // The covers of every other visible child are shown again, so that only
                        // the playing item hides its cover.
                        if (j!=i&&view.getChildAt(j).findViewById(R.id.screen)!=null){
                            ((ImageView)view.getChildAt(j).findViewById(R.id.screen)).setVisibility(View.VISIBLE);
                        }
                    }
                    // Records the position so that the next idle scroll on the same page returns
                    // early.
                    currentPlayPosition = newPlayPosition;
                    return;
                }
            }
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {

        public TextView tv_videoName, tv_content;
        public ImageView screen;
        public VideoSuperPlayer video;

        public MyHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
            screen = (ImageView) view.findViewById(R.id.screen);
            video = (VideoSuperPlayer) view.findViewById(R.id.video);
        }

    }
}

/*
 * Feeds a RecyclerViewPager of custom videos, binding only each item's title and cover screenshot.
 * Playback is started separately by autoPlayVideo. It runs once, 2000 ms after construction, and
 * again each time scrolling comes to rest. Before each run, the visible range is copied from the
 * LinearLayoutManager into fields that autoPlayVideo then reads. autoPlayVideo starts the first
 * fully visible video in the shared PLMediaHelp player, hides that item's cover and shows the
 * covers of the other visible items. currentPlayPosition remembers the playing position so the
 * same item is not restarted.
 */
package com.dalvetor.weishangyi.marketing;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.SendCircleBean;
import com.dalvetor.weishangyi.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangyi.forwardVideo.widget.VideoSuperPlayer;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CVAdapter extends RecyclerView.Adapter<CVAdapter.MyHolder> {
    private Context context;
    private ArrayList<SendCircleBean.RootBean.CustomVideosBean.DataBean> data;
    private LayoutInflater inflater;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Snapshot of the layout manager's child count, first visible position and item count,
     * refreshed just before each autoPlayVideo call.
     */
    private int visibleCount;
    private int firstVisible;
    private int totalCount;


    /**
     * -1 means nothing has been played yet; otherwise holds the adapter position last started.
     */
    private int currentPlayPosition =-1;
    /**
     * Created without a looper argument, so it posts to the thread that builds the adapter. That
     * must be the main thread, because the posted work touches views.
     */
    Handler handler = new Handler();

    private RecyclerViewPager rvp;

    public CVAdapter(Context context, List<SendCircleBean.RootBean.CustomVideosBean.DataBean> data, final RecyclerViewPager rvp) {
        this.context = context;
        // The caller must pass an actual ArrayList; any other List type makes this cast throw
        // ClassCastException.
        this.data = (ArrayList<SendCircleBean.RootBean.CustomVideosBean.DataBean>) data;
        inflater = LayoutInflater.from(context);
        this.rvp = rvp;
        final Timer timer = new Timer();

        // A TimerTask runs on the timer's own background thread, so the task cancels the timer
        // after its single run and posts the view work to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires the pager to use a LinearLayoutManager.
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
                Log.i("AAA", "OnPageChanged: i=" + i + " i1=" + i1);
            }
        });

        rvp.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    // Only the idle state triggers autoplay, so playback does not change while the
                    // pager is still being dragged or settling.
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
    public void onBindViewHolder(final MyHolder holder, int position) {

        final SendCircleBean.RootBean.CustomVideosBean.DataBean dataBean = data.get(position);

        holder.tv_content.setVisibility(View.VISIBLE);
        holder.tv_content.setText(
                dataBean.getName());
        Glide.with(context).load(dataBean.getScreen())
                .into(holder.screen);

    }


    /**
     * Walks the visible children from the left and acts on the first one whose play area is fully
     * visible across its width, then stops.
     */
    public void autoPlayVideo(RecyclerView view) {


        for (int i = 0; i < visibleCount; i++) {
            final int newPlayPosition ;
            // Maps the child index to an adapter position. With firstVisible 0, child 1 is
            // position 1. With firstVisible 4, child 0 is position 3 and child 1 is position 4.
            if(firstVisible==0){
                newPlayPosition = firstVisible + i;
            }else {
                newPlayPosition = firstVisible + i - 1;
            }
            if(view!=null){
                if(view.getChildAt(i)!=null){
                    if(view.getChildAt(i).findViewById(R.id.video)!=null){
                        RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
                        Rect rect = new Rect();
                        // Fills rect with the visible part of rl_play in its own coordinates. A
                        // full view gives left 0 and right equal to its width. The width check
                        // excludes an unmeasured view, where 0 would equal 0.
                        rl_play.getLocalVisibleRect(rect);
                        Log.i("AAA", "autoPlayVideo: firstVisible=" + firstVisible + " childAt=" + i + " top=" + rect.top + " bottom=" + rect.bottom+" left="+rect.left+" right="+rect.right);
                        int videoWidth = rl_play.getWidth();

                        if(rect.left==0&&rect.right==videoWidth&&videoWidth!=0) {//说明显示的是一个完整的视图
                            if (currentPlayPosition == -1 || currentPlayPosition != newPlayPosition) {//防止重复播放同一个
                                // Frees the single shared player before the new URL is loaded into
                                // it.
                                PLMediaHelp.release();
                                final MyHolder newHolder = (MyHolder) view.getChildViewHolder(view.getChildAt(i));
                                newHolder.screen.setVisibility(View.GONE);
                                newHolder.video.loadAndPlay(PLMediaHelp.getInstance(),
                                        data.get(newPlayPosition).getUrl(), 0, false, newHolder.screen);
                                // Shows the cover again on every other visible child, so only the
                                // playing item has its screenshot hidden.
                                for (int j=0;j<visibleCount;j++){
                                    if(j!=i&&view.getChildAt(j).findViewById(R.id.screen)!=null){
                                        ((ImageView)view.getChildAt(j).findViewById(R.id.screen)).setVisibility(View.VISIBLE);

                                    }

                                }
                                currentPlayPosition = newPlayPosition;
                                // Both branches break, so each call handles at most one child, the
                                // leftmost fully visible video.
                                break;
                            }else {
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Views of one item_video_item row; autoPlayVideo reaches the video and screen views through
     * getChildViewHolder.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_content;
        public VideoSuperPlayer video;
        public ImageView screen;
        public TextView tv_videoName;
        public MyHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_videoName = (TextView)view.findViewById(R.id.tv_videoName);
            screen = (ImageView) view.findViewById(R.id.screen);
            video = (VideoSuperPlayer) view.findViewById(R.id.video);
        }

    }
}

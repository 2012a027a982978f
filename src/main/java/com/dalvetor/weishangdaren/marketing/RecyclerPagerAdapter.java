/*
 * Plays a carousel of videos in a RecyclerViewPager that ends with an extra "more" page. The
 * scroll listener scales each page by its distance from the centre slot. When scrolling stops, it
 * snapshots the layout manager's visible range into fields and calls autoPlayVideo, which plays
 * the first item whose play area is fully on screen. startPlay, stopPlay and autoPlayVideo share
 * the fields linearLayoutManager, visibleCount, firstVisible and currentPlayPosition. startPlay,
 * or an idle scroll, must fill them before autoPlayVideo or stopPlay can map positions to child
 * views. Playback goes through the single PLMediaHelp instance, which is released before each new
 * load. For VIDEOBEAN lists, tapping the watermark text opens WaterMarkDialog, and the result is
 * rendered to a Bitmap for the registered listener.
 */
package com.dalvetor.weishangdaren.marketing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.SendCircleBean;
import com.dalvetor.weishangdaren.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangdaren.forwardVideo.widget.VideoSuperPlayer;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class RecyclerPagerAdapter extends RecyclerView.Adapter<RecyclerPagerAdapter.MyHolder> {
    /**
     * Filled by casting the constructor's List, so callers must pass an ArrayList.
     */
    private ArrayList<SendCircleBean.RootBean.VideosBean.DataBean> data;
    private Context context;
    private LayoutInflater inflater;
    private RecyclerViewPager rvp;
    /**
     * Adapter position of the data item now playing, or -1 when nothing is playing.
     */
    private int currentPlayPosition=-1;
    private LinearLayoutManager linearLayoutManager;
    /**
     * visibleCount, totalCount and firstVisible are a snapshot taken at scroll idle or in
     * startPlay; autoPlayVideo and stopPlay read them, not the live layout.
     */
    private int visibleCount;
    private int totalCount;
    private int firstVisible;
    /**
     * Must be set through setOnSelectChange before any item starts playing, because autoPlayVideo
     * calls it directly whenever the playing item changes.
     */
    private OnSelectChange change;
    /**
     * Chooses between MKAdapter.VIDEOBEAN and MKAdapter.CUSTOMVIDEOSBEAN behaviour: the "more"
     * target, the VIP mark and the watermark.
     */
    private int type;
    private onWaterMarkChangeListener onWMChangeListener;
    private String waterMark;

    public RecyclerPagerAdapter(Context context, List<SendCircleBean.RootBean.VideosBean.DataBean> data, final RecyclerViewPager rvp,final int type) {
        this.context=context;
        this.data= (ArrayList<SendCircleBean.RootBean.VideosBean.DataBean>) data;
        inflater=LayoutInflater.from(context);
        this.rvp=rvp;
        this.type=type;

        // Registered once per adapter, so creating a second adapter on the same pager adds a
        // second listener.
        rvp.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState){
                    // Playback changes only when the pager settles, not while it is moving.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        linearLayoutManager= (LinearLayoutManager) rvp.getLayoutManager();
                        visibleCount=linearLayoutManager.getChildCount();
                        totalCount=linearLayoutManager.getItemCount();
                        firstVisible=linearLayoutManager.findFirstVisibleItemPosition();
                        autoPlayVideo(recyclerView);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount=rvp.getChildCount();
                // Every child is assumed to be as wide as child 0. padding is the left offset that
                // centres one child: for a pager 1080 wide and a child 720 wide, padding is 180.
                int childWidth=rvp.getChildAt(0).getWidth();

                int padding=(rvp.getWidth()-childWidth)/2;

                // scale each child down to 0.7 as it moves away from the centre
                for (int j=0;j<childCount;j++) {
                    View v=recyclerView.getChildAt(j);
                    float rate=0;
                    // Left of the centre slot, rate is the fraction of a width the child has moved
                    // left. With padding 180, a child at left 0 and width 720 gets rate 0.25 and
                    // scale 0.925. A child more than one width to the left gets rate 1 and scale
                    // 0.7.
                    if (v.getLeft()<=padding){
                        if (v.getLeft()>=padding-v.getWidth()){
                            rate=(padding-v.getLeft())*1f/v.getWidth();
                        }else {
                            rate=1;
                        }
                        v.setScaleY(1-rate*0.3f);
                        v.setScaleX(1-rate*0.3f);
                    }else {
                        // On the right, rate falls from 1 at the centre slot to 0 at the right
                        // edge. With width 1080 and padding 180, left 180 gives scale 1.0 and left
                        // 900 gives scale 0.7. Children starting past that point keep rate 0,
                        // which gives scale 0.7.
                        if (v.getLeft()<=recyclerView.getWidth()-padding){
                            rate=(recyclerView.getWidth()-padding-v.getLeft())*1f/v.getWidth();
                        }
                        v.setScaleY(0.7f+rate*0.3f);
                        v.setScaleX(0.7f+rate*0.3f);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra position for the trailing "more" page, so an empty list still shows one page.
        return data.size()+1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_video_item,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The last position is the "more" page and never reads data, so data.get is never called
        // with data.size().
        if (position==getItemCount()-1){
            holder.rl_more.setVisibility(View.VISIBLE);
            holder.rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // VIDEOBEAN opens OneKeyVideoActivity without extras, CUSTOMVIDEOSBEAN passes
                    // select=2, and any other type does nothing.
                    switch (type){
                        case MKAdapter.VIDEOBEAN:
                            Intent oneKeyVideoIntent=new Intent(context, OneKeyVideoActivity.class);
                            context.startActivity(oneKeyVideoIntent);
                            break;
                        case MKAdapter.CUSTOMVIDEOSBEAN:
                            Intent intent=new Intent(context, OneKeyVideoActivity.class);
                            intent.putExtra("select",2);
                            context.startActivity(intent);
                            break;
                    }
                }
            });
        }else {
            holder.rl_more.setVisibility(View.GONE);
            final SendCircleBean.RootBean.VideosBean.DataBean dataBean = data.get(position);

            // Every item of a custom list is marked, and in other lists only items whose getFree()
            // is 2.
            if (dataBean.getFree()==2||type==MKAdapter.CUSTOMVIDEOSBEAN){
                holder.img_vipMark.setVisibility(View.VISIBLE);
            }else {
                holder.img_vipMark.setVisibility(View.GONE);
            }

            // The cover is a blurred screenshot (radius 23, sampling 1) shown until playback fades
            // it out.
            Glide.with(context).load(dataBean.getScreen()).bitmapTransform(new BlurTransformation(context,23,1)).placeholder(R.drawable.zhan_video).into(holder.screen);

            if (type==MKAdapter.VIDEOBEAN){
                // The watermark text starts hidden; startWaterMarkAnimation fades it in when this
                // item starts playing.
                holder.tv_addWaterMark.setVisibility(View.GONE);
                String textMark = dataBean.getTextMark();
                // An empty or null textMark shows a fixed prompt string instead.
                holder.tv_addWaterMark.setText(TextUtils.isEmpty(textMark)?"\u70b9\u51fb\u6dfb\u52a0\u6587\u5b57\u6c34\u5370":textMark);
                holder.tv_addWaterMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainActivity.isLogin){

                            // The dialog gets the whole data list and writes the entered text into
                            // every bean, not only this one.
                            WaterMarkDialog waterMarkDialog = new WaterMarkDialog(context, data);
                            waterMarkDialog.show();
                            waterMarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Hides the keyboard the dialog's EditText may have left open.
                                    InputMethodManager imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(holder.tv_addWaterMark.getWindowToken(),0);
                                    WaterMarkDialog mDialog = (WaterMarkDialog) dialog;
                                    // editTextWater stays null after cancel and is empty after
                                    // confirming blank input, so the view and listener are left
                                    // unchanged in both cases.
                                    if (!TextUtils.isEmpty(mDialog.editTextWater)){
                                        // Reads the bean the dialog has just updated, so it shows
                                        // the trimmed text.
                                        holder.tv_addWaterMark.setText(dataBean.getTextMark());
                                        if (onWMChangeListener!=null) {
                                            // render the watermark text view into a bitmap for the listener
                                            holder.tv_addWaterMark.setDrawingCacheEnabled(true);
                                            // Measured with UNSPECIFIED specs so the view takes
                                            // its natural text size, then laid out at the origin
                                            // so the drawing cache covers exactly that size.
                                            holder.tv_addWaterMark.measure(View.MeasureSpec.makeMeasureSpec(0,
                                                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                                                    View.MeasureSpec.UNSPECIFIED));
                                            holder.tv_addWaterMark.layout(0, 0,
                                                    holder.tv_addWaterMark.getMeasuredWidth(),
                                                    holder.tv_addWaterMark.getMeasuredHeight());
                                            // A new Bitmap is made from the drawing cache before
                                            // the cache is destroyed on the next line.
                                            Bitmap bitmap = Bitmap.createBitmap(holder.tv_addWaterMark.getDrawingCache());
                                            holder.tv_addWaterMark.destroyDrawingCache();
                                            onWMChangeListener.onWaterMarkChange(bitmap);
                                        }
                                    }
                                }

                            });
                        }else {
                            // Not logged in: opens the register screen ("login_register" =
                            // "register").
                            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("login_register","register");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            }else {
                holder.tv_addWaterMark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the listener that receives the rendered watermark bitmap.
     * @param listener
     */
    public void setOnWaterMarkChangeListener(onWaterMarkChangeListener listener){
        onWMChangeListener = listener;
    }

    /**
     * Starts playing the fully visible video.
     */
    public void startPlay(){
        // Same snapshot as the idle-scroll path, so callers can start playback without a scroll.
        linearLayoutManager= (LinearLayoutManager) rvp.getLayoutManager();
        visibleCount=linearLayoutManager.getChildCount();
        totalCount=linearLayoutManager.getItemCount();
        firstVisible=linearLayoutManager.findFirstVisibleItemPosition();
        autoPlayVideo(rvp);
    }

    /**
     * Stops playback and shows the cover of the playing item again.
     */
    public void stopPlay(){
        // Converts currentPlayPosition to a child index with the inverse of autoPlayVideo's
        // offset: with firstVisible 3 and currentPlayPosition 4, child index 4-3+1 = 2.
        int i=firstVisible==0?currentPlayPosition-firstVisible:currentPlayPosition-firstVisible+1;
        View child=rvp.getChildAt(i);
        // The cover is restored only when something was playing and that child is still attached;
        // the player is released either way.
        if (currentPlayPosition!=-1&&child!=null) {
            ImageView preImg= (ImageView) child.findViewById(R.id.screen);
            preImg.setVisibility(View.VISIBLE);
        }
        PLMediaHelp.release();
    }

    /**
     * Plays the video of the first fully visible item.
     * @param view
     */
    public void autoPlayVideo(RecyclerView view) {
        // Once playback has stopped, the same position counts as new again, so a settled item
        // restarts.
        if (!PLMediaHelp.getInstance().isPlaying()){
            currentPlayPosition=-1;
        }
        // Children are checked left to right, and the first whose play area is fully visible is
        // handled, after which the method returns.
        for (int i=0;i<visibleCount;i++){
            int newPlayPosition=0;

            // with two visible children at the start the first child is item 0, otherwise one item lies to the left
            if (firstVisible==0){
                newPlayPosition=firstVisible+i;
            }else {
                // For example, with firstVisible 5 and i 1, the child is item 5. With firstVisible
                // 0 and i 1, it is item 1.
                newPlayPosition=firstVisible+i-1;
            }
            // Children without a video view are skipped.
            if (view==null||view.getChildAt(i)==null||view.getChildAt(i).findViewById(R.id.video)==null){
                continue;
            }
            RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
            Rect rect = new Rect();
            rl_play.getLocalVisibleRect(rect);
            int videoHeight = rl_play.getHeight();

            Log.i("AAA", "autoPlayVideo: firstVisible=" + firstVisible +" childAt="+i+" top="+rect.top+" bottom="+rect.bottom+
            " left="+rect.left+" right="+rect.right+" videoheight3="+videoHeight);
            // Fully visible means the visible rect runs from 0 to the full height. A zero height
            // is rejected because the view is not laid out yet.
            if (rect.top == 0 && rect.bottom == videoHeight && videoHeight != 0) {
                Log.i("AAA", "autoPlayVideo: currentPlayPosition="+currentPlayPosition);
                // If the fully visible item is already playing, nothing changes, but the loop
                // still ends at the return below.
                if (currentPlayPosition == -1 ||
                        currentPlayPosition != newPlayPosition) {
                    final MyHolder newHolder = (MyHolder) view.getChildViewHolder(view.getChildAt(i));
                    // fade out the cover image
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(1000);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            newHolder.screen.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    newHolder.screen.startAnimation(alphaAnimation);

                    // The watermark fade-in applies only to VIDEOBEAN lists and never to the
                    // "more" page.
                    if (type == MKAdapter.VIDEOBEAN && newHolder.rl_more.getVisibility()!=View.VISIBLE) {
                        startWaterMarkAnimation(newHolder, newPlayPosition);
                    }
                    if (newHolder.rl_more.getVisibility()!=View.VISIBLE) {
                        // The shared player is released before the new URL is loaded from offset
                        // 0, with the cover passed to the player view.
                        PLMediaHelp.release();
                        newHolder.video.loadAndPlay(PLMediaHelp.getInstance(), data.get(newPlayPosition).getUrl(), 0, false,newHolder.screen);
                    }

                    // show the cover on the other visible items again
                    for (int j=0;j<visibleCount;j++){
                        // Every other visible child gets its cover back and its watermark hidden,
                        // so only the playing page shows the video and watermark.
                        if (j!= i){
                            if (view.getChildAt(j).findViewById(R.id.screen)!=null) {
                                (((ImageView) view.getChildAt(j).findViewById(R.id.screen)))
                                        .setVisibility(View.VISIBLE);
                                TextView tvMark = (TextView) view.getChildAt(j).findViewById(R.id.tv_addWaterMark);
                                tvMark.setVisibility(View.GONE);
                            }
                        }
                    }

                    // The old position may be -1 when nothing was playing before.
                    change.selectChange(currentPlayPosition,newPlayPosition);
                    currentPlayPosition = newPlayPosition;
                }
                return;
            }
        }
    }

    /**
     * Fades in the watermark text of the given holder.
     * @param newHolder
     * @param position
     */
    public void startWaterMarkAnimation(final MyHolder newHolder, final int position) {

        // A one-second fade-in inside an AnimationSet whose duration is also one second.
        AlphaAnimation alpha=new AlphaAnimation(0.0f,1.0f);
        alpha.setDuration(1000);

        AnimationSet animationSet=new AnimationSet(true);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(1000);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text is set at start, not at bind, so it shows the bean's latest watermark,
                // including one just entered in the dialog.
                String textMark = data.get(position).getTextMark();
                newHolder.tv_addWaterMark.setText(TextUtils.isEmpty(textMark)?"\u70b9\u51fb\u6dfb\u52a0\u6587\u5b57\u6c34\u5370":textMark);
                newHolder.tv_addWaterMark.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        newHolder.tv_addWaterMark.startAnimation(animationSet);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_content;
        public TextView tv_videoName;
        public ImageView screen;
        public VideoSuperPlayer video;
        public RelativeLayout rl_more;
        public TextView tv_addWaterMark;
        public ImageView img_vipMark;

        public MyHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
            screen = (ImageView) view.findViewById(R.id.screen);
            video = (VideoSuperPlayer) view.findViewById(R.id.video);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
            tv_addWaterMark= (TextView) view.findViewById(R.id.tv_addWaterMark);
            img_vipMark= (ImageView) view.findViewById(R.id.img_vipMark);
        }
    }

    /**
     * Package-private: only code in this package can implement it and receive the rendered
     * watermark bitmap.
     */
    interface onWaterMarkChangeListener{
        public void onWaterMarkChange(Bitmap bitmap);
    }

    /**
     * Notified when the playing item changes.
     */
    public interface OnSelectChange{
        /**
         * Receives the previous playing position (possibly -1) and the new one.
         */
        public void selectChange(int oldPosition,int newPosition);
    }

    /**
     * Sets the listener for changes of the playing item.
     * @param change
     */
    public void setOnSelectChange(OnSelectChange change) {
        this.change = change;
    }
}

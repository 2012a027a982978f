/*
 * Feeds a horizontal RecyclerViewPager of video cards, followed by one trailing "more" card. The
 * scroll listener shrinks cards as they move away from the centre. When scrolling stops, it
 * refreshes the visible-range fields and calls autoPlayVideo. That method plays the first fully
 * visible card through the shared PLMediaHelp instance, fades out its cover, resets the other
 * visible cards, and reports the old and new positions to OnSelectChange. For type
 * MKAdapter.VIDEOBEAN, the playing card also fades in a watermark label that can be edited in
 * WaterMarkDialog, and the edited label is passed to onWaterMarkChangeListener as a bitmap. The
 * host uses startPlay and stopPlay to start and stop playback from outside scrolling, and must
 * call setOnSelectChange before either play path runs.
 */
package com.dalvetor.weifenshenduokai.marketing;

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
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.SendCircleBean;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.VideoSuperPlayer;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class RecyclerPagerAdapter extends RecyclerView.Adapter<RecyclerPagerAdapter.MyHolder> {

    private Context context;
    private ArrayList<SendCircleBean.RootBean.VideosBean.DataBean> data;
    private RecyclerViewPager rvp;
    private LayoutInflater inflater;
    /**
     * visibleCount, totalCount and firstVisible are a snapshot of the layout manager. They are
     * refreshed only when scrolling goes idle or in startPlay, and autoPlayVideo and stopPlay read
     * them.
     */
    private int visibleCount;
    private int totalCount;
    private LinearLayoutManager linearLayoutManager;
    private int firstVisible;
    private OnSelectChange change;
    /**
     * Adapter position of the card now playing, or -1 when none is playing.
     */
    private int currentPlayPosition = -1;
    /**
     * Chooses how the trailing "more" card launches OneKeyVideoActivity, and whether the cards
     * show the vip mark and the watermark.
     */
    private int type;//判断展开的最后一项是一键视频还是动态海报

    private onWaterMarkChangeListener onWMChangeListener;//判断水印是否改变的监听，
    private String waterMark;

    public RecyclerPagerAdapter(Context context, List<SendCircleBean.RootBean.VideosBean.DataBean> data, final RecyclerViewPager rvp, int type) {
        this.context = context;
        this.data = (ArrayList<SendCircleBean.RootBean.VideosBean.DataBean>) data;
        inflater = LayoutInflater.from(context);
        this.rvp = rvp;
        this.type = type;

        rvp.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        linearLayoutManager = (LinearLayoutManager) rvp.getLayoutManager();
                        visibleCount = linearLayoutManager.getChildCount();
                        totalCount = linearLayoutManager.getItemCount();
                        firstVisible = linearLayoutManager.findFirstVisibleItemPosition();

                        autoPlayVideo(recyclerView);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = rvp.getChildCount();
                float scale;
                // The first child's width is taken as the card width. padding is the gap on each
                // side of a centred card. Example: a pager 1080 wide with 720-wide cards gives
                // padding 180.
                int width = rvp.getChildAt(0).getWidth();
                int padding = (rvp.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);

                    // A card at or left of the centre slot shrinks as it moves left. With the
                    // numbers above, left 180 gives scale 0 and full size, left -540 gives scale 1
                    // and size 0.7, and anything further left stays at 0.7.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            scale = (padding - v.getLeft()) * 1.0f / v.getWidth();
                        } else {
                            scale = 1;
                        }
                        v.setScaleY(1 - 0.3f * scale);
                        v.setScaleX(1 - 0.3f * scale);

                    } else {
                        // A card right of the centre slot grows as it approaches. With padding
                        // 180, left 900 gives (1080-180-900)/720 = 0 and size 0.7, while left 540
                        // gives 0.5 and size 0.85.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            scale = (recyclerView.getWidth() - padding - v.getLeft()) * 1.0f / v.getWidth();
                        } else {
                            scale = 0;
                        }
                        v.setScaleY(0.3f * scale + 0.7f);
                        v.setScaleX(0.3f * scale + 0.7f);

                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One extra position for the trailing "more" card, which has no data entry.
        return data.size() + 1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The last position is always the "more" card. For MKAdapter.CUSTOMVIDEOSBEAN it also
        // passes "select" = 2.
        if (position == getItemCount() - 1) {
            holder.rl_more.setVisibility(View.VISIBLE);
            holder.rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case MKAdapter.VIDEOBEAN:
                            //一键视频
                            Intent intent = new Intent(context, OneKeyVideoActivity.class);
                            context.startActivity(intent);
                            break;
                        case MKAdapter.CUSTOMVIDEOSBEAN://动态海报
                            Intent intent1 = new Intent(context, OneKeyVideoActivity.class);
                            intent1.putExtra("select", 2);
                            context.startActivity(intent1);
                            break;
                    }
                }
            });
        } else {
            // The "more" panel is hidden explicitly because a recycled holder may have shown it at
            // the last position before.
            holder.rl_more.setVisibility(View.GONE);
            final SendCircleBean.RootBean.VideosBean.DataBean dataBean = data.get(position);

            // The vip mark shows when free is 2, and on every card of MKAdapter.CUSTOMVIDEOSBEAN
            // type.
            if (dataBean.getFree() == 2 || type == MKAdapter.CUSTOMVIDEOSBEAN) {
                holder.img_vipMark.setVisibility(View.VISIBLE);
            } else {
                holder.img_vipMark.setVisibility(View.GONE);
            }

            // The cover is a blurred screenshot (radius 23, sampling 1). It sits over the video
            // until autoPlayVideo fades it out.
            Glide.with(context)
                    .load(dataBean.getScreen())
                    .bitmapTransform(new BlurTransformation(context, 23, 1))
                    .placeholder(R.drawable.zhan_video)
                    .into(holder.screen);

            if (type == MKAdapter.VIDEOBEAN) {
                // The watermark stays hidden on bind, and startWaterMarkAnimation reveals it only
                // on the playing card. An empty mark shows a prompt text instead.
                holder.tv_addWaterMark.setVisibility(View.GONE);
                String textMark = dataBean.getTextMark();
                holder.tv_addWaterMark.setText(TextUtils.isEmpty(textMark)? "点击添加文字水印":textMark);
                holder.tv_addWaterMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (MainActivity.isLogin) {
                            final WaterMarkDialog waterMarkDialog = new WaterMarkDialog(context, data);
                            waterMarkDialog.show();
                            waterMarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {

                                    //把软键盘手动隐藏
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // Hides any soft keyboard that is still open after the dialog
                                    // closes.
                                    imm.hideSoftInputFromWindow(holder.tv_addWaterMark.getWindowToken(), 0);//强制隐藏键盘

                                    WaterMarkDialog mDialog = (WaterMarkDialog) dialogInterface;
                                    // Acts only when the dialog's editTextWater is non-empty. The
                                    // label then reloads from dataBean.getTextMark(), so it shows
                                    // whatever the bean holds after the dialog.
                                    if (!TextUtils.isEmpty(mDialog.editTextWater)) {
                                        holder.tv_addWaterMark.setText(dataBean.getTextMark());
                                        //监听水印是否发生改变
                                        if (onWMChangeListener != null) {
                                            // Renders the label off-screen: it measures with no
                                            // limits, lays out at the measured size, and copies
                                            // the drawing cache into a new bitmap before the cache
                                            // is destroyed, so the listener gets a bitmap that
                                            // outlives the cache.
                                            holder.tv_addWaterMark.setDrawingCacheEnabled(true);
                                            holder.tv_addWaterMark.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                            holder.tv_addWaterMark.layout(0, 0, holder.tv_addWaterMark.getMeasuredWidth(), holder.tv_addWaterMark.getMeasuredHeight());
                                            Bitmap bitmap = Bitmap.createBitmap(holder.tv_addWaterMark.getDrawingCache());
                                            holder.tv_addWaterMark.destroyDrawingCache();
                                            onWMChangeListener.onWaterMarkChange(bitmap);
                                        }
                                    }
                                }
                            });

                        } else {
                            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                            Bundle bundle = new Bundle();
                            // From the watermark label, a user who is not logged in is sent to the
                            // register screen rather than the login screen.
                            bundle.putString("login_register","register");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.tv_addWaterMark.setVisibility(View.GONE);
            }


        }
    }

    public void setOnWaterMarkChangeListener(onWaterMarkChangeListener listener) {
        this.onWMChangeListener = listener;
    }

    interface onWaterMarkChangeListener {
        void onWaterMarkChange(Bitmap maxPic);
    }

    public void startPlay() {
        // Performs the same steps as an idle-scroll event, so the host can start playback before
        // any scrolling happens.
        linearLayoutManager = (LinearLayoutManager) rvp.getLayoutManager();
        visibleCount = linearLayoutManager.getChildCount();
        totalCount = linearLayoutManager.getItemCount();
        firstVisible = linearLayoutManager.findFirstVisibleItemPosition();

        autoPlayVideo(rvp);
    }

    public void stopPlay() {
        // Converts the playing adapter position back to a child index, the inverse of the mapping
        // in autoPlayVideo. Example: with firstVisible 3, playing position 4 is child 4-3+1 = 2.
        int i = firstVisible == 0 ? currentPlayPosition - firstVisible : currentPlayPosition - firstVisible + 1;
        View child = rvp.getChildAt(i);
        if (currentPlayPosition != -1 && child != null) {
            ImageView img_screen = (ImageView) child.findViewById(R.id.screen);
            img_screen.setVisibility(View.VISIBLE);
        }
        // The player is released even when no child matched, so playback always stops.
        PLMediaHelp.release();

    }

    public void autoPlayVideo(RecyclerView view) {

        // If the player has stopped, the remembered position is cleared, so the same card can
        // start again.
        if (!PLMediaHelp.getInstance().isPlaying()) {
            currentPlayPosition = -1;
        }

        for (int i = 0; i < visibleCount; i++) {
            int newPlayPosition;
            // Maps child index i to an adapter position. At the start of the list they match.
            // Otherwise child 0 is taken as firstVisible-1. Example: firstVisible 3, i=1 gives 3.
            if (firstVisible == 0) {
                newPlayPosition = firstVisible + i;
            } else {
                newPlayPosition = firstVisible + i - 1;
            }

            // Skips children that are missing or lack a video view.
            if (view == null || view.getChildAt(i) == null || view.getChildAt(i).findViewById(R.id.video) == null) {
                continue;
            }

            RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
            Rect rect = new Rect();
            rl_play.getLocalVisibleRect(rect);
            int videoHeight = rl_play.getHeight();

            Log.i("AAA", "autoPlayVideo: firstVisible=" + firstVisible +
                    " childAt=" + i +
                    " top=" + rect.top +
                    " bottom=" + rect.bottom +
                    " left=" + rect.left +
                    " right=" + rect.right +
                    " videoheight3=" + videoHeight);
            // A card counts as fully visible only when its play area is uncut at top and bottom
            // and has non-zero height. The loop acts on the first such child and then returns.
            if (rect.top == 0 && rect.bottom == videoHeight && videoHeight != 0) {
                Log.i("AAA", "autoPlayVideo: currentPlayPosition=" + currentPlayPosition);

                // The card already playing is left alone, so an idle event does not restart it.
                if (currentPlayPosition != -1 && (currentPlayPosition == newPlayPosition)) {
                    return;
                }

                final MyHolder newHolder = (MyHolder) view.getChildViewHolder(view.getChildAt(i));
                // The cover fades over 1000 ms and is then set GONE, uncovering the video beneath.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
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

                if (type == MKAdapter.VIDEOBEAN && newHolder.rl_more.getVisibility() != View.VISIBLE) {
                    startWaterMarkAnimation(newHolder, newPlayPosition);
                }

                //释放之前的mediahelp
                if (newHolder.rl_more.getVisibility() != View.VISIBLE) {//展开的最后一项就不播放了
                    PLMediaHelp.release();
                    newHolder.video.loadAndPlay(PLMediaHelp.getInstance(), data.get(newPlayPosition).getUrl(), 0, false, newHolder.screen);
                }


                //关闭不是当前item的其他video
                for (int j = 0; j < visibleCount; j++) {
                    if (j != i) {
                        if (view.getChildAt(j).findViewById(R.id.screen) != null) {
                            ImageView img_screen = (ImageView) view.getChildAt(j).findViewById(R.id.screen);
                            img_screen.setVisibility(View.VISIBLE);
                            //隐藏其他item的水印文字
                            TextView tv_addWaterMark = (TextView) view.getChildAt(j).findViewById(R.id.tv_addWaterMark);
                            tv_addWaterMark.setVisibility(View.GONE);
                        }
                    }
                }

                // change must already be set. It receives the previous position (possibly -1) and
                // the new one, and the new position is stored only afterwards.
                change.selectChange(currentPlayPosition, newPlayPosition);
                currentPlayPosition = newPlayPosition;
                return;
            }
        }

    }

    public void startWaterMarkAnimation(final MyHolder newHolder, final int position) {
        // Fades the label in over 1000 ms. Its text and visibility are set when the fade starts,
        // so it shows the bean's current mark or the prompt.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(1000); // 动画持续时间：毫秒
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(1000); // 动画持续时间：毫秒
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                String textMark = data.get(position).getTextMark();
                newHolder.tv_addWaterMark.setText(TextUtils.isEmpty(textMark)?"点击添加文字水印":textMark);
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

    /**
     * Holds the views of one card. Cards in the last position use only rl_more, and tv_content and
     * tv_videoName are looked up but not set in this adapter.
     */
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
            tv_addWaterMark = (TextView) view.findViewById(R.id.tv_addWaterMark);
            img_vipMark = (ImageView) view.findViewById(R.id.img_vipMark);
        }
    }

    /**
     * The first argument is the previously playing position, or -1 if none was playing. The second
     * is the position that now plays.
     */
    public interface OnSelectChange {
        void selectChange(int i, int currentPlayPosition);
    }

    public void setOnSelectChange(OnSelectChange change) {
        this.change = change;
    }
}

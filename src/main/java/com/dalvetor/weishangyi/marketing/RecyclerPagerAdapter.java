/*
 * Runs a horizontally paged carousel of video cards, plus one trailing "more" tile that opens
 * OneKeyVideoActivity. The scroll listener set up in the constructor scales each card by its
 * offset from the center on every scroll. When scrolling settles, it records the layout manager's
 * counts and calls autoPlayVideo. That method picks the first visible card whose play area is
 * fully visible and fades out its blurred cover. It starts the URL through the PLMediaHelp
 * singleton, and then reports the old and new positions through OnSelectChange. The type value
 * chooses the more-tile target and whether VIDEOBEAN cards show an editable text watermark.
 * setOnSelectChange must be called before any card can start playing, because the callback is
 * invoked without a null check.
 */
package com.dalvetor.weishangyi.marketing;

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
import com.dalvetor.weishangyi.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.SendCircleBean;
import com.dalvetor.weishangyi.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangyi.forwardVideo.widget.VideoSuperPlayer;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class RecyclerPagerAdapter extends RecyclerView.Adapter<RecyclerPagerAdapter.MyHolder> {

    private Context context;
    private ArrayList<SendCircleBean.RootBean.VideosBean.DataBean> data;
    private LayoutInflater inflater;

    private RecyclerViewPager rvp;
    private int firstVisible;
    /**
     * Holds the data index of the playing card, with -1 meaning none. Both autoPlayVideo and
     * stopPlay read it together with firstVisible.
     */
    private int currentPlayPosition = -1;
    private int visibleCount;
    private int totalCount;
    private LinearLayoutManager linearLayoutManager;
    private int type;
    private String waterMark;
    private OnSelectChange change;
    private onWaterMarkChangeListener onWMChangeListener;

    public RecyclerPagerAdapter(Context context, List<SendCircleBean.RootBean.VideosBean.DataBean> data, final RecyclerViewPager rvp, int type) {
        this.context = context;
        this.data = (ArrayList<SendCircleBean.RootBean.VideosBean.DataBean>) data;
        inflater = LayoutInflater.from(context);
        this.rvp = rvp;
        this.type = type;
        // The listener is attached in the constructor, so every adapter built on the same pager
        // adds its own listener.
        rvp.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                switch (scrollState){
                    // Counts and the first visible position are refreshed only when scrolling
                    // stops, so autoPlayVideo never acts mid-fling.
                    case RecyclerViewPager.SCROLL_STATE_IDLE:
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
            //用于设置当前item的缩放比例，最小为70%
                int childCount = rvp.getChildCount();

                // The first child's width is taken as the width of every card, so the pager must
                // already have at least one laid-out child.
                int width = rvp.getChildAt(0).getWidth();
                // For example, with a pager 1080 wide and cards 800 wide, each neighbour shows
                // (1080 - 800) / 2 = 140 pixels.
                int padding = (rvp.getWidth() - width) / 2;      //一侧item可见部分宽度
                for(int j = 0; j < childCount; j++){
                    View v = recyclerView.getChildAt(j);
                    float rate = 0;
                    // A card at left 140 has rate 0 and scale 1. At left 140 - 800 = -660 it has
                    // rate 1 and the minimum scale of 0.7, and further left stays at 0.7.
                    if(v.getLeft() <= padding){         //当前左边的item

                        if(v.getLeft() >= padding - v.getWidth()){      //左边item越往左移，缩放比例越小
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {    //完全移出后，缩放比例都是最小值
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.3f);
                        v.setScaleX(1 - rate * 0.3f);
                    } else {
                        // With the same numbers, a card at left 540 gets rate (1080 - 140 - 540) /
                        // 800 = 0.5 and scale 0.85. Past left 940 the rate stays 0, giving scale
                        // 0.7.
                        if(v.getLeft() <= recyclerView.getWidth() - padding){       //右边item越往左移，缩放比例越大
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(rate * 0.3f + 0.7f);
                        v.setScaleX(rate * 0.3f + 0.7f);
                    }

                }


            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra slot is the "more" tile. It always sits at index data.size() and has no bean
        // behind it.
        return data.size() + 1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_item, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The last position must not read data, because data.get(data.size()) would be out of
        // range.
        if (position == getItemCount() - 1) {
            holder.rl_more.setVisibility(View.VISIBLE);
            holder.rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // VIDEOBEAN opens the screen with no extra, and CUSTOMVIDEOSBEAN adds select =
                    // 2. Any other type makes the tile do nothing.
                    switch (type) {
                        case MKAdapter.VIDEOBEAN:

                            Intent intent = new Intent(context, OneKeyVideoActivity.class);
                            context.startActivity(intent);
                            break;
                        case MKAdapter.CUSTOMVIDEOSBEAN:
                            Intent intent1 = new Intent(context, OneKeyVideoActivity.class);
                            intent1.putExtra("select", 2);
                            context.startActivity(intent1);
                            break;
                    }
                }
            });
        } else {
            // A recycled holder may have shown the more tile before, so the tile is hidden again
            // for normal cards.
            holder.rl_more.setVisibility(View.GONE);
            final SendCircleBean.RootBean.VideosBean.DataBean dataBean = data.get(position);

            // In the CUSTOMVIDEOSBEAN list every card gets the VIP mark. Elsewhere only items
            // whose free value is 2 get it.
            if (dataBean.getFree() == 2 || type == MKAdapter.CUSTOMVIDEOSBEAN) {
                holder.img_vipMark.setVisibility(View.VISIBLE);
            } else {
                holder.img_vipMark.setVisibility(View.GONE);
            }

            // The cover is blurred with radius 23 and sampling 1, and it stays over the player
            // until autoPlayVideo fades it out.
            Glide.with(context)
                    .load(dataBean.getScreen())
                    .bitmapTransform(new BlurTransformation(context, 23, 1))
                    .placeholder(R.drawable.zhan_video)
                    .into(holder.screen);

            if (type == MKAdapter.VIDEOBEAN) {
                // The watermark stays hidden at bind time. startWaterMarkAnimation shows it only
                // on the card that starts playing.
                holder.tv_addWaterMark.setVisibility(View.GONE);
                String textMark = dataBean.getTextMark();
                holder.tv_addWaterMark.setText(TextUtils.isEmpty(textMark) ? "点击添加文字水印" : textMark);

                holder.tv_addWaterMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MainActivity.isLogin) {
                            // The dialog gets the whole list, because on confirm it writes the
                            // same text into every bean.
                            WaterMarkDialog waterMarkDialog = new WaterMarkDialog(context, data);
                            waterMarkDialog.show();
                            waterMarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Hides the soft keyboard when the dialog closes.
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(holder.tv_addWaterMark.getWindowToken(), 0);
                                    WaterMarkDialog mDialog = (WaterMarkDialog) dialog;
                                    // editTextWater is null when the dialog is cancelled without
                                    // confirming, and empty when blank text is confirmed. Both
                                    // cases skip the update.
                                    if (!TextUtils.isEmpty(mDialog.editTextWater)) {
                                        // The dialog has already written the new text into every
                                        // bean, including this one, so dataBean now returns it.
                                        holder.tv_addWaterMark.setText(dataBean.getTextMark());
                                        if (onWMChangeListener != null) {
                                            //动态生成Bitmap对象
                                            holder.tv_addWaterMark.setDrawingCacheEnabled(true);
                                            // The text view is measured unconstrained and laid out
                                            // at its natural size. This gives the drawing cache a
                                            // size before it is copied into the bitmap handed to
                                            // the listener.
                                            holder.tv_addWaterMark.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                            holder.tv_addWaterMark.layout(0, 0, holder.tv_addWaterMark.getMeasuredWidth(), holder.tv_addWaterMark.getMeasuredHeight());
                                            Bitmap bitmap = Bitmap.createBitmap(holder.tv_addWaterMark.getDrawingCache());
                                            holder.tv_addWaterMark.destroyDrawingCache();
                                            //调用回调接口，返回生成的bitmap
                                            onWMChangeListener.onWaterMarkChange(bitmap);
                                        }
                                    }
                                }

                            });
                        } else {
                            //跳转到登陆界面
                            Intent intent1 = new Intent(context, LoginAndRegisterActivity.class);
                            Bundle bundle = new Bundle();
                            // Unlike the login redirect in the template adapter, this one passes
                            // "register".
                            bundle.putString("login_register", "register");
                            intent1.putExtras(bundle);
                            context.startActivity(intent1);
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
        void onWaterMarkChange(Bitmap bitmap);
    }

    public void startPlay() {
        // Does the same refresh as the idle scroll handler, so a caller can start playback without
        // waiting for a scroll.
        linearLayoutManager = (LinearLayoutManager) rvp.getLayoutManager();
        visibleCount = linearLayoutManager.getChildCount();
        totalCount = linearLayoutManager.getItemCount();
        firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        autoPlayVideo(rvp);
    }

    public void stopPlay() {
        // Turns the playing data index back into a child index, using the mapping in
        // autoPlayVideo. For example, with firstVisible 3 and currentPlayPosition 3, the child
        // index is 1.
        int childIndex = firstVisible == 0 ? currentPlayPosition - firstVisible : currentPlayPosition - firstVisible + 1;
        View child = rvp.getChildAt(childIndex);
        // The cover is shown again before the player is released, so the card does not show a
        // blank player.
        if (currentPlayPosition != -1 && child != null) {
            ImageView illusionPic = (ImageView) child.findViewById(R.id.screen);
            illusionPic.setVisibility(View.VISIBLE);
        }
        PLMediaHelp.release();
    }

    //播放
    public void autoPlayVideo(RecyclerView view) {
        // When nothing is playing, the remembered position is cleared so that the same card can be
        // started again.
        if (!PLMediaHelp.getInstance().isPlaying()) {
            currentPlayPosition = -1;
        }
        //寻找能够播放的item
        for (int i = 0; i < visibleCount; i++) {

            int newPlayPosition;
            // Child i maps to data index firstVisible + i, except when firstVisible is above 0.
            // Then it maps to firstVisible + i - 1; for example, firstVisible 3 and i 1 give index
            // 3.
            if (firstVisible == 0) {
                newPlayPosition = firstVisible + i;
            } else {
                newPlayPosition = firstVisible + i - 1;
            }

            // Only children whose layout contains the video view are checked; the more tile uses
            // the same layout, so it also passes.
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.video) != null) {
                RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
                Rect rect = new Rect();
                // The play area counts as fully visible only when its visible rectangle starts at
                // 0 and ends at its full height. A zero height means it is not yet laid out.
                rl_play.getLocalVisibleRect(rect);

                //播放区域的高度
                int videoHeight = rl_play.getHeight();

                Log.i("AAA", "autoPlayVideo: firstVisible=" + firstVisible + " childAt=" + i + " top=" + rect.top + " bottom=" + rect.bottom + " left=" + rect.left + " right=" + rect.right + " videoheight3=" + videoHeight);

                //判断播放区域是否完整可见
                if (rect.top == 0 && rect.bottom == videoHeight && videoHeight != 0) {
                    Log.i("AAA", "autoPlayVideo: currentPlayPosition=" + currentPlayPosition);
                    // If the fully visible card is already playing, the search stops without
                    // restarting playback or firing the callback.
                    if (currentPlayPosition != -1 && currentPlayPosition == newPlayPosition) {
                        break;
                    }
                    final MyHolder newHolder = (MyHolder) view.getChildViewHolder(view.getChildAt(i));

                    //创建一个渐隐动画
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    // The cover fades out over 1000 ms and is then set to GONE, so it is off the
                    // player only after the fade.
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


                    //动画播放
                    if (type == MKAdapter.VIDEOBEAN && newHolder.rl_more.getVisibility() != View.VISIBLE) {
                        //播放水印动画
                        startWaterMarkAnimation(newHolder, newPlayPosition);
                    }

                    // The more tile sits at data.size(), so playing it would read past the end of
                    // data. This check skips it.
                    if (newHolder.rl_more.getVisibility() != View.VISIBLE) {
                        //释放之前的播放器
                        PLMediaHelp.release();
                        //播放
                        newHolder.video.loadAndPlay(PLMediaHelp.getInstance(), data.get(newPlayPosition).getUrl(), 0, false, newHolder.screen);
                    }

                    //将其他view中的screen都显示出来
                    for (int j = 0; j < visibleCount; j++) {
                        // Every other visible card gets its cover back and its watermark hidden,
                        // so only the chosen card looks active.
                        if (j != i && view.getChildAt(j).findViewById(R.id.screen) != null) {
                            ImageView illusionPic = (ImageView) view.getChildAt(j).findViewById(R.id.screen);
                            illusionPic.setVisibility(View.VISIBLE);

                            //将水印隐藏起来
                            TextView tvMark = (TextView) view.getChildAt(j).findViewById(R.id.tv_addWaterMark);
                            tvMark.setVisibility(View.GONE);
                        }
                    }
                    //回调选中状态的改变
                    change.selectChange(currentPlayPosition, newPlayPosition);

                    // The field is updated after the callback, so the callback receives the old
                    // position first and the new one second.
                    currentPlayPosition = newPlayPosition;
                    break;
                }
            }
        }
    }

    /**
     * newHolder水印动画展现
     */
    public void startWaterMarkAnimation(final MyHolder newHolder, final int position) {
        // The text is set when the fade-in starts, so a watermark edited through the dialog shows
        // on the next card that plays.
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(1000);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(1000);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                String textMark = data.get(position).getTextMark();
                newHolder.tv_addWaterMark.setText(TextUtils.isEmpty(textMark) ? "点击添加文字水印" : textMark);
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
     * Caches the card's cover, player, more tile, watermark and VIP mark views so that binding and
     * playback can reach them.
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
            screen = (ImageView) view.findViewById(R.id.screen);   //封面
            video = (VideoSuperPlayer) view.findViewById(R.id.video);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
            tv_addWaterMark = (TextView) view.findViewById(R.id.tv_addWaterMark);
            img_vipMark = (ImageView) view.findViewById(R.id.img_vipMark);
        }
    }

    public void setOnSelectChange(OnSelectChange change) {
        this.change = change;
    }


    /**
     * The callback gets -1 as the previous position when nothing was playing before.
     */
    public interface OnSelectChange {
        /**
         * 改变item选中状态回调
         *
         * @param preSelectViewPosition 之前位置
         * @param selectViewPosition    现在选中的位置
         */
        void selectChange(int preSelectViewPosition, int selectViewPosition);
    }

}

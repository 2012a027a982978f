/*
 * Binds video grid items for a multitype RecyclerView list. onCreateViewHolder inflates item_gv,
 * and the ViewHolder looks up its four views once. onBindViewHolder then fills those views from a
 * GridViewBean and attaches a click handler to the cover image. The handler reads the isPay flag
 * from the default SharedPreferences held in sp at click time, not at bind time, so a payment
 * recorded after binding takes effect without rebinding. VIP items open PLVideoPlayActivity only
 * when that flag is 1 and show a PayDialog otherwise, while other items open the player directly.
 */
package com.dalvetor.weishangdaren.video.allVideo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bottomAD.RoundImageView;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.video.play.PLVideoPlayActivity;

import me.drakeet.multitype.ItemViewProvider;

public class GridViewProvider extends ItemViewProvider<GridViewBean, GridViewProvider.ViewHolder> {

    private Context mContext;
    /**
     * Default preferences of the given context; only the int under isPay is read, and it counts as
     * 0 when the key is absent.
     */
    private SharedPreferences sp;

    public GridViewProvider(Context aContext) {
        mContext = aContext;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_gv, parent, false);
        return new ViewHolder(root);
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final GridViewBean aGridViewBean) {
        // Only an isVip value of exactly 1 shows the badge; any other value hides it with GONE, so
        // a recycled holder never keeps a badge from its previous item.
        if (aGridViewBean.getIsVip() == 1) {
            holder.mIsVip.setVisibility(View.VISIBLE);
        } else {
            holder.mIsVip.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(aGridViewBean.getPic_url())
                .into(holder.videoBg);
        holder.playCount.setText(aGridViewBean.getRead_num());
        holder.videoName.setText(aGridViewBean.getTitle());
        holder.videoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aGridViewBean.getIsVip() == 1) {
                    // Only the value 1 counts as paid; a missing key yields 0 and leads to the
                    // payment dialog.
                    if (sp.getInt("isPay", 0) == 1) {
                        Intent toPlay = new Intent(mContext, PLVideoPlayActivity.class);
                        // The player receives the item's id under the extra key videoId; the
                        // non-VIP branch below passes it the same way.
                        toPlay.putExtra("videoId", aGridViewBean.getVideo_id());
                        mContext.startActivity(toPlay);
                    } else {
                        PayDialog payDialog = new PayDialog(mContext);
                        payDialog.show();
                    }
                } else {
                    Intent toPlay = new Intent(mContext, PLVideoPlayActivity.class);
                    toPlay.putExtra("videoId", aGridViewBean.getVideo_id());
                    mContext.startActivity(toPlay);
                }

            }
        });
    }

    /**
     * Caches the views of one item_gv row so binding does no lookups; the casts assume the
     * layout's view types match these fields.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final RoundImageView videoBg;
        private final TextView playCount;
        private final TextView videoName;
        private final ImageView mIsVip;

        public ViewHolder(View itemView) {
            super(itemView);
            videoBg = (RoundImageView) itemView.findViewById(R.id.video_bg);
            playCount = (TextView) itemView.findViewById(R.id.train_play_count);
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            mIsVip = (ImageView) itemView.findViewById(R.id.is_vip);
        }
    }

    /**
     * Converts dp to pixels by scaling with screen density and adding 0.5 before truncating, which
     * rounds non-negative results to nearest: 1 dp at density 1.5 gives 1.5 + 0.5 = 2.0, so 2 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

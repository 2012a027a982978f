/*
 * Serves one page of the gift grid: a window of up to eight rewards that starts at page times
 * eight. For each cell it loads the reward's picture with Glide and shows its price.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.LiveReward;

import java.util.List;

/**
 * One page (eight gifts) of the gift panel: the gift's picture and price.
 */
public class AppAdapter extends BaseAdapter {

    private static final int PAGE_SIZE = 8;
    private final Context context;
    private final List<LiveReward> rewards;
    private final int page;

    public AppAdapter(Context context, List<LiveReward> rewards, int page) {
        this.context = context;
        this.rewards = rewards;
        this.page = page;
    }

    @Override
    public int getCount() {
        // With 19 rewards, page 0 holds 8, page 2 holds min(8, 3) = 3 and page 3 holds max(0, -5)
        // = 0.
        return Math.max(0, Math.min(PAGE_SIZE, rewards.size() - page * PAGE_SIZE));
    }

    @Override
    public LiveReward getItem(int position) {
        // Positions are relative to the page and are shifted into the full list.
        return rewards.get(page * PAGE_SIZE + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the reward's index in the full list, so it is unique across pages.
        return page * PAGE_SIZE + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled cell; the children are looked up again on
            // every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_gift, parent, false);
        }
        LiveReward reward = getItem(position);
        Glide.with(context).load(reward.getMaterial()).into((ImageView) convertView.findViewById(R.id.gift_image));
        ((TextView) convertView.findViewById(R.id.gift_price)).setText(reward.getPrice());
        return convertView;
    }
}

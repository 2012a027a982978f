/*
 * Renders a TextViewBean as one text row inflated from item_tv, putting the bean's name into the
 * group_name view and nothing else.
 */
package com.dalvetor.weishangyi.video.allVideo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.weishangyi.R;

import me.drakeet.multitype.ItemViewProvider;

public class TextViewProvider extends ItemViewProvider<TextViewBean, TextViewProvider.ViewHolder> {
    private Context mContext;

    public TextViewProvider(Context aContext) {
        mContext = aContext;
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tv, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TextViewBean aTextViewBean) {
        // Binding only sets text, with no listener or visibility change, so a recycled holder
        // keeps nothing from the previous item once the name is replaced.
        holder.groupName.setText(aTextViewBean.getName());
    }

    /**
     * Caches the single TextView so the lookup happens once per inflated row, not on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView groupName;

        public ViewHolder(View itemView) {
            super(itemView);
            groupName = (TextView) itemView.findViewById(R.id.group_name);

        }
    }
}

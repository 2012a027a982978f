/*
 * Shows a list of joke texts, each with a copy action and a share action. The caller fills the
 * list returned by getInfo_list and then notifies the adapter; the adapter never replaces that
 * list itself. Copy puts the text on the clipboard and shows a toast. When the host is
 * LittleArticleListActivity, copy also reports the joke id. Share opens ArticleDetailActivity with
 * the text as the "text" extra.
 */
package com.dalvetor.weishangdaren.littleArticle;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.ArticleListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 段子列表：复制段子文字，或做成图片卡片分享
 */
public class SampleAdapter1 extends RecyclerView.Adapter<SampleAdapter1.ViewHolder> {
    private Context context;
    private android.text.ClipboardManager clipboard;
    /**
     * Owned by the adapter and handed out by reference. Changes made through getInfo_list appear
     * only after the caller calls a notify method.
     */
    private List<ArticleListBean.InfoBean> info_list = new ArrayList<ArticleListBean.InfoBean>();

    public SampleAdapter1(Context context, android.text.ClipboardManager clipboard) {
        this.context = context;
        this.clipboard = clipboard;
    }

    public List<ArticleListBean.InfoBean> getInfo_list() {
        return info_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_little_article, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the listeners can capture it. Each bind replaces both listeners, so a recycled
        // holder always acts on the item it currently shows.
        final ArticleListBean.InfoBean info = info_list.get(position);
        holder.joke_text.setText(info.getText());
        holder.joke_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboard.setText(info.getText());
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                // The id is reported only when the adapter's context is that list activity; in any
                // other host, copying still works but nothing is sent.
                if (context instanceof LittleArticleListActivity) {
                    ((LittleArticleListActivity) context).sendJokeIdToServer(info.getJoke_id());
                }
            }
        });
        holder.joke_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("text", info.getText());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return info_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView joke_text, joke_copy, joke_share;

        ViewHolder(View view) {
            super(view);
            joke_text = (TextView) view.findViewById(R.id.joke_text);
            joke_copy = (TextView) view.findViewById(R.id.joke_copy);
            joke_share = (TextView) view.findViewById(R.id.joke_share);
        }
    }
}

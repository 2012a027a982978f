/*
 * Feeds a list of topic entries into a ListView and picks one of four row layouts from each
 * entry's numeric type string. getView first finds or builds a row and binds the header fields
 * that every type shares: avatar, VIP badge, title, read and reply counts, and time. initViewData
 * then fills in the parts that depend on the type. Rows are cached per position together with a
 * ViewHolder that records the type each row was built for. Type 1 text is split into a lead word,
 * a first line and a body, but only once the first-line view reports its width through
 * initFirstView and initFirst.
 */
package com.dalvetor.weishangyi.tabFragment.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.ui.RoundImageview;
import com.dalvetor.weishangyi.util.TimeShowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public  class IndexTopicAdapter extends BaseAdapter {
    private String TAG = "IndexTopicAdapter";
    /**
     * The constructor replaces this empty list with the caller's list by reference. getCount and
     * getView read that list directly, so the caller's later changes appear after the adapter
     * refreshes.
     */
    private List<IndexTopicBean.InfoBean> topicBean = new ArrayList<>();
    private Context context;
    /**
     * Row views keyed by list position. convertView is never used, so each position keeps its own
     * row for the adapter's lifetime.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();
    private int textWidth = 0;

    public IndexTopicAdapter(Context context, List<IndexTopicBean.InfoBean> bean) {
        this.context = context;
        this.topicBean = bean;
    }

    @Override
    public int getCount() {
        return topicBean.size();
    }

    @Override
    public Object getItem(int position) {
        return topicBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it is not tied to the entry.
        return position;
    }

    /**
    * 根据bean中的type值确定帖子类型
     * 1为纯文本；2为单张照片+文本；3为多张照片+文本；
    * */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("getView_dfd", "" + position);
        final IndexTopicBean.InfoBean info = topicBean.get(position);
        // A type string that is not an integer makes Integer.parseInt throw NumberFormatException.
        final int type = Integer.parseInt(info.getType());
        String title = info.getTitle();
        String read_num = info.getPv();
        String topic_num = info.getComment();
        final String time = info.getTime();
        final ViewHolder holder;
        View view;
        // A cached row is reused only when one exists for this position and was built for the same
        // type. Otherwise a new layout is inflated and replaces the cache entry. For example, if
        // position 3 holds a type-2 row and now has a type-1 entry, a new type-1 row is built.
        if (lmap.get(position) == null || ((ViewHolder) lmap.get(position).getTag()).type != type) {
            holder = new ViewHolder();
            holder.type = type;
            view = initViewType(type);
            // These IDs are looked up in every layout because all four types share the header and
            // main_text views.
            holder.head_img = view.findViewById(R.id.title_img);
            holder.vip = view.findViewById(R.id.vip);
            holder.title = view.findViewById(R.id.title);
            holder.read_num = view.findViewById(R.id.read_num);
            holder.time = view.findViewById(R.id.time);
            holder.topic_num = view.findViewById(R.id.topic_num);
            holder.main_text=view.findViewById(R.id.main_text);
            // Fetches only the views that the chosen layout has, and leaves the other holder
            // fields null.
            initView(type, view, holder);
            view.setTag(holder);
            lmap.put(position,view);
        } else {
            view = lmap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // Binding runs on every call, for new and cached rows alike, so a reused row always shows
        // the current entry's data.
        Glide.with(context).load(info.getAvatar()).into(holder.head_img);
        isVip(holder.vip, info.getVip());
        holder.title.setText("       :  "+title);
        holder.read_num.setText(read_num + "  阅读");
        holder.topic_num.setText(topic_num + "  跟帖");
        TimeShowUtil.loadTime(time,holder.time);
        initViewData(type, holder, info);
        return view;
    }

    /**
     * 初始化每个帖子的view
     * */
    public View initViewType(int type) {
        // For any type outside 1 to 4, no layout is inflated and null is returned.
        View v = null;
        switch (type) {
            case 1:
                v = View.inflate(context, R.layout.index_topic_bot_1, null);
                break;
            case 2:
                v = View.inflate(context, R.layout.index_topic_bot_2, null);
                break;
            case 3:
                v = View.inflate(context, R.layout.index_topic_bot_3, null);
                break;
            case 4:
                v=View.inflate(context, R.layout.index_topic_bot_4, null);
                break;
        }
        return v;
    }

    /**
     * 初始化每个帖子view中的控件
     * */
    public void initView(int type, View v, ViewHolder vh) {
        switch (type) {
            case 1:
                vh.first_word = v.findViewById(R.id.first_word);
                vh.first_line=v.findViewById(R.id.first_line);
                break;
            case 2:
                vh.first_photo = v.findViewById(R.id.first_photo);
                break;
            case 3:
                vh.first_photo = v.findViewById(R.id.first_photo);
                vh.second_photo = v.findViewById(R.id.second_photo);
                vh.third_photo = v.findViewById(R.id.third_photo);
                break;
            case 4:
                vh.first_photo =v.findViewById(R.id.first_photo);
                break;
        }
    }

    /**
     * 初始化每个控件的值
     * */
    public void initViewData(final int type, ViewHolder vh, IndexTopicBean.InfoBean info) {
        switch (type) {
            case 1:
                Log.i(TAG,"FirstView: "+info.getContent().getText());
                // For type 1 no text is set yet; the split into word, line and body happens in the
                // size callback that initFirstView registers.
                initFirstView(vh,textIsNull(info.getContent().getText()));
                break;
            case 2:
                // urlIsNull picks the first image, or the default image URL if the list is null,
                // too short, or holds null there.
                showPicture(urlIsNull(info.getContent().getImg(), 0), vh.first_photo);
                vh.main_text.setText(textIsNull(info.getContent().getText()));
                break;
            case 3:
                showPicture(urlIsNull(info.getContent().getImg(), 0), vh.first_photo);
                showPicture(urlIsNull(info.getContent().getImg(), 1), vh.second_photo);
                showPicture(urlIsNull(info.getContent().getImg(), 2), vh.third_photo);
                vh.main_text.setText(textIsNull(info.getContent().getText()));
                break;
            case 4:
                // Type 4 loads the entry's top-level image directly rather than through
                // showPicture, so no prefix rewriting is applied. kongbai is shown while loading
                // and on error.
                Glide.with(context)
                        .load(info.getImg())
                        .error(R.drawable.kongbai)
                        .placeholder(R.drawable.kongbai)
                        .into(vh.first_photo);
                vh.main_text.setText(textIsNull(info.getContent().getText()));
                break;
        }
    }

    /**
     * Only the exact string "1" shows the badge. null or any other value sets it to GONE, so it
     * takes up no space.
     */
    public void isVip(ImageView view, String vip) {
        if (TextUtils.equals(vip, "1")) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns element num when the list is non-null, long enough and that element is non-null;
     * otherwise it returns a fixed default image URL. For example, a two-URL list with num 2 gives
     * the default. An empty-string element is returned as is, and showPicture later swaps it for
     * the default.
     */
    public String urlIsNull(List<String> list, int num) {
        String url = "";
        if (list != null) {
            if (list.size() > num && list.get(num) != null) {
                url = list.get(num);
            } else {
                url = "https://media.sample-cloud.example/o_1b6dikl9s1jqi1obhmkeghb1evl9.png";
            }
        } else {
            url = "https://media.sample-cloud.example/o_1b6dikl9s1jqi1obhmkeghb1evl9.png";
        }
        return url;
    }

    /**
     * Maps null and "" to "" and returns any other text unchanged, so setText never receives null.
     */
    public String textIsNull(String text) {
        String t = "";
        if (!TextUtils.isEmpty(text)) {
            t = text;
        }
        return t;
    }

    public void showPicture(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // The map values are concatenated with "", so a missing key becomes the text "null"
            // rather than null.
            String prefix = "" + MyApplication.getInstance().getImageMap().get("prefix");
            String suffix = "" + MyApplication.getInstance().getImageMap().get("suffix");
            String replace = "" + MyApplication.getInstance().getImageMap().get("replace");
            // If the URL contains the configured prefix, every occurrence is replaced and the
            // suffix is appended as a query. For example, with prefix "a/", replace "b/" and
            // suffix "s", "a/x.png" becomes "b/x.png?s".
            if (url.contains(prefix)) {
                url = url.replace(prefix, replace);
                url = url + "?" + suffix;
            }
        } else {
            url = "https://media.sample-cloud.example/o_1b6dikl9s1jqi1obhmkeghb1evl9.png";
        }
        Glide.with(context)
                .load(url)
                .error(R.drawable.kongbai)
                .placeholder(R.drawable.kongbai)
                .into(imageView);
    }
    int size = 0;
    /**
     * Four ideographic spaces plus one normal space, put in front of the body text as an indent.
     */
    String indentPrefix = "\u3000\u3000\u3000\u3000 ";
    float textSize = 0;
    public void initFirstView(final ViewHolder vh, final String info){
        // textSize is the paint's size in pixels and serves as the assumed width of one character.
        textSize = vh.first_line.getPaint().getTextSize();
        // Number of characters per line is known only once the view has been measured
        vh.first_line.setSizeChangeListener(new MyTextView.SizeChangeListener() {
            @Override
            public void sizeChanged(int w, int h, int oldw, int oldh) {
                // Characters per line is the width divided by the text size; for example, 600 px
                // at 40 px gives 15. size and textSize are shared fields, so the last callback run
                // overwrites them.
                size = (int)(w / textSize);
                initFirst(info, vh, size, indentPrefix );
            }
        });
    }
    /**
     * type records which layout the row was inflated for and drives the reuse check in getView.
     */
    class ViewHolder {
        private int type;
        private TextView first_word;
        private MyTextView first_line;
        private RoundImageview first_photo;
        private RoundImageview second_photo;
        private RoundImageview third_photo;
        private CircleImageView head_img;
        private ImageView vip;
        private TextView title;
        private TextView read_num;
        private TextView time;
        private TextView topic_num;
        private TextView main_text;
    }

    /**
     * The first two characters go to first_word, and characters 2 up to size go to first_line, so
     * together they fill one line of size characters. The rest goes to main_text behind
     * indentPrefix. A newline inside the first-line span ends the line early, and the body then
     * starts after that newline.
     */
    public void initFirst(String info, ViewHolder vh,int size,String indentPrefix){
        if (info.length() > 0){
            if (info.length() <= size) {
                // Text of a single character goes wholly into first_word, and the other two views
                // are cleared.
                if (info.length() <= 1){
                    vh.first_word.setText(info);
                    vh.first_line.setText("");
                    vh.main_text.setText("");
                } else {
                    vh.first_word.setText(info.substring(0,2));
                    vh.first_line.setText(info.substring(2,info.length()));
                    vh.main_text.setText("");
                }
            } else if (info.length() > size
                    && info.length() <= size * 2) {
                vh.first_word.setText(info.substring(0,2));
                vh.first_line.setText(info.substring(2,size));
                String c = info.substring(2,size);
                if (c.contains("\n")) {
                    // Searching from index 2 finds the first newline inside c, because c contains
                    // one. The newline itself is dropped from both parts.
                    int a = info.indexOf("\n", 2);
                    vh.first_line.setText(info.substring(2,a));
                    String main_text= info.substring(a + 1,info.length());
                    vh.main_text.setText(indentPrefix
                            + main_text);
                } else {
                    vh.first_line.setText(info.substring(2,size));
                    String main_text= info.substring(size,info.length());
                    vh.main_text.setText(indentPrefix
                            + main_text);
                }
            } else {
                vh.first_word.setText(info.substring(0,2));
                String c = info.substring(2,size);
                if (c.contains("\n")) {
                    int a = info.indexOf("\n", 2);
                    vh.first_line.setText(info.substring(2,a));
                    String main_text= info.substring(a + 1,info.length());
                    vh.main_text.setText(indentPrefix
                            + main_text);
                } else {
                    vh.first_line.setText(info.substring(2,size));
                    String main_text= info.substring(size,info.length());
                    vh.main_text.setText(indentPrefix
                            + main_text);
                }
            }
        }
    }
}

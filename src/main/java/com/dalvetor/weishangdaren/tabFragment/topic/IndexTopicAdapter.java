/*
 * A list adapter that shows topic entries, each in one of four row layouts picked by the entry's
 * numeric type. getView does not use convertView; it keeps one built row per position in lmap and
 * rebuilds a row only when that position's entry now has a different type. Each call fills the
 * shared header (avatar, VIP mark, title, reads, replies, time), then initViewData fills the
 * type-specific part. Images go through showPicture, which rewrites URLs using the prefix, suffix
 * and replace values from the application's image map. Type 1 splits its text only after
 * first_line reports its width.
 */
package com.dalvetor.weishangdaren.tabFragment.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.ui.RoundImageview;
import com.dalvetor.weishangdaren.util.TimeShowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexTopicAdapter extends BaseAdapter {

    private String TAG = "IndexTopicAdapter";
    private List<IndexTopicBean.InfoBean> topicBean = new ArrayList<>();
    /**
     * Built row views keyed by list position; the shown code never removes entries, so it keeps
     * one view for every position that has been shown.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();
    private Context context;
    private int textWidth = 0;
    /**
     * Characters per line, written by each row's size callback; one field is shared by all rows
     * and is overwritten by whichever row reports last.
     */
    int size = 0;
    /**
     * Placed in front of the text that follows the first line in the type-1 layout.
     */
    String indent = "　　　　 ";
    /**
     * Pixel text size of first_line's paint, read at bind time and shared across rows.
     */
    float textSize = 0;

    public IndexTopicAdapter(Context context, List<IndexTopicBean.InfoBean> bean) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it are seen by getCount and
        // getView.
        topicBean = bean;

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("getView_dfd", position + "");
        View view = null;
        ViewHolder holder = null;
        final IndexTopicBean.InfoBean info = topicBean.get(position);
        // Integer.parseInt throws NumberFormatException for a non-numeric type; only types 1 to 4
        // have a layout in initViewType.
        int type = Integer.parseInt(info.getType());
        String user_name = info.getTitle();
        String read_num = info.getPv();
        String topic_num = info.getComment();
        String time = info.getTime();

        // Rebuild when nothing is cached for this position, or when the cached holder was built
        // for another type. For example, position 3 once held type 1 and now holds type 2.
        if (lmap.get(position) == null || ((ViewHolder) lmap.get(position).getTag()).type != type) {
            holder = new ViewHolder();
            holder.type = type;
            view = initViewType(type);
            holder.head_img = (CircleImageView) view.findViewById(R.id.title_img);
            holder.vip = (ImageView) view.findViewById(R.id.vip);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.read_num = (TextView) view.findViewById(R.id.read_num);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.topic_num = (TextView) view.findViewById(R.id.topic_num);
            holder.main_text = (TextView) view.findViewById(R.id.main_text);
            // Looks up the children that exist only in this type's layout; these holder fields
            // stay null for the other types.
            initView(type, view, holder);
            view.setTag(holder);
            lmap.put(position, view);
        } else {
            view = lmap.get(position);
            holder = (ViewHolder) view.getTag();
        }

        // The header fields are bound on every call, whether the row is new or cached.
        Glide.with(context).load(info.getAvatar()).into(holder.head_img);
        isVip(holder.vip, info.getVip());
        holder.title.setText("       :  " + user_name);
        holder.read_num.setText(read_num + "  阅读");
        holder.topic_num.setText(topic_num + "  跟帖");
        TimeShowUtil.loadTime(time, holder.time);

        initViewData(type, holder, info);

        return view;
    }


    /**
     * Maps type 1 to 4 to its row layout and returns null for any other value.
     */
    public View initViewType(int type) {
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
                v = View.inflate(context, R.layout.index_topic_bot_4, null);
                break;
            default:
                break;
        }
        return v;
    }


    public void initView(int type, View v, ViewHolder vh) {
        switch (type) {
            case 1: {
                vh.first_word = (TextView) v.findViewById(R.id.first_word);
                vh.first_line = (MyTextView) v.findViewById(R.id.first_line);
                break;
            }
            case 2: {
                vh.first_photo = (RoundImageview) v.findViewById(R.id.first_photo);
                break;

            }
            case 3: {
                vh.first_photo = (RoundImageview) v.findViewById(R.id.first_photo);
                vh.second_photo = (RoundImageview) v.findViewById(R.id.second_photo);
                vh.third_photo = (RoundImageview) v.findViewById(R.id.third_photo);
                break;
            }
            case 4: {
                vh.first_photo = (RoundImageview) v.findViewById(R.id.first_photo);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Types 2 and 3 take images 0, or 0 to 2, from the content's image list. Type 4 loads the
     * entry's own getImg() directly with Glide, without the URL rewrite in showPicture.
     */
    public void initViewData(int type, ViewHolder vh, IndexTopicBean.InfoBean info) {

        switch (type) {

            case 1: {
                Log.i(TAG, "FirstView: " + info.getContent().getText());
                // textIsNull turns null into "", so initFirst never receives null.
                initFirstView(vh, textIsNull(info.getContent().getText()));

                break;

            }

            case 2:
                showPicture(urlIsNull(info.getContent().getImg(), 0), vh.first_photo);
                vh.main_text.setText(textIsNull(info.getContent().getText()));
                break;
            case 3: {
                showPicture(urlIsNull(info.getContent().getImg(), 0), vh.first_photo);
                showPicture(urlIsNull(info.getContent().getImg(), 1), vh.second_photo);
                showPicture(urlIsNull(info.getContent().getImg(), 2), vh.third_photo);
                vh.main_text.setText(textIsNull(info.getContent().getText()));
                break;
            }
            case 4: {
                Glide.with(context).load(info.getImg()).error(R.drawable.kongbai).placeholder(R.drawable.kongbai).into(vh.first_photo);
                vh.main_text.setText(textIsNull(info.getContent().getText()));
                break;
            }
            default:
                break;
        }
    }


    /**图片是否显示**/
    public void isVip(ImageView view, String vip) {
        // TextUtils.equals accepts null, so a missing vip value hides the mark; only "1" shows it.
        if (TextUtils.equals(vip, "1")) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }


    /**
     * Returns list[num] when that index exists and is not null, otherwise a fixed fallback URL.
     * For example, a two-item list with num 2 gives the fallback.
     */
    public String urlIsNull(List<String> list, int num) {
        String url;
        if (list != null) {
            if (list.size() > num && list.get(num) != null) {
                url = list.get(num);
            } else {
                url = "https://media.example/o_1b6dikl9s1jqi1obhmkeghb1evl9.png";
            }
        } else {
            url = "https://media.example/o_1b6dikl9s1jqi1obhmkeghb1evl9.png";
        }
        return url;
    }

    public String textIsNull(String text) {
        String output;
        // Both null and "" become "".
        if (TextUtils.isEmpty(text)) {
            output = "";
        } else {
            output = text;
        }

        return output;
    }



    public void showPicture(String url, ImageView imageView) {

        /***请求的图片不为空*/
        if (!TextUtils.isEmpty(url)) {
            // Concatenating with "" turns a missing map key into the string "null", so the
            // contains check below still runs, just on "null".
            String prefix = "" + MyApplication.getInstance().getImageMap().get("prefix");
            String suffix = "" + MyApplication.getInstance().getImageMap().get("suffix");
            String replace = "" + MyApplication.getInstance().getImageMap().get("replace");
            if (url.contains(prefix)) {
                // String.replace swaps every occurrence. With prefix P, replace R and suffix S,
                // the URL "P/x.png" becomes "R/x.png?S".
                url = url.replace(prefix, replace) + "?" + suffix;
            }

        } else {
            // An empty URL falls back to the fixed image.
            url = "https://media.example/o_1b6dikl9s1jqi1obhmkeghb1evl9.png";
        }
        // The kongbai drawable shows while the image loads and when loading fails.
        Glide.with(context).load(url).error(R.drawable.kongbai).placeholder(R.drawable.kongbai).into(imageView);

    }


    /**
     * 首字母效果
     */
    public void initFirstView(final ViewHolder vh, final String info) {
        textSize =   vh.first_line.getPaint().getTextSize();
        // The split runs inside the callback because it needs the width w that the callback
        // passes.
        vh.first_line.setSizeChangeListener(new MyTextView.SizeChangeListener() {
            @Override
            public void sizeChanged(int w, int h, int oldw, int oldh) {


                // Approximate characters per line; for example, w = 600 and textSize = 40 give 15.
                size = (int) (w / textSize);


               // Reads the shared indent field and the size just computed.
               initFirst(info,vh,size,indent);

            }
        });


    }


    /**初始化首字母部分文字排序**/
    public void initFirst(String info, ViewHolder vh,int size,String indent) {
        // An empty string leaves all three views unchanged.
        if (info.length() > 0) {
            // The text fits on one line of size characters.
            if (info.length() <= size) {
                // A single character goes entirely into first_word.
                if (info.length() <= 1) {
                    vh.first_word.setText(info);
                    vh.first_line.setText("");
                    vh.main_text.setText("");

                } else {
                    // The first two characters form the lead and the rest fills first_line. For
                    // example, "abcde" with size 10 gives "ab" and "cde".
                    vh.first_word.setText(info.substring(0, 2));
                    vh.first_line.setText(info.substring(2, info.length()));
                    vh.main_text.setText("");
                }

            } else if (info.length() > size && info.length() <= (size * 2)) {
                // The text needs more than one line but no more than two.
                vh.first_word.setText(info.substring(0, 2));
                vh.first_line.setText(info.substring(2, size));
                // c is the rest of the first line, from character 2 up to size.
                String c = info.substring(2, size);

                // A newline inside the first line cuts it there. For example, "ab12\n345" with
                // size 8 gives c = "12\n345" and indexOf 2, so first_line is "12" and main_text is
                // indent plus "345".
                if (c.contains("\n")) {
                    vh.first_line.setText(info.substring(2, 2 + c.indexOf("\n")));
                    // c starts at index 2 of info; the newline itself is skipped
                    vh.main_text.setText(indent + info.substring(3 + c.indexOf("\n"), info.length()));

                } else {
                    vh.first_line.setText(info.substring(2, size));
                    // With no newline, the first line ends exactly at size and everything after it
                    // goes to main_text.
                    vh.main_text.setText(indent + info.substring(size, info.length()));
                }


            } else {
                // Longer than two lines is split the same way; main_text is not shortened here.
                vh.first_word.setText(info.substring(0, 2));
                String c = info.substring(2, size);

                if (c.contains("\n")) {
                    vh.first_line.setText(info.substring(2, 2 + c.indexOf("\n")));
                    vh.main_text.setText(indent + info.substring(3 + c.indexOf("\n"), info.length()));

                } else {
                    vh.first_line.setText(info.substring(2, size));
                    vh.main_text.setText(indent + info.substring(size, info.length()));
                }

            }
        }

    }


    /**
     * type records the layout this holder was built for, and getView compares it with the entry's
     * current type.
     */
    class ViewHolder {
        private int type;
        private CircleImageView head_img;
        private ImageView vip;
        private TextView title;
        private TextView read_num;
        private TextView time;
        private TextView topic_num;
        private RoundImageview first_photo, second_photo, third_photo;
        private TextView first_word;
        private MyTextView first_line;
        private TextView main_text;

    }
}

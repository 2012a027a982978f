/*
 * Shows joke texts in a RecyclerView with one extra trailing row, which opens
 * CircleFriendsActivity with select set to 1. Each text row splits its trimmed text across three
 * views: the first character in first_word, as much of the rest as fits the measured width of
 * first_line, and the remainder, prefixed with indent, in main_text. The copy and send taps first
 * check the static MainActivity.isLogin flag. For items whose free value is 2 they then check the
 * isPay preference, and fall back to the login screen or a PayDialog. Copying puts the text on the
 * clipboard and shows a centered toast through showToast.
 */
package com.dalvetor.weishangdaren.marketing;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleFriendsActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.SendCircleBean;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.littleArticle.NewArticleDetailActivity;
import com.dalvetor.weishangdaren.tabFragment.topic.MyTextView;
import com.dalvetor.weishangdaren.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemJokeAdapter extends RecyclerView.Adapter<ItemJokeAdapter.MyHolder> {


    private final LayoutInflater inflater;
    private ArrayList<SendCircleBean.RootBean.JokesBean.DataBean> data;
    private Context context;
    /**
     * Number of characters that fit on first_line, computed from its width. One field is shared by
     * every row, so it holds whatever the most recent row computed; each computation passes its
     * value straight on to initFirst.
     */
    private int size = 0;
    /**
     * Prefix placed in front of the continuation text in main_text; it mixes full-width and ASCII
     * spaces.
     */
    private String indent = "　　 ";
    /**
     * Text size of first_line in pixels, read from its Paint. It is used as the width of one
     * character when size is computed.
     */
    float firstLineTextSize = 0;
    /**
     * Default preferences, read for the isPay flag that unlocks items whose free value is 2.
     */
    private final SharedPreferences sp;

    public ItemJokeAdapter(Context context, List<SendCircleBean.RootBean.JokesBean.DataBean> data) {
        this.context = context;
        // The list is cast, not copied, so callers must pass an ArrayList, and later changes to
        // that list show here after a notify call.
        this.data = (ArrayList<SendCircleBean.RootBean.JokesBean.DataBean>) data;
        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        // One more than the data because the last position is the footer row, so an empty list
        // still shows the footer on its own.
        return data.size() + 1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_joke_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // Footer row. Both layouts have their visibility set in each branch because holders are
        // reused between footer and text rows.
        if (position == (getItemCount() - 1)) {
            holder.rl_mainLayout.setVisibility(View.GONE);
            holder.rl_more.setVisibility(View.VISIBLE);
            holder.rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleFriendsActivity.class);
                    intent.putExtra("select", 1);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.rl_mainLayout.setVisibility(View.VISIBLE);
            holder.rl_more.setVisibility(View.GONE);
            SendCircleBean.RootBean.JokesBean.DataBean dataBean = data.get(position);

            // A free value of 1 hides the VIP mark and 2 shows it; any other value leaves the mark
            // as the reused holder last had it. The value is final so the click listeners below
            // can capture it.
            final int free = dataBean.getFree();
            if (free == 1) {
                holder.img_vipMark.setVisibility(View.GONE);
            } else if (free == 2) {
                holder.img_vipMark.setVisibility(View.VISIBLE);
            }
            // The text is trimmed so that first_word never gets a leading space or newline;
            // initFirst relies on this when it looks up the first newline.
            initFirstView(holder, dataBean.getText().trim());


            holder.img_copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to the login screen. A logged-in user
                    // with a paid item (free 2) needs isPay equal to 1; otherwise a PayDialog
                    // appears and nothing is copied.
                    if (MainActivity.isLogin) {
                        if (free == 2) {
                            if (sp.getInt("isPay", 0) == 1) {

                            } else {
                                new PayDialog(context).show();
                                return;
                            }
                            // Reads the item at the holder's position when the click happens, not
                            // the position that was bound earlier.
                            String text = data.get(holder.getPosition()).getText();
                            // Above HONEYCOMB the android.content clipboard service is used,
                            // otherwise the older android.text one; both receive plain text.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                ClipboardManager cm = (ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(text);
                            } else {
                                android.text.ClipboardManager c = (android.text.ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                c.setText(text);
                            }
                            showToast();
                            // Only copies of paid items report a click count; the free path below
                            // ends after the toast.
                            HttpUtil.sendClickCount(2);
                            return;
                        }
                        String text = data.get(holder.getPosition()).getText();
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager cm = (ClipboardManager) context
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(text);
                        } else {
                            android.text.ClipboardManager c = (android.text.ClipboardManager) context
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            c.setText(text);
                        }
                        showToast();

                    } else {
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        /*此处是判断是注册还是登录*/
                        bundle.putString("login_register", "login");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });


            holder.img_sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isLogin) {

                        // Uses the same gate as copying. Paid items open the detail screen only
                        // when isPay is 1 and show a PayDialog otherwise; free items open it
                        // directly, passing the full untrimmed text as the "text" extra.
                        if (free == 2) {
                            if (sp.getInt("isPay", 0) == 1) {
                                int currentItem = holder.getPosition();
                                String text = data.get(currentItem).getText();
                                Intent intent = new Intent(context, NewArticleDetailActivity.class);
                                intent.putExtra("text", text);
                                context.startActivity(intent);
                            } else {
                                new PayDialog(context).show();
                            }
                        } else {
                            int currentItem = holder.getPosition();
                            String text = data.get(currentItem).getText();
                            Intent intent = new Intent(context, NewArticleDetailActivity.class);
                            intent.putExtra("text", text);
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        /*此处是判断是注册还是登录*/
                        bundle.putString("login_register", "login");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * Measures how many characters fit on first_line and hands the split to initFirst. The
     * size-change listener handles a holder that is not yet laid out, whose width is still 0. The
     * direct width check handles one that already has a width, such as a reused holder, where no
     * further size change may follow.
     */
    public void initFirstView(final MyHolder vh, final String info) {
        firstLineTextSize = vh.first_line.getPaint().getTextSize();
        float FirstSize = vh.first_word.getPaint().getTextSize();
        float mainSize = vh.main_text.getPaint().getTextSize();
        Log.i("AAA", "initFirstView: FirstSize=" + FirstSize + "  mainSize=" + mainSize);
        int i1 = (int) ((FirstSize / mainSize) * 3);

        // 首行宽度确定后按可容纳的字数拆分文本
        vh.first_line.setSizeChangeListener(new MyTextView.SizeChangeListener() {

            @Override
            public void sizeChanged(int w, int h, int oldw, int oldh) {
                // Example: a width of 600 px and a text size of 40 px give 600 / 40 = 15, minus 1,
                // so size is 14. first_line then holds characters 1 to 13, because character 0
                // goes to first_word.
                size = (int) ((float) w / firstLineTextSize) - 1;
                initFirst(info, vh, size, indent);
            }

        });
        if (vh.first_line.getWidth() > 0) {
            size = (int) ((float) vh.first_line.getWidth() / firstLineTextSize) - 1;
            initFirst(info, vh, size, indent);
        }

    }


    /**
     * Splits info at size. If info fits (length <= size), first_word gets character 0, first_line
     * gets the rest, and main_text is cleared. Otherwise first_line gets characters 1 up to size -
     * 1, stopping early at the first newline among them. main_text then gets indent plus
     * everything from that newline, or from index size if there is no newline. Example with size
     * 14 and a 30-character text with a newline at index 5: first_line shows characters 1 to 4,
     * and main_text starts with that newline.
     */
    public void initFirst(String info, MyHolder vh, int size, String indent) {
        // Empty text leaves all three views as the holder last showed them.
        if (info.length() > 0) {
            if (info.length() <= size) {
                vh.first_word.setText(info.substring(0, 1));
                vh.first_line.setText(info.substring(1, info.length()));
                // Cleared so that a reused holder does not keep the continuation text of an
                // earlier item.
                vh.main_text.setText("");
            } else if (info.length() > size && info.length() <= size * 1) {
                vh.first_word.setText(info.substring(0, 1));
                vh.first_line.setText(info.substring(1, size));
                String c = info.substring(1, size);
                if (c.contains("\n")) {
                    vh.first_line.setText(info.substring(1, 1 + c.indexOf("\n")));
                    vh.main_text.setText(indent + info.substring(info.indexOf("\n"), info.length()));
                } else {
                    vh.first_line.setText(info.substring(1, size));
                    vh.main_text.setText(indent + info.substring(size, info.length()));
                }

            } else {
                vh.first_word.setText(info.substring(0, 1));
                // Here info.indexOf and c.indexOf find the same newline: c begins at index 1, and
                // info, being trimmed, has no newline at index 0.
                String c = info.substring(1, size);
                if (c.contains("\n")) {
                    vh.first_line.setText(info.substring(1, 1 + c.indexOf("\n")));
                    vh.main_text.setText(indent + info.substring(info.indexOf("\n"), info.length()));
                } else {
                    vh.first_line.setText(info.substring(1, size));
                    vh.main_text.setText(indent + info.substring(size, info.length()));
                }
            }
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView img_copyText, img_sendText;
        TextView first_word;
        TextView main_text;
        MyTextView first_line;
        ImageView img_vipMark;
        RelativeLayout rl_mainLayout;
        RelativeLayout rl_more;
        TextView tv_more;

        public MyHolder(View view) {
            super(view);
            img_copyText = (ImageView) view.findViewById(R.id.img_copyText);
            img_sendText = (ImageView) view.findViewById(R.id.img_sendText);
            first_word = (TextView) view.findViewById(R.id.first_word);
            first_line = (MyTextView) view.findViewById(R.id.first_line);
            main_text = (TextView) view.findViewById(R.id.main_text);
            img_vipMark = (ImageView) view.findViewById(R.id.img_vipMark);
            rl_mainLayout = (RelativeLayout) view.findViewById(R.id.rl_mainLayout);
            tv_more = (TextView) view.findViewById(R.id.tv_more);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
        }
    }

    /**
     * Shows a short centered toast and inserts an extra TextView at index 0, so it appears above
     * the toast's own message. The cast assumes the toast's default view is a LinearLayout.
     */
    public void showToast() {
        // Toast居中显示
        Toast toast = Toast.makeText(context,
                "快去粘贴至朋友圈或发给好友吧", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // 取得Toast的LinearLayout容器
        LinearLayout ll = (LinearLayout) toast.getView();
        // 向LinearLayout中添加一个TextView
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.white));
        tv.setText("复制成功");
        ll.addView(tv, 0);
        toast.show();
    }

}

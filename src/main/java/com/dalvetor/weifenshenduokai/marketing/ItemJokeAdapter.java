/*
 * Shows joke texts in a RecyclerView and adds one trailing "more" row that opens
 * CircleFriendsActivity. Each joke row is laid out with a large first character: initFirstView
 * reads the first-line view's width, and initFirst splits the text into that character, a first
 * line and the indented rest. The copy and send buttons both check MainActivity.isLogin first. For
 * paid items (free == 2) they also check the "isPay" preference. Copy puts the text on the
 * clipboard and shows a custom toast, and send opens NewArticleDetailActivity with the text.
 */
package com.dalvetor.weifenshenduokai.marketing;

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

import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleFriendsActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.SendCircleBean;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.littleArticle.NewArticleDetailActivity;
import com.dalvetor.weifenshenduokai.tabFragment.topic.MyTextView;
import com.dalvetor.weifenshenduokai.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemJokeAdapter extends RecyclerView.Adapter<ItemJokeAdapter.MyHolder> {

    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<SendCircleBean.RootBean.JokesBean.DataBean> data;
    private final SharedPreferences sp;
    /**
     * Rough count of characters that fit on the first line; every row shares this field, and each
     * width measurement rewrites it.
     */
    private int size = 0;
    /**
     * Two ideographic spaces and a space, put before the text that continues below the first line.
     */
    private String indent = "\u3000\u3000 ";
    /**
     * Text size of first_line, used with the view's width to work out size.
     */
    float lineTextSize = 0;

    public ItemJokeAdapter(Context context, List<SendCircleBean.RootBean.JokesBean.DataBean> data) {
        this.context = context;
        // The list is cast, not copied, so the caller must pass an ArrayList, and later changes to
        // it show here once the adapter is notified.
        this.data = (ArrayList<SendCircleBean.RootBean.JokesBean.DataBean>) data;
        inflater = LayoutInflater.from(context);
        // Read only on paid clicks, for the "isPay" flag.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the "more" row; with 3 jokes the count is 4 and position 3 is the
        // "more" row.
        return data.size() + 1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_joke_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // The last position is the "more" row; both branches set the visibility of both layouts
        // because holders are recycled between the two kinds of row.
        if (position == getItemCount() - 1) {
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
            // Kept final so the click listeners can use it; 1 hides the VIP mark, 2 shows it, and
            // any other value leaves the mark as the recycled view had it.
            final int free = dataBean.getFree();
            if (free == 1) {
                //免费的
                holder.img_vipMark.setVisibility(View.GONE);
            } else if (free == 2) {
                //收费的
                holder.img_vipMark.setVisibility(View.VISIBLE);
            }
            // The trimmed text goes to the split, while copy and send use the untrimmed text from
            // data.
            initFirstView(holder, dataBean.getText().trim());

            holder.img_copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isLogin) {

                        if (free == 2) {
                            //收费的
                            int isPay = sp.getInt("isPay", 0);
                            if (isPay != 1) {
                                //未支付
                                new PayDialog(context).show();

                                return;
                            }
                            // The position is read at click time, so it follows the row even if
                            // items moved after binding.
                            int current = holder.getPosition();
                            String text = data.get(current).getText();
                            // Above HONEYCOMB the content ClipboardManager is used, and older
                            // systems use the text one; both just set plain text.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(text);

                            } else {
                                android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                c.setText(text);
                            }
                            showToast();
                            // Only the paid copy path reports a click count, with code 2.
                            HttpUtil.sendClickCount(2);
                            return;
                        }

                        // Free items are copied the same way, with no pay check and no click
                        // report.
                        int current = holder.getPosition();
                        String text = data.get(current).getText();
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(text);

                        } else {
                            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            c.setText(text);
                        }
                        showToast();
                    } else {
                        //没有登录就去登录
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "login");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
            holder.img_sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same login and pay checks as copy, but on success the text is passed as
                    // "text" to NewArticleDetailActivity.
                    if (MainActivity.isLogin) {
                        if (free == 2) {
                            //收费的
                            int isPay = sp.getInt("isPay", 0);
                            if (isPay == 1) {
                                int current = holder.getPosition();
                                String text = data.get(current).getText();
                                Intent intent = new Intent(context, NewArticleDetailActivity.class);
                                intent.putExtra("text", text);
                                context.startActivity(intent);
                            } else {
                                //未支付
                                new PayDialog(context).show();
                            }
                        } else {
                            //免费的
                            int current = holder.getPosition();
                            String text = data.get(current).getText();
                            Intent intent = new Intent(context, NewArticleDetailActivity.class);
                            intent.putExtra("text", text);
                            context.startActivity(intent);
                        }
                    } else {
                        //没有登录就去登录
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "login");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * first_line is a MyTextView so the adapter can hear when its size changes.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView img_copyText, img_sendText, img_vipMark;
        TextView first_word, main_text, tv_more;
        MyTextView first_line;
        RelativeLayout rl_mainLayout, rl_more;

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
     * The listener redoes the split each time first_line changes size. If the view already has a
     * width, the split also runs at once. size = width / lineTextSize - 1, so a 600 px view with
     * 40 px text gives 15 - 1 = 14 characters.
     */
    public void initFirstView(final MyHolder vh, String info) {
        lineTextSize = vh.first_line.getPaint().getTextSize();
        float FirstSize = vh.first_word.getPaint().getTextSize();
        float mainSize = vh.main_text.getPaint().getTextSize();//主内容字号
        Log.i("AAA", "initFirstView: FirstSize=" + FirstSize + "  mainSize=" + mainSize);

        int lineCount = (int) (FirstSize / mainSize * 3);


        final String finalInfo = info;
        // Before the first layout the width is 0, so the split waits for this callback.
        vh.first_line.setSizeChangeListener(new MyTextView.SizeChangeListener() {
            @Override
            public void sizeChanged(int w, int h, int oldw, int oldh) {
                //size为第一行大约显示的字数
                size = (int) (w / lineTextSize) - 1;
                initFirst(finalInfo, vh, size, indent);


            }
        });
        // A recycled view that is already laid out gets no new size callback, so the split must
        // run here too.
        if (vh.first_line.getWidth() > 0) {
            size = (int) (vh.first_line.getWidth() / lineTextSize) - 1;
            initFirst(finalInfo, vh, size, indent);
        }


    }

    /**
     * The first character goes to first_word and the rest of the first line to first_line;
     * whatever is left, with the indent in front, goes to main_text. Empty text changes nothing,
     * so the views keep the recycled text. Text longer than size needs size of at least 1, or
     * substring(1, size) throws.
     */
    public void initFirst(String info, MyHolder vh, int size, String indent) {
        if (info.length() > 0) {
            // The whole text fits on the first line, so main_text is cleared.
            if (info.length() <= size) {
                vh.first_word.setText(info.substring(0, 1));
                vh.first_line.setText(info.substring(1, info.length()));
                vh.main_text.setText("");
            } else if (info.length() > size && info.length() <= size * 1) {
                vh.first_word.setText(info.substring(0, 1));
                vh.first_line.setText(info.substring(1, size));
                //我们先判断这个第二行里面要不要折行
                String c = info.substring(1, size);
                if (c.contains("\n")) {

                    vh.first_line.setText(info.substring(1, 1 + c.indexOf("\n")));
                    vh.main_text.setText(indent + info.substring(c.indexOf("\n"), info.length()));
                } else {
                    vh.first_line.setText(info.substring(1, size));
                    vh.main_text.setText(indent + info.substring(size, info.length()));
                }
            } else {
                // For size 5 and "abcdefgh", first_word gets "a", first_line gets "bcde" and
                // main_text gets the indent plus "fgh".
                vh.first_word.setText(info.substring(0, 1));
                String c = info.substring(1, size);
                // The newline index is found in c, which starts at index 1 of info. first_line
                // stops just before that newline, and main_text takes info from that index plus
                // one.
                if (c.contains("\n")) {

                    vh.first_line.setText(info.substring(1, 1 + c.indexOf("\n")));
                    vh.main_text.setText(indent + info.substring(c.indexOf("\n") + 1, info.length()));
                } else {
                    vh.first_line.setText(info.substring(1, size));
                    vh.main_text.setText(indent + (info.substring(size, info.length())));
                }
            }
        }
    }

    /**
     * The toast is centred, and a white "copy succeeded" TextView is put at index 0 of the toast's
     * own view, above the default message. The cast means the toast's view must be a LinearLayout.
     */
    public void showToast() {
        Toast toast = Toast.makeText(context, "快去粘贴至朋友圈或发给好友吧", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setText("复制成功");
        toastView.addView(textView, 0);
        toast.show();
    }
}

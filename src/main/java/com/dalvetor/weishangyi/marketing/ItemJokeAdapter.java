/*
 * Lists joke texts in a RecyclerView and adds one extra trailing row that opens
 * CircleFriendsActivity instead of showing a joke. Each joke row splits its text into three parts:
 * a single first character, a first line sized to the measured width of first_line, and the
 * remaining body text with an indent. The split runs as soon as that width is known, either at
 * bind time or later from MyTextView's size-change callback. The copy and send buttons check
 * MainActivity.isLogin, and for items whose free flag is 2 they also check the isPay preference.
 * If a check fails, the user is sent to the login screen or shown a PayDialog.
 */
package com.dalvetor.weishangyi.marketing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.dalvetor.weishangyi.NewOneKeyVideo.CircleFriendsActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.SendCircleBean;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.littleArticle.NewArticleDetailActivity;
import com.dalvetor.weishangyi.tabFragment.topic.MyTextView;
import com.dalvetor.weishangyi.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemJokeAdapter extends RecyclerView.Adapter<ItemJokeAdapter.MyHolder> {

    private Context context;
    /**
     * Cast from the constructor's List, so callers must pass an ArrayList or construction throws
     * ClassCastException.
     */
    private ArrayList<SendCircleBean.RootBean.JokesBean.DataBean> data;
    private final LayoutInflater inflater;
    /**
     * Default SharedPreferences, read on each click for the isPay flag.
     */
    private final SharedPreferences sp;
    /**
     * Character count for the first line, written by initFirstView and its size listener and
     * passed to initFirst; one field shared by every row, so the latest measurement overwrites it.
     */
    private int size = 0;
    /**
     * Prefix put in front of the body text in main_text.
     */
    private String paragraphIndent = "\u3000\u3000 ";
    /**
     * Pixel text size of first_line's paint, kept in a field because the size-change listener
     * needs it after initFirstView returns.
     */
    float firstLineTextSize = 0;

    public ItemJokeAdapter(Context context, List<SendCircleBean.RootBean.JokesBean.DataBean> data) {
        this.context = context;
        this.data = (ArrayList<SendCircleBean.RootBean.JokesBean.DataBean>) data;
        this.inflater = LayoutInflater.from(context);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        // One more than the data so the last position is the trailing row; an empty list still
        // yields that single row.
        return data.size() + 1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Joke rows and the trailing row use the same layout and differ only in the visibility set
        // in onBindViewHolder.
        View view = inflater.inflate(R.layout.item_joke_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        if (position == getItemCount() - 1){
            // Holders are recycled, so each branch sets both rl_mainLayout and rl_more, or a
            // reused holder could show the wrong one.
            holder.rl_mainLayout.setVisibility(View.GONE);
            holder.rl_more.setVisibility(View.VISIBLE);
            holder.rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleFriendsActivity.class);
                    // Passes extra select = 1 to CircleFriendsActivity.
                    intent.putExtra("select",1);
                    context.startActivity(intent);
                }
            });
        }else {

            holder.rl_mainLayout.setVisibility(View.VISIBLE);
            holder.rl_more.setVisibility(View.GONE);

            final SendCircleBean.RootBean.JokesBean.DataBean dataBean = data.get(position);

            // 1 hides the VIP mark and 2 shows it; any other value leaves whatever visibility the
            // recycled holder already had.
            final int free = dataBean.getFree();
            if (free == 1) {
                holder.img_vipMark.setVisibility(View.GONE);
            } else if (free == 2) {
                holder.img_vipMark.setVisibility(View.VISIBLE);
            }

            // Trimmed first so leading whitespace does not become the first character shown in
            // first_word.
            initFirstView(holder,dataBean.getText().trim());
            holder.img_copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Login and payment are checked at click time, not bind time, so a later login
                    // takes effect without rebinding.
                    if (MainActivity.isLogin) {
                        if (free == 2) {
                            // A missing isPay key reads as 0, which is treated as unpaid.
                            if (sp.getInt("isPay", 0) == 1) {
                                // Uses the holder's position at click time rather than the
                                // captured bind position, so the text matches the row's current
                                // place in data.
                                String text = data.get(holder.getPosition()).getText();
                                // Above HONEYCOMB the android.content ClipboardManager is used;
                                // older levels fall back to android.text.ClipboardManager.
                                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                                    android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                                    cm.setText(text);
                                } else {
                                    android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                                    c.setText(text);
                                }
                                showToast();

                                HttpUtil.sendClickCount(2);

                            } else {
                                // Returns so an unpaid user never reaches the copy below.
                                new PayDialog(context).show();
                                return;
                            }
                        }

                        // Reached by every logged-in click that did not return above.
                        String text = data.get(holder.getPosition()).getText();
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                            android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                            cm.setText(text);
                        } else {
                            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                            c.setText(text);
                        }
                        showToast();
                    } else {
                        // Not logged in: opens LoginAndRegisterActivity with login_register set to
                        // "login".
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

                    if (MainActivity.isLogin) {
                        // Same gating as the copy button, but opens NewArticleDetailActivity with
                        // the item text in extra "text".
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
                        bundle.putString("login_register", "login");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Turns first_line's width into a character count and splits info through initFirst. Example:
     * a first_line 720 px wide with 40 px text gives 720 / 40 = 18 whole characters, so size = 17.
     */
    public void initFirstView(MyHolder vh , String info){
        firstLineTextSize = vh.first_line.getPaint().getTextSize();
        float FirstSize = vh.first_word.getPaint().getTextSize();
        float mainSize = vh.main_text.getPaint().getTextSize();
        Log.i("AAA", "initFirstView: FirstSize="+FirstSize+
                "  mainSize="+mainSize);
        int sizeRatio = (int)(FirstSize / mainSize * 3);

        // Captured by the listener below, which may run after this method returns.
        String finalInfo = info;
        // Re-splits whenever first_line changes size; this is the only path to a split when the
        // view is not yet laid out.
        vh.first_line.setSizeChangeListener(new MyTextView.SizeChangeListener() {
            @Override
            public void sizeChanged(int w, int h, int oldw, int oldh) {
                int fwr = (int)(w / firstLineTextSize);

                size = fwr - 1;
                initFirst(finalInfo,vh,size,paragraphIndent);
            }
        });
        // A width of 0 means no layout yet, so the split waits for the size listener.
        if (vh.first_line.getWidth() > 0) {
            size = (int)(vh.first_line.getWidth() / firstLineTextSize) - 1;
            initFirst(finalInfo,vh,size,paragraphIndent);
        }

    }

    /**
     * Puts the first character in first_word and the following characters in first_line, and puts
     * the rest, behind paragraphIndent, in main_text. Example without a newline: info "ABCDEFGHIJ"
     * with size 4 gives first_word "A", first_line "BCD", and main_text indent + "EFGHIJ". If a
     * newline falls within characters 1 to size-1, first_line stops before it, and main_text gets
     * the indent plus the text from that newline onward.
     */
    public void initFirst(String info, MyHolder vh, int size, String paragraphIndent){
        // Empty text sets nothing, so a recycled holder keeps the previous row's text.
        if (info.length() > 0){
            // Short text fits entirely on the first line, so main_text is cleared.
            if (info.length() <= size){
                vh.first_word.setText(info.substring(0,1));
                vh.first_line.setText(info.substring(1,info.length()));
                vh.main_text.setText("");
            }else if (info.length() > size && info.length() <= size * 1){
                vh.first_word.setText(info.substring(0,1));
                vh.first_line.setText(info.substring(1,size));
                String str = info.substring(1,size);
                if (str.contains("\n")){
                    vh.first_line.setText(info.substring(1, 1 + str.indexOf("\n")));
                    String str2 = info.substring(str.indexOf("\n"),info.length());
                    vh.main_text.setText(paragraphIndent+str2);
                }else {
                    vh.first_line.setText(info.substring(1,size));
                    String str1 = paragraphIndent+info.substring(size,info.length());
                    vh.main_text.setText(str1);
                }

            }else {
                vh.first_word.setText(info.substring(0, 1));
                String str = info.substring(1,size);
                if (str.contains("\n")){
                    vh.first_line.setText(info.substring(1, 1 + str.indexOf("\n")));
                    String str2 = info.substring(str.indexOf("\n") + 1,info.length());
                    vh.main_text.setText(paragraphIndent+str2);
                }else {
                    vh.first_line.setText(info.substring(1,size));
                    vh.main_text.setText(paragraphIndent+info.substring(size,info.length()));
                }
            }
        }
    }

    /**
     * Looks up every view of item_joke_item once per holder so that binding does not repeat
     * findViewById.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView img_copyText;
        ImageView img_sendText;
        TextView first_word;
        MyTextView first_line;
        TextView main_text;
        ImageView img_vipMark;
        RelativeLayout rl_mainLayout;

        TextView tv_more;
        RelativeLayout rl_more;

        public MyHolder(View view) {
            super(view);
            this.img_copyText = (ImageView) view.findViewById(R.id.img_copyText);
            this.img_sendText = (ImageView) view.findViewById(R.id.img_sendText);
            this.first_word = (TextView) view.findViewById(R.id.first_word);
            this.first_line = (MyTextView) view.findViewById(R.id.first_line);
            this.main_text = (TextView) view.findViewById(R.id.main_text);
            this.img_vipMark = (ImageView) view.findViewById(R.id.img_vipMark);
            this.rl_mainLayout = (RelativeLayout) view.findViewById(R.id.rl_mainLayout);
            this.tv_more = (TextView) view.findViewById(R.id.tv_more);
            this.rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
        }
    }

    /**
     * Shows a short toast centred on screen, with an extra white TextView inserted before the
     * toast's own message. toast.getView() is cast to LinearLayout, so this depends on the default
     * toast view being one.
     */
    public void showToast(){
        Toast toast = Toast.makeText(context, "\u5feb\u53bb\u7c98\u8d34\u81f3\u670b\u53cb\u5708\u6216\u53d1\u7ed9\u597d\u53cb\u5427", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0 , 0); // CENTER: 在屏幕中心
        LinearLayout toastView = (LinearLayout) toast.getView();
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setText("\u590d\u5236\u6210\u529f");
        // Index 0 places the new text before the existing message.
        toastView.addView(textView, 0);
        toast.show();
    }
}

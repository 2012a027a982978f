/*
 * Shows the end-of-round summary of a red rain: how many cash rewards and coupons were collected
 * and their values. The figures come from the app's default shared preferences, and the background
 * image is loaded by Glide from the URL passed in. The preferences object is obtained in each
 * constructor, but the values are read in onCreate. Results stored before the dialog is first
 * created are therefore what it displays. The dialog closes only through its close icon.
 */
package com.dalvetor.weishangdaren.helpDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;

public class RedRainEndDialog extends Dialog {
    private TextView tv_cash_num;
    private TextView tv_cash_money;
    private TextView tv_cop_num;
    private TextView tv_coupon;
    private TextView tv_comm;
    private TextView tv_fail;
    private Context mContext;
    private TextView ke_fu_tv;
    private RelativeLayout btn_article;
    private ImageView iv_rain_close;
    private ImageView iv_rain_end;
    /**
     * Image URL given to the second constructor. The theme constructor leaves it null.
     */
    private String back_img_3;
    private int cash_num;
    private int coupon_num;
    private String value_cash;
    private String value_coupon;
    /**
     * Fetched in both constructors so onCreate can read it whichever constructor was used.
     */
    private SharedPreferences sp;

    public RedRainEndDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public RedRainEndDialog(Context context, String back_img_3) {
        super(context);
        this.mContext = context;
        this.back_img_3 = back_img_3;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_rain_end);
        tv_cash_num = (TextView) findViewById(R.id.tv_cash_num);
        tv_cash_money = (TextView) findViewById(R.id.tv_cash_money);
        tv_cop_num = (TextView) findViewById(R.id.tv_cop_num);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        iv_rain_close = (ImageView) findViewById(R.id.iv_rain_close);
        iv_rain_end = (ImageView) findViewById(R.id.iv_rain_end);
        // Glide loads the image asynchronously into the background view, so the text below is
        // filled in without waiting for it.
        Glide.with(mContext).load(back_img_3).into(iv_rain_end);
        // Missing keys fall back to 0 and to the strings 0.00 and 0. getInt throws a
        // ClassCastException if a key was stored with a non-int type.
        cash_num = sp.getInt("cash_num",0);
        coupon_num = sp.getInt("coupon_num",0);
        value_cash = sp.getString("value_cash","0.00");
        value_coupon = sp.getString("value_coupon","0");
        // The counts are turned into strings first, because setText with an int would look the
        // number up as a string resource id. For example, 3 becomes the text 3.
        tv_cash_num.setText(String.valueOf(cash_num));
        tv_cash_money.setText(value_cash);
        tv_cop_num.setText(String.valueOf(coupon_num));
        tv_coupon.setText(value_coupon);
        // Only the close icon dismisses the dialog; the rest of the layout has no click handling
        // here.
        iv_rain_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });


    }
}

/*
 * A centred dialog with a transparent window, used to edit watermark text. Confirming writes the
 * EditText value into every Thing in the list and closes the dialog; cancel just closes it. The
 * confirm button needs lists, which only the three-argument constructor sets.
 */
package com.dalvetor.weishangdaren.forwardVideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalvetor.weishangdaren.R;

import java.util.List;

/**
 * Description:修改水印对话框
 */

public class ModifyWaterDialog extends Dialog {

    private Context mContext;
    private Button cancel_water;
    private Button modify_water;
    private EditText et_water;
    /**
     * The caller's list; items are changed in place, so the caller sees the new text without any
     * return value.
     */
    private List<Thing> lists;
    private int postion;

    public ModifyWaterDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        //  获取Dialog布局参数window
        Window dialogWindow = getWindow();
        //  使Dialog背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //  获取布局参数（重设宽高，关联到Dialog窗口）
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //  设置位置
        dialogWindow.setGravity(Gravity.CENTER);
        //  重新加载属性
        dialogWindow.setAttributes(lp);
    }

    /**
     * Keeps the caller's list and position for use by the confirm handler.
     */
    public ModifyWaterDialog(Context context, List<Thing> lists, int p) {
        super(context);
        this.mContext = context;
        this.lists = lists;
        this.postion = p;
        //  获取Dialog布局参数window
        Window dialogWindow = getWindow();
        //  使Dialog背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //  获取布局参数（重设宽高，关联到Dialog窗口）
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //  设置位置
        dialogWindow.setGravity(Gravity.CENTER);
        //  重新加载属性
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookups find no views.
        setContentView(R.layout.modify_water_dialog);
        et_water = (EditText) findViewById(R.id.et_water);
        cancel_water = (Button) findViewById(R.id.cancel_water);
        modify_water = (Button) findViewById(R.id.modify_water);

        cancel_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        modify_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever is typed, including an empty string, is applied as is.
                String editTextWater = et_water.getText().toString();
                // Updates every item in the list, not just the one at postion.
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).setEt_water(editTextWater);
                }
                dismiss();
            }
        });
    }

}

/*
 * Reads one text from an EditText, writes it onto every Thing in a given list via setEt_water,
 * then closes. The list is held by reference, so the caller sees the changes on its own objects
 * after dismissal. Each constructor makes the window transparent and centred, and onCreate
 * inflates the layout and wires the cancel and modify buttons.
 */
package com.dalvetor.weishangyi.forwardVideo;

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

import com.dalvetor.weishangyi.R;

import java.util.List;

public class ModifyWaterDialog extends Dialog {
    private Button cancel_water, modify_water;
    private EditText et_water;
    private List<Thing> lists;
    private Context mContext;
    private int postion;

    public ModifyWaterDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        //改变对话框透明度
        Window dialogWindow = getWindow();
        // A transparent window background lets only the inflated layout's own drawing show.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER); //  显示位置
        // lp is written back unchanged, because gravity was already set directly on the window.
        dialogWindow.setAttributes(lp);
    }

    /**
     * Stores the caller's list as is, and the modify button edits the items inside it.
     */
    public ModifyWaterDialog(Context context, List<Thing> lists, int postion) {
        super(context);
        mContext = context;
        this.lists = lists;
        this.postion = postion;
        // 改变对话框透明度
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER); //  显示位置
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up after setContentView, since findViewById only finds them once the
        // layout is inflated.
        setContentView(R.layout.modify_water_dialog);
        et_water = (EditText) findViewById(R.id.et_water);
        cancel_water = (Button) findViewById(R.id.cancel_water);
        modify_water = (Button) findViewById(R.id.modify_water);
        cancel_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        modify_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same text, even an empty one, is applied to every item; an empty list leaves
                // nothing changed before dismissing.
                String water = et_water.getText().toString();
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).setEt_water(water);
                }
                dismiss();
            }
        });
    }
}

/*
 * Dialog with a text field. On confirm it writes the entered text into every Thing of a
 * caller-supplied list through setEt_water and closes, while the cancel button only closes. The
 * list is kept by reference, so the caller's objects change directly, and only the three-argument
 * constructor sets it. Both constructors give the window a transparent background and centre it.
 */
package com.dalvetor.weifenshenduokai.forwardVideo;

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

import com.dalvetor.weifenshenduokai.R;

import java.util.List;

public class ModifyWaterDialog extends Dialog {
    private Context mContext;
    private EditText et_water;
    private Button cancel_water;
    private Button modify_water;
    private  List<Thing> lists;
    private int postion;
    /** Creates a new instance of ModifyWaterDialog */
    public ModifyWaterDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 使背景透明
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    public ModifyWaterDialog(Context context,List<Thing> lists,int postion) {
        super(context);
        this.mContext = context;
        this.lists=lists;
        this.postion=postion;
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 使背景透明
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.modify_water_dialog);
        // The views exist only after setContentView, so they are looked up here and not in the
        // constructor.
        et_water = ((EditText)findViewById(R.id.et_water));
        cancel_water = ((Button)findViewById(R.id.cancel_water));
        modify_water = ((Button)findViewById(R.id.modify_water));
        // Cancel leaves the list untouched.
        cancel_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyWaterDialog.this.dismiss();
            }
        });
        modify_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Every item gets the same text whatever postion holds, and an empty field writes
               // an empty string to each item.
               final  String editTextWater=et_water.getText().toString();
                   for(int i=0;i<lists.size();i++){
                       lists.get(i).setEt_water(editTextWater);
                   }
                ModifyWaterDialog.this.dismiss();
            }
        });
    }
}

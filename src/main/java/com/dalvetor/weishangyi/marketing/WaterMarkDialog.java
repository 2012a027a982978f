/*
 * Shows a small centered dialog for entering a text watermark. Confirming trims the input, stores
 * it in the public editTextWater field and, when it is not empty, writes it into every bean of the
 * list it was given, then dismisses. The creator's dismiss listener reads editTextWater to tell
 * whether anything changed. It stays null when the dialog is only cancelled.
 */
package com.dalvetor.weishangyi.marketing;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.SendCircleBean;

import java.util.ArrayList;

public class WaterMarkDialog extends Dialog {
    private Context mContext;
    private EditText et_water;
    private Button cancel_water;
    private Button modify_water;
    private ArrayList<SendCircleBean.RootBean.VideosBean.DataBean> lists;
    public String editTextWater;

    public WaterMarkDialog(Context context, ArrayList<SendCircleBean.RootBean.VideosBean.DataBean> lists) {
        super(context);
        mContext = context;
        this.lists = lists;

        Window dialogWindow = getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the dialog layout's own background is
        // drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_water_dialog);
        et_water = (EditText) findViewById(R.id.et_water);
        cancel_water = (Button) findViewById(R.id.cancel_water);
        modify_water = (Button) findViewById(R.id.modify_water);

        cancel_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaterMarkDialog.this.dismiss();
            }
        });

        modify_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is set before the dismiss below, so the dismiss listener already sees
                // the new value.
                editTextWater = et_water.getText().toString().trim();
                if (!TextUtils.isEmpty(editTextWater)) {
                    // All items receive the same text, not only the card that opened the dialog.
                    for (int i = 0; i < lists.size(); i++) {
                        lists.get(i).setTextMark(editTextWater);
                    }
                }
                WaterMarkDialog.this.dismiss();
            }

        });

    }
}

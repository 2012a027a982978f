/*
 * Dialog that shows the service phone number given at construction under a label, with a button
 * that closes it. A null number shows as an empty value after the label, not as the word null.
 */
package com.dalvetor.weishangdaren.homepage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;

/**
 * 文章链接抓取失败的提示，显示客服电话
 */
public class FetchArticleDialog extends Dialog {

    /**
     * Set once; onCreate builds the text from it, so the number shown is the one passed when the
     * dialog was created.
     */
    private final String serviceTel;

    public FetchArticleDialog(Context context, String serviceTel) {
        super(context);
        this.serviceTel = serviceTel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fetch_article);
        ((TextView) findViewById(R.id.fetch_article_tel)).setText("客服电话：" + (serviceTel == null ? "" : serviceTel));
        ((Button) findViewById(R.id.fetch_article_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

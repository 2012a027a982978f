/*
 * TextView that shows one chosen string and, when tapped, opens a list dialog of its items;
 * picking an entry makes that entry the text. attachDataSource fills the items and shows the
 * first, and until it is given a non-empty list taps do nothing.
 */
package com.dalvetor.weishangdaren.WecatAddFans.NiceSpinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择：显示当前项，点击弹出列表选择
 */
public class NiceSpinner extends TextView {

    /**
     * Own copy of the items, refilled wholesale by attachDataSource.
     */
    private final List<String> mItems = new ArrayList<>();

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items there is nothing to pick, so the tap is ignored instead of showing
                // an empty dialog.
                if (mItems.isEmpty()) {
                    return;
                }
                new AlertDialog.Builder(getContext())
                        .setItems(mItems.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSelectedIndex(which);
                            }
                        }).show();
            }
        });
    }

    public void attachDataSource(List<String> dataset) {
        mItems.clear();
        mItems.addAll(dataset);
        if (!mItems.isEmpty()) {
            setText(mItems.get(0));
        }
    }

    public void setSelectedIndex(int position) {
        // position must be valid for the current items; only the text changes, no selected index
        // is stored.
        setText(mItems.get(position));
    }
}

/*
 * Inflates layout_live_video_present into itself and fills it with a fixed circular image from a
 * remote address and the fixed text "抢红包啦!!!". A click anywhere on the view shows a short toast.
 * Each constructor stores the context first and then runs the same init.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.util.showImage;

public class PresentView extends LinearLayout {

    private String url;
    private String text;
    private Context context;
    protected ImageView image1;
    protected TextView text1;
    private LinearLayout layout;

    public PresentView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PresentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PresentView(Context context,String url,String text) {
        super(context);
        this.context = context;
        this.url=url;
        this.text=text;
        init();
    }

    private void init(){
        LayoutParams layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Wraps its content and asks a LinearLayout parent to center it vertically.
        layoutparams.gravity=Gravity.CENTER_VERTICAL;
        this.setLayoutParams(layoutparams);

        if(layout==null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflate with a non-null root attaches the layout to this view and returns this view,
            // so layout is the PresentView itself and the children are found on it.
            layout = (LinearLayout) inflater.inflate(R.layout.layout_live_video_present,
                    this);
        }

        // A wrong view type under these ids throws ClassCastException. A missing text1 id leaves
        // the field null, and setText below then dereferences it.
        image1=(ImageView)layout.findViewById(R.id.image1);
        text1=(TextView)layout.findViewById(R.id.text1);
        showImage.show_Circle("http://www.0739i.com.cn/data/attachment/portal/201603/09/120158ksjocrjsoohrmhtg.jpg",image1,true,true,0);
       text1.setText("抢红包啦!!!");
        // The whole view is clickable, and the toast uses the stored context.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"买东西啦!!",Toast.LENGTH_SHORT).show();
            }
        });

    }
}

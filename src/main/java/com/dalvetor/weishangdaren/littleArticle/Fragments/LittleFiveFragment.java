/*
 * Shows one article layout whose text and image come from the argument keys "text", "changeStyle"
 * and "path", placed and styled through helpers of LittleArticleBaseFragment. onCreateView binds
 * the views in initView first and fills them. When arguments exist, it also registers a receiver
 * on the host activity, and the receiver's two actions restyle the same views until onDestroy
 * unregisters it. Image taps open a post menu, name taps call changeName, and gallery or camera
 * results reach main_image through onActivityResult.
 */
package com.dalvetor.weishangdaren.littleArticle.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.littleArticle.MyImageView;

public class LittleFiveFragment extends LittleArticleBaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Bound in initView, so they stay null until onCreateView has run.
     */
    private TextView first_word, first_line, main_text;
    private String info;
    private MyImageView main_image;
    private TextView name;
    private ImageView pozhehao, pozhehao2, ditu2;

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The ygyjfcs action turns the changed style on; any other action, which the filter
            // limits to the normal one, turns it off.
            if (intent.getAction().equals("android.al.changeStyle.ygyjfcs")) {
                changeTotalStyle(true);
            } else {
                changeTotalStyle(false);
            }
        }
    };

    /**
     * Stores only "param1" and "param2". onCreateView then sees a non-null bundle without text or
     * path, so getString yields null and getBoolean yields false.
     */
    public static LittleFiveFragment newInstance(String param1, String param2) {
        LittleFiveFragment fragment = new LittleFiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    public LittleFiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_little_five, container, false);
        Bundle bundle = getArguments();
        // Must come before the bundle branch, because every helper below receives these views.
        initView(v);
        if (bundle != null) {
            info = bundle.getString("text");
            changeStyle = bundle.getBoolean("changeStyle");
            path = bundle.getString("path");
            // isEmpty is true for both null and "", so without a path main_image is left as
            // inflated.
            if (!TextUtils.isEmpty(path)) {
                setMainImage(main_image, path);
                main_image.setScaleType(ImageView.ScaleType.MATRIX);
            }
            // Hands info and the three text views to the base helper, with 0 as its first
            // argument.
            setText(0, info, first_word, first_line, main_text);
            // null fills the last view slot, so ditu2 is bound but never styled by this fragment.
            change_style(changeStyle, first_word, first_line, main_text, pozhehao, pozhehao2, name, null);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.al.changeStyle.ygyjfcs");
            filter.addAction("android.al.changeStyle.normal");
            // Registered on the activity, and only when arguments exist; onDestroy removes it.
            getActivity().registerReceiver(myBroadcastReceiver, filter);
        }
        return v;
    }

    public void initView(View v) {
        first_word = (TextView) v.findViewById(R.id.first_word);
        first_line = (TextView) v.findViewById(R.id.first_line);
        main_text = (TextView) v.findViewById(R.id.main_text);
        name = (TextView) v.findViewById(R.id.name);
        pozhehao = (ImageView) v.findViewById(R.id.pozhehao);
        pozhehao2 = (ImageView) v.findViewById(R.id.pozhehao2);
        ditu2 = (ImageView) v.findViewById(R.id.ditu2);
        main_image = (MyImageView) v.findViewById(R.id.main_image);
        main_image.setMyClickListener(new MyImageView.MyClickListener() {
            @Override
            public void OnMyClickLinstener() {
                // MyImageView reports the tap through its own listener interface, and the menu is
                // built against the host activity.
                showPostMenu(getActivity());
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeName(name);
            }
        });
    }


    public void changeTotalStyle(boolean changeStyle) {
        // Uses the same views and null last slot as the first call in onCreateView, so only the
        // flag differs.
        change_style(changeStyle, first_word, first_line, main_text, pozhehao, pozhehao2, name, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Gallery results need a non-null data Intent, while camera results are passed on even
            // when data is null.
            if (requestCode == REQ_CODE_GALLERY && data != null)
                dataSolution(REQ_CODE_GALLERY, getActivity(), data,main_image);
            if (requestCode==REQ_CODE_CAMERA) {
                dataSolution(REQ_CODE_CAMERA, getActivity(), data,main_image);
            }
        }
    }


}

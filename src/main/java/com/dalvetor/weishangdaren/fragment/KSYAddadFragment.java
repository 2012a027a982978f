/*
 * Shows a grid of image buttons, each tied to a numeric type string from "1" to "11". A tap sends
 * a GET request that adds an ad of that type for the current user. The user id comes from default
 * SharedPreferences under "userId". A response whose JSON "status" is 200 triggers the
 * "android.provider.userad.deletead" broadcast with type "deleteAd" and an empty ad id, which
 * other receivers can use to refresh. Failures are only printed. The Context used for preferences
 * and the broadcast is either passed to newInstance or taken from the activity in onCreate.
 */
package com.dalvetor.weishangdaren.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dalvetor.weishangdaren.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so onClick routes every bound button by view id.
 */
public class KSYAddadFragment extends Fragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    ImageButton imageButton_id1;
    ImageButton imageButton_id2;
    ImageButton imageButton_id3;
    ImageButton imageButton_id4;
    ImageButton imageButton_id5;
    ImageButton imageButton_id6;
    ImageButton imageButton_id7;
    ImageButton imageButton_id8;
    ImageButton imageButton_id9;
    ImageButton imageButton_id10;
    ImageButton imageButton_id11;
    ImageButton imageButton_id12;
    /**
     * Used for preferences and for sending the broadcast. It is set by newInstance, or in onCreate
     * when it is missing.
     */
    private Context context;
    public KSYAddadFragment() {
        // Required empty public constructor
    }


    /**
     * The two strings go into the arguments Bundle, which is restored when the fragment is
     * recreated. The Context is set as a plain field, which is not restored.
     */
    public static KSYAddadFragment newInstance(String param1, String param2,Context context) {
        KSYAddadFragment fragment = new KSYAddadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.context=context;
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // A fragment rebuilt by the framework through the empty constructor has no context field.
        // Falling back to the application context keeps AddnewUserAd from getting a null Context.
        // This line needs an attached activity, which onCreate has.
        if (context == null) {
            context = getActivity().getApplicationContext();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Eleven buttons (id1 to id11) are looked up here and wired to this fragment. Any button
        // not bound here gets no click handling.
        View view = inflater.inflate(R.layout.fragment_ksyaddad, container, false);
        imageButton_id1=(ImageButton)view.findViewById(R.id.id1_imagebutton);
        imageButton_id2=(ImageButton)view.findViewById(R.id.id2_imagebutton);
        imageButton_id3=(ImageButton)view.findViewById(R.id.id3_imagebutton);
        imageButton_id4=(ImageButton)view.findViewById(R.id.id4_imagebutton);
        imageButton_id5=(ImageButton)view.findViewById(R.id.id5_imagebutton);
        imageButton_id6=(ImageButton)view.findViewById(R.id.id6_imagebutton);
        imageButton_id7=(ImageButton)view.findViewById(R.id.id7_imagebutton);
        imageButton_id8=(ImageButton)view.findViewById(R.id.id8_imagebutton);
        imageButton_id9=(ImageButton)view.findViewById(R.id.id9_imagebutton);
        imageButton_id10=(ImageButton)view.findViewById(R.id.id10_imagebutton);
        imageButton_id11=(ImageButton)view.findViewById(R.id.id11_imagebutton);

        imageButton_id1.setOnClickListener(this);
        imageButton_id2.setOnClickListener(this);
        imageButton_id3.setOnClickListener(this);
        imageButton_id4.setOnClickListener(this);
        imageButton_id5.setOnClickListener(this);
        imageButton_id6.setOnClickListener(this);
        imageButton_id7.setOnClickListener(this);
        imageButton_id8.setOnClickListener(this);
        imageButton_id9.setOnClickListener(this);
        imageButton_id10.setOnClickListener(this);
        imageButton_id11.setOnClickListener(this);



        return view;
    }

    /**
     * Forwards the Uri only when a listener is set. onDetach clears it, so calls after detaching
     * do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        // The button number maps to the type string sent to the server. For example, tapping
        // id7_imagebutton calls AddnewUserAd("7"). Ids not listed here fall through with no
        // request.
        switch (v.getId()){
            case R.id.id1_imagebutton:
                AddnewUserAd("1");
                break;
            case R.id.id2_imagebutton:
                AddnewUserAd("2");
                break;
            case R.id.id3_imagebutton:
                AddnewUserAd("3");
                break;
            case R.id.id4_imagebutton:
                AddnewUserAd("4");
                break;
            case R.id.id5_imagebutton:
                AddnewUserAd("5");
                break;
            case R.id.id6_imagebutton:
                AddnewUserAd("6");
                break;
            case R.id.id7_imagebutton:
                AddnewUserAd("7");
                break;
            case R.id.id8_imagebutton:
                AddnewUserAd("8");
                break;
            case R.id.id9_imagebutton:
                AddnewUserAd("9");
                break;
            case R.id.id10_imagebutton:
                AddnewUserAd("10");
                break;
            case R.id.id11_imagebutton:
                AddnewUserAd("11");
                break;
        }
    }
    /**
     * Fires one asynchronous GET with uid and type as query parameters. The result comes back only
     * through the broadcast in onSuccess; nothing is returned to the caller.
     */
    public void AddnewUserAd(String type){
        AsyncHttpClient client = new AsyncHttpClient();
        String url= "https://api.backend.example/api/ad/add/";
        RequestParams params = new RequestParams();
        // A missing "userId" preference is sent as an empty uid, not skipped.
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId",""));
        params.put("type", type);


        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------"+statusCode);
                // The body is decoded with the platform default charset before JSON parsing.
                String data = new String(responseBody);
                Log.e("dsdsdsd",data);
                try {
                    JSONObject object=new JSONObject(data);
                    // getInt throws JSONException when "status" is missing or not numeric. That
                    // case is caught below and only printed, so no broadcast is sent.
                    int code=object.getInt("status");
                    // Only a JSON status of 200 counts as success, whatever the HTTP status code.
                    // The ad id is left empty because this request does not return one.
                    if(code==200){
                        Intent intent = new Intent();
                        intent.setAction("android.provider.userad.deletead");
                        intent.putExtra("adid", "");
                        intent.putExtra("type", "deleteAd");
                        context.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // On network or HTTP failure the stack trace is printed and the user gets no
                // feedback.
                error.printStackTrace();

            }


        });
    }

}

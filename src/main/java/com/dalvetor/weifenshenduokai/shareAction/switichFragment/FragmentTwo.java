/*
 * Shows one share card built from the fragment arguments, with the sharetwo layout: an editable
 * picture, a title, a description and a QR code made from url. Label taps go through onClick to
 * changeFont, a confirm dialog that rewrites the tapped label; 200 ms later a timer toggles the
 * soft keyboard. Picture taps open showPostMenu. It either launches the camera into a file made in
 * advance, or launches an image picker. onActivityResult decodes whichever image returns and shows
 * it. Fields set before the camera launch (tempPhotoPath, mCurrentPhotoFile, photoUri) carry the
 * capture target over to the result callback.
 */
package com.dalvetor.weifenshenduokai.shareAction.switichFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MyImageView;
import com.dalvetor.weifenshenduokai.shareAction.CreateQRImage;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentTwo extends BaseShareFragment implements View.OnClickListener{
    /**
     * The url is encoded into the QR code; imageUrl supplies the first picture, and title and
     * descption are the labels' starting text.
     */
    private String url;
    private String imageUrl;
    private String title;
    private String descption;
    private MyImageView myImageView;
    private ImageView img_code;
    private CreateQRImage qrImageCreator;
    private TextView tv_title;
    private TextView tv_descption;
    /**
     * Replaced on every changeFont call; only the latest timer is kept here.
     */
    private Timer timer;
    /**
     * Receives photos decoded in onActivityResult; onDestroyView recycles whichever one was stored
     * last.
     */
    private Bitmap mBitmap;

    private Uri targetUri;          //目标URI
    private Uri photoUri;           //来自摄像头的照片
    private String tempPhotoPath;   // 临时图片文件绝对路径
    /**
     * Created empty before the camera launches and removed when the camera request returns with
     * any result other than RESULT_OK.
     */
    private File mCurrentPhotoFile;
    private Activity activity;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so state has
     * to come from getArguments.
     */
    public FragmentTwo(){
        super();
    }

    public FragmentTwo(Activity activity){
        super();
        this.activity = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments bundle, url, title, descption and imageUrl all stay null and are
        // passed on as null.
        Bundle bundle = getArguments();
        if(bundle!=null){
            url = bundle.getString("url");
            title = bundle.getString("title");
            descption = bundle.getString("descption");
            imageUrl = bundle.getString("imageUrl");
            Log.i("url",url);
            Log.i("title", title);
            Log.i("descption",descption);
        }
        View view = inflater.inflate(R.layout.sharetwo,container,false);
        myImageView = (MyImageView) view.findViewById(R.id.share_image2);
        showImage.show(imageUrl, myImageView, false, true, 0);
        myImageView.setMyClickListener(new MyImageView.MyClickListener() {
            @Override
            public void OnMyClickLinstener() {
                showPostMenu();
            }
        });

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_descption = (TextView) view.findViewById(R.id.tv_descption);
        img_code = (ImageView) view.findViewById(R.id.img_code);
        tv_descption.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        qrImageCreator = new CreateQRImage();
        // The QR bitmap goes into this local variable, which hides the field, so it is never
        // recycled in onDestroyView. A WriterException leaves it null, which clears the code
        // image.
        Bitmap mBitmap = null;
        try {
            mBitmap = qrImageCreator.createQRImage(url);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        img_code.setImageBitmap(mBitmap);
        initData();
        return view;
    }

    public void initData(){
        // Alpha goes from 1.0 to 0 in 1000 ms and repeats once, so two fades in all. fillAfter
        // false restores full opacity at the end, and the shared object keeps both labels in step.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setFillAfter(false);
        tv_title.setText(title);
        tv_descption.setText(descption);
        tv_title.setAnimation(alphaAnimation);
        tv_descption.setAnimation(alphaAnimation);
    }
    /**
     * A value of 1 selects the title label, and every other value selects the description. The
     * editor is prefilled with that label's text and the cursor is placed after it.
     */
    public void changeFont(final int position){
        Log.i("descption---","111");
        final EditText e = new EditText(getActivity());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if(position == 1){
            e.setText(tv_title.getText());
            e.setSelection(tv_title.getText().length());
        }else{
            e.setText(tv_descption.getText());
            e.setSelection(tv_descption.getText().length());
        }

        builder.setTitle("请填写标签内容").setView(e);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // Blank input leaves the label unchanged and shows a toast, and the button still
                // dismisses the dialog.
                if(e.getText().length()>0){
                    if(position == 1){
                        tv_title.setText(e.getText());
                    }else{
                        tv_descption.setText(e.getText());
                    }
                }else{
                    Toast.makeText(getActivity(), "请填写内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show();

        // The 200 ms delay lets the dialog show before the keyboard is toggled; the task runs on
        // the Timer's background thread.
        timer = new Timer();
        // Local reference so the task stops its own timer, not a newer one that a later call
        // stored in the field.
        final Timer keyboardTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelled first, so the timer thread ends after this single run, whether or not
                // a keyboard is shown.
                keyboardTimer.cancel();
                Activity act = getActivity();
                // Skips the keyboard when the fragment has lost its activity during the delay.
                if (act == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two labels fall through and do nothing.
        switch (v.getId()){
            case R.id.tv_title:
                Log.i("descption---", "111");
                changeFont(1);
                break;
            case R.id.tv_descption:
                Log.i("descption---","111");
                changeFont(2);
                break;
        }
    }

    //    弹出拍照对话框
    public void showPostMenu() {
        // Choice 0 is the camera; every other choice opens the image picker.
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"拍照", "相册"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    /*
						 	 * 指定了目录
						 	 */
                                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                                    Log.i("getTwoPictureFormCamera", tempPhotoPath);
                                    mCurrentPhotoFile = new File(tempPhotoPath);
                                    // A failed createNewFile is only printed, and the camera
                                    // intent is still sent.
                                    if (!mCurrentPhotoFile.exists()) {
                                        try {
                                            mCurrentPhotoFile.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The capture is written to photoUri; tempPhotoPath is the
                                    // same file as a path, which the result handler decodes.
                                    photoUri = PhotoUtils.cameraUri(getActivity(), mCurrentPhotoFile);

                                    intent.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            photoUri);
                                    Log.i("localUri---", "" + String.valueOf(photoUri));
                                    // 203: camera request
                                    startActivityForResult(intent,
                                            REQ_CODE_CAMERA);

                                } else {
                                    /*
						 	 * 从相册
						 	 */
                                    Intent intent = new Intent(
                                            Intent.ACTION_GET_CONTENT);
                                    // Restricts the picker to items that can be opened as a
                                    // stream.
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("image/*");

                                    // 201: gallery request
                                    startActivityForResult(intent,
                                            REQ_CODE_GALLERY);

                                }
                            }
                        }).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles only the last photo decoded into the field, and only when one exists.
        if(mBitmap != null){
            mBitmap.recycle();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture is decoded from tempPhotoPath; photoUri being non-null only shows
        // that the camera launch got as far as setting a target.
        if (requestCode == REQ_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            Log.i("REQ_CODE_CAMERA---","REQCODECAMERA");
            targetUri = photoUri;
            if (targetUri != null) {
                getBitmapSize(targetUri);
                mBitmap = getBitmap(false, tempPhotoPath);
                myImageView.setupView();
                myImageView.setImageBitmap(mBitmap);
            }
        } else if (requestCode == REQ_CODE_CAMERA && mCurrentPhotoFile != null) {
            mCurrentPhotoFile.delete();
        }
        // This test does not depend on resultCode, only on the request code and on data carrying a
        // URI.
        if (requestCode == REQ_CODE_GALLERY) {
            Log.i("REQ_CODE_GALLERY---","REQ_CODE_GALLERY");
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                Log.i("uri---", uri + "");
                getBitmapSize(uri);
                // URIs containing media/external/ are looked up in the _data column for a real
                // path (the Audio constant refers to that same column). Other URIs hand the
                // NoMedia marker to getBitmap.
                if (uri.toString().contains("media/external/")) {
                    String[] proj = {MediaStore.Audio.Media.DATA};
                    // The cursor comes from managedQuery, so the activity manages its lifecycle.
                    Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
                    int photo_column = cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(photo_column);
                    mBitmap = getBitmap(true, path);
                } else {
                    mBitmap = getBitmap(true, "NoMedia");
                }
                // The view is prepared with setupView and then given the bitmap, in the same order
                // the camera branch uses.
                myImageView.setupView();
                myImageView.setImageBitmap(mBitmap);
            }
        }
    }
}

/*
 * Shows a share page built from the sharetwo layout. It has a title and description the user can
 * edit, a picture that can be swapped for a camera shot or gallery image, and a QR code encoding
 * the shared link. onCreateView takes url, title, description and imageUrl from the arguments,
 * binds the views, renders the QR code and calls initData. Text taps reach changeFont through
 * onClick, and picture taps reach showPostMenu. The request started there comes back to
 * onActivityResult, which stores the decoded image in mBitmap for display and later recycling in
 * onDestroyView.
 */
package com.dalvetor.weishangdaren.shareAction.switichFragment;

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
import android.provider.MediaStore.Images.Media;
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
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MyImageView;
import com.dalvetor.weishangdaren.shareAction.CreateQRImage;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentTwo extends BaseShareFragment implements View.OnClickListener {
    private Activity activity;
    private ImageView img_code;// 二维码图片
    private TextView tv_title, tv_descption;// 标题和描述
    private String url, descption, title, imageUrl;// 网址,描述,标题，分享的图片(如果有图片的话)
    private CreateQRImage qrImageCreator;
    private MyImageView myImageView;
    /**
     * The most recently loaded camera or gallery image, recycled when the view is destroyed.
     */
    private Bitmap mBitmap;
    /**
     * Replaced on every changeFont call by a new one-shot timer.
     */
    private Timer timer;
    /**
     * Filled in by showPostMenu and consumed by onActivityResult, so they carry the capture target
     * across the camera app's round trip.
     */
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    private String tempPhotoPath;// 临时照片路径
    private Uri photoUri, targetUri;// 原始图像URI和当前图像URI

    /**
     * Needed so the system can re-instantiate the fragment; activity is left null on this path.
     */
    public FragmentTwo() {
    }

    public FragmentTwo(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If getArguments returns null, all four strings remain null and the layout is still
        // populated with them.
        Bundle arg = getArguments();
        int index = 0;
        if (arg != null) {
            url = arg.getString("url");
            title = arg.getString("title");
            descption = arg.getString("descption");
            imageUrl = arg.getString("imageUrl");
            Log.i("url", url);
            Log.i("title", title);
            Log.i("descption", descption);
        }
        View view = inflater.inflate(R.layout.sharetwo, container, false);
        myImageView = (MyImageView) view.findViewById(R.id.share_image2);
        // index is fixed at 0 in this method.
        showImage.show(imageUrl, myImageView, false, true, index);
        // A picture click opens the photo source chooser and bypasses onClick.
        myImageView.setMyClickListener(new MyImageView.MyClickListener() {
            @Override
            public void OnMyClickLinstener() {
                showPostMenu();
            }
        });
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_descption = (TextView) view.findViewById(R.id.tv_descption);
        img_code = (ImageView) view.findViewById(R.id.img_code);
        // Both text views use this class as their listener; onClick separates them by id.
        tv_descption.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        // 生成二维码
        qrImageCreator = new CreateQRImage();
        Bitmap qrCodeBitmap = null;
        // On a WriterException the trace is printed and a null bitmap is set, so the QR area stays
        // empty.
        try {
            qrCodeBitmap = qrImageCreator.createQRImage(url);
        } catch (WriterException e) {
            e.printStackTrace();
        } // 根据链接地址生成二维码图片
        img_code.setImageBitmap(qrCodeBitmap);
        // Called only after tv_title and tv_descption are bound, since initData sets their text.
        initData();// 初始化数据
        return view;
    }

    public void initData() {
        // Alpha goes from 1.0 to 0.0 in 1000 ms; repeat count 1 means two runs, about 2000 ms
        // total, and with setFillAfter(false) the views end fully visible.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);// 动画效果
        animation.setDuration(1000);
        animation.setRepeatCount(1);
        animation.setFillAfter(false);

        tv_title.setText(title);
        tv_descption.setText(descption);
        // Both views get the same animation instance, so they fade together.
        tv_title.setAnimation(animation);
        tv_descption.setAnimation(animation);
    }

    /*
     * 描述和标题可以编辑
     */
    public void changeFont(final int position) {
        Log.i("descption---", "111");
        final EditText e = new EditText(getActivity());

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        // 1 means title; 2 or any other value means description. The field is prefilled with the
        // current text and the cursor is placed after its last character.
        if (position == 1) {
            e.setText(tv_title.getText());
            e.setSelection(tv_title.getText().length());
        } else {
            e.setText(tv_descption.getText());
            e.setSelection(tv_descption.getText().length());
        }

        builder.setTitle("请填写标签内容").setView(e);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Blank input only shows a toast and keeps the old text; the dialog closes anyway,
                // as positive buttons do by default.
                if (e.getText().length() > 0) {
                    if (position == 1) {
                        tv_title.setText(e.getText());
                    } else {
                        tv_descption.setText(e.getText());
                    }
                } else {
                    Toast.makeText(getActivity(), "请填写内容", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        builder.show();
        // Shows the soft keyboard 200 ms after the dialog, from the timer's background thread.
        timer = new Timer();
        // Captured locally so the task cancels its own timer even if the field is overwritten by
        // another changeFont call.
        final Timer keyboardTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task stops the timer thread after this single run.
                keyboardTimer.cancel();
                Activity host = getActivity();
                // If the fragment is no longer attached when the delay ends, getActivity is null
                // and the task returns early.
                if (host == null) {
                    return;
                }
                InputMethodManager inputManager = (InputMethodManager) host
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(1, InputMethodManager.RESULT_SHOWN);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {

        // tv_title becomes position 1 and tv_descption position 2; clicks from other views do
        // nothing.
        switch (v.getId()) {
            // 标题如果出现编辑栏
            case R.id.tv_title:
                Log.i("descption---", "111");
                changeFont(1);
                break;

            // 描述如果出现编辑栏
            case R.id.tv_descption:
                Log.i("descption---", "111");
                changeFont(2);
                break;
        }

    }

    /*
     * 拍照入口选择框
     */
    public void showPostMenu() {
        new AlertDialog.Builder(getActivity()).setItems(
                new String[]{"拍照", "相册"},
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0 for the camera entry; any other index goes to the gallery.
                        if (which == 0) {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // A new .jpg path in FileUtils.DCIMCamera_PATH whose name comes from
                            // FileUtils.getNewFileName.
                            tempPhotoPath = FileUtils.DCIMCamera_PATH
                                    + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getTwoPictureFormCamera", tempPhotoPath);
                            mCurrentPhotoFile = new File(tempPhotoPath);
                            // Creates the empty target file beforehand; an IOException is only
                            // printed and the capture still proceeds.
                            if (!mCurrentPhotoFile.exists()) {
                                try {
                                    mCurrentPhotoFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // photoUri is handed to the camera as EXTRA_OUTPUT, so the result is
                            // read back from tempPhotoPath rather than from the returned intent.
                            photoUri = PhotoUtils.cameraUri(getActivity(), mCurrentPhotoFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            Log.i("localUri---", "" + String.valueOf(photoUri));
                            startActivityForResult(intent, REQ_CODE_CAMERA);
                        } else {
                            // Requests an openable image of any image type; the result returns
                            // with REQ_CODE_GALLERY.
                            Intent galleryIntent = new Intent(
                                    "android.intent.action.GET_CONTENT");
                            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            galleryIntent.setType("image/*");
                            startActivityForResult(galleryIntent, REQ_CODE_GALLERY);
                        }
                    }
                }).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles only the user-chosen image in mBitmap, not the QR bitmap.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        if (reqCode == REQ_CODE_CAMERA) {
            Log.i("REQ_CODE_CAMERA---", "REQCODECAMERA");
            // Null unless this instance launched the camera through showPostMenu.
            targetUri = photoUri;
            // A Uri and RESULT_OK are both required; otherwise the pre-created empty file is
            // removed so no blank photo is left.
            if (targetUri != null && resCode == Activity.RESULT_OK) {
                getBitmapSize(targetUri);
                // The flag is false for camera results and true for gallery results; the path
                // points at the camera's output file.
                mBitmap = getBitmap(false, tempPhotoPath);

                // setupView runs before the new bitmap is applied, on every successful result.
                myImageView.setupView();
                myImageView.setImageBitmap(mBitmap);
            } else if (mCurrentPhotoFile != null) {
                mCurrentPhotoFile.delete();
            }
        }
        if (reqCode == REQ_CODE_GALLERY) {
            String[] proj;
            Cursor cursor;
            Log.i("REQ_CODE_GALLERY---", "REQ_CODE_GALLERY");
            // Cancelling the gallery yields no data or no Uri, and the current picture is kept.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                Log.i("uri---", "" + uri);
                getBitmapSize(uri);
                if (uri.toString().contains("media/external/")) {
                    proj = new String[]{Media.DATA};
                    cursor = getActivity().managedQuery(uri, proj, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(Media.DATA);
                    // Reads the path from the first row only; the cursor is managed by the
                    // activity via managedQuery.
                    cursor.moveToFirst();
                    String paths = cursor.getString(column_index);
                    mBitmap = getBitmap(true, paths);
                } else {
                    // Uris from other providers get no path lookup; the fixed string NoMedia is
                    // passed to getBitmap.
                    mBitmap = getBitmap(true, "NoMedia");
                }
                myImageView.setupView();
                myImageView.setImageBitmap(mBitmap);
            }
        }
    }
}

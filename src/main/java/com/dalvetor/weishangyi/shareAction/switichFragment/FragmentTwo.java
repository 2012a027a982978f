/*
 * Builds a share card from fragment arguments: a remote image, a title and description the user
 * can edit, and a QR code of the share URL. onCreateView reads the arguments, inflates the layout,
 * hooks up clicks and fills the views. A tap on a label leads to changeFont's edit dialog, and a
 * tap on the image leads to showPostMenu, which picks a new picture from the camera or the
 * gallery. The camera path, File and URI chosen there are kept in fields for onActivityResult,
 * which decodes the result into mBitmap. onDestroyView later recycles that bitmap.
 */
package com.dalvetor.weishangyi.shareAction.switichFragment;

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
import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MyImageView;
import com.dalvetor.weishangyi.shareAction.CreateQRImage;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentTwo extends BaseShareFragment implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_descption;
    /**
     * These four strings come from the fragment arguments in onCreateView and remain null when no
     * arguments were supplied.
     */
    private String title;
    private String descption;
    private String url;
    private String imageUrl;
    private ImageView img_code;
    private CreateQRImage qrImageCreator;
    private MyImageView myImageView;
    /**
     * Timer created by the latest changeFont call, replaced on every call.
     */
    private Timer timer;
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    /**
     * Content URI passed to the camera as its output destination; written in showPostMenu and used
     * in onActivityResult.
     */
    private Uri photoUri;
    private Uri targetUri;
    /**
     * Path of that same camera file; onActivityResult decodes the photo from this path, not from
     * the URI.
     */
    private String tempPhotoPath;
    /**
     * Holds only the picture taken or picked, so onDestroyView recycles only that bitmap.
     */
    private Bitmap mBitmap;
    private Activity activity;

    public FragmentTwo() {
    }

    public FragmentTwo(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without an argument Bundle, the label texts and the QR input remain null.
        Bundle bd = getArguments();
        if (bd != null) {
            url = bd.getString("url");
            title = bd.getString("title");
            descption = bd.getString("descption");
            imageUrl = bd.getString("imageUrl");
            Log.i("url", url);
            Log.i("title", title);
            Log.i("descption", descption);
        }

        View v = inflater.inflate(R.layout.sharetwo, container, false);

        myImageView = (MyImageView) v.findViewById(R.id.share_image2);
        showImage.show(imageUrl, myImageView, false, true, 0);
        // A tap on the image brings up the camera/gallery chooser.
        myImageView.setMyClickListener(new MyImageView.MyClickListener() {
            @Override
            public void OnMyClickLinstener() {
                showPostMenu();

            }
        });
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_descption = (TextView) v.findViewById(R.id.tv_descption);
        img_code = (ImageView) v.findViewById(R.id.img_code);
        tv_descption.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        qrImageCreator = new CreateQRImage();

        // This local variable is distinct from the mBitmap field, so the QR image is not the
        // bitmap recycled in onDestroyView.
        Bitmap mBitmap = null;
        try {
            // Turns url into a QR bitmap; on a WriterException, the trace is printed and img_code
            // gets null, so it shows nothing.
            mBitmap = qrImageCreator.createQRImage(url);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        img_code.setImageBitmap(mBitmap);

        // Has to come after the TextViews are found, since initData sets their text.
        initData();

        return v;
    }

    /**
     * Writes the title and description and gives both views the same fade-out object, so they fade
     * together. 1000 ms per run with a repeat count of 1 means two runs, roughly 2000 ms.
     * fillAfter false restores full opacity at the end.
     */
    public void initData() {

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setFillAfter(false);
        tv_title.setText(title);
        tv_descption.setText(descption);
        tv_title.setAnimation(alphaAnimation);
        tv_descption.setAnimation(alphaAnimation);

    }

    /**
     * Shows an edit dialog for one label: 1 selects the title, and any other number selects the
     * description. The field starts with the label's current text and the cursor at its end.
     * Confirming with text replaces the label, while confirming empty keeps it and shows a toast.
     * A one-shot timer toggles the soft keyboard about 200 ms after the dialog opens.
     */
    public void changeFont(final int position) {
        Log.i("descption---", "111");
        final EditText e = new EditText(getActivity());
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        if (position == 1) {
            e.setText(tv_title.getText());
            e.setSelection(tv_title.getText().length());
        } else {
            e.setText(tv_descption.getText());
            e.setSelection(tv_descption.getText().length());
        }

        builder2.setTitle("请填写标签内容").setView(e);
        builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();

            }
        });
        builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                if (e.getText().length() > 0) {
                    if (position == 1) {
                        tv_title.setText(e.getText());
                    } else
                        tv_descption.setText(e.getText());
                } else {
                    Toast.makeText(getActivity(), "请填写内容",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder2.show();

        timer = new Timer();
        // Held in a final local so this task cancels its own timer even after a later call
        // reassigns the field.
        final Timer keyboardTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the only run lets the timer thread end.
                keyboardTimer.cancel();
                Activity host = getActivity();
                // The task runs on the timer thread after the delay, when the fragment may already
                // be detached and getActivity may return null.
                if (host == null) {
                    return;
                }
                InputMethodManager inputManager = (InputMethodManager) host
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }, 200);

    }

    /**
     * Sends taps on the title to changeFont(1) and taps on the description to changeFont(2);
     * anything else is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                Log.i("descption---", "111");
                changeFont(1);
                break;

            case R.id.tv_descption:
                Log.i("descption---", "111");
                changeFont(2);
                break;

            default:
                break;
        }
    }

    /**
     * Lists two sources: index 0 starts the camera, and any other index starts the content picker.
     * The camera branch first creates an empty .jpg with a new name under
     * FileUtils.DCIMCamera_PATH. It keeps that file's path, File and URI in fields for
     * onActivityResult to use when the camera returns.
     */
    public void showPostMenu() {
        String[] items = new String[]{"拍照", "相册"};
        new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (which == 0) {
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getTwoPictureFormCamera", tempPhotoPath);
                            mCurrentPhotoFile = new File(tempPhotoPath);
                            if (!mCurrentPhotoFile.exists()) {
                                try {
                                    // A failed create only prints the trace; the camera is
                                    // launched regardless.
                                    mCurrentPhotoFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            photoUri = PhotoUtils.cameraUri(getActivity(), mCurrentPhotoFile);
                            // "output" is the MediaStore.EXTRA_OUTPUT key, which makes the camera
                            // save the full-size photo at photoUri rather than in the returned
                            // Intent.
                            intent.putExtra("output", photoUri);
                            Log.i("localUri---", "" + photoUri);
                            startActivityForResult(intent, REQ_CODE_CAMERA);
                        } else {
                            Intent galleryIntent = new Intent("android.intent.action.GET_CONTENT");
                            galleryIntent.addCategory("android.intent.category.OPENABLE");
                            galleryIntent.setType("image/*");
                            startActivityForResult(galleryIntent, REQ_CODE_GALLERY);
                            return;
                        }
                    }
                }).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once recycled, the bitmap cannot be drawn again, so this runs only after the view is
        // torn down.
        if (mBitmap != null)
            mBitmap.recycle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_CAMERA:// 拍照
                Log.i("REQ_CODE_CAMERA---", "REQCODECAMERA");
                targetUri = photoUri;
                // Requires both the URI from showPostMenu and RESULT_OK. Otherwise the empty
                // placeholder file made before launch is deleted, so cancelled shots leave nothing
                // behind.
                if (targetUri != null && resultCode == Activity.RESULT_OK) {
                    getBitmapSize(targetUri);
                    // Decodes from tempPhotoPath; only getBitmapSize above is given the URI.
                    mBitmap = getBitmap(false, tempPhotoPath);
                    myImageView.setupView();
                    myImageView.setImageBitmap(mBitmap);
                } else if (mCurrentPhotoFile != null) {
                    mCurrentPhotoFile.delete();
                }
                break;
            case REQ_CODE_GALLERY:// 相册
                Log.i("REQ_CODE_GALLERY---", "REQ_CODE_GALLERY");
                // A cancelled picker returns null data, and the current image is then kept.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    Log.i("uri---", "" + uri);
                    getBitmapSize(uri);

                    // A URI containing media/external/ is a MediaStore entry whose DATA column is
                    // queried for a file path. Other URIs send the literal "NoMedia" to getBitmap
                    // instead of a path.
                    if (uri.toString().contains("media/external/")) {
                        String[] proj = {MediaStore.Images.Media.DATA};

                        // managedQuery hands the cursor's lifecycle to the host activity; the
                        // first row's DATA column supplies the path.
                        Cursor cursor = getActivity().managedQuery(uri, proj, null,
                                null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String paths = cursor.getString(column_index);
                        mBitmap = getBitmap(true, paths);
                    } else {
                        mBitmap = getBitmap(true, "NoMedia");
                    }
                    // setupView is called ahead of every new bitmap, matching the camera branch.
                    myImageView.setupView();
                    myImageView.setImageBitmap(mBitmap);
                }

                break;
        }
    }
}

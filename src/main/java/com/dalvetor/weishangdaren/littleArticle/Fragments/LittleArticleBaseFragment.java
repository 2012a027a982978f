/*
 * Base fragment for text-card templates. setText splits a text into a first character, a first
 * line and a body. change_style switches between a default and a handwriting typeface, and
 * changeName lets the user edit a name. showPostMenu starts the camera or the gallery with this
 * fragment as the requester, so the result comes back to this fragment. dataSolution then takes
 * that result's request code and picks the path: the gallery URI, or the camera file saved in
 * tempPhotoPath. It shows the picture through setMainImage and passes the path to
 * NewArticleDetailActivity when that activity is the host.
 */
package com.dalvetor.weishangdaren.littleArticle.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.littleArticle.MyImageView;
import com.dalvetor.weishangdaren.littleArticle.NewArticleDetailActivity;
import com.dalvetor.weishangdaren.util.PhotoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 段子卡片模板的公共部分：文字排版、字体样式、图片选择和姓名修改
 */
public class LittleArticleBaseFragment extends Fragment {
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * Maximum number of characters that setText places on the first line.
     */
    private static final int LINE_SIZE = 18;
    public boolean changeStyle = false;
    /**
     * The last chosen image, as a content or file URI string or a plain file path; empty until
     * dataSolution runs.
     */
    public String path = "";
    /**
     * Set when the camera is launched, so dataSolution knows where the photo was written; the
     * camera result itself is not read for a path.
     */
    private String tempPhotoPath;

    /**
     * 显示已选的图片（文件路径或content地址）
     */
    public void setMainImage(MyImageView imageView, String path) {
        Bitmap bitmap = null;
        try {
            // The prefix picks the loader: content: and file: URIs are opened through the
            // ContentResolver, and anything else is decoded as a file path.
            if (path.startsWith("content:") || path.startsWith("file:")) {
                InputStream is = getActivity().getContentResolver().openInputStream(Uri.parse(path));
                // The image is decoded at full size, with no sampling.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } else {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If decoding fails, the current image stays and setupView is not called.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setupView();
        }
    }

    /**
     * type 0：首字、首行、正文；type 1：首字之后全部放正文
     */
    public void setText(int type, String info, TextView firstWord, TextView firstLine, TextView main) {
        if (info == null || info.length() == 0) {
            return;
        }
        // The first character goes into its own view; for a one-character text, substring(1) gives
        // an empty rest.
        firstWord.setText(info.substring(0, 1));
        String rest = info.substring(1);
        if (type == 1) {
            firstLine.setText("");
            main.setText(rest);
            return;
        }
        int end = rest.indexOf("\n");
        // The first line ends at the first newline if it is within 18 characters, otherwise at 18
        // or at the end of the text. A rest of "abc\ndef" gives "abc" and a body of "def"; a
        // 30-character rest with no newline gives 18 characters and a body of 12.
        if (end < 0 || end > LINE_SIZE) {
            end = Math.min(rest.length(), LINE_SIZE);
        }
        firstLine.setText(rest.substring(0, end));
        // trim drops the newline that ended the first line, along with other whitespace at the
        // edges.
        main.setText(rest.substring(end).trim());
    }

    /**
     * true：手写字体样式；false：默认样式
     */
    public void change_style(boolean changeStyle, TextView firstWord, TextView firstLine, TextView main,
                             ImageView pozhehao, ImageView pozhehao2, TextView name, ImageView ditu2) {
        this.changeStyle = changeStyle;
        // With the style off, the default typeface is used for both the text and the name.
        Typeface tf = Typeface.defaultFromStyle(Typeface.NORMAL);
        Typeface nameTf = tf;
        if (changeStyle) {
            // Both font files are loaded from assets on every switch to the handwriting style;
            // createFromAsset throws if a file is missing.
            tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ygyjfcs.ttf");
            nameTf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ygyjfcs2.ttf");
        }
        firstWord.setTypeface(tf);
        firstLine.setTypeface(tf);
        main.setTypeface(tf);
        name.setTypeface(nameTf);
        // Exactly one of the two dash images is visible at a time.
        pozhehao.setVisibility(changeStyle ? View.GONE : View.VISIBLE);
        pozhehao2.setVisibility(changeStyle ? View.VISIBLE : View.GONE);
        // ditu2 is optional; a caller can pass null to skip the background change.
        if (ditu2 != null) {
            ditu2.setImageResource(changeStyle ? R.drawable.detail_article_bg_3 : R.drawable.detail_article_bg_2);
        }
    }

    /**
     * 由本Fragment发起，结果回到本Fragment的onActivityResult
     */
    public void showPostMenu(final Activity activity) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The path is built before launch so that dataSolution can load the photo
                    // afterwards; the file name comes from FileUtils.getNewFileName.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.cameraUri(activity, new File(tempPhotoPath)));
                    // A Fragment's startActivityForResult sends the result to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, REQ_CODE_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // CATEGORY_OPENABLE limits the picker to content that can be opened as a
                    // stream, which setMainImage needs for content URIs.
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQ_CODE_GALLERY);
                }
            }
        }).show();
    }

    public void changeName(final TextView name) {
        final EditText inputText = new EditText(getActivity());
        // Starts from the current name so the user edits it rather than typing it again; Cancel
        // leaves the name unchanged.
        inputText.setText(name.getText());
        new AlertDialog.Builder(getActivity()).setTitle("编辑姓名").setView(inputText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        name.setText(inputText.getText().toString());
                    }
                }).show();
    }

    /**
     * 拍照或相册返回：显示图片，并记下路径供其它模板使用
     */
    public void dataSolution(int req, Activity activity, Intent data, MyImageView imageView) {
        // Any request code other than the gallery code is handled as the camera; if no camera path
        // was recorded, path keeps its previous value.
        if (req == REQ_CODE_GALLERY) {
            path = String.valueOf(data.getData());
        } else if (tempPhotoPath != null) {
            path = tempPhotoPath;
        }
        Log.i("dataSolution---", path);
        setMainImage(imageView, path);
        // The scale type is set to MATRIX after the picture is loaded, so the view's image matrix
        // controls how it is placed.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Only a NewArticleDetailActivity host receives the path; other hosts only show the
        // picture.
        if (activity instanceof NewArticleDetailActivity) {
            ((NewArticleDetailActivity) activity).setPath(path);
        }
    }
}

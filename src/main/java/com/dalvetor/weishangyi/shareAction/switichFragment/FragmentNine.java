/*
 * Shows a share card whose picture, title, description and QR link come from the fragment
 * arguments. Either label can be tapped to edit its text in a dialog, and the picture can be
 * tapped to swap in a camera photo or a gallery image. The picture menu starts the chosen activity
 * for a result, and onActivityResult decodes the image into mBitmap and shows it. The camera path
 * and URI are held in fields between those two steps, and mBitmap is recycled in onDestroyView.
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

/*
 * 微名片第九个图片的分享界面
 */
public class FragmentNine extends BaseShareFragment implements View.OnClickListener{
		private Activity activity;
	
		/**
		 * Fragments are recreated by the framework through a public no-argument constructor, so it
		 * must remain.
		 */
		public FragmentNine() {
		}

		public FragmentNine(Activity activity){
			this.activity=activity;
		}
		
		private Uri targetUri;
		private Uri photoUri;
		/**
		 * Most recent picture from the camera or the gallery; it is recycled when the view is
		 * destroyed.
		 */
		private Bitmap mBitmap;
		/**
		 * Empty file that the camera writes into. It is deleted again if the capture does not
		 * return RESULT_OK.
		 */
		private File mCurrentPhotoFile;
		private String tempPhotoPath;
		private CreateQRImage qrImageCreator;
		private String url;
		private String title;
		private String descption;
		private String imageUrl;
		

		private MyImageView myImageView;
		private ImageView img_code;
		private TextView tv_title;
		private TextView tv_descption;
		private Timer timer;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// With no arguments, the four string fields stay null and reach the image loader, the
			// QR creator and the labels as null.
			Bundle bundle=getArguments();
			if(bundle != null){
				url=bundle.getString("url");
				title=bundle.getString("title");
				descption=bundle.getString("descption");
				imageUrl=bundle.getString("imageUrl");
				Log.i("url", url);
				Log.i("title", title);
				Log.i("descption", descption);
			}
			View view=inflater.inflate(R.layout.sharenine, container,false);
			myImageView=(MyImageView) view.findViewById(R.id.share_image9);
			showImage.show(imageUrl, myImageView, false,true,0);
			// Tapping the picture routes to showPostMenu to pick a new image.
			myImageView.setMyClickListener(new MyImageView.MyClickListener() {
				
				@Override
				public void OnMyClickLinstener() {
					showPostMenu();
				}
			});
			tv_title=(TextView) view.findViewById(R.id.tv_title);
			tv_descption=(TextView) view.findViewById(R.id.tv_descption);
			img_code=(ImageView) view.findViewById(R.id.img_code);
			// Both labels use this fragment's onClick, which switches on the view id.
			tv_descption.setOnClickListener(this);
			tv_title.setOnClickListener(this);
			
			qrImageCreator=new CreateQRImage();
			// bmp stays null when WriterException is thrown, leaving the QR view empty.
			Bitmap bmp = null;
			try {
				bmp = qrImageCreator.createQRImage(url);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			img_code.setImageBitmap(bmp);
			// Must come after the label lookups, because initData sets their text.
			initData();
			
			return view;
		}
		
		public void initData(){
			
			
			// Opacity goes from 1 to 0 over 1000 ms and the fade repeats once, so it plays twice,
			// about 2000 ms. Because fillAfter is false, the labels end fully visible. Sharing one
			// instance keeps the two labels in step.
			AlphaAnimation alphaAnimation=new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setRepeatCount(1);
			alphaAnimation.setFillAfter(false);
			
			tv_title.setText(title);
			tv_descption.setText(descption);
			tv_title.setAnimation(alphaAnimation);
			tv_descption.setAnimation(alphaAnimation);
		}
		
		/**
		 * 更改图片上面的文字弹框
		 */
		public void changeFont(final int position){
			Log.i("descption---", "111");
			//修改文字的界面布局
			final EditText e=new EditText(getActivity());
			AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
			// Position 1 targets the title and anything else targets the description. The
			// selection puts the cursor at the end of the text.
			if (position==1) {
				e.setText(tv_title.getText());
				e.setSelection(tv_title.getText().length());
			}else {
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
					// An empty entry only shows a toast, and the label is left unchanged.
					if (e.getText().length()>0) {
						if (position==1) {
							tv_title.setText(e.getText());
						}else {
							tv_descption.setText(e.getText());
						}
						
					}else {
						Toast.makeText(getActivity(), "请填写内容", Toast.LENGTH_SHORT).show();
					}
				}
			});
			builder.show();
			// Shows the keyboard 200 ms after the dialog opens, so typing can start without
			// tapping the field.
			timer = new Timer();
			final Timer keyboardTimer = timer;
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// The timer is cancelled inside its only task, so its thread stops after one
					// run. A detached fragment (null activity) skips the keyboard call.
					keyboardTimer.cancel();
					Activity host = getActivity();
					if (host == null) {
						return;
					}
					InputMethodManager inputManager = (InputMethodManager) host  
			                .getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 200);
		}
		
		@Override
		public void onClick(View v) {
			// Maps the title to position 1 and the description to position 2.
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
		 * 更改图片
		 */
		public void showPostMenu() {
			new AlertDialog.Builder(getActivity()).setItems(new String[] {"拍照", "相册" },
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is 0 for the camera entry and 1 for the gallery entry.
							if (which == 0) {
								// 启动摄像头去拍照
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

								// Saved in a field because the camera result is decoded from this
								// path later.
								tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
								Log.i("getPictureFormCamera---", tempPhotoPath);

								mCurrentPhotoFile = new File(tempPhotoPath);
								// The file is created empty if missing before cameraUri turns it
								// into a URI. An IOException is only printed.
								if (!mCurrentPhotoFile.exists()) {

									try {
										mCurrentPhotoFile.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								photoUri = PhotoUtils.cameraUri(getActivity(), mCurrentPhotoFile);

								// EXTRA_OUTPUT makes the camera save into photoUri, so the result
								// intent is not used for the camera case.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);// 保存摄像头拍照的图片
								Log.i("localUri---", ""+photoUri);
								
								// Calling it on the fragment sends the result back to this
								// fragment's onActivityResult.
								FragmentNine.this.startActivityForResult(intent, REQ_CODE_CAMERA);
							}
							else{
								// Asks for openable content of any image type.
								Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
								pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
								pickIntent.setType("image/*");// 限制相册拾取的图片只显示图片文件
								FragmentNine.this.startActivityForResult(pickIntent, REQ_CODE_GALLERY);
							}
							
						}
					}).show();

		}
		
		/**
		 * 回收图片
		 */
		@Override
		public void onDestroyView() {  
	        super.onDestroyView();  
	        if(mBitmap!=null){
	        	mBitmap.recycle();
	        }
		}
		
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// The camera and gallery request codes are handled by two independent ifs.
			if (requestCode == REQ_CODE_CAMERA) {// 相机请求
				Log.i("REQ_CODE_CAMERA---", "REQCODECAMERA");
				targetUri = photoUri;

				// getBitmapSize is given the URI before getBitmap decodes tempPhotoPath. setupView
				// is called before the bitmap is set.
				if (targetUri != null && resultCode == Activity.RESULT_OK) {

					getBitmapSize(targetUri);
					mBitmap = getBitmap(false, tempPhotoPath);
					myImageView.setupView();
					myImageView.setImageBitmap(mBitmap);
				} else if (mCurrentPhotoFile != null) {
					// A cancelled or failed capture deletes the placeholder file.
					mCurrentPhotoFile.delete();
				}

			}

			// 取得相册返回的Uri
			if (requestCode == REQ_CODE_GALLERY) {
				// A cancelled picker can return null data, in which case uri is null and nothing
				// changes.
				Uri uri = data != null ? data.getData() : null;
				Log.i("REQ_CODE_GALLERY---", "REQ_CODE_GALLERY");
				// 取得返回的Uri,基本上选择照片的时候返回的是以Uri形式,
				// 但是在拍照中有得机子呢Uri是空的,所以要特别注意output=data.getData()是否为空,可能手机返回的不是Uri

				if (uri != null) {
					Log.i("uri---", ""+uri);
					getBitmapSize(uri);
					
					if (uri.toString().contains("media/external/")) {
						String[] proj = { MediaStore.Images.Media.DATA };
						// 好像是android多媒体数据库的封装接口，具体的看Android文档
						Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
						// 获得图片路径所在列的索引值
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						String paths = cursor.getString(column_index);

						// The path read from the cursor's first row is decoded into mBitmap.
						mBitmap = getBitmap(true, paths);

					} else {
						mBitmap = getBitmap(true, "NoMedia");
					}

					myImageView.setupView();
					myImageView.setImageBitmap(mBitmap);
					
				}
			}

		}
		
		
}

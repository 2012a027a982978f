/*
 * Drives a RecyclerView that edits an article as a list of image or video entries, each with a
 * caption, followed by one footer row holding contact text, an avatar, a floating-bar toggle and
 * an add button. Entry data lives in two index-aligned static lists, one of media beans and one of
 * caption paragraphs, so every move or delete must touch both at the same index. Taps on entries
 * start the media picker or the text editor through the hosting Activity and record the tapped
 * position in default SharedPreferences. Footer text is read from and written back to the same
 * preferences, and reordering is reported to an updownListener that must be set before the arrows
 * are tapped.
 */
package com.dalvetor.weifenshenduokai.beautyArticle.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.beautyArticle.EditArticleActivity;
import com.dalvetor.weifenshenduokai.beautyArticle.TextEditActivity;
import com.dalvetor.weifenshenduokai.beautyArticle.bean.CreatBean;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.ui.RoundImageview;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * Registered as the AlertdiagUtil listener when the footer binds, so onCompleted can copy the
 * edited footer text into preferences.
 */
public class Article2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AlertdiagUtil.OnAlertDiagListener{
	private updownListener listener;
    private AlertDialog dig;
	/**
	 * Static, so the toggle state survives adapter re-creation and is shared by every instance;
	 * only the footer's suspend button changes it between 0 and 1.
	 */
	public static int Toggle_State = 0; // 0 : 关闭   1 : 开启
	public enum ITEM_TYPE {
		ITEM1,ITEM2
	}
	private SharedPreferences sp;
	/**
	 * Set each time the footer binds; onCompleted reads it, so the footer must have been bound
	 * before that callback fires.
	 */
	private Item2ViewHolder footerHolder;
	public static final int REQUEST_CODE = 102;
	/**
	 * Both lists are static and are replaced by every constructor call, so a newer adapter changes
	 * the data seen by older instances too.
	 */
	public static ArrayList<CreatBean> mimageList;
	public static ArrayList<CreatBean.Para> mtextList;
	private Activity mcontext;
	private int mposition;
    /**
     * emptyList and TextList are copies taken at construction and serve only as scratch buffers
     * for swapping in changeitemData.
     */
    private ArrayList<CreatBean> emptyList = new ArrayList<>();
    private ArrayList<CreatBean.Para> TextList = new ArrayList<>();

	/**
	 * Takes the caption list as given, so the caller must pass one with the same length and order
	 * as the media list.
	 */
	public Article2Adapter(Activity context, ArrayList<CreatBean> list, ArrayList<CreatBean.Para> textList) {
		this.mcontext = context;
		this.mimageList = list;
		this.mtextList = textList;
		emptyList.addAll(mimageList);
		TextList.addAll(mtextList);
		sp = PreferenceManager.getDefaultSharedPreferences(mcontext);

	}
	public Article2Adapter(Activity context, ArrayList<CreatBean> list) {
		this.mcontext = context;
		this.mimageList = list;
		this.mtextList = new ArrayList<>();
		// A bean without a paragraph gets a fresh empty Para, which keeps the caption list
		// index-aligned with the media list, one entry per bean.
		for (CreatBean bean : mimageList) {
			mtextList.add(bean.para != null ? bean.para : new CreatBean.Para());
		}
		emptyList.addAll(mimageList);
		TextList.addAll(mtextList);
		sp = PreferenceManager.getDefaultSharedPreferences(mcontext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than ITEM1's ordinal gets the footer layout; getItemViewType only
		// ever returns the two ordinals.
		return viewType== ITEM_TYPE.ITEM1.ordinal() ? new Item1ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_article,parent,false)):
				new Item2ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_footview,parent,false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Entry rows use the same position to index both lists; the footer position equals
		// mimageList.size(), so it never reaches this branch.
		if(holder instanceof Item1ViewHolder) {
			System.out.println("diaoyonhg2:"+position);
			if(mtextList.get(position) != null){
				((Item1ViewHolder) holder).tv.setText(mtextList.get(position).text);
			}
			// An empty caption shows a prompt hint instead of blank text; a null Para is skipped
			// by both checks.
			if(mtextList.get(position) != null && "".equals(mtextList.get(position).text)){
				((Item1ViewHolder) holder).tv.setHint("请输入想要编辑的文字");
			}
            ((Item1ViewHolder) holder).ll_total.setTag(position);
			// Type 0 is loaded as a plain image with the video badge hidden; any other type shows
			// the badge and loads the URL with a fixed query suffix as the preview.
			if (mimageList.get(position).type == 0) {
				((Item1ViewHolder) holder).video_icon.setVisibility(View.GONE);
				Glide.with(mcontext)
						.load(mimageList.get(position).url)
						.centerCrop()
						.thumbnail(0.1f)
						.into(((Item1ViewHolder) holder).iv);
			} else {
				System.out.println("sdsd5:"+mimageList.get(position).url);
				((Item1ViewHolder) holder).video_icon.setVisibility(View.VISIBLE);
				Glide.with(mcontext)
						.load(mimageList.get(position).url + "?vframe/jpg/offset/0")
						.centerCrop()
						.thumbnail(0.1f)
						.into(((Item1ViewHolder) holder).iv);
			}
            // Called before the size check, because with one entry position 0 is both first and
            // last: changeVisiblable hides up and shows down, then the check below hides down too.
            changeVisiblable(position,(Item1ViewHolder) holder);
			if(mimageList.size()<2){
				((Item1ViewHolder) holder).iv_down.setVisibility(View.GONE);
			}

			((Item1ViewHolder) holder).iv_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Moves the row toward the top, swaps the data at the two indexes, then tells
					// the listener; the up arrow is hidden at position 0, so the target index is
					// never negative.
					notifyItemMoved(holder.getPosition(), holder.getPosition() - 1);
					changeitemData(holder.getPosition(), holder.getPosition()-1);
					listener.change(holder.getPosition(), holder.getPosition()-1);
					// A full rebind is needed so changeVisiblable recomputes the arrows for rows
					// that became first or last after the swap.
					notifyDataSetChanged();
				}
			});

			((Item1ViewHolder) holder).iv_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					notifyItemMoved(holder.getPosition(), holder.getPosition() + 1);
					changeitemData(holder.getPosition(), holder.getPosition() + 1);
					listener.change(holder.getPosition(), holder.getPosition()+1);
					notifyDataSetChanged();
				}
			});

			((Item1ViewHolder) holder).iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Marks this pick as a replacement rather than an addition; the position saved
					// under edit_image_position is the one captured at bind time.
					EditArticleActivity.isADD = false;
					ToastUtil.showToast(mcontext, "请选择你要替换的图片或视频");
					// commit writes synchronously, so the value is stored before the picker
					// Activity starts.
					sp.edit().putInt("edit_image_position",position).commit();
					MediaPicker.startRequest(new AlbumRequest.Builder(mcontext, 4).needCrop(false).asSystem(false).asSingle(true).showCameraIndex(true).setCheckLimit(9).showVideoContent(true).build());
				}
			});

			((Item1ViewHolder) holder).tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    // The position goes both to a field and to preferences under edit_position
                    // before TextEditActivity starts with request code 102 and the current caption
                    // as content.
                    mposition = position;
                    sp.edit().putInt("edit_position", position).commit();
					Intent intent = new Intent(mcontext, TextEditActivity.class);
					intent.putExtra("content",((Item1ViewHolder) holder).tv.getText());
					mcontext.startActivityForResult(intent, REQUEST_CODE);
				}
			});

            ((Item1ViewHolder) holder).iv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes at the same adapter index from both lists so media and captions stay
                    // paired, then rebinds everything so arrow visibility and the footer position
                    // update.
                    mimageList.remove(holder.getAdapterPosition());
                    mtextList.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
		}else if(holder instanceof Item2ViewHolder){
			// footerHolder is assigned on the next line, before any dialog can complete, so
			// onCompleted finds it set.
			new AlertdiagUtil().setOnAlertDiagListener(this);
			footerHolder = (Item2ViewHolder) holder;
			((Item2ViewHolder)holder).tv_weixin_id.setText(""+sp.getString("tv_wx",""));
			((Item2ViewHolder)holder).tv_intro.setText(""+sp.getString("tv_edit_introduce",""));
			String image_urll = sp.getString("image_urll","");
			System.out.println("dsD:"+image_urll);
			showImage.show(sp.getString("image_urll", ""), ((Item2ViewHolder) holder).avatarView, true, false, 0);
			((Item2ViewHolder)holder).avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPostMenu();
				}
			});

			// Redraws the button from the static Toggle_State on each bind, since a recycled or
			// re-created footer has no state of its own.
			if(Toggle_State == 0){
				((Item2ViewHolder)holder).iv_suspend.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.button_suspend));
			}else{
				((Item2ViewHolder)holder).iv_suspend.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.button_suspend_select));
			}
			((Item2ViewHolder)holder).iv_suspend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With isPay at 0 (also the default when unset) a PayDialog opens instead; at
					// 1 the state flips between 0 and 1 with the matching drawable, and any other
					// value does nothing.
					if(sp.getInt("isPay", 0)==0) {
						PayDialog payDialog = new PayDialog(mcontext);
						payDialog.show();
					}else if(1 == sp.getInt("isPay",0)) {
						if (Toggle_State == 0) {
							ToastUtil.showToast(mcontext, "个人转化条悬浮开启成功");
							Toggle_State = 1;
							((Item2ViewHolder)holder).iv_suspend.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.button_suspend_select));
						} else if (Toggle_State == 1) {
							Toggle_State = 0;
							((Item2ViewHolder)holder).iv_suspend.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.button_suspend));
						}
					}
				}
			});

			((Item2ViewHolder)holder).tv_weixin_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the footer TextView itself, with the dialog title, to AlertdiagUtil;
					// onCompleted later saves that view's text under tv_wx.
					AlertdiagUtil.showAlertdiag(mcontext,((Item2ViewHolder)holder).tv_weixin_id,"修改微信号");
				}
			});

			((Item2ViewHolder)holder).tv_intro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertdiagUtil.showAlertdiag(mcontext,((Item2ViewHolder)holder).tv_intro,"修改个人介绍");
				}
			});
			((Item2ViewHolder)holder).iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Marks the next picker result as a new entry, in contrast to the replacement
					// flow started by tapping an entry image.
					EditArticleActivity.isADD = true;
					MediaPicker.startRequest(new AlbumRequest.Builder(mcontext, 4).needCrop(false).asSystem(false).asSingle(true).showCameraIndex(true).setCheckLimit(9).showVideoContent(true).build());
				}
			});
		}
	}

	/**
	 * Persists both footer texts under the same keys the footer bind reads, so the values come
	 * back the next time it binds.
	 */
	@Override
	public void onCompleted(){
		sp.edit().putString("tv_wx",String.valueOf(footerHolder.tv_weixin_id.getText())).commit();
		sp.edit().putString("tv_edit_introduce",String.valueOf(footerHolder.tv_intro.getText())).commit();
	}

	@Override
	public int getItemViewType(int position) {
		// The footer always takes the last slot: with 3 entries the count is 4 and position 3 gets
		// ITEM2.
		return position==getItemCount()-1?ITEM_TYPE.ITEM2.ordinal():ITEM_TYPE.ITEM1.ordinal();
	}

	@Override
	public int getItemCount() {
		// The extra slot is the footer, so an empty media list still shows one row.
		return mimageList.size()+1;
	}

	public static class Item1ViewHolder extends RecyclerView.ViewHolder{
		TextView tv;
		RoundImageview iv;
		ImageView video_icon;
        LinearLayout iv_up,iv_down;
        ImageView iv_delect;
        LinearLayout ll_total;
		public Item1ViewHolder(View view){
			super(view);
			tv = (TextView) view.findViewById(R.id.tv_article);
			iv = (RoundImageview) view.findViewById(R.id.iv_article);
			video_icon = (ImageView)view.findViewById(R.id.video_icon);
            iv_up = (LinearLayout)view.findViewById(R.id.iv_up);
            iv_down = (LinearLayout)view.findViewById(R.id.iv_down);
            iv_delect = (ImageView)view.findViewById(R.id.iv_delect);
            ll_total = (LinearLayout)view.findViewById(R.id.ll_total);
		}
	}

    /**
     * Hides the up arrow on the first entry and the down arrow on the last one; every middle entry
     * shows both.
     */
    public void changeVisiblable(int position, Item1ViewHolder holder){
        System.out.println("po:"+position);
        if(position == 0){
            holder.iv_up.setVisibility(View.GONE);
            holder.iv_down.setVisibility(View.VISIBLE);
        }else if(position == mimageList.size()-1) {
            holder.iv_up.setVisibility(View.VISIBLE);
            holder.iv_down.setVisibility(View.GONE);
        }else{
            holder.iv_up.setVisibility(View.VISIBLE);
            holder.iv_down.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the entries at the two indexes in both lists by copying the current values into the
     * scratch lists first. Example with off 1 and to 0: emptyList[1] gets A1 and emptyList[0] gets
     * A0, then mimageList[1] becomes A0 and mimageList[0] becomes A1. Each remove/add pair keeps
     * list sizes unchanged, and the scratch lists must hold at least as many entries as the larger
     * index.
     */
    public void changeitemData( int offposition,int toposition){
        emptyList.remove(offposition);
        emptyList.add(offposition,mimageList.get(offposition));
        emptyList.remove(toposition);
        emptyList.add(toposition,mimageList.get(toposition));
        mimageList.remove(offposition);
        mimageList.add(offposition, emptyList.get(toposition));
        mimageList.remove(toposition);
        mimageList.add(toposition,emptyList.get(offposition));

        // The same swap is applied to the captions so each caption stays at the same index as its
        // media bean.
        TextList.remove(offposition);
        TextList.add(offposition,mtextList.get(offposition));
        TextList.remove(toposition);
        TextList.add(toposition,mtextList.get(toposition));
        mtextList.remove(offposition);
        mtextList.add(offposition, TextList.get(toposition));
        mtextList.remove(toposition);
        mtextList.add(toposition,TextList.get(offposition));
    }

    public static class Item2ViewHolder extends RecyclerView.ViewHolder{
		public TextView tv_intro;
		public TextView tv_weixin_id;
		/**
		 * Static, so it points at the avatar view of the most recently created footer holder;
		 * avatarView is an alias for the same view.
		 */
		public static ImageView weixin_cirImage;
		ImageView iv_suspend;
		private RelativeLayout iv_add;
		private ImageView avatarView;
		public Item2ViewHolder(View view){
			super(view);
			iv_suspend = (ImageView)view.findViewById(R.id.iv_suspend);
			weixin_cirImage = (ImageView)view.findViewById(R.id.weixin_cirImage);
			tv_weixin_id = (TextView)view.findViewById(R.id.tv_weixin_id);
			tv_intro = (TextView)view.findViewById(R.id.tv_intro);
			avatarView = weixin_cirImage;
			iv_add = (RelativeLayout)view.findViewById(R.id.iv_add);
		}
	}

    /**
     * Must be called before an arrow is tapped, because both arrow handlers call listener.change.
     */
    public void setOnupdownListener(updownListener l){
        listener = l;
    }

    /**
     * Receives the two indexes of each swap, after both lists have already been updated.
     */
    public interface updownListener
    {
        public abstract void change(int fromPosition, int toPosition);
    }

    /**
     * 弹出菜单
     */
    public void showPostMenu() {
        // Index 0 of the menu opens the camera with request code 203; any other index opens an
        // image chooser with request code 201.
        dig = new AlertDialog.Builder(mcontext).setItems(new String[]{"拍照","相册"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0){
                            Intent cameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // The photo path and its Uri are stored in ArticleAdapter's static
                            // fields, and the Uri is passed as EXTRA_OUTPUT so the camera writes
                            // to that file.
                            ArticleAdapter.tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getPictureFormCamera---",ArticleAdapter.tempPhotoPath);
                            ArticleAdapter.mCameraImageUri = PhotoUtils.cameraUri(mcontext, new File(ArticleAdapter.tempPhotoPath));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    ArticleAdapter.mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + ArticleAdapter.mCameraImageUri);
                            mcontext.startActivityForResult(cameraIntent, 203); // 启动相机程序
                        }else{
                            // ACTION_GET_CONTENT restricted to image MIME types, wrapped in a
                            // chooser.
                            Intent galleryIntent = new Intent();
                            galleryIntent.setType("image/*");
                            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                            mcontext.startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"),
                                    201);
                        }
                    }
                }
        ).create();
        dig.show();
        // Applied after show(), so a tap outside the menu closes it without starting either
        // request.
        dig.setCanceledOnTouchOutside(true);
    }
}

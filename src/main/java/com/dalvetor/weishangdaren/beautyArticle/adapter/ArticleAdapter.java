/*
 * Backs the article editor's list: each row pairs a media file from mimageList with a paragraph
 * from mtextList and an entry of EditArticleActivity.ArrList, all three kept index-aligned, and
 * one footer row after them holds the profile card. Row arrows swap neighbours through
 * changeitemData, which uses private scratch copies, then tell the updown2Listener and rebind
 * everything. Image, text, avatar and camera edits are handed to other screens (MediaPicker,
 * TextEditActivity, camera, gallery), with the row index parked in default SharedPreferences and
 * the camera target in static fields. Footer text edits come back through onCompleted and are
 * saved to preferences, which the footer reads on every bind.
 */
package com.dalvetor.weishangdaren.beautyArticle.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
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
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.beautyArticle.EditArticleActivity;
import com.dalvetor.weishangdaren.beautyArticle.TextEditActivity;
import com.dalvetor.weishangdaren.beautyArticle.bean.CreatBean;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.ui.RoundImageview;
import com.dalvetor.weishangdaren.util.AlertdiagUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the AlertdiagUtil listener, so footer dialog edits can be persisted in
 * onCompleted.
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AlertdiagUtil.OnAlertDiagListener {
    public static final int REQUEST_CODE = 102;
    /**
     * Static, so the floating-bar choice outlives any one adapter; the footer shows the selected
     * icon only when it equals 1.
     */
    public static int Toggle_State = 0;//0为不开启，1为开启；

    /**
     * emptyList, TextList and urllist are scratch copies taken in the constructor; changeitemData
     * refreshes two slots of each from the live list before every swap, so they need not stay in
     * sync between swaps.
     */
    private ArrayList<File> emptyList = new ArrayList<>();
    private ArrayList<CreatBean.Para> TextList = new ArrayList<>();
    public static ArrayList<CreatBean> totalist;
    private ArrayList<CreatBean> urllist = new ArrayList<>();
    /**
     * Static and assigned, not copied, from the constructor argument, so every move or delete made
     * here also changes the caller's list, and other classes can reach it.
     */
    public static ArrayList<File> mimageList;
    public static ArrayList<CreatBean.Para> mtextList;
    private Activity mcontext;
    private int mposition;//修改文字的位置
    private SharedPreferences sp;
    /**
     * Set each time the footer is bound; onCompleted reads its two text views, so the footer must
     * have been bound before a dialog edit completes.
     */
    private Item2ViewHolder footerHolder;
    /**
     * Public static so the camera target Uri and file path chosen in showPostMenu stay readable
     * after the camera activity returns.
     */
    public static Uri mCameraImageUri;
    public static String tempPhotoPath;
    /**
     * Request codes are passed to startActivityForResult on the host activity, so their results
     * arrive in that activity's onActivityResult, not in this adapter.
     */
    public static final int REQ_CODE_CAMERA = 203;//使用相机拍摄
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int NO_LIST_DATA = 205;
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Same value as Activity.RESULT_OK.
     */
    public static final int RESULT_OK = -1;
    public static final String IMAGE_SAVE =
            Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/Camera";
    public static HashMap<Integer, RecyclerView.ViewHolder> hashMa = new HashMap<>();

    public ArticleAdapter(Activity context, ArrayList<File> List, ArrayList<CreatBean.Para> textlist) {
        mcontext = context;
        mimageList = List;
        mtextList = textlist;
        emptyList.addAll(mimageList);
        TextList.addAll(mtextList);
        // Both constructors snapshot EditArticleActivity.ArrList; rows read its type at their own
        // index, so it must line up with the image list.
        urllist.addAll(EditArticleActivity.ArrList);
        sp = PreferenceManager.getDefaultSharedPreferences(mcontext);
    }

    /**
     * Used when there is no text yet: one empty Para per image keeps mtextList the same length as
     * mimageList, which binding and changeitemData index in step.
     */
    public ArticleAdapter(Activity context, ArrayList<File> List) {
        mcontext = context;
        mimageList = List;
        mtextList = new ArrayList<>();
        for (int i = 0; i < mimageList.size(); i++) {
            mtextList.add(new CreatBean.Para());
        }
        emptyList.addAll(mimageList);
        TextList.addAll(mtextList);
        urllist.addAll(EditArticleActivity.ArrList);
        sp = PreferenceManager.getDefaultSharedPreferences(mcontext);
    }

    public static enum ITEM_TYPE {
        ITEM1,
        ITEM2
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ITEM1 rows inflate item_article; any other view type, in practice the footer, gets
        // item_footview.
        return (viewType == ITEM_TYPE.ITEM1.ordinal()) ?
                new Item1ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_article, parent, false))
                : new Item2ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_footview, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Item1ViewHolder) {//list item的UI视图逻辑
            System.out.println("diaoyonhg2:" + position);
            // A null paragraph leaves the TextView showing whatever it held before; an empty one
            // gets the hint instead.
            if (mtextList.get(position) != null) {
                ((Item1ViewHolder) holder).tv.setText(mtextList.get(position).text);
            }
            if (mtextList.get(position) != null && "".equals(mtextList.get(position).text)) {
                ((Item1ViewHolder) holder).tv.setHint("请输入想要编辑的文字");
            }
            ((Item1ViewHolder) holder).ll_total.setTag(position);
            // Loads the file center-cropped, showing a thumbnail at 10% scale while the full image
            // loads.
            Glide.with(mcontext)
                    .load(mimageList.get(position))
                    .centerCrop()// 裁剪
                    .thumbnail(0.1f) //0.1f为原始图片的缩略图比例
                    .into(((Item1ViewHolder) holder).iv);
            // Type 0 in the matching ArrList entry hides the video badge; any other value shows
            // it.
            if (EditArticleActivity.ArrList.get(position).type == 0) {
                ((Item1ViewHolder) holder).video_icon.setVisibility(View.GONE);
            } else {
                ((Item1ViewHolder) holder).video_icon.setVisibility(View.VISIBLE);
            }
            changeVisiblable(position, (Item1ViewHolder) holder);
            // With one image, changeVisiblable takes its position 0 branch and shows the down
            // arrow, so it is hidden here; up is already hidden.
            if (mimageList.size() < 2) {
                ((Item1ViewHolder) holder).iv_down.setVisibility(View.GONE);
            }
            ((Item1ViewHolder) holder).iv_up.setOnClickListener(new View.OnClickListener() {     //向上交换数据集中的item
                @Override
                public void onClick(View v) {
                    // Moves this row up by one: the move notice, then the swap in all three lists,
                    // then the listener gets the same index pair. The full rebind afterwards
                    // refreshes arrow visibility and the bind-time position captured by the image
                    // and text click handlers. Tapping up on C in A,B,C yields A,C,B.
                    notifyItemMoved(holder.getPosition(), holder.getPosition() - 1);
                    changeitemData(holder.getPosition(), holder.getPosition() - 1);
                    listener.creatchange(holder.getPosition(), holder.getPosition() - 1);
                    notifyDataSetChanged();
                }
            });
            ((Item1ViewHolder) holder).iv_down.setOnClickListener(new View.OnClickListener() {   //向下交换数据集中的item
                @Override
                public void onClick(View v) {
                    // Mirror of the up handler with the row below; changeVisiblable hides this
                    // arrow on the last row, so a swap past the end is not offered.
                    notifyItemMoved(holder.getPosition(), holder.getPosition() + 1);
                    changeitemData(holder.getPosition(), holder.getPosition() + 1);
                    listener.creatchange(holder.getPosition(), holder.getPosition() + 1);
                    notifyDataSetChanged();
                }
            });
            ((Item1ViewHolder) holder).iv.setOnClickListener(new View.OnClickListener() {//修改图片
                @Override
                public void onClick(View v) {
                    // isADD false marks this pick as a replacement; the footer's add button sets
                    // it true before an identical picker request.
                    EditArticleActivity.isADD = false;
                    ToastUtil.showToast(mcontext, "请选择你要替换的图片或视频");
                    // The picker request takes no row index, so the row being replaced is recorded
                    // under edit_image_position in default preferences.
                    sp.edit().putInt("edit_image_position", position).commit();

                    MediaPicker.startRequest(new AlbumRequest.Builder(mcontext, 4)
                            .needCrop(false)       //裁剪图片【只在拍照生效】
                            .asSystem(false)        //使用系统相机【只在拍照生效】
                            .asSingle(true)       //是否是单选模式【适用于直接显示拍照和图库入口】
                            .showCameraIndex(true)//图片多选模式的相机按钮
                            .setCheckLimit(9)      //多选模式的最大数量
                            .showVideoContent(true)    //显示视频【只在拍照生效】
                            .build());
                }
            });

            ((Item1ViewHolder) holder).tv.setOnClickListener(new View.OnClickListener() {    //修改文字
                @Override
                public void onClick(View v) {
                    // Both the field and the edit_position preference record the row; the current
                    // text goes out under content, and the edited result returns to the host
                    // activity with REQUEST_CODE.
                    mposition = position;
                    sp.edit().putInt("edit_position", position).commit();
                    Intent intent = new Intent(mcontext, TextEditActivity.class);
                    intent.putExtra("content", ((Item1ViewHolder) holder).tv.getText());
                    mcontext.startActivityForResult(intent, REQUEST_CODE);

                }
            });

            ((Item1ViewHolder) holder).iv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row at its current adapter position from all three aligned
                    // lists; the footer stays because getItemCount is images plus one. The full
                    // rebind then updates arrows and the positions captured in other rows'
                    // handlers.
                    mimageList.remove(holder.getAdapterPosition());
                    mtextList.remove(holder.getAdapterPosition());
                    EditArticleActivity.ArrList.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof Item2ViewHolder) { //foot view的UI视图逻辑
            //初始化AlertDialog,接口实现获取输入的值
            new AlertdiagUtil().setOnAlertDiagListener(this);
            // Kept so onCompleted can read the footer's text views after a dialog edit.
            footerHolder = (Item2ViewHolder) holder;

            ((Item2ViewHolder) holder).tv_weixin_id.setText(sp.getString("tv_wx", "") + "");
            ((Item2ViewHolder) holder).tv_intro.setText(sp.getString("tv_edit_introduce", ""));
            ((Item2ViewHolder) holder).iv_suspend.setImageDrawable(mcontext.getResources().getDrawable(Toggle_State == 1 ? R.drawable.button_suspend_select : R.drawable.button_suspend));

            //显示当地保存的头像
            showImage.show(sp.getString("image_urll", ""), ((Item2ViewHolder) holder).avatarView, true, false, 0);

            //修改头像
            ((Item2ViewHolder) holder).avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPostMenu();
                }
            });
            //个人转化条悬浮开关
            ((Item2ViewHolder) holder).ll_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isPay 0, also the default when unset, opens the payment dialog; 1 flips
                    // Toggle_State and its icon, with a toast only when turning on; any other
                    // value does nothing.
                    if(sp.getInt("isPay",0)==0){
                        new PayDialog(mcontext).show();
                    }else if (1==sp.getInt("isPay",0)){
                        if (Toggle_State == 0) {
                            Toggle_State = 1;
                            ToastUtil.showToast(mcontext,"个人转化条悬浮开启成功");
                            ((Item2ViewHolder) holder).iv_suspend.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.button_suspend_select));
                        } else if (Toggle_State == 1) {
                            Toggle_State = 0;
                            ((Item2ViewHolder) holder).iv_suspend.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.button_suspend));
                        }
                    }
                }
            });

            //修改微信号
            ((Item2ViewHolder) holder).tv_weixin_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is given this TextView to edit; saving to preferences happens in
                    // onCompleted.
                    AlertdiagUtil.showAlertdiag(mcontext, ((Item2ViewHolder) holder).tv_weixin_id, "修改微信号");
                }
            });

            //修改介绍
            ((Item2ViewHolder) holder).tv_intro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertdiagUtil.showAlertdiag(mcontext, ((Item2ViewHolder) holder).tv_intro, "修改介绍");
                }
            });

            ((Item2ViewHolder) holder).iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same picker request as a row image, but isADD true tells it apart from a
                    // replacement.
                    EditArticleActivity.isADD = true;
                    MediaPicker.startRequest(new AlbumRequest.Builder(mcontext, 4)
                            .needCrop(false)       //裁剪图片【只在拍照生效】
                            .asSystem(false)        //使用系统相机【只在拍照生效】
                            .asSingle(true)       //是否是单选模式【适用于直接显示拍照和图库入口】
                            .showCameraIndex(true)//图片多选模式的相机按钮
                            .setCheckLimit(9)      //多选模式的最大数量
                            .showVideoContent(true)    //显示视频【只在拍照生效】
                            .build());
                }
            });

        }
    }

    @Override
    public void onCompleted() {
        // Saves both footer fields each time, whichever dialog finished, under the keys the footer
        // reads back on bind.
        sp.edit().putString("tv_wx", String.valueOf(footerHolder.tv_weixin_id.getText())).commit();
        sp.edit().putString("tv_edit_introduce", String.valueOf(footerHolder.tv_intro.getText())).commit();
    }

    /**
     * The last position is the footer: with 3 images getItemCount is 4 and position 3 is ITEM2.
     */
    @Override
    public int getItemViewType(int position) {
        //最后一项为foot view
        return (position == getItemCount() - 1) ? ITEM_TYPE.ITEM2.ordinal() : ITEM_TYPE.ITEM1.ordinal();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty image list still shows the footer.
        return mimageList.size() + 1;
    }

    public static class Item1ViewHolder extends RecyclerView.ViewHolder {
        RoundImageview iv;
        TextView tv;
        ImageView video_icon;
        LinearLayout iv_up;
        LinearLayout iv_down;
        ImageView iv_delect;
        LinearLayout ll_total;

        public Item1ViewHolder(View view) {
            super(view);
            video_icon = (ImageView) view.findViewById(R.id.video_icon);
            tv = (TextView) view.findViewById(R.id.tv_article);
            iv = (RoundImageview) view.findViewById(R.id.iv_article);
            iv_up = (LinearLayout) view.findViewById(R.id.iv_up);
            iv_down = (LinearLayout) view.findViewById(R.id.iv_down);
            iv_delect = (ImageView) view.findViewById(R.id.iv_delect);
            ll_total = (LinearLayout) view.findViewById(R.id.ll_total);
        }
    }

    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_suspend;
        /**
         * Static, so it points at the image view of the most recently created footer holder;
         * avatarView is set to the same view.
         */
        public static ImageView weixin_cirImage;
        public TextView tv_weixin_id;
        public TextView tv_intro;
        private RelativeLayout iv_add;
        private LinearLayout ll_button;
        private ImageView avatarView;

        public Item2ViewHolder(View view) {
            super(view);
            iv_suspend = (ImageView) view.findViewById(R.id.iv_suspend);
            weixin_cirImage = (ImageView) view.findViewById(R.id.weixin_cirImage);
            tv_weixin_id = (TextView) view.findViewById(R.id.tv_weixin_id);
            tv_intro = (TextView) view.findViewById(R.id.tv_intro);
            avatarView = weixin_cirImage;
            ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
            iv_add = (RelativeLayout) view.findViewById(R.id.iv_add);
        }
    }

    /**
     * 决定ItemView的状态，决定icon是否可见
     *
     * @param position1 item的位置
     * @param holder    holder RecyclerView的holder
     */
    public void changeVisiblable(int position1, Item1ViewHolder holder) {
        //第一个不显示up箭头，最后一个不显示down箭头
        if (position1 == 0) {
            // Position 0 is tested first, so a single row lands here with down shown and
            // onBindViewHolder hides it afterwards; row size-1 hides down, middle rows show both.
            holder.iv_up.setVisibility(View.GONE);
            holder.iv_down.setVisibility(View.VISIBLE);
        } else if (position1 == mimageList.size() - 1) {
            holder.iv_up.setVisibility(View.VISIBLE);
            holder.iv_down.setVisibility(View.GONE);
        } else {
            holder.iv_up.setVisibility(View.VISIBLE);
            holder.iv_down.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改数据源
     *
     * @param goOffPosition 被挪走的Position
     * @param putPosition   要放原来位置，原来位置的index
     */
    public void changeitemData(int goOffPosition, int putPosition) {
        //交换图片数据集
        emptyList.remove(goOffPosition);
        // Each block swaps two slots of a live list via its scratch copy: the copy's two slots are
        // refreshed from the live list, then each live slot takes the copy's other slot. Example:
        // images A,B,C with goOff 1 and put 0: copy slots 1,0 become B,A, then live slot 1 gets A
        // and slot 0 gets B, giving B,A,C. Both indices must be valid in live and scratch lists.
        emptyList.add(goOffPosition, mimageList.get(goOffPosition));
        emptyList.remove(putPosition);
        emptyList.add(putPosition, mimageList.get(putPosition));
        mimageList.remove(goOffPosition);
        mimageList.add(goOffPosition, emptyList.get(putPosition));
        mimageList.remove(putPosition);
        mimageList.add(putPosition, emptyList.get(goOffPosition));

        //交换文字数据集
        TextList.remove(goOffPosition);
        // Same swap for the paragraphs, so each text stays with its image.
        TextList.add(goOffPosition, mtextList.get(goOffPosition));
        TextList.remove(putPosition);
        TextList.add(putPosition, mtextList.get(putPosition));
        mtextList.remove(goOffPosition);
        mtextList.add(goOffPosition, TextList.get(putPosition));
        mtextList.remove(putPosition);
        mtextList.add(putPosition, TextList.get(goOffPosition));

        //交换二级界面json数据集
        urllist.remove(goOffPosition);
        // Same swap for EditArticleActivity.ArrList, keeping each entry's type aligned with its
        // image.
        urllist.add(goOffPosition, EditArticleActivity.ArrList.get(goOffPosition));
        urllist.remove(putPosition);
        urllist.add(putPosition, EditArticleActivity.ArrList.get(putPosition));
        EditArticleActivity.ArrList.remove(goOffPosition);
        EditArticleActivity.ArrList.add(goOffPosition, urllist.get(putPosition));
        EditArticleActivity.ArrList.remove(putPosition);
        EditArticleActivity.ArrList.add(putPosition, urllist.get(goOffPosition));
    }

    /**
     * 设置数据交换监听接口
     *
     * @param l 监听器
     */
    public void setOnupdownListener(updown2Listener l) {
        listener = l;
    }

    /**
     * Must be set before any arrow tap, since the up and down handlers call it without a null
     * check.
     */
    private updown2Listener listener;

    /**
     * 向上向下监听接口
     */
    public interface updown2Listener {

        /**
         * Receives the same two indices just swapped by changeitemData.
         */
        void creatchange(int position, int toPosition);
    }

    private AlertDialog dig;


    public void showPostMenu() {
        // Item 0 launches the camera; any other item opens the gallery picker.
        dig = new AlertDialog.Builder(mcontext).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {//相机
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The target path and its Uri are stored in the public static fields;
                    // EXTRA_OUTPUT makes the camera write the full image there instead of its
                    // default location.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";//把图片写到指定的存储路径
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    mCameraImageUri = PhotoUtils.cameraUri(mcontext, new File(tempPhotoPath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);//改变系统默认存储路径
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    mcontext.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                } else {//相册
                    Intent intent;
                    intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    mcontext.startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
                }
            }
        }).create();
        dig.show();
        // Tapping outside the menu dismisses it without launching anything.
        dig.setCanceledOnTouchOutside(true);
    }

}

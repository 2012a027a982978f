/*
 * Shows an editable article as a RecyclerView list: one row per picture or video, each with its
 * text paragraph, then a single footer row holding the WeChat ID, introduction, avatar and a
 * floating-bar toggle. Three lists stay parallel by index: the static mimageList of files, the
 * static mtextList of paragraphs and EditArticleActivity.ArrList of items. Every reorder or delete
 * changes all three at the same index. Row clicks hand work to other screens through
 * startActivityForResult or MediaPicker, after saving the tapped position in default
 * SharedPreferences. Footer texts are read from those preferences on bind and written back in
 * onCompleted.
 */
package com.dalvetor.weifenshenduokai.beautyArticle.adapter;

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
import java.util.HashMap;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AlertdiagUtil.OnAlertDiagListener {

    // 图片保存路径
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Static, so the floating-bar toggle outlives rebinding and is shared by every adapter
     * instance; the footer picks its icon from it on each bind.
     */
    public static int Toggle_State= 0;//0为没选中，1位选中
    private SharedPreferences sp;
    /**
     * Last bound footer holder, which onCompleted reads the edited texts from; it stays null until
     * the footer row has been bound once.
     */
    private Item2ViewHolder footerHolder;
    private int mposition;
    private Activity mcontext;
    /**
     * Static and replaced by each constructor, so the newest adapter's list is the one reachable
     * through this field; index i matches mtextList and EditArticleActivity.ArrList.
     */
    public static ArrayList<File> mimageList;
    /**
     * Scratch copy of the files taken at construction; changeitemData writes both swap positions
     * into it before swapping mimageList.
     */
    private ArrayList<File> emptyList=new ArrayList<File>();
    public static ArrayList<CreatBean.Para> mtextList;
    /**
     * Scratch copy of the paragraphs, used by changeitemData the same way emptyList is used for
     * files.
     */
    private   ArrayList<CreatBean.Para> TextList=new ArrayList<CreatBean.Para>();
    public static ArrayList<CreatBean> totalist;//整体视屏列表
    public static HashMap<Integer, RecyclerView.ViewHolder> hashMa = new HashMap<>();
    private updown2Listener listener;//监听回调
    private android.app.AlertDialog dig;
    /**
     * Request code for the paragraph editor that a text tap starts.
     */
    public static final int REQUEST_CODE = 102;
    /**
     * Scratch copy of EditArticleActivity.ArrList for changeitemData.
     */
    private ArrayList<CreatBean> urllist = new ArrayList<CreatBean>();
    public static Uri mCameraImageUri;
    public static final int NO_LIST_DATA = 205;
    // 从相机获取图片
    public static final int REQ_CODE_CAMERA = 203;
    // 从相册获取图片
    public static final int REQ_CODE_GALLERY = 201;
    // 裁剪图片
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Same value as Activity.RESULT_OK.
     */
    public static final int RESULT_OK = -1;
    /**
     * File path the camera is told to write to; static so it outlives the dialog callback that
     * sets it.
     */
    public  static String tempPhotoPath;
    /**
     * Fills the text list with one empty Para per file so mtextList.get(i) exists for every
     * content row, then snapshots files, paragraphs and EditArticleActivity.ArrList into the
     * scratch lists. ArrList needs at least one entry per file, because bind reads its type at
     * each row index.
     */
    public ArticleAdapter(Activity context,  ArrayList<File> List){
        this.mcontext=context;
        this.mimageList=List;
        this.mtextList = new ArrayList<>();
        for (int i = 0; i < mimageList.size(); i++) {
            mtextList.add(new CreatBean.Para());
        }
        emptyList.addAll(mimageList);
        this.TextList.addAll(mtextList);
        this.urllist.addAll(EditArticleActivity.ArrList);
        sp = PreferenceManager.getDefaultSharedPreferences(mcontext);

    }
    /**
     * Like the other constructor, but it uses the given paragraphs as they are, so plist needs one
     * entry per file for rows to read mtextList at their index.
     */
    public ArticleAdapter(Activity context, ArrayList<File> List, ArrayList<CreatBean.Para> plist){
        this.mcontext=context;
        this.mimageList=List;
        this.mtextList=plist;
        emptyList.addAll(mimageList);
        this.TextList.addAll(mtextList);
        this.urllist.addAll(EditArticleActivity.ArrList);
        sp = PreferenceManager.getDefaultSharedPreferences(mcontext);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer (ITEM2). With 3 files getItemCount is 4, so
        // positions 0 to 2 are ITEM1 and 3 is ITEM2.
        return (position == getItemCount() - 1) ? ITEM_TYPE.ITEM2.ordinal() : ITEM_TYPE.ITEM1.ordinal();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == ITEM_TYPE.ITEM1.ordinal()) ?
                new Item1ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_article, parent, false)):
                        new Item2ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_footview, parent, false));
    }

    @Override
    public void onBindViewHolder(final  RecyclerView.ViewHolder holder,final int position) {
        if(holder instanceof Item1ViewHolder) {
            System.out.println("diaoyonhg2:"+position);

            // A null paragraph leaves the text view as it was; an empty one gets the hint instead.
            if (mtextList.get(position) != null) {
                ((Item1ViewHolder) holder).tv.setText(mtextList.get(position).text);
            }
            if (mtextList.get(position) != null && "".equals(mtextList.get(position).text)) {
                ((Item1ViewHolder) holder).tv.setHint("请输入想要编辑的文字");
            }
            ((Item1ViewHolder) holder).ll_total.setTag(position);

            // Glide crops the file to fill the view and draws a thumbnail at a tenth of the size
            // first.
            Glide.with(mcontext).load(mimageList.get(position)).centerCrop().thumbnail(0.1f).into(((Item1ViewHolder) holder).iv);


            // Type 0 marks a picture; any other type shows the video badge.
            if (EditArticleActivity.ArrList.get(position).type == 0) {
                ((Item1ViewHolder) holder).video_icon.setVisibility(View.GONE);
            } else {
                ((Item1ViewHolder) holder).video_icon.setVisibility(View.VISIBLE);
            }
            changeVisiblable(position,(Item1ViewHolder)holder);
            // A single file sits at position 0, where changeVisiblable shows the down arrow, so it
            // is hidden here because no row lies below.
            if (mimageList.size() < 2) {
                ((Item1ViewHolder) holder).iv_down.setVisibility(View.GONE);
            }
            ((Item1ViewHolder) holder).iv_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moving up swaps this row with the one above in all three lists and tells the
                    // listener. The full refresh after that rebinds every row, so the arrows match
                    // the new first and last rows and the click handlers, which capture position
                    // at bind time, get fresh positions.
                    notifyItemMoved(holder.getPosition(), holder.getPosition() - 1);
                    changeitemData(holder.getPosition(), holder.getPosition() - 1);
                    listener.creatchange(holder.getPosition(), holder.getPosition() - 1);
                    notifyDataSetChanged();
                }
            });

            ((Item1ViewHolder) holder).iv_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same as moving up, but the swap is with the row below.
                    notifyItemMoved(holder.getPosition(), holder.getPosition() + 1);

                    changeitemData(holder.getPosition(), holder.getPosition() + 1);
                    listener.creatchange(holder.getPosition(), holder.getPosition() + 1);

                    notifyDataSetChanged();
                }
            });
            ((Item1ViewHolder) holder).iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same picker request is started here with isADD false and from the
                    // footer's add button with isADD true; the row index is kept under
                    // edit_image_position.
                    EditArticleActivity.isADD = false;
                    ToastUtil.showToast(mcontext, "请选择你要替换的图片或视频");
                    sp.edit().putInt("edit_image_position", position).commit();
                    // Opens the picker for one item, videos included, with a camera entry and no
                    // crop.
                    MediaPicker.startRequest(
                            new AlbumRequest.Builder(mcontext, 4)
                                    .needCrop(false)
                                    .asSystem(false)
                                    .asSingle(true)
                                    .showCameraIndex(true)
                                    .setCheckLimit(9)
                                    .showVideoContent(true)
                                    .build());
                }
            });


            ((Item1ViewHolder) holder).tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row index goes to preferences under edit_position and the current text
                    // is passed as content; the result returns to the activity with REQUEST_CODE.
                    mposition = position;
                    sp.edit().putInt("edit_position", position).commit();
                    Intent text_edit = new Intent(mcontext, TextEditActivity.class);
                    text_edit.putExtra("content", ((Item1ViewHolder) holder).tv.getText());
                    mcontext.startActivityForResult(text_edit, REQUEST_CODE);
                }
            });
            ((Item1ViewHolder) holder).iv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same adapter position is removed from all three parallel lists to keep
                    // them aligned, and the rebind after that refreshes the arrows and captured
                    // positions.
                    mimageList.remove(holder.getAdapterPosition());
                    mtextList.remove(holder.getAdapterPosition());
                    EditArticleActivity.ArrList.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }else if(holder instanceof Item2ViewHolder) {
            // Registers this adapter for onCompleted, and keeps the holder so onCompleted can read
            // the edited footer texts.
            new AlertdiagUtil().setOnAlertDiagListener(this);
            footerHolder = (Item2ViewHolder) holder;
            ((Item2ViewHolder) holder).tv_weixin_id.setText(""+sp.getString("tv_wx",""));
            ((Item2ViewHolder) holder).tv_intro.setText(sp.getString("tv_edit_introduce",""));
            ((Item2ViewHolder) holder).iv_suspend.setImageDrawable(mcontext.getResources().getDrawable(Toggle_State == 1 ? R.drawable.button_suspend_select : R.drawable.button_suspend));
            // The avatar is shown from the URL stored under image_urll.
            String imageurl = sp.getString("image_urll", "");
            showImage.show(imageurl, ((Item2ViewHolder) holder).avatarView, true, false, 0);
            ((Item2ViewHolder) holder).avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A tap on the avatar offers the camera or the photo album.
                    showPostMenu();

                }
            });
            ((Item2ViewHolder) holder).ll_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // isPay 0 opens the payment dialog and 1 flips Toggle_State and its icon, with
                    // a toast only when the bar is switched on; any other value does nothing.
                    if (sp.getInt("isPay", 0) == 0) {
                        new PayDialog(mcontext).show();
                    } else if (1 == sp.getInt("isPay", 0)) {
                        if (Toggle_State == 0) {
                            Toggle_State = 1;            //   0为没选中，1位选中

                            ToastUtil.showToast(mcontext, "个人转化条悬浮开启成功");

                            ((Item2ViewHolder) holder).iv_suspend.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.button_suspend_select));


                        } else if (Toggle_State == 1) {
                            Toggle_State = 0;
                            ((Item2ViewHolder) holder).iv_suspend.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.button_suspend));
                        }
                    }
                }
            });

            ((Item2ViewHolder) holder).tv_weixin_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the edit dialog on the WeChat ID view; onCompleted later stores this
                    // view's text under tv_wx.
                    AlertdiagUtil.showAlertdiag(mcontext, ((Item2ViewHolder) holder).tv_weixin_id, "修改微信号");


                }
            });

            ((Item2ViewHolder) holder).tv_intro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same dialog for the introduction, which is stored under tv_edit_introduce.
                    AlertdiagUtil.showAlertdiag(mcontext, ((Item2ViewHolder) holder).tv_intro, "修改介绍");

                }
            });

            ((Item2ViewHolder) holder).iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same picker as a row image tap, but isADD true marks it as adding a new
                    // item.
                    EditArticleActivity.isADD = true;

                    MediaPicker.startRequest(
                            new AlbumRequest.Builder(mcontext, 4)
                                    .needCrop(false)
                                    .asSystem(false)
                                    .asSingle(true)
                                    .showCameraIndex(true)
                                    .setCheckLimit(9)
                                    .showVideoContent(true)
                                    .build());
                }
            });
    }
    }

    @Override
    public void onCompleted() {
        // Reads footerHolder, so the footer must have been bound before this runs; commit writes
        // each value synchronously.
        sp.edit().putString("tv_wx", String.valueOf( footerHolder.tv_weixin_id.getText())).commit();
        sp.edit().putString("tv_edit_introduce", String.valueOf( footerHolder.tv_intro.getText())).commit();
    }

    public enum ITEM_TYPE {//声明枚举类型
        ITEM1,
        ITEM2
    }
    @Override
    public int getItemCount() {
        // The extra slot is for the footer, so an empty file list still shows the footer alone.
        return mimageList.size()+1;
    }


    /**
     * Views of one content row: paragraph text, thumbnail, move arrows, delete icon and video
     * badge.
     */
    public static class Item1ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_total;
        TextView tv;
        RoundImageview iv;
        LinearLayout iv_up;
        LinearLayout iv_down;
        ImageView iv_delect;
        ImageView video_icon;
        public Item1ViewHolder(View view) {
            super(view);
            video_icon = (ImageView) view.findViewById(R.id.video_icon);
            tv = (TextView) view.findViewById(R.id.tv_article);
            iv = (RoundImageview) view.findViewById(R.id.iv_article);
            iv_up = (LinearLayout) view.findViewById(R.id.iv_up);
            iv_down = (LinearLayout)view.findViewById(R.id.iv_down);
            iv_delect = (ImageView)view.findViewById(R.id.iv_delect);
            ll_total=(LinearLayout)view.findViewById(R.id.ll_total);
        }
    }

    public static  class Item2ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_intro;
        ImageView iv_suspend;
        private LinearLayout ll_button;//虚线大背景
      private   RelativeLayout iv_add;
        /**
         * Static, so it points at the avatar of the most recently created footer; avatarView
         * refers to the same view.
         */
        public static ImageView weixin_cirImage;
        public TextView   tv_weixin_id;
        private ImageView avatarView;
        public Item2ViewHolder(View view) {
            super(view);
            iv_suspend = (ImageView) view.findViewById(R.id.iv_suspend);
            weixin_cirImage = (ImageView)view.findViewById(R.id.weixin_cirImage);
            tv_weixin_id =(TextView) view.findViewById(R.id.tv_weixin_id);
            tv_intro=(TextView)view.findViewById(R.id.tv_intro);
            avatarView = weixin_cirImage;
            ll_button=(LinearLayout)view.findViewById(R.id.ll_button);
            iv_add = (RelativeLayout)view.findViewById(R.id.iv_add);
        }
    }
    /**
     * The first row hides the up arrow, the last row (mimageList.size() - 1) hides the down arrow,
     * and rows in between show both. With 3 files, row 0 shows only down and row 2 only up.
     */
    public void changeVisiblable(int position1, Item1ViewHolder holder) {
        if (position1 == 0) {
            (holder).iv_up.setVisibility(View.GONE);
            (holder).iv_down.setVisibility(View.VISIBLE);
        } else if (position1 == (mimageList.size() - 1)) {
            (holder).iv_up.setVisibility(View.VISIBLE);
            (holder).iv_down.setVisibility(View.GONE);
        } else {
            (holder).iv_up.setVisibility(View.VISIBLE);
            (holder).iv_down.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the entries at two indices in mimageList, mtextList and EditArticleActivity.ArrList by
     * first writing both originals into the matching scratch list, then reading them back
     * crosswise. With files [A,B,C], offposition 1 and toposition 0, emptyList gets B at 1 and A
     * at 0, then mimageList gets A at 1 and B at 0, giving [B,A,C]. Both indices have to be valid
     * in each list and in its scratch copy.
     */
    public void changeitemData(int offposition,int toposition){
        emptyList.remove(offposition);
        emptyList.add(offposition,mimageList.get(offposition));
        emptyList.remove(toposition);
        emptyList.add(toposition,mimageList.get(toposition));

        mimageList.remove(offposition);
        mimageList.add(offposition,emptyList.get(toposition));
        mimageList.remove(toposition);
        mimageList.add(toposition,emptyList.get(offposition));

        TextList.remove(offposition);
        TextList.add(offposition,mtextList.get(offposition));
        TextList.remove(toposition);
        TextList.add(toposition,mtextList.get(toposition));

        mtextList.remove(offposition);
        mtextList.add(offposition,TextList.get(toposition));
        mtextList.remove(toposition);
        mtextList.add(toposition,TextList.get(offposition));

        urllist.remove(offposition);
        urllist.add(offposition,EditArticleActivity.ArrList.get(offposition));
        urllist.remove(toposition);
        urllist.add(toposition,EditArticleActivity.ArrList.get(toposition));
        EditArticleActivity.ArrList.remove(offposition);
        EditArticleActivity.ArrList.add(offposition,urllist.get(toposition));
        EditArticleActivity.ArrList.remove(toposition);
        EditArticleActivity.ArrList.add(toposition,urllist.get(offposition));
    }


    /**
     * Called after each up or down move with the two positions that were swapped.
     */
    public interface updown2Listener{
        void creatchange(int fromPosition,int toPosition);
    }
    public void setOnupdownListener(updown2Listener l){
        listener = l;
    }


    /**
     * 自定义弹出菜单
     */
    public void showPostMenu() {
        // Offers the camera or the album for the avatar; the choice starts an activity whose
        // result comes back with REQ_CODE_CAMERA or REQ_CODE_GALLERY.
        dig = new AlertDialog.Builder(mcontext).setItems(new String[]{
                "拍照", "相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 保存照相后的图片地址
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---",tempPhotoPath);
                    // PhotoUtils turns the file into a Uri passed as EXTRA_OUTPUT, so the camera
                    // writes the full picture there; the static field keeps it readable when the
                    // result arrives.
                    mCameraImageUri = PhotoUtils.cameraUri(mcontext, new File(tempPhotoPath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                        mcontext.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);

                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction("android.intent.action.GET_CONTENT");
                    mcontext.startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);

                }
            }
        }).create();
        dig.show();
        // A tap outside the dialog closes it with no choice made.
        dig.setCanceledOnTouchOutside(true);

    }
}

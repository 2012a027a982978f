/*
 * Edits one text paragraph of an article along with its size, alignment, bold, italic and color.
 * onCreate prefills the box from the "content" extra. It then reads the paragraph at the index
 * stored under "edit_position" in default preferences, from Article2Adapter.mtextList when
 * EditArticleActivity.isEdit is set and from ArticleAdapter.mtextList otherwise, and replays its
 * style through the text_* helpers. Each toolbar tap cycles one style code and updates the box and
 * its icon together. Completing writes a new CreatBean.Para over that same list slot and returns
 * the text, while back leaves the list untouched.
 */
package com.dalvetor.weishangyi.beautyArticle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.beautyArticle.adapter.Article2Adapter;
import com.dalvetor.weishangyi.beautyArticle.adapter.ArticleAdapter;
import com.dalvetor.weishangyi.beautyArticle.bean.CreatBean;
import com.umeng.analytics.MobclickAgent;

public class TextEditActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.tv_commplet)
    TextView tv_commplet;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.iv_slop)
    ImageView iv_slop;
    @BindView(R.id.iv_bold)
    ImageView iv_bold;
    @BindView(R.id.iv_color)
    ImageView iv_color;
    @BindView(R.id.et_text)
    EditText et_text;
    @BindView(R.id.iv_ali)
    ImageView iv_ali;
    @BindView(R.id.ll_size)
    LinearLayout ll_size;
    @BindView(R.id.iv_size)
    ImageView iv_size;
    /**
     * Text handed in by the caller; used only to prefill the box.
     */
    private String content;
    private int TEXT_SIZE = 0;//文字大小（0小号 1中号 2大号）
    private int TEXT_ALI=0;//文字布局（0左对齐 1居中对齐 2右对齐）
    private int TEXT_BOLD=0;//文字粗体（0正常 1粗体）
    private int TEXT_SLOP=0;//文字斜体（0正常 1斜体）
    private int TEXT_COLOR=0;//文字颜色（0黑 1红 2蓝 3绿 4橙 5白）222222 df412c 576a94 53ac0a f28731 ffffff
    /**
     * Hex string saved as the paragraph's color. The color tap and text_color keep it in step with
     * TEXT_COLOR, and it stays empty until one of them runs.
     */
    private String COLOR="";
    /**
     * Default preferences, read only for the "edit_position" key that selects which list slot this
     * screen edits.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        ButterKnife.bind(this);
        sp=PreferenceManager.getDefaultSharedPreferences(this);
        // A missing extra gives null, and isEmpty treats null like "", so in both cases the box
        // stays blank.
        content = getIntent().getStringExtra("content");
        if(!TextUtils.isEmpty(content)){
            et_text.setText(content);
        }
        
        // The position is re-read for every access and must name an existing index in the chosen
        // list, or get throws IndexOutOfBoundsException.
        if(EditArticleActivity.isEdit){                                         //获取文字格式的信息 存储到成员变量上
            // Style is restored only when the stored paragraph has text. Its fields are strings of
            // small ints, for example align "1" means centered, and parseInt throws
            // NumberFormatException on anything else.
            if(!TextUtils.isEmpty(Article2Adapter.mtextList.get(sp.getInt("edit_position",0)).text)){
                TEXT_ALI = Integer.parseInt(Article2Adapter.mtextList.get(sp.getInt("edit_position",0)).align);
                COLOR=Article2Adapter.mtextList.get(sp.getInt("edit_position",0)).color;
                TEXT_BOLD=Integer.parseInt(Article2Adapter.mtextList.get(sp.getInt("edit_position",0)).thickness);   
                TEXT_SLOP=Integer.parseInt(Article2Adapter.mtextList.get(sp.getInt("edit_position",0)).slope);
                TEXT_SIZE=Integer.parseInt(Article2Adapter.mtextList.get(sp.getInt("edit_position",0)).size);
                // Color goes first because text_color is the only helper that also sets
                // TEXT_COLOR, from the hex string; an unrecognized string leaves TEXT_COLOR at 0.
                // The other helpers only redraw, since their fields were just assigned.
                text_color(COLOR);
                text_ali(TEXT_ALI);
                text_blod(TEXT_BOLD);
                text_size(TEXT_SIZE);
                text_slop(TEXT_SLOP);
            }
        }else{
            // Same restore as above against the other list; here a null slot is skipped instead of
            // read.
            if(ArticleAdapter.mtextList.get(sp.getInt("edit_position",0))!=null&&!TextUtils.isEmpty(ArticleAdapter.mtextList.get(sp.getInt("edit_position",0)).text)){
                TEXT_ALI = Integer.parseInt(ArticleAdapter.mtextList.get(sp.getInt("edit_position",0)).align);
                COLOR=ArticleAdapter.mtextList.get(sp.getInt("edit_position",0)).color;
                TEXT_BOLD=Integer.parseInt(ArticleAdapter.mtextList.get(sp.getInt("edit_position",0)).thickness);
                TEXT_SLOP=Integer.parseInt(ArticleAdapter.mtextList.get(sp.getInt("edit_position",0)).slope);
                TEXT_SIZE=Integer.parseInt(ArticleAdapter.mtextList.get(sp.getInt("edit_position",0)).size);
                text_color(COLOR);
                text_ali(TEXT_ALI);
                text_blod(TEXT_BOLD);
                text_size(TEXT_SIZE);
                text_slop(TEXT_SLOP);
            }
        }
        // One handler serves every toolbar control and dispatches on the view id in onClick.
        iv_slop.setOnClickListener(this);
        iv_color.setOnClickListener(this);
        iv_ali.setOnClickListener(this);
        iv_bold.setOnClickListener(this);
        ll_size.setOnClickListener(this);
        tv_commplet.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                //返回，不保存
                finish();
                break;
            case R.id.tv_commplet:
                // Builds a fresh Para from the current box text and style codes, each stored as a
                // decimal string; for example, size 2 becomes "2".
                Intent  intent = new Intent();
                CreatBean.Para para = new CreatBean.Para();
                para.text=String.valueOf(et_text.getText());
                para.size=String.valueOf(TEXT_SIZE);
                para.slope=String.valueOf(TEXT_SLOP);
                para.align=String.valueOf(TEXT_ALI);
                // Index 0 always saves as 222222, even if COLOR was never set. Any other index
                // keeps the hex left by the last tap or restore.
                if(TEXT_COLOR==0){
                    COLOR="222222";
                }
                para.color=COLOR;
                para.thickness=String.valueOf(TEXT_BOLD);
                System.out.println("dsdsdL:"+et_text.getText());        
                // Replaces the slot by removing and then adding at the same index, so the list
                // length and the order of the other paragraphs do not change. The list chosen must
                // be the one read in onCreate.
                if(EditArticleActivity.isEdit){
                    Article2Adapter.mtextList.remove(sp.getInt("edit_position",0));
                    Article2Adapter.mtextList.add(sp.getInt("edit_position",0),para);
                }else{
                    ArticleAdapter.mtextList.remove(sp.getInt("edit_position",0));
                    ArticleAdapter.mtextList.add(sp.getInt("edit_position",0),para);
                }
                // The caller gets the plain text under "return" with result code -1 (RESULT_OK).
                // The style reaches it only through the shared list.
                intent.putExtra("return",et_text.getText().toString());
                setResult(-1,intent);
                finish();
                break;
            case R.id.ll_size:
                // Size cycles 0 → 1 → 2 → 0, which is 15, 20 and 25 sp. For example, a tap at 2
                // goes back to 15 sp and the small icon.
                if(TEXT_SIZE==1){
                    TEXT_SIZE=2;
                    iv_size.setImageDrawable(getResources().getDrawable(R.drawable.text_font_big));
                    et_text.setTextSize(25);
                }else if(TEXT_SIZE==2){
                    et_text.setTextSize(15);
                    iv_size.setImageDrawable(getResources().getDrawable(R.drawable.text_font_small));
                    TEXT_SIZE=0;
                }else if(TEXT_SIZE==0){
                    TEXT_SIZE=1;
                    et_text.setTextSize(20);
                    iv_size.setImageDrawable(getResources().getDrawable(R.drawable.text_font_center));
                }
                break;
            case R.id.iv_bold:
                // Bold toggles between 0 and 1 by turning fake bold on or off on the box's paint,
                // not by changing the typeface.
                if(TEXT_BOLD==0){
                    TEXT_BOLD=1;
                    iv_bold.setImageDrawable(getResources().getDrawable(R.drawable.text_font_blod));
                    TextPaint paint = et_text.getPaint();
                    paint.setFakeBoldText(true);
                }else if(TEXT_BOLD==1){
                    iv_bold.setImageDrawable(getResources().getDrawable(R.drawable.text_font_normal));
                    TEXT_BOLD=0;
                    TextPaint paint = et_text.getPaint();
                    paint.setFakeBoldText(false);
                }
                break;
            case R.id.iv_slop:
                // Italic toggles between 0 and 1 by skewing the paint by -0.25 on X, which leans
                // the glyphs right; 0 restores upright text.
                if(TEXT_SLOP==0){
                        System.out.println("sdfdsfds");
                        TEXT_SLOP=1;
                    iv_slop.setImageDrawable(getResources().getDrawable(R.drawable.text_font_sloping_select));
                    et_text.getPaint().setTextSkewX(-0.25f);
                }else if(TEXT_SLOP==1){
                        TEXT_SLOP=0;
                    iv_slop.setImageDrawable(getResources().getDrawable(R.drawable.text_font_sloping));
                    et_text.getPaint().setTextSkewX(0f);
                }

                break;
            case R.id.iv_ali:
                // Alignment cycles 0 left → 1 centered → 2 right → 0. Centered also pins the text
                // to the top, while left and right set only a horizontal gravity flag.
                if(TEXT_ALI==0){
                    TEXT_ALI=1;
                    iv_ali.setImageDrawable(getResources().getDrawable(R.drawable.text_font_center));
                    et_text.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
                }else if(TEXT_ALI==1){
                    TEXT_ALI=2;
                    iv_ali.setImageDrawable(getResources().getDrawable(R.drawable.text_font_right));
                    et_text.setGravity(Gravity.RIGHT);
                }else if(TEXT_ALI==2){
                    TEXT_ALI=0;
                    iv_ali.setImageDrawable(getResources().getDrawable(R.drawable.text_font_left));
                    et_text.setGravity(Gravity.LEFT);
                }
                break;
            case R.id.iv_color:
                // Color cycles through the six indices in the order given on TEXT_COLOR. Each tap
                // sets the saved hex, the text color resource and the icon together; for example,
                // at 4 a tap goes to 5 and FFFFFF.
                if(TEXT_COLOR==0){
                    TEXT_COLOR=1;
                    COLOR="DF412C";
                    et_text.setTextColor(getResources().getColor(R.color.text_edit2));
                    iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_red));
                }else if(TEXT_COLOR==1){
                    TEXT_COLOR=2;
                    COLOR="576A94";
                    et_text.setTextColor(getResources().getColor(R.color.text_edit3));
                    iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_blue));
                }else if(TEXT_COLOR==2){
                    TEXT_COLOR=3;
                    COLOR="53AC0A";
                    et_text.setTextColor(getResources().getColor(R.color.text_edit4));
                    iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_green));
                }else if(TEXT_COLOR==3){
                    TEXT_COLOR=4;
                    COLOR="F28731";
                    et_text.setTextColor(getResources().getColor(R.color.text_edit5));
                    iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_orange));
                }else if(TEXT_COLOR==4){
                    TEXT_COLOR=5;
                    COLOR="FFFFFF";
                    et_text.setTextColor(getResources().getColor(R.color.text_edit6));
                    iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_white));
                }else if(TEXT_COLOR==5){
                    TEXT_COLOR=0;
                    COLOR="222222";
                    et_text.setTextColor(getResources().getColor(R.color.text_edit1));
                    iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_black));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Each redraw helper maps one stored code to the icon and the paint or gravity state that the
     * matching tap sets. A code outside the range changes nothing. The parameter shadows the field
     * of the same name, and only the parameter is read.
     */
    private void text_slop(int TEXT_SLOP) {
        if(TEXT_SLOP==0){
            iv_slop.setImageDrawable(getResources().getDrawable(R.drawable.text_font_sloping));
            et_text.getPaint().setTextSkewX(0f);
        }else if(TEXT_SLOP==1){
            iv_slop.setImageDrawable(getResources().getDrawable(R.drawable.text_font_sloping_select));
            et_text.getPaint().setTextSkewX(-0.25f);
        }
    }

    private void text_blod(int TEXT_BOLD) {
        if(TEXT_BOLD==0){
            iv_bold.setImageDrawable(getResources().getDrawable(R.drawable.text_font_normal));
            et_text.getPaint().setFakeBoldText(false);
        }else if(TEXT_BOLD==1){
            iv_bold.setImageDrawable(getResources().getDrawable(R.drawable.text_font_blod));
            TextPaint paint = et_text.getPaint();
            paint.setFakeBoldText(true);
        }
    }

    /**
     * Uses the same sizes as the size tap: 0 is 15 sp, 1 is 20 and 2 is 25.
     */
    private void text_size(int TEXT_SIZE) {
        if(TEXT_SIZE==1){
            et_text.setTextSize(20);
            iv_size.setImageDrawable(getResources().getDrawable(R.drawable.text_font_center));
        }else if(TEXT_SIZE==2){
            et_text.setTextSize(25);
            iv_size.setImageDrawable(getResources().getDrawable(R.drawable.text_font_big));
        }else if(TEXT_SIZE==0){
            et_text.setTextSize(15);
            iv_size.setImageDrawable(getResources().getDrawable(R.drawable.text_font_small));
        }
    }

    private void text_ali(int TEXT_ALI) {
        if(TEXT_ALI==0){
            iv_ali.setImageDrawable(getResources().getDrawable(R.drawable.text_font_left));
            et_text.setGravity(Gravity.LEFT);
        }else if(TEXT_ALI==1){
            iv_ali.setImageDrawable(getResources().getDrawable(R.drawable.text_font_center));
            et_text.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        }else if(TEXT_ALI==2){
            iv_ali.setImageDrawable(getResources().getDrawable(R.drawable.text_font_right));
            et_text.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Does the reverse of the color tap, mapping a saved hex string back to its index, text color
     * and icon. Matching is exact and case-sensitive, so "df412c" matches nothing and the previous
     * index and look stay.
     */
    private void text_color(String COLOR) {
        if("222222".equals(COLOR)){
            TEXT_COLOR=0;
            et_text.setTextColor(getResources().getColor(R.color.text_edit1));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_black));
        }else if("DF412C".equals(COLOR)){
            TEXT_COLOR=1;
            et_text.setTextColor(getResources().getColor(R.color.text_edit2));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_red));
        }else if("53AC0A".equals(COLOR)){
            TEXT_COLOR=3;
            et_text.setTextColor(getResources().getColor(R.color.text_edit4));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_green));
        }else if("F28731".equals(COLOR)){
            TEXT_COLOR=4;
            et_text.setTextColor(getResources().getColor(R.color.text_edit5));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_orange));
        }else if("FFFFFF".equals(COLOR)){
            TEXT_COLOR=5;
            et_text.setTextColor(getResources().getColor(R.color.text_edit6));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_white));
        }else if("576A94".equals(COLOR)){
            TEXT_COLOR=2;
            et_text.setTextColor(getResources().getColor(R.color.text_edit3));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_blue));
        }
    }
    private void Text_slop(int TEXT_SLOP) {
        if("222222".equals(COLOR)){
            TEXT_COLOR=0;
            et_text.setTextColor(getResources().getColor(R.color.text_edit1));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_black));
        }else if("DF412C".equals(COLOR)){
            TEXT_COLOR=1;
            et_text.setTextColor(getResources().getColor(R.color.text_edit2));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_red));
        }else if("53AC0A".equals(COLOR)){
            TEXT_COLOR=3;
            et_text.setTextColor(getResources().getColor(R.color.text_edit4));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_green));
        }else if("F28731".equals(COLOR)){
            TEXT_COLOR=4;
            et_text.setTextColor(getResources().getColor(R.color.text_edit5));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_orange));
        }else if("FFFFFF".equals(COLOR)){
            TEXT_COLOR=5;
            et_text.setTextColor(getResources().getColor(R.color.text_edit6));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_white));
        }else if("576A94".equals(COLOR)){
            TEXT_COLOR=2;
            et_text.setTextColor(getResources().getColor(R.color.text_edit3));
            iv_color.setImageDrawable(getResources().getDrawable(R.drawable.text_font_color_blue));
        }
    }

    @Override
    protected void onPause() {
        // Reports this screen's pause to the analytics agent; onResume below mirrors it.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }
}

/*
 * Dispatches taps on a user's community home page through one switch on the tapped view's id.
 * Guarded actions check the static login flag and send logged-out users to the login screen. On an
 * editable profile that the stored user owns, the name, WeChat and bio rows open edit dialogs, and
 * the logo and picture open the photo picker. The publish popup's buttons share state: acceptList
 * or isCommit decides whether a kind may be posted, and the stored red_send count routes to the
 * gift-money dialog instead when it is zero. The chosen kind is saved as "commitType" and
 * committed before the next screen starts.
 */
package com.dalvetor.weifenshenduokai.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.weifenshenduokai.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.activitys.TextActivity;
import com.dalvetor.weifenshenduokai.beautyArticle.EditArticleActivity;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.community.widgets.HelpPopWindow;
import com.dalvetor.weifenshenduokai.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.wxPhotoPicker.PhotoPicker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
	private LinearLayout ll_edit_weixin, ll_jianjie;// 编辑微信号，编辑简介
	private ImageView iv_commit, logo, picture, iv_right_top2, iv_right_share;// 提交

	/**
	 * Only the hang_iv and iv_commit taps set this to true. Once set, the publish buttons for
	 * picture, video, voice and red packet accept kinds that acceptList lacks.
	 */
	private boolean isCommit = false;// 是否要提交

	private Button btn_one, btn_delect;// 取消，永久禁言,删除
	/**
	 * Shared by every publish button to write "commitType" and related flags, and each branch
	 * calls commit() before it opens the next screen.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Replaced by a new dialog each time a publish is gated or a red packet is chosen, and the
	 * earlier instance is not reused.
	 */
	private GiftMoneyDialog gift;

	private Button btn_forever;

	private TextView tv_name, tv_weixin, tv_autograph;
	private ImageView im_picture, im_video, im_red, im_voice, im_beautiful_letter, im_mission;
    private ImageView hang_iv;
	/**
	 * The publish buttons and close_popur call dismiss() on this, so they assume the popup has
	 * already been created by showPopurWindow.
	 */
	private PopupWindow popWnd;

	private String start;
	private RelativeLayout comm_back;
	/**
	 * Profile rows count as editable when ifHead equals "isHead" or when this string is non-empty.
	 */
	private String myOwn;
	private String ifHead;

	/**
	 * Compared with the stored "userId" to tell the owner's own page from someone else's page.
	 */
	private String Myself_uid;
	private RelativeLayout main_rl;
	/**
	 * Set before doPickPhotoAction when the pick starts from the logo rather than from the
	 * picture.
	 */
	private boolean isLogo = false;
	private SharedPreferences sp;
	/**
	 * Passed unchanged to Gag by all three moderation buttons.
	 */
	private String Operation_moblie;
	/**
	 * Appended to a fixed base address to form the page shown by the help popup.
	 */
	private String introduce;
	/**
	 * When this equals 1 and a video view exists, playback is stopped before leaving the screen.
	 */
	private int online;
	private int show;
	private PLVideoTextureView mVideoView;
	/**
	 * Share data read by the share button. share_logo and share_link must both be non-empty before
	 * an image is built.
	 */
	private String share_logo,share_title,share_desc,share_link,
			share_qrcode_size,share_x,share_y;//分享
	private Context context;

	private RelativeLayout rl_canyuactivity;
	/**
	 * Decides whether the ad post sends the stored "task_msg_id" or an empty msg_id.
	 */
	private boolean isFromTask = false;
	/**
	 * Handed to the photo picker as its preselected list.
	 */
	ArrayList<String> selectedPhotos = new ArrayList<>();
	/**
	 * Holds string codes, and each publish button tests its own code with contains().
	 */
	private List<String> acceptList = new ArrayList<>();

	/**
	 * Every case is independent and ends in break. Nothing is returned, so all effects are toasts,
	 * dialogs, started activities, preference writes or network calls.
	 */
	@Override
	public void onClick(View v) {
		// Read once per click and defaults to 0 when absent. A zero value makes the gated publish
		// buttons open the gift dialog instead of publishing.
		int red_send = sp.getInt("red_send", 0);
		switch (v.getId()) {
		case R.id.rl_canyuactivity:
			System.out.println("sdfsd:" + myOwn);
			Log.i("onclick", "onclick");
			// The popup opens only when the tag contains "get", and isCommit is passed as it
			// currently stands without being changed here.
			String tag1= (String) iv_right_top2.getTag();
			if (MainActivity.isLogin) {
                if (tag1.contains("get")){
                    showPopurWindow(isCommit);
                }
			} else {
				// The login screen receives "login_register" set to "login". The same extra is
				// built in every logged-out branch of this method.
				Intent intent = new Intent(this, LoginAndRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login_register", "login");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

            case R.id.hang_iv:
                Log.i("onclick", "onclick");
                String tag_new = (String) hang_iv.getTag();
                if (MainActivity.isLogin) {
                    // A tag containing "task" sets isCommit before the popup is shown, so publish
                    // buttons in that popup can pass their isCommit fallback. The mission icon is
                    // hidden.
                    if (tag_new.contains("task")){
                        isCommit = true;
                        showPopurWindow(isCommit);
                        im_mission.setVisibility(View.GONE);
                    }
                } else {
                    Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
		case R.id.comm_back:

			// Playback is stopped before onBackPressed so the video view is halted before the
			// activity closes.
			if (online==1 && mVideoView != null){
				mVideoView.stopPlayback();
			}
			onBackPressed();
			finish();
			break;
            case R.id.iv_right_share://分享
                if (MainActivity.isLogin) {
                    showLogin();
                    Log.i("sahre_title---","share:"+share_title);
                    Log.i("share_desc---","share:"+share_desc);
                    Log.i("share_link---","share:"+share_link);
                    Log.i("share_logo---","share:"+share_logo);
                    Log.i("share_qrcode_size---","share:"+share_qrcode_size);
                    Log.i("share_x---","share:"+share_x);
                    Log.i("share_y---","share:"+share_y);
                    // Title, description and link go to the clipboard before the check below, so
                    // they are copied even when no share image can be built.
                    ClipBoradUtil.setInfo(context,share_title,
                            share_desc, share_link);
                    if (!TextUtils.isEmpty(share_logo)&&!TextUtils.isEmpty(share_link)){
                        // The share image is built on a new worker thread rather than the UI
                        // thread. The activity is passed along as the second argument.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NewShareAction shareAction = new NewShareAction(context, HomePageActivity.this);
                                // The text argument joins description and link with no separator,
                                // so description "Hi " and link "x" give "Hi x".
                                shareAction.getPicWithBack(share_desc+share_link,share_logo,share_link,share_qrcode_size,share_x,share_y);
                            }
                        }).start();
                    }else {
                        Toast.makeText(this,"请联系客服",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent in = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);
                }
            break;
			// Behaves the same as the rl_canyuactivity case, reading the same iv_right_top2 tag.
			case R.id.iv_right_top2:
			Log.i("onclick", "onclick");
			String tag= (String) iv_right_top2.getTag();
			if (MainActivity.isLogin) {
				if (tag.contains("get")){
					showPopurWindow(isCommit);
				}
			} else {
				Intent intent2 = new Intent(this, LoginAndRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login_register", "login");
				intent2.putExtras(bundle);
				startActivity(intent2);
			}
			break;
		// Behaves the same as the hang_iv case. It reads hang_iv's tag, not iv_commit's.
		case R.id.iv_commit:
			Log.i("onclick", "onclick");
			String new_tag = (String) hang_iv.getTag();
			if (MainActivity.isLogin) {
				if (new_tag.contains("task")){
					isCommit = true;
					showPopurWindow(isCommit);
					im_mission.setVisibility(View.GONE);
				}
			} else {
				Intent intent2 = new Intent(this, LoginAndRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login_register", "login");
				intent2.putExtras(bundle);
				startActivity(intent2);
			}
			break;
		// The three moderation buttons differ only in the first argument to Gag: btn_one passes 2,
		// btn_delect passes 3 and btn_forever passes 1.
		case R.id.btn_one:
			Gag(2, Operation_moblie);
			break;
		case R.id.btn_delect:
			Gag(3, Operation_moblie);
			break;
		case R.id.btn_forever:
			Gag(1, Operation_moblie);
			break;
		case R.id.tv_name:
			System.out.println("sdfsd:" + myOwn);
			// The edit dialog needs two things: an editable profile and a stored "userId" equal to
			// Myself_uid. Otherwise the tap does nothing.
			if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
				if (sp.getString("userId", "").equals(Myself_uid)){
					AlertdiagUtil.showAlertdiag(HomePageActivity.this, tv_name, "请修改姓名");

				}
			}
			break;
		case R.id.picture:
			if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
				// Picking also needs the stored "edit" value to be 1. A missing key reads as 0 and
				// blocks it.
				if (sp.getInt("edit", 0) ==1){
					doPickPhotoAction();
				}
			}
			break;
            case R.id.description_id_new:
                // The help popup is anchored to main_rl.
                HelpPopWindow popWindow2 = new HelpPopWindow(this, main_rl);
                System.out.println("说明："+introduce);
                popWindow2.LoadUrl("https://h5.m.circle.example"+introduce);
                break;
		case R.id.ll_edit_weixin:
			System.out.println("sdfsd:" + myOwn);
			if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {

				// The owner gets the edit dialog. Any other viewer of an editable profile gets the
				// shown WeChat id, trimmed, copied to the clipboard.
				if (sp.getString("userId", "").equals(Myself_uid)) {
					AlertdiagUtil.showAlertdiag(this, tv_weixin, "请修改个人微信");

				} else {
					ClipBoradUtil.setInfo(context,
							tv_weixin.getText().toString().trim());
					showToast("微信号已复制");
				}
			}

			break;
		case R.id.ll_jianjie:
			System.out.println("sdfsd:" + myOwn);
			if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
				if (sp.getString("userId", "").equals(Myself_uid)) {
					AlertdiagUtil.showAlertdiag(this, tv_autograph, "请修改个人简介");
				}

			}

			break;
		case R.id.logo:
			if ("isHead".equals(ifHead)|| !TextUtils.isEmpty(myOwn)) {
				if (sp.getInt("edit", 0) ==1){
					isLogo = true;
					doPickPhotoAction();
				}
			}
			break;
		case R.id.im_picture:

			// Two routes lead to publishing. If acceptList contains "1", only red_send is checked;
			// otherwise isCommit must also be true. For example, acceptList ["1"] with red_send 0
			// shows the toast and gift dialog, while red_send 2 saves commitType "1" and opens the
			// picker.
			if (acceptList.contains("1")) {

				if (red_send == 0) {
					Toast.makeText(context, "亲，请先发红包才能发送内容哦~",
							Toast.LENGTH_SHORT).show();
					popWnd.dismiss();
					gift = new GiftMoneyDialog(context, this);
					gift.setCanceledOnTouchOutside(false);
					gift.show();

				} else {
					// Both branches end with "commitType" set to "1", because within one editor
					// the later put replaces the pending remove.
					if (sp.contains("commitType")) {
						editor.remove("commitType");
						editor.putString("commitType", "1");
					} else {
						editor.putString("commitType", "1");
					}
					// The accepted route stores isCommit false, but the isCommit route below
					// leaves the stored flag as it was.
					editor.remove("isCommit");
					editor.putBoolean("isCommit", false);
					editor.putBoolean("tuwenfirst", true);
					editor.commit();
					// Up to 9 photos can be chosen, the camera is offered, and earlier selections
					// start checked.
					PhotoPicker.builder().setPhotoCount(9)
							.setShowCamera(true).setSelected(selectedPhotos)
							.start(HomePageActivity.this);
					popWnd.dismiss();
				}
			} else {

                    if (isCommit) {

                        if (red_send == 0) {
                            Toast.makeText(context, "亲，请先发红包才能发送内容哦~",
                                    Toast.LENGTH_SHORT).show();
                            popWnd.dismiss();
                            gift = new GiftMoneyDialog(context, this);
                            gift.setCanceledOnTouchOutside(false);
                            gift.show();

                        } else {
                            if (sp.contains("commitType")) {
                                editor.remove("commitType");
                                editor.putString("commitType", "1");
                            } else {
                                editor.putString("commitType", "1");
                            }
                            editor.putBoolean("tuwenfirst", true);
                            editor.commit();
                            PhotoPicker.builder().setPhotoCount(9)
                                    .setShowCamera(true).setSelected(selectedPhotos)
                                    .start(HomePageActivity.this);
                            popWnd.dismiss();
                        }
                    } else {
                        Toast.makeText(this, "这里不能发图哦~", Toast.LENGTH_SHORT)
                                .show();
                    }

			}
			break;
		case R.id.im_video:
			// Same two-route rule as the picture button, with code "3". It writes commitType "3"
			// and opens the video recorder.
			if (acceptList.contains("3")) {
				if (red_send == 0) {
					Toast.makeText(context, "亲，请先发红包才能发送内容哦~",
							Toast.LENGTH_SHORT).show();
					popWnd.dismiss();
					gift = new GiftMoneyDialog(context, this);
					gift.setCanceledOnTouchOutside(false);
					gift.show();

				} else {
					if (sp.contains("commitType")) {
						editor.remove("commitType");
						editor.putString("commitType", "3");
					} else {
						editor.putString("commitType", "3");
					}
					editor.remove("isCommit");
					editor.putBoolean("isCommit", false);
					editor.commit();
					Intent i = new Intent(context, NewRecordVideoActivity.class);
					// The recorder always receives the fixed "url" extra.
					i.putExtra("url", "no use");
					startActivity(i);
					popWnd.dismiss();
				}
			} else {

				if (isCommit) {
					if (red_send == 0) {
						Toast.makeText(context, "亲，请先发红包才能发送内容哦~",
								Toast.LENGTH_SHORT).show();
						popWnd.dismiss();
						gift = new GiftMoneyDialog(context, this);
						gift.setCanceledOnTouchOutside(false);
						gift.show();

					} else {
						if (sp.contains("commitType")) {
							editor.remove("commitType");
							editor.putString("commitType", "3");
						} else {
							editor.putString("commitType", "3");
						}
						editor.commit();
						Intent i = new Intent(context, NewRecordVideoActivity.class);
						i.putExtra("url", "no use");
						startActivity(i);
						popWnd.dismiss();

					}
				} else {
					Toast.makeText(this, "这里不能发视频哦~！", Toast.LENGTH_SHORT)
							.show();
				}
			}

			break;
		case R.id.im_beautiful_letter:

			// Only acceptList code "8" allows this kind, and there is no isCommit fallback. No
			// commitType is written before the article editor opens.
			if (acceptList.contains("8")) {
				if (red_send == 0) {
					Toast.makeText(context, "亲，请先发红包才能发送内容哦~",
							Toast.LENGTH_SHORT).show();
					popWnd.dismiss();
					gift = new GiftMoneyDialog(context, this);
					gift.setCanceledOnTouchOutside(false);
					gift.show();

				} else {

					startActivity(new Intent(this, EditArticleActivity.class));
					popWnd.dismiss();

				}
			} else {

				Toast.makeText(this, "这里不能发美文美图哦~", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.im_voice:
			// Same two-route rule with code "2". It saves commitType "4" and opens TextActivity.
			if (acceptList.contains("2")) {
				if (red_send == 0) {
					Toast.makeText(context, "亲，请先发红包才能发送内容哦~",
							Toast.LENGTH_SHORT).show();
					popWnd.dismiss();
					gift = new GiftMoneyDialog(context, this);
					gift.setCanceledOnTouchOutside(false);
					gift.show();

				} else {
					if (sp.contains("commitType")) {
						editor.remove("commitType");
						editor.putString("commitType", "4");
					} else {
						editor.putString("commitType", "4");
					}
					editor.remove("isCommit");
					editor.putBoolean("isCommit", false);
					editor.commit();

					Intent i3 = new Intent(HomePageActivity.this,
							TextActivity.class);
					startActivity(i3);
					popWnd.dismiss();

				}
			} else {
				if (isCommit) {
					if (red_send == 0) {
						Toast.makeText(context, "亲，请先发红包才能发送内容哦~",
								Toast.LENGTH_SHORT).show();
						popWnd.dismiss();
						gift = new GiftMoneyDialog(context, this);
						gift.setCanceledOnTouchOutside(false);
						gift.show();

					} else {
						if (sp.contains("commitType")) {
							editor.remove("commitType");
							editor.putString("commitType", "4");
						} else {
							editor.putString("commitType", "4");
						}
						editor.commit();
						Intent i3 = new Intent(HomePageActivity.this,
								TextActivity.class);
						startActivity(i3);
						popWnd.dismiss();

					}
				} else {
					Toast.makeText(this, "这里不能发语音哦~", Toast.LENGTH_SHORT)
							.show();
				}
			}

			break;
		case R.id.im_red:
			// There is no red_send gate here because this button itself opens the gift dialog.
			// Code "4", or isCommit, allows it, and commitType "2" is saved first.
			if (acceptList.contains("4")) {
				if (sp.contains("commitType")) {
					editor.remove("commitType");
					editor.putString("commitType", "2");
				} else {
					editor.putString("commitType", "2");
				}
				editor.remove("isCommit");
				editor.putBoolean("isCommit", false);
				editor.commit();

				gift = new GiftMoneyDialog(context, this);
				gift.setCanceledOnTouchOutside(false);
				gift.show();
				popWnd.dismiss();

			} else {
				if (isCommit) {
					if (sp.contains("commitType")) {
						editor.remove("commitType");
						editor.putString("commitType", "2");
					} else {
						editor.putString("commitType", "2");
					}
					editor.commit();
					gift = new GiftMoneyDialog(context, this);
					gift.setCanceledOnTouchOutside(false);
					gift.show();
					popWnd.dismiss();
				} else {

					Toast.makeText(this, "这里不能发红包哦~", Toast.LENGTH_SHORT)
							.show();
				}
			}

			break;

		case R.id.im_mission:
			// Only code "5" allows this, with no isCommit fallback. It saves commitType "5" and
			// tuwenfirst, leaves the stored isCommit flag untouched, then opens TextActivity.
			if (acceptList.contains("5")) {
				if (red_send == 0) {
					Toast.makeText(context, "亲，请先发红包才能发送内容哦~",
							Toast.LENGTH_SHORT).show();
					popWnd.dismiss();
					gift = new GiftMoneyDialog(context, this);
					gift.setCanceledOnTouchOutside(false);
					gift.show();

				} else {
					if (sp.contains("commitType")) {
						editor.remove("commitType");
						editor.putString("commitType", "5");
					} else {
						editor.putString("commitType", "5");
					}

					editor.putBoolean("tuwenfirst", true);

					editor.commit();

					Intent intent = new Intent(HomePageActivity.this,
							TextActivity.class);
					startActivity(intent);
					popWnd.dismiss();
				}
			} else {
				Toast.makeText(this, "这里不能发任务哦~！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.im_Ad:
			// The ad post sends type 7 with the stored user id, name, portrait and entry_id. All
			// content fields are sent empty.
			String AdUrl = "/save/messages/";
			RequestParams ADparams = new RequestParams();
			ADparams.put("uid", sp.getString("userId", ""));
			ADparams.put("name", sp.getString("userName", ""));
			ADparams.put("portrait", sp.getString("portrait", ""));
			ADparams.put("type", 7);
			ADparams.put("entry_id", sp.getString("entry_id", ""));
			ADparams.put("content", "");
			ADparams.put("image", "");
			ADparams.put("picture", "");
			ADparams.put("material", "");
			ADparams.put("desc", "");
			if (isFromTask) {
				ADparams.put("msg_id", sp.getString("task_msg_id", ""));
			} else {
				ADparams.put("msg_id", "");
			}
			System.out.println("canshu:" + ADparams.toString());
			// Handled asynchronously by HttpUtil, so the popup below is dismissed before any
			// response arrives.
			HttpUtil.post("https://api.circle.example" + AdUrl, ADparams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  byte[] responseBody) {
							// The body is decoded with the platform default charset and must be a
							// JSON object with an integer "status".
							String data = new String(responseBody);
							try {
								JSONObject object = new JSONObject(data);
								int code = object.getInt("status");
								// Only status 200 triggers message 3 on handle. Any other status
								// passes silently, while a parse error shows the failure toast.
								if (code == 200) {
									System.out.println("efgdf");
									handle.sendEmptyMessage(3);

								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(HomePageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  byte[] responseBody, Throwable error) {
							// A failed request shows the same failure toast as a parse error.
							Toast.makeText(HomePageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						}
					});
			popWnd.dismiss();
			break;
		// Closes the publish popup without changing any stored state.
		case R.id.close_popur:
			popWnd.dismiss();
			break;

		}
	}
}

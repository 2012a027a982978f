/*
 * Shows the contacts already added as fans, lets the user switch passive fan adding on or off, and
 * opens help or payment. onCreateView wires the views, then the host pushes data through
 * refreshListData, which stores the contact list, sets the count and toggle icon, and wraps an
 * index adapter in swipe-dismiss and slide-in animation adapters. The adapter holds only contact
 * indexes, so each row resolves its data through the shared singlContactsBeans list. Toggle clicks
 * change the icon at once and send the new state to the server in the background.
 */
package com.dalvetor.weishangyi.WecatAddFans;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WecatAddFans.listviewanimations.ArrayAdapter;
import com.dalvetor.weishangyi.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.weishangyi.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.weishangyi.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swipe-dismiss results arrive through onDismiss; the toggle icons, help icon and pay row all
 * route to onClick.
 */
public class AddedContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener {

	private RelativeLayout added_contacts_pay, added_contacts_to_local;
	/**
	 * Contact data from the last refreshListData call; adapter rows hold indexes into this list,
	 * so it must stay in place while the rows are shown.
	 */
	private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;

	private TextView added_text_bottom;
	private Context context;
	private ListView listView;
	private TextView tv_time;// 列表刷新时间
	private SharedPreferences sp;
	private ImageView be_added, be_not_added;
	private String type;
	private int isPayConsumer = 0;// 0表示默认，1表示付费用户
	private ImageView iv_help;
	private TextView tv_addcount;// 已加好友数
	private ArrayList<Integer> items = new ArrayList<Integer>();// adapter的数据，即各联系人的序号
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	private GoogleCardsAdapter mGoogleCardsAdapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Read once per fragment creation, so a later change to isPay only switches the pay and
		// to_local rows after the fragment is recreated.
		isPayConsumer = sp.getInt("isPay", 0);
		Log.i("isPayConsumer---", "" + isPayConsumer);

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.added_contacts_fragment_layout,
				container, false);
		listView = (ListView) view.findViewById(R.id.added_contacts_listview);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_addcount = (TextView) view.findViewById(R.id.tv_addcount);
		// Stamps the header with month, day, hour and minute at view creation; later
		// refreshListData calls do not update it.
		SimpleDateFormat sf = new SimpleDateFormat("M月d日 HH:mm");
		Date d = new Date();
		String time = sf.format(d);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(time + " 更新");
		added_contacts_pay = (RelativeLayout) view
				.findViewById(R.id.added_contacts_pay_id);
		iv_help = (ImageView) view.findViewById(R.id.iv_help);
		added_contacts_pay.setOnClickListener(this);
		added_contacts_to_local = (RelativeLayout) view
				.findViewById(R.id.added_contacts_to_local_id);

		// Only isPay 1 shows the added_contacts_to_local row; any other value shows the pay row
		// instead.
		if (isPayConsumer == 1) {
			added_contacts_to_local.setVisibility(View.VISIBLE);
			added_contacts_pay.setVisibility(View.GONE);
		} else {
			added_contacts_to_local.setVisibility(View.GONE);
			added_contacts_pay.setVisibility(View.VISIBLE);
		}

		be_added = (ImageView) view.findViewById(R.id.be_added);
		be_not_added = (ImageView) view.findViewById(R.id.be_not_added);
		be_added.setOnClickListener(this);
		be_not_added.setOnClickListener(this);
		iv_help.setOnClickListener(this);

		return view;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Refills the shared items list with 0..n-1, one index per contact; three contacts give [0, 1,
	 * 2]. The same list object is cleared on every call.
	 */
	private ArrayList<Integer> getItems() {
		items.clear();
		for (int i = 0; i < singlContactsBeans.size(); i++) {
			items.add(i);
		}
		return items;
	}

	/**
	 * Removes each dismissed row's index from the adapter while singlContactsBeans stays
	 * untouched, so the remaining rows keep their contact and rank. Dismissing row 1 of [0, 1, 2]
	 * leaves [0, 2], and the second row still shows contact 2 ranked 3.
	 */
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		for (int position : reverseSortedPositions) {
			mGoogleCardsAdapter.remove(position);
		}

	}

	/**
	 * Only "1" counts as on and shows be_added; any other value, including "0", shows
	 * be_not_added. A null type throws.
	 */
	public void changeType(String type) {
		if (type.equals("1")) {
			be_added.setVisibility(View.VISIBLE);
			be_not_added.setVisibility(View.GONE);
		} else {
			be_added.setVisibility(View.GONE);
			be_not_added.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs onCreateView to have run, since it writes to tv_addcount and listView; getIs_open must
	 * not be null because changeType calls equals on it.
	 */
	public void refreshListData(ContactsBean contactsBean) {
		singlContactsBeans = contactsBean.getSinglContactsBeans();
		type = contactsBean.getIs_open();
		tv_addcount.setText(contactsBean.getCount());
		changeType(type);
		// An empty list clears the adapter so rows from an earlier refresh disappear; otherwise a
		// new index adapter replaces the old one.
		if (singlContactsBeans.size() > 0) {
			mGoogleCardsAdapter = new GoogleCardsAdapter(context);
			mGoogleCardsAdapter.addAll(getItems());
			mGoogleCardsAdapter.notifyDataSetChanged();
			//模拟删除item的效果
			swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
					new SwipeDismissAdapter(mGoogleCardsAdapter,
							AddedContactsFragment.this));
			swingBottomInAnimationAdapter.setInitialDelayMillis(300); // 以毫秒为单位的间隔后，动画开始
			// The chain is slide-in animation around swipe-dismiss around the index adapter, and
			// swipe-dismiss reports removed rows back to this fragment's onDismiss.
			swingBottomInAnimationAdapter.setAbsListView(listView);
			listView.setAdapter(swingBottomInAnimationAdapter);
		} else {
			listView.setAdapter(null);
		}
	}

	/**
	 * Items are contact indexes, not row positions; getView looks each one up in
	 * singlContactsBeans.
	 */
	private class GoogleCardsAdapter extends ArrayAdapter<Integer> {
		private final Context mContext;

		public GoogleCardsAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder = null;
			// Child views are found only for a newly inflated row; recycled rows reuse the holder
			// stored in their tag.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.added_layout_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.rank = (TextView) view.findViewById(R.id.rank_id);
				viewHolder.textView1 = (TextView) view.findViewById(R.id.edded_textview);
				viewHolder.textView2 = (TextView) view.findViewById(R.id.edded_textview_info);
				viewHolder.count = (TextView) view.findViewById(R.id.count_id);
				view.setTag(viewHolder);
				viewHolder.imageView = (ImageView) view.findViewById(R.id.activity_googlecards_card_imageview);
				viewHolder.imageView_sex = (ImageView) view.findViewById(R.id.sex_image_id);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Rank is the contact index plus one, so contact 0 shows 1.
			viewHolder.rank.setText(getItem(position) + 1 + "");
			viewHolder.textView1.setText(singlContactsBeans.get(getItem(position)).getName());

			// Numbers of at least seven characters lose characters 3 to 6: 13812345678 becomes
			// 138****5678 and 1234567 becomes 123****. Shorter strings show unchanged; a null
			// mobile throws.
			String mobile = singlContactsBeans.get(getItem(position)).getMobile();
			// 隐藏手机号中间四位
			String results = mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;

			viewHolder.textView2.setText(results);

			// An empty or null count shows 0次; otherwise the value is rounded half up, so "12.6"
			// shows 13次. A non-numeric count throws NumberFormatException.
			double v = 0;
			if (!TextUtils.isEmpty(singlContactsBeans.get(getItem(position)).getCount())) {
				v = Double.parseDouble(singlContactsBeans.get(getItem(position))
						.getCount());
			}

			long round = Math.round(v);

			viewHolder.count.setText(round + "次");
			setImageView(viewHolder, getItem(position));
			setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(getItem(position)).getSex());
			return view;
		}

		/**
		 * The position here is a contact index, passed in from getView.
		 */
		private void setImageView(ViewHolder viewHolder, int position) {

			showImage.show_Circle(singlContactsBeans.get(position).getLogo(),
					viewHolder.imageView, true, true, 0);

		}

		/**
		 * Only "男" picks the man icon; any other value picks the woman icon, and null throws. The
		 * same drawable is given as the fallback.
		 */
		private void setImageView_sex(ImageView iv, String sex) {
			if (sex.equals("男")) {
				showImage.show("drawable://" + R.drawable.man, iv, true, true,
						R.drawable.man);
			} else {
				showImage.show("drawable://" + R.drawable.woman, iv, true,
						true, R.drawable.woman);
			}

		}

		private class ViewHolder {
			TextView rank;
			TextView textView1;
			TextView textView2;
			TextView count;
			ImageView imageView;
			ImageView imageView_sex;

		}

	}

	// 按钮监听事件
	@Override
	public void onClick(View v) {
		// Both toggle cases change the icon before the server replies, without waiting for it.
		switch (v.getId()) {
		case R.id.iv_help:
			Intent intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
			intent.putExtra("posturl", "https://h5.m.fanshelper.example/wx/add/fans/help/?vl=1");
			startActivity(intent);
			break;
		case R.id.be_not_added:
			Toast.makeText(getActivity(), "已开启被动加粉", Toast.LENGTH_SHORT).show();
			changeTypeToServer("1");
			changeType("1");
			break;
		case R.id.be_added:
			Toast.makeText(getActivity(), "已结束被动加粉", Toast.LENGTH_SHORT).show();
			changeTypeToServer("0");
			changeType("0");
			break;
		// Non-paying users see this row; tapping it opens the payment dialog.
		case R.id.added_contacts_pay_id:
			PayDialog pay =new PayDialog(context);
			pay.show();
			break;
		default:
			break;
		}

	}

	// 将被动加粉的开关状态提交到服务器端
	public void changeTypeToServer(String type) {
		// Sends the new state as a GET with the user id from preferences, empty when none is
		// stored. The reply's status is only logged and a failure only printed, so the icon set in
		// onClick stays either way.
		String url = "https://api.fanshelper.example/api/add_or_rm/fans/";
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("userId", ""));
		params.put("type", type);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("statusCode----", "" + statusCode);
				// The body is decoded with the platform default charset; bad JSON or a missing
				// status is caught and printed.
				String data = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(data );
					int status = jsonObject.getInt("status");
					Log.i("jsonObject---", "" + status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	@Override
	public void onResume() {
		// Pairs with onPause so the analytics agent can track time spent on this page.
		MobclickAgent.onResume(getActivity());
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(getActivity());
		super.onPause();
	}

}

/*
 * Turns a JSON response string into MtaskBean objects, appends them to the caller's list, and
 * returns that same list. Parsing runs only when the top-level "status" is 200 and an "image"
 * object with "prefix", "suffix" and "replace" keys is present. Each element of the "data" array
 * is then read with its nested red_logs, material, praises, comments and fuzzy parts. Each element
 * is parsed inside its own try block, so a malformed entry is skipped and the rest still load.
 * Whatever happens during parsing, if the list is non-empty afterwards, the pub_time of its last
 * bean is committed through the given editor.
 */
package com.dalvetor.weifenshenduokai.community.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalvetor.weifenshenduokai.bean.MtaskBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.RedLogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析
 */
public class Parse {

	/**
	 * Static and shared by every call; each parse that reaches the "data" array overwrites it, so
	 * concurrent calls would share one reference.
	 */
	private static JSONArray jsonArray;

	/**
	 * mlists is mutated in place and also returned; editor must be non-null whenever mlists ends
	 * up non-empty, because it is used unconditionally then.
	 */
	public static List parse(String result, List mlists, HashMap hashMap,
			SharedPreferences.Editor editor) {

		try {
			JSONObject object = new JSONObject(result);
			// Any other status adds nothing, but the preference write below still runs if mlists
			// already held items from earlier calls.
			if (object.getInt("status") == 200) {
				JSONObject jsonObjects = object.getJSONObject("image");
				// Required keys; a missing one aborts parsing
				jsonObjects.getString("prefix");
				jsonObjects.getString("suffix");
				jsonObjects.getString("replace");

				jsonArray = object.getJSONArray("data");

				for (int j = 0; j < jsonArray.length(); j++) {
					// A per-entry try: a missing key or wrong type in one data element drops only
					// that element.
					try {
					MtaskBean taskBean = new MtaskBean();
					// "task" and "admin" are read from the top-level object, so every bean from
					// one response gets the same two values.
					taskBean.setTask(object.getInt("task"));
					taskBean.setAdmin(object.getInt("admin"));
					JSONObject jsonObject = jsonArray.getJSONObject(j);

					taskBean.setName(jsonObject.getString("name"));
					taskBean.setStatus(jsonObject.getInt("status"));

					JSONArray tJsonArray1 = jsonObject
							.getJSONArray("red_logs");
					List<RedLogs> tRedLogsList = new ArrayList<RedLogs>();
					for (int m = 0; m < tJsonArray1.length(); m++) {
						RedLogs tRedLogs = new RedLogs();
						JSONObject object1 = tJsonArray1.getJSONObject(m);
						tRedLogs.setCurrency(object1.getString("currency"));
						tRedLogs.setPrice(object1.getString("price"));
						tRedLogs.setDesc(object1.getString("desc"));
						tRedLogs.setName(object1.getString("name"));
						tRedLogs.setUid(object1.getInt("uid"));
						tRedLogsList.add(tRedLogs);
					}
					taskBean.setRedLogsLists(tRedLogsList);

					JSONObject object2 = jsonObject.getJSONObject("material");
					taskBean.setMaterial(object2.getString("material"));
					taskBean.setContent(object2.getString("content"));
					taskBean.setPicture(object2.getString("picture"));
					// Types 1 and 5 carry "image" as an array stored through setImages; every
					// other type carries a single string stored through setImage. For example,
					// type 5 with image ["a","b"] yields a two-element list.
					if (jsonObject.getInt("type") == 1
							|| jsonObject.getInt("type") == 5) {
						JSONArray image = object2.getJSONArray("image");
						List<String> mlist = new ArrayList<String>();
						for (int k = 0; k < image.length(); k++) {
							// Concatenating with "" turns any element type, such as a number, into
							// its string form.
							mlist.add(image.get(k) + "");
						}
						taskBean.setImages(mlist);

					} else {
						taskBean.setImage(object2.getString("image"));
					}
					// The "desc" key must exist, since getString throws otherwise; an empty value
					// is stored as "".
					if (TextUtils.isEmpty(object2.getString("desc"))) {
						taskBean.setDesc("");
					} else {
						taskBean.setDesc(object2.getString("desc"));
					}
					JSONArray array2 = jsonObject.getJSONArray("praises");
					List<String> imgLikes1 = new ArrayList<String>();
					List<Integer> uidLikes1 = new ArrayList<Integer>();
					// Fills two parallel lists, so index i of the portrait list and the uid list
					// describe the same praise.
					for (int n = 0; n < array2.length(); n++) {
						JSONObject object1 = array2.getJSONObject(n);
						imgLikes1.add(object1.getString("portrait"));
						uidLikes1.add(object1.getInt("uid"));
					}
					taskBean.setImgPraise(imgLikes1);
					taskBean.setUidPraise(uidLikes1);

					taskBean.setT_count(jsonObject.getInt("t_count"));
					taskBean.setTrample_count(jsonObject
							.getInt("trample_count"));
					taskBean.setMsg_id(jsonObject.getString("msg_id"));
					taskBean.setR_amount(jsonObject.getString("r_amount"));
					JSONArray mArray1 = jsonObject.getJSONArray("comments");
					List<ReMark> reMarkArrayList1 = new ArrayList<ReMark>();
					for (int n = 0; n < mArray1.length(); n++) {
						ReMark reviews = new ReMark();
						JSONObject mObject = mArray1.getJSONObject(n);

						reviews.setContent(mObject.getString("content"));
						reviews.setPub_time(mObject.getString("pub_time"));
						reviews.setBe_name(mObject.getString("be_name"));
						reviews.setUid(mObject.getInt("uid"));
						reviews.setBe_uid(mObject.getInt("be_uid"));
						reviews.setBe_portrait(mObject.getString("be_portrait"));
						reviews.setPortrait(mObject.getString("portrait"));
						reviews.setComment_id(mObject.getInt("comment_id"));
						reviews.setName(mObject.getString("name"));
						reMarkArrayList1.add(reviews);
					}
					taskBean.setReMarkList(reMarkArrayList1);
					taskBean.setComment_count(jsonObject
							.getInt("comment_count"));
					taskBean.setPub_time(jsonObject.getString("pub_time"));
					JSONObject object1 = jsonObject.getJSONObject("fuzzy");
					taskBean.setFuzzy(object1.getInt("fuzzy"));
					taskBean.setEnter(object1.getInt("enter"));
					taskBean.setR_count(jsonObject.getInt("r_count"));
					taskBean.setPraise_count(jsonObject.getInt("praise_count"));
					taskBean.setPortrait(jsonObject.getString("portrait"));
					taskBean.setT_amount(jsonObject.getString("t_amount"));
					taskBean.setType(jsonObject.getInt("type"));
					taskBean.setUid(jsonObject.getInt("uid"));
					taskBean.setMoney(jsonObject.getString("money"));
					taskBean.setVip(jsonObject.getInt("vip"));
					// A bean is added only after every field has parsed, so a half-filled bean
					// never reaches the list.
					mlists.add(taskBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reads the last bean in the list, which may come from an earlier call if no new entries
		// were added. Its pub_time is saved under "pubP_time", and commit writes it synchronously.
		if (!mlists.isEmpty()) {
			String pub_time = ((MtaskBean) mlists.get(mlists.size() - 1))
					.getPub_time();
			editor.putString("pubP_time", pub_time);
			editor.commit();
		}
		return mlists;

	}
}

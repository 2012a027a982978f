/*
 * Turns a JSON feed response into MtaskBean objects appended to a caller-supplied list, then
 * stores the last item's pub_time in SharedPreferences. A top-level status of 200 is required; any
 * other status adds nothing. Each element of the data array is parsed in its own try block, so an
 * element missing a required key is skipped while the rest still load. Nested red_logs, praises
 * and comments arrays become lists on each bean. The material object supplies either a list of
 * images or a single image, depending on the item's type.
 */
package com.dalvetor.weishangdaren.community.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalvetor.weishangdaren.bean.MtaskBean;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.bean.RedLogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parse {

	/**
	 * Static, so it holds the data array of the most recent call and is shared by every caller.
	 */
	private static JSONArray jsonArray;
	/**
	 * Returns the same mlists it was given, with new beans appended after any it already held;
	 * hashMap is not read here.
	 */
	public static List parse(String json, List mlists,
							 HashMap hashMap, SharedPreferences.Editor editor) {
		try {

			JSONObject jsonObject = new JSONObject(json);
			int status = jsonObject.getInt("status");
			// Any other status leaves mlists as it was, though the preference write below can
			// still run on its earlier contents.
			if (status == 200) {

				JSONObject imgObject = jsonObject.getJSONObject("image");
				String prefix = imgObject.getString("prefix");
				String suffix = imgObject.getString("suffix");
				String replace = imgObject.getString("replace");


				//data数据
				jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
					MtaskBean mbean = new MtaskBean();
					// task and admin are read from the top-level object, so every bean from one
					// response gets the same two values.
					mbean.setTask(jsonObject.getInt("task"));
					mbean.setAdmin(jsonObject.getInt("admin"));
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					mbean.setName(jsonObject1.getString("name"));
					mbean.setStatus(jsonObject1.getInt("status"));
					//red_logs
					JSONArray tJsonArray1 = jsonObject1.getJSONArray("red_logs");

					List<RedLogs> tRedLogsList = new ArrayList<RedLogs>();
					for (int m = 0; m < tJsonArray1.length(); m++) {
						RedLogs tRedLogs = new RedLogs();
						JSONObject tJsonObject = tJsonArray1.getJSONObject(m);
						tRedLogs.setCurrency(tJsonObject.getString("currency"));
						tRedLogs.setPrice(tJsonObject.getString("price"));

						tRedLogs.setDesc(tJsonObject.getString("desc"));
						tRedLogs.setName(tJsonObject.getString("name"));
						tRedLogs.setUid(tJsonObject.getInt("uid"));
						tRedLogsList.add(tRedLogs);
					}
					mbean.setRedLogsLists(tRedLogsList);



					//material
					JSONObject jObject = jsonObject1.getJSONObject("material");
					mbean.setMaterial(jObject.getString("material"));
					mbean.setContent(jObject.getString("content"));
					mbean.setPicture(jObject.getString("picture"));
					// Types 1 and 5 carry image as a JSON array that fills images; every other
					// type reads it as one string into image.
					if (jsonObject1.getInt("type") == 1 || jsonObject1.getInt("type") == 5) {
						//多图
						JSONArray jsonArray1 = jObject.getJSONArray("image");
						List<String> mlist = new ArrayList<String>();
						for (int j = 0; j < jsonArray1.length(); j++) {
							mlist.add(jsonArray1.get(j).toString());
						}
						mbean.setImages(mlist);
					} else {
						mbean.setImage(jObject.getString("image"));
					}
					if (TextUtils.isEmpty(jObject.getString("desc"))) {
						mbean.setDesc("");
					} else {
						mbean.setDesc(jObject.getString("desc"));
					}

					//praises点赞
					JSONArray jsonArray2 = jsonObject1.getJSONArray("praises");
					// Parallel lists: index k of the portraits list and index k of the uids list
					// come from the same praise entry.
					List<String> mlist1 = new ArrayList<String>();
					List<Integer> mlist2 = new ArrayList<Integer>();
					for (int j = 0; j < jsonArray2.length(); j++) {

						JSONObject jobject = jsonArray2.getJSONObject(j);
						String portrait = jobject.getString("portrait");
						mlist1.add(portrait);
						int uid = jobject.getInt("uid");
						mlist2.add(uid);
					}
					mbean.setImgPraise(mlist1);
					mbean.setUidPraise(mlist2);
					mbean.setT_count(jsonObject1.getInt("t_count"));
					mbean.setTrample_count(jsonObject1.getInt("trample_count"));
					mbean.setMsg_id(jsonObject1.getString("msg_id"));
					mbean.setR_amount(jsonObject1.getString("r_amount"));

					//comments
					JSONArray jsonArray3 = jsonObject1.getJSONArray("comments");
					List<ReMark> reMarkArrayList=new ArrayList<ReMark>();
					for(int j=0;j<jsonArray3.length();j++){
						ReMark reviews=new ReMark();

						JSONObject mJsonObject=jsonArray3.getJSONObject(j);
						reviews.setContent(mJsonObject.getString("content"));

						reviews.setPub_time(mJsonObject.getString("pub_time"));

						reviews.setBe_name(mJsonObject.getString("be_name"));
						reviews.setUid(mJsonObject.getInt("uid"));
						reviews.setBe_uid(mJsonObject.getInt("be_uid"));
						reviews.setBe_portrait(mJsonObject.getString("be_portrait"));
						reviews.setPortrait(mJsonObject.getString("portrait"));
						reviews.setComment_id(mJsonObject.getInt("comment_id"));
						reviews.setName(mJsonObject.getString("name"));
						reMarkArrayList.add(reviews);
					}
					mbean.setReMarkList(reMarkArrayList);

					mbean.setComment_count(jsonObject1.getInt("comment_count"));
					mbean.setPub_time(jsonObject1.getString("pub_time"));

					//fuzzy
					JSONObject jsonObject2 = jsonObject1.getJSONObject("fuzzy");
					mbean.setFuzzy(jsonObject2.getInt("fuzzy"));
					mbean.setEnter(jsonObject2.getInt("enter"));

					mbean.setR_count(jsonObject1.getInt("r_count"));
					mbean.setPraise_count(jsonObject1.getInt("praise_count"));
					mbean.setPortrait(jsonObject1.getString("portrait"));
					mbean.setT_amount(jsonObject1.getString("t_amount"));
					mbean.setType(jsonObject1.getInt("type"));
					mbean.setUid(jsonObject1.getInt("uid"));
					mbean.setMoney(jsonObject1.getString("money"));
					mbean.setVip(jsonObject1.getInt("vip"));

					mlists.add(mbean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}



			}

		} catch (JSONException e) {
			// Reached when status, image or data is missing or malformed; mlists then comes back
			// with only what it held before the call.
			e.printStackTrace();
		}


		// The last bean decides the stored value. With three beans whose pub_time values are a, b
		// and c, "c" is saved under pubP_time, and commit writes it synchronously. An empty list
		// skips the write and keeps the old value.
		if (!mlists.isEmpty()) {
			String pub_time = ((MtaskBean) (mlists.get((mlists.size() - 1)))).getPub_time();
			editor.putString("pubP_time", pub_time);
			editor.commit();
		}
		return mlists;

	}
}

/*
 * Loads a province, city and district hierarchy from an XML asset into lookup maps and picks the
 * first entry at each level as the current selection. After initProvinceDatas runs, mProvinceDatas
 * lists provinces in document order, mCitisDatasMap maps each province to its cities and
 * mDistrictDatasMap maps each city to its districts.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区数据（assets/province_data.xml）
 */
public class BaseActivity extends Activity {

    /** 所有省 */
    protected String[] mProvinceDatas;
    /** key - 省 value - 市 */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /** key - 市 value - 区 */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    /**
     * Starts as an empty string, unlike the province and city names, so it is non-null even when
     * the data has no districts.
     */
    protected String mCurrentDistrictName = "";

    protected void initProvinceDatas() {
        List<String> provinces = new ArrayList<>();
        List<String> cities = new ArrayList<>();
        List<String> districts = new ArrayList<>();
        // Names of the enclosing province and city, kept so the end tags can file the gathered
        // children under the right key.
        String province = null;
        String city = null;
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            // Each start tag records its name attribute; each city or province end tag stores the
            // children gathered since that element opened.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getAttributeValue(null, "name");
                    switch (parser.getName()) {
                        case "province":
                            province = name;
                            provinces.add(name);
                            cities.clear();
                            break;
                        case "city":
                            city = name;
                            cities.add(name);
                            districts.clear();
                            break;
                        case "district":
                            districts.add(name);
                            break;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("city".equals(parser.getName())) {
                        // Keyed by city name alone, so two cities with the same name in different
                        // provinces share one entry and the later one wins.
                        mDistrictDatasMap.put(city, districts.toArray(new String[0]));
                    } else if ("province".equals(parser.getName())) {
                        mCitisDatasMap.put(province, cities.toArray(new String[0]));
                    }
                }
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProvinceDatas = provinces.toArray(new String[0]);
        // Example: for province A with cities A1 (districts X, Y) and A2, the defaults become A,
        // A1 and X; an empty file leaves province and city null.
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            String[] cityList = mCitisDatasMap.get(mCurrentProviceName);
            if (cityList != null && cityList.length > 0) {
                mCurrentCityName = cityList[0];
                String[] districtList = mDistrictDatasMap.get(mCurrentCityName);
                if (districtList != null && districtList.length > 0) {
                    mCurrentDistrictName = districtList[0];
                }
            }
        }
    }
}

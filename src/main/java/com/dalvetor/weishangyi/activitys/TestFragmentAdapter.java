/*
 * Builds the pages of an ad pager: one fragment per ad record, chosen by the record's advertising
 * type, followed by one trailing KSYAddadFragment page. The constructor and setAdData both rebuild
 * the whole page list and hand it to setFragments. setFragments removes the previous page
 * fragments from the FragmentManager before swapping in the new list. getItemPosition always
 * answers POSITION_NONE, so every notifyDataSetChanged makes the pager rebuild all pages from the
 * current list. getItem and getCount read only that list.
 */
package com.dalvetor.weishangyi.activitys;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.AdsBean;
import com.dalvetor.weishangyi.fragment.KSYAddadFragment;
import com.dalvetor.weishangyi.fragment.KSYCarAdFragment;
import com.dalvetor.weishangyi.fragment.KSYCardAdFragment;
import com.dalvetor.weishangyi.fragment.KSYCouponAdFragment;
import com.dalvetor.weishangyi.fragment.KSYImageTextAdFragment;
import com.dalvetor.weishangyi.fragment.KSYMarqueeAdFragment;
import com.dalvetor.weishangyi.fragment.KSYNotiAdFragment;
import com.dalvetor.weishangyi.fragment.KSYQRCodeAdFragment;
import com.dalvetor.weishangyi.fragment.KSYSlideUnlockAdFragment;
import com.dalvetor.weishangyi.fragment.KSYSpiritLevelFragment;
import com.dalvetor.weishangyi.fragment.KSYTalkFragment;
import com.dalvetor.weishangyi.fragment.KSYVoiceAudioFragment;

import java.util.ArrayList;

class TestFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
    /**
     * Ten icon ids; pages past the tenth reuse them cyclically through getIconResId.
     */
    protected static final int[] ICONS = new int[] {
            R.drawable.perm_group_calendar,
            R.drawable.perm_group_camera,
            R.drawable.perm_group_device_alarms,
            R.drawable.perm_group_calendar,
            R.drawable.perm_group_camera,
            R.drawable.perm_group_device_alarms,
            R.drawable.perm_group_calendar,
            R.drawable.perm_group_camera,
            R.drawable.perm_group_device_alarms,
            R.drawable.perm_group_location
    };
    private ArrayList<AdsBean.Ads> adData = new ArrayList<>();
    private Context context;
    private long systemTime;
    private FragmentManager manager;
    private int position;

    private int mCount = 0;
    private ArrayList<Fragment> fragments;
    private FragmentManager fm;

    @Override
    public int getIconResId(int index) {
        // The modulo wraps any index onto the table, e.g. index 13 gives 13 % 10 = 3, the fourth
        // entry, a calendar icon.
        return ICONS[index % ICONS.length];
    }

    public TestFragmentAdapter(FragmentManager fm) {

        super(fm);
        this.fm = fm; // setFragments removes the old pages through it

    }
    /**
     * Builds the pages eagerly, so three ads give four pages: three ad fragments and the trailing
     * add page.
     */
    public TestFragmentAdapter(FragmentManager fm, ArrayList<AdsBean.Ads> data, long currentTime) {

        super(fm);
        this.adData=data;
        this.manager=fm;
        this.fm=fm;
        this.systemTime=currentTime;

        ArrayList<Fragment> newFragments = new ArrayList<>();
        for (int i = 0; i <adData.size(); i++) {
                newFragments.add(getItemFrage(i));
        }
        // The extra page is always last, so getCount is always the ad count plus one.
        newFragments.add(KSYAddadFragment.newInstance("str","str1",context));

        setFragments(newFragments);

    }

    /**
     * Maps advertising_type to a fragment class: 1 to 11 each pick their own class, while 6, 12
     * and any other value give KSYMarqueeAdFragment. It also records the index in position; the ad
     * is read with get, so an index outside adData throws.
     */
    public Fragment getItemFrage(int index) {

        AdsBean.Ads ad = this.adData.get(index);
        this.position=index;
        return
                  ad.getAdvertising_type()==1?
                KSYImageTextAdFragment.newInstance("str","str1",ad,context): ad.getAdvertising_type()==2?
                        KSYNotiAdFragment.newInstance("str","str1",ad,context) :ad.getAdvertising_type()==3?
                              KSYCardAdFragment.newInstance("str","str1",ad,context)   :     ad.getAdvertising_type()==4?
                            KSYQRCodeAdFragment.newInstance("str","str1",ad,context)  :     ad.getAdvertising_type()==5?
                                    KSYCouponAdFragment.newInstance("str","str1",ad,context) :  ad.getAdvertising_type()==6?
                                    KSYMarqueeAdFragment.newInstance("str","str1",ad,context)  :    ad.getAdvertising_type()==7?
                                    KSYSlideUnlockAdFragment.newInstance("str","str1",ad,context)  :    ad.getAdvertising_type()==8?
                                    KSYCarAdFragment.newInstance("str","str1",ad,context)   :     ad.getAdvertising_type()==9?
                                    KSYSpiritLevelFragment.newInstance("str","str1",ad,context) : ad.getAdvertising_type()==10?
                                    KSYVoiceAudioFragment.newInstance("str","str1",ad,context)  :    ad.getAdvertising_type()==11?
                                    KSYTalkFragment.newInstance("str","str1",ad,context)   :  ad.getAdvertising_type()==12?
                                    KSYMarqueeAdFragment.newInstance("str","str1",ad,context) :  KSYMarqueeAdFragment.newInstance("str","str1",ad,context) ;
    }

    /**
     * On the first call this.fragments is null, so nothing is removed. Later calls remove every
     * old page fragment in one transaction before the new list replaces it.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        Log.e("setFragments","setFragments");
        if (this.fragments != null){
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f:this.fragments){
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal at once, so the old fragments leave the manager before
            // notifyDataSetChanged asks the pager for pages from the new list.
            fm.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    /**
     * Marks every page as changed, so each refresh drops the old pages and fetches them again
     * through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        //刷新所有数据
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "dd";
    }

    /**
     * Zero or negative counts are ignored and trigger no refresh.
     */
    public void setCount(int count) {
        if (count > 0) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

    public ArrayList<AdsBean.Ads> getAdData() {
        return adData;
    }

    /**
     * Replaces the ad list and rebuilds every page through getItemFrage, the same way the
     * constructor does, so the page count becomes the new ad count plus one.
     */
    public void setAdData(ArrayList<AdsBean.Ads> data,long time) {
        adData=data;
        mCount = adData.size()+1;
        this.manager=fm;
        fm=this.fm;
        this.systemTime=time;

        ArrayList<Fragment> newFragments = new ArrayList<>();
        for (int i = 0; i <adData.size(); i++) {
            newFragments.add(getItemFrage(i));
        }
        newFragments.add(KSYAddadFragment.newInstance("str","str1",context));

        setFragments(newFragments);

        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    /**
     * When pages already exist, they are rebuilt from the current ads so that the new context
     * reaches each newInstance call.
     */
    public void setContext(Context context) {
        this.context = context;
        if (fragments != null) {
            setAdData(adData, systemTime);
        }
    }
}

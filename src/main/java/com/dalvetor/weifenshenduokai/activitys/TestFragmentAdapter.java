/*
 * Builds the pages of a fragment pager from a list of ad records. Each ad becomes one fragment
 * chosen by its advertising type, and one KSYAddadFragment is appended as the final page. The
 * two-argument constructor and setAdData both rebuild the whole list and pass it to setFragments.
 * setFragments first removes the previous fragments from the FragmentManager, then swaps in the
 * new list and notifies the pager. setContext stores the context handed to every newly created
 * fragment and, once a page list exists, rebuilds the list so the new fragments receive it.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.fragment.KSYAddadFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYCarAdFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYCardAdFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYCouponAdFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYImageTextAdFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYMarqueeAdFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYNotiAdFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYQRCodeAdFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYSlideUnlockAdFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYSpiritLevelFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYTalkFragment;
import com.dalvetor.weifenshenduokai.fragment.KSYVoiceAudioFragment;

import java.util.ArrayList;

class TestFragmentAdapter extends FragmentStatePagerAdapter implements
        IconPagerAdapter {
    /**
     * Ten drawable ids; getIconResId wraps an index with modulo, so index 10 maps back to ICONS[0]
     * and index 13 to ICONS[3].
     */
    protected static final int[] ICONS = new int[]{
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
    /**
     * Current page list, null until the first setFragments call; setFragments uses that null to
     * know there are no old pages to remove.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<AdsBean.Ads> adData = new ArrayList<>();
    /**
     * Set by setCount (positive values only) and by setAdData (ad count plus one for the trailing
     * page).
     */
    private int mCount = 0;
    private FragmentManager manager;
    private FragmentManager fm;
    /**
     * Index most recently passed to getItemFrage.
     */
    private int position;
    /**
     * Kept so setContext can pass it back into setAdData when it rebuilds the pages.
     */
    private long systemTime;
    private Context context;


    /**
     * Leaves the page list unset until setAdData builds it.
     */
    public TestFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm; // setFragments removes the old pages through it
    }

    /**
     * Builds one fragment per ad, in list order, then the trailing add page; for example three ads
     * give four pages, the last being KSYAddadFragment.
     */
    public TestFragmentAdapter(FragmentManager fm,
                               ArrayList<AdsBean.Ads> adData, long systemTime) {
        super(fm);
        this.adData = adData;
        this.manager = fm;
        this.fm = fm;
        this.systemTime = systemTime;
        ArrayList<Fragment> fragmentsss = new ArrayList<>();
        for (int i = 0; i < adData.size(); i++) {
            fragmentsss.add(getItemFrage(i));
        }

        fragmentsss.add(KSYAddadFragment.newInstance("str", "str1", context));
        setFragments(fragmentsss);
    }

    /**
     * Picks the fragment class by advertising type. Types 1 to 11 each have their own class. Type
     * 12 and any other value fall through to KSYMarqueeAdFragment, as type 6 does. For example,
     * type 9 gives KSYSpiritLevelFragment and type 0 gives KSYMarqueeAdFragment. The position must
     * be a valid index into adData.
     */
    public Fragment getItemFrage(int position) {
        AdsBean.Ads ad1 = adData.get(position);
        //创建fragment
        Fragment fragment = null;
        this.position = position;
        fragment = ad1.getAdvertising_type() == 1 ? KSYImageTextAdFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 2 ? KSYNotiAdFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 3 ? KSYCardAdFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 4 ? KSYQRCodeAdFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 5 ? KSYCouponAdFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 6 ? KSYMarqueeAdFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 7 ? KSYSlideUnlockAdFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 8 ? KSYCarAdFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 9 ? KSYSpiritLevelFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 10 ? KSYVoiceAudioFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 11 ? KSYTalkFragment
                .newInstance("str", "str1", ad1, context)
                : ad1.getAdvertising_type() == 12 ? KSYMarqueeAdFragment
                .newInstance("str", "str1", ad1, context)
                : KSYMarqueeAdFragment.newInstance(
                "str", "str1", ad1, context);

        return fragment;
    }

    /**
     * Old pages are removed in one committed transaction, and executePendingTransactions makes the
     * removal take effect immediately, before notifyDataSetChanged makes the pager ask for the new
     * pages.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        Log.e("setFragments", "setFragments");
        if (this.fragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager drop all existing pages on each
        // notify and request them again from getItem, so a replaced list is fully shown.
        return POSITION_NONE;

    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance rather than creating one, so the page order is the order
        // of the list.
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets the same fixed title.
        return "dd";
    }

    @Override
    public int getIconResId(int index) {
        return ICONS[index % ICONS.length];
    }

    public void setCount(int count) {
        // Zero or negative counts are ignored and trigger no refresh.
        if (count > 0) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

    public ArrayList<AdsBean.Ads> getAdData() {
        return adData;
    }

    public void setAdData(ArrayList<AdsBean.Ads> adData, long systemTime) {
        this.adData = adData;
        // For example, five ads give a count of six, matching the five ad pages plus the add page
        // built below.
        mCount = adData.size() + 1;
        this.systemTime = systemTime;
        this.manager = fm;
        this.fm = fm;
        this.systemTime = systemTime;
        ArrayList<Fragment> fragmentsss = new ArrayList<>();
        for (int i = 0; i < adData.size(); i++) {
            fragmentsss.add(getItemFrage(i));
        }
        fragmentsss.add(KSYAddadFragment.newInstance("str", "str1", context));
        setFragments(fragmentsss);
        notifyDataSetChanged();

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        // With the one-argument constructor and no setAdData call yet, fragments is still null, so
        // nothing is rebuilt here.
        if (fragments != null) {
            setAdData(adData, systemTime);
        }
    }

}

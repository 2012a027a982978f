/*
 * Builds the pages of a fragment pager from a list of ads. Each ad becomes one fragment chosen by
 * its advertising type, and a KSYAddadFragment is appended as the last page. The ad-taking
 * constructor, setAdData and setContext (once pages exist) rebuild the whole list and pass it to
 * setFragments, which first removes the previous fragments from the FragmentManager. Because
 * getItemPosition reports every page as gone, each swap makes the pager ask getItem again for all
 * positions.
 */
package com.dalvetor.weishangdaren.activitys;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.AdsBean.Ads;
import com.dalvetor.weishangdaren.fragment.KSYAddadFragment;
import com.dalvetor.weishangdaren.fragment.KSYCarAdFragment;
import com.dalvetor.weishangdaren.fragment.KSYCardAdFragment;
import com.dalvetor.weishangdaren.fragment.KSYCouponAdFragment;
import com.dalvetor.weishangdaren.fragment.KSYImageTextAdFragment;
import com.dalvetor.weishangdaren.fragment.KSYMarqueeAdFragment;
import com.dalvetor.weishangdaren.fragment.KSYNotiAdFragment;
import com.dalvetor.weishangdaren.fragment.KSYQRCodeAdFragment;
import com.dalvetor.weishangdaren.fragment.KSYSlideUnlockAdFragment;
import com.dalvetor.weishangdaren.fragment.KSYSpiritLevelFragment;
import com.dalvetor.weishangdaren.fragment.KSYTalkFragment;
import com.dalvetor.weishangdaren.fragment.KSYVoiceAudioFragment;

import java.util.ArrayList;

 /**
  * getCount and getItem index the fragments list directly, so it must be set before the pager asks
  * for pages; with the single-argument constructor that means calling setAdData first.
  */
 class TestFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
	/**
	 * Ten icons cycled by getIconResId; three of them repeat, so several pages share an icon.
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
	private Context context;
	/**
	 * One fragment per ad plus the trailing add page; null until the first setFragments call.
	 */
	private ArrayList<Fragment> fragments;
	private ArrayList<Ads> adData = new ArrayList<Ads>();
	private int mCount = 0;
	private int position ;
	private FragmentManager manager;
	private FragmentManager fm;
	private long systemTime;
	public TestFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm; // setFragments removes the old pages through it
	}
	public TestFragmentAdapter(FragmentManager fm,ArrayList<Ads> data, long currentTime) {
		super(fm);
		this.adData = data;
		this.manager = fm;
		this.fm = fm;
		this.systemTime = currentTime;
		// The context field has not been assigned yet here, so these pages are created with a null
		// context; setContext rebuilds them once one is supplied.
		ArrayList<Fragment> fragmentsss = new ArrayList<Fragment>();
		for (int i =0;i<adData.size();i++){
			fragmentsss.add(getItemFrage(i));

		}
		fragmentsss.add(KSYAddadFragment.newInstance("str", "str1",context));
		setFragments(fragmentsss);

	}

	/**
	 * Types 1 to 11 map to their own class, except 6. Types 6, 12 and any other value give a
	 * KSYMarqueeAdFragment; for example, type 3 yields KSYCardAdFragment. The index must be within
	 * adData, and it is also stored in the position field.
	 */
	public Fragment getItemFrage(int position) {
		Ads ad = adData.get(position);
		this.position = position;
		Fragment fragment = (ad.getAdvertising_type() == 1) ? KSYImageTextAdFragment.newInstance("str", "str1",ad,context) :
				(ad.getAdvertising_type() == 2) ? KSYNotiAdFragment.newInstance("str", "str1",ad,context) :
						(ad.getAdvertising_type() == 3) ? KSYCardAdFragment.newInstance("str", "str1",ad,context) :
								(ad.getAdvertising_type() == 4) ? KSYQRCodeAdFragment.newInstance("str", "str1",ad,context) :
										(ad.getAdvertising_type() == 5) ? KSYCouponAdFragment.newInstance("str", "str1",ad,context) :
												(ad.getAdvertising_type() == 6) ? KSYMarqueeAdFragment.newInstance("str", "str1",ad,context) :
														(ad.getAdvertising_type() == 7) ? KSYSlideUnlockAdFragment.newInstance("str", "str1",ad,context) :
																(ad.getAdvertising_type() == 8) ? KSYCarAdFragment.newInstance("str", "str1",ad,context) :
																		(ad.getAdvertising_type() == 9) ? KSYSpiritLevelFragment.newInstance("str", "str1",ad,context) :
																				(ad.getAdvertising_type() == 10) ? KSYVoiceAudioFragment.newInstance("str", "str1",ad,context) :
																						(ad.getAdvertising_type() == 11) ? KSYTalkFragment.newInstance("str", "str1",ad,context) :
																								(ad.getAdvertising_type() == 12) ? KSYMarqueeAdFragment.newInstance("str", "str1",ad,context) :
																																		KSYMarqueeAdFragment.newInstance("str", "str1",ad,context);
		return fragment;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		Log.e("setFragments","setFragments");
		if (this.fragments != null) {
			// The old pages are removed in one transaction, and executePendingTransactions applies
			// it at once. They are detached before the new list is installed and the pager is
			// notified; the first call has nothing to remove.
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

	/**
	 * Reporting every page as gone makes the pager drop and re-request each page on
	 * notifyDataSetChanged, which lets a replaced fragment list show up.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
	@Override
	public Fragment getItem(int arg0) {
		return this.fragments.get(arg0);
	}
	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "dd";
	}
	@Override
	public int getIconResId(int index) {
		// Wraps the index around the table, e.g. index 12 gives ICONS[2].
		return ICONS[index % ICONS.length];
	}
	public void setCount(int count) {
		// Counts of zero or below are ignored.
		if (count > 0) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

	public ArrayList<Ads> getAdData() {
		return adData;
	}

	public void setAdData(ArrayList<Ads> adData,long currentTime) {
		this.adData = adData;
		// One page per ad plus the trailing add page: three ads give four pages, the last at index
		// 3. A null list throws NullPointerException here.
		this.mCount = adData.size()+1;
		this.systemTime = currentTime;
		this.manager = fm;
		this.fm = fm;
		this.systemTime = currentTime;
		ArrayList<Fragment> fragmentsss = new ArrayList<Fragment>();
		for (int i =0;i<adData.size();i++){
			fragmentsss.add(getItemFrage(i));
		}
		fragmentsss.add(KSYAddadFragment.newInstance("str", "str1",context));
		setFragments(fragmentsss);
		notifyDataSetChanged();


	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
		// Rebuilds only once pages exist, so the new context reaches every page fragment; before
		// that it is just stored for the next build.
		if (fragments != null) {
			setAdData(adData, systemTime);
		}
	}
}

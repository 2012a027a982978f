// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator; no registry serves it): a small
// working tab strip with only the members the app calls.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}

// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator; no registry serves it): a small
// working tab strip with only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}

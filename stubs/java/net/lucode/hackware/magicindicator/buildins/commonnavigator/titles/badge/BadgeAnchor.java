// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator; no registry serves it): a small
// working tab strip with only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM, CONTENT_LEFT, CONTENT_TOP, CONTENT_RIGHT, CONTENT_BOTTOM
}

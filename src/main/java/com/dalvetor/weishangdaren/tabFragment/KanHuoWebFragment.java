package com.dalvetor.weishangdaren.tabFragment;

/**
 * 看货页；MainActivity只把onActivityResult转给它
 */
public class KanHuoWebFragment extends BaseFragment {
}

/*
 * Static one-line helpers that forward to the CircleInterface passed in, keeping no state;
 * CircleMedium calls them after successful requests.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo;

import android.view.View;

import com.dalvetor.weishangdaren.bean.CommentConfig;

public class CircleUtil {

    public static void ToUpdateAdapter(CircleInterface circleInterface) {
        circleInterface.updateAdapter();
    }


    /**
     * Visibility is fixed to View.VISIBLE, so this helper can only show the comment input, never
     * hide it.
     */
    public static void ToEditTextVisible(CircleInterface circleInterface, CommentConfig commentConfig) {
        circleInterface.makeEditTextBodyVisible(View.VISIBLE, commentConfig);
    }

    /**
     * 关闭加载对话框
     */
    public static void DissProgress(CircleInterface circleInterface) {
        circleInterface.progressDiss();
    }

    /**
     * 刷新点赞
     */
    public static void PraiseUpdate(CircleInterface circleInterface) {
        circleInterface.praiseUpdate();
    }

    public static void RightPraiseCommentUpdate(CircleInterface circleInterface) {
        circleInterface.praiseRightCommentUpdate();
    }


}

/*
 * Static one-line relays, each calling a single CircleInterface method on the listener passed in,
 * so callers need not hold the interface type.
 */
package com.dalvetor.weifenshenduokai.NewOneKeyVideo;

import com.dalvetor.weifenshenduokai.bean.CommentConfig;

public class CircleUtil {

    public static void ToUpdateAdapter(CircleInterface circleInterface) {

        circleInterface.updateAdapter();

    }


    public static void ToEditTextVisible(CircleInterface circleInterface, CommentConfig commentConfig) {

        // The position is fixed at 0 for every caller of this helper.
        circleInterface.makeEditTextBodyVisible(0, commentConfig);

    }


    public static void DissProgress(CircleInterface circleInterface) {

        circleInterface.progressDiss();
    }

    public static void PraiseUpdate(CircleInterface circleInterface) {

        circleInterface.praiseUpdate();
    }

    public static void RightPraiseCommentUpdate(CircleInterface circleInterface) {

        circleInterface.praiseRightCommentUpdate();
    }

}

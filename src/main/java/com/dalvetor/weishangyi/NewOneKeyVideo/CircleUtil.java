/*
 * Static one-line forwarders that CircleMedium uses to call back into a CircleInterface; none
 * holds state, and a null interface throws NullPointerException at the call.
 */
package com.dalvetor.weishangyi.NewOneKeyVideo;

import android.view.View;

import com.dalvetor.weishangyi.bean.CommentConfig;

public class CircleUtil {
	public static void ToUpdateAdapter(CircleInterface circleInterface) {
		circleInterface.updateAdapter();
	}

	public static void ToEditTextVisible(CircleInterface circleInterface,
			CommentConfig commentConfig) {
		// Always passes View.VISIBLE; nothing in this class hides the edit body.
		circleInterface.makeEditTextBodyVisible(View.VISIBLE, commentConfig);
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

/*
 * Callbacks a circle screen implements so CircleMedium, through CircleUtil, can open the comment
 * box and refresh its views.
 */
package com.dalvetor.weishangyi.NewOneKeyVideo;

import com.dalvetor.weishangyi.bean.CommentConfig;

public interface CircleInterface {
	void makeEditTextBodyVisible(int i, CommentConfig config);

	void updateAdapter();

	void progressDiss();

	void praiseUpdate();

	void praiseRightCommentUpdate();

	void refreshRedLogs();
}

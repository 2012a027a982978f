/*
 * Callbacks the hosting screen implements; CircleUtil forwards CircleMedium's requests to refresh
 * lists, praise and comments, or open comment input.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo;

import com.dalvetor.weishangdaren.bean.CommentConfig;

public interface CircleInterface {

    void refreshRedLogs();

    void updateAdapter();

    void makeEditTextBodyVisible(int visibility, CommentConfig commentConfig);

    void progressDiss();

    void praiseUpdate();

    void praiseRightCommentUpdate();

}

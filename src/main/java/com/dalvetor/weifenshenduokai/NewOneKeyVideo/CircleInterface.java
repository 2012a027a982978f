/*
 * Callbacks through which CircleMedium and CircleUtil ask the hosting screen to refresh lists,
 * hide progress or open comment input.
 */
package com.dalvetor.weifenshenduokai.NewOneKeyVideo;

import com.dalvetor.weifenshenduokai.bean.CommentConfig;

public interface CircleInterface {

    public void updateAdapter();

    public void progressDiss();

    public void makeEditTextBodyVisible(int position, CommentConfig config);

    public void praiseUpdate();

    public void praiseRightCommentUpdate();

    public void refreshRedLogs();
}

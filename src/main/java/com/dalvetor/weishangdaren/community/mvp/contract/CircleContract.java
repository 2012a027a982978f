/*
 * Pairs the actions a feed screen asks its presenter to perform with the refresh callbacks the
 * presenter calls back on the view once the server has answered.
 */
package com.dalvetor.weishangdaren.community.mvp.contract;

import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.dalvetor.weishangdaren.bean.CommentConfig;

import java.util.HashMap;
import java.util.List;

public interface CircleContract {
    /**
     * In CirclePresenter, a flag of 0 means the bean is a CommBean and any other value means a
     * MtaskBean; the lists passed in are edited in place.
     */
    interface Presenter extends BasePresenter {
        void addFavort(List<String> imgPraise, Object bean, SharedPreferences preferences, int flag, List<Integer> uidPraise, RelativeLayout rl);
        void addPress(Object bean, SharedPreferences preferences, int flag);
        void replyComments(CommentConfig config);
        void deleteComment(int comm_id);
        void deleteMessage(String msg_id, List mtsukLists, Object mtaskBean, String condition, HashMap<Boolean, List> map, boolean flag);
        void upDateAdapter();
        void showEditTextBody(CommentConfig config);
    }

    /**
     * These are called only after a successful reply, except updateEditTextBodyVisible, which
     * opens the comment input for the given config straight away.
     */
    interface View {
        void updateAddFavort();
        void update2AddComment();
        void update2DeleteComment();
        void updateMessage();
        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);
    }
}

/*
 * Pairs the refresh callbacks the presenter calls after a successful server reply with the actions
 * the view can ask of the presenter.
 */
package com.dalvetor.weishangyi.community.mvp.contract;

import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.dalvetor.weishangyi.bean.CommentConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 契约类，将View和Presenter各自应实现的功能体现在对应的接口中
 *
 */
public interface CircleContract {
    interface View{
        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);
        void updateAddFavort();
        void updateMessage();

        void update2AddComment();
        void update2DeleteComment();
    }

    /**
     * Object parameters take a CommBean or a MtaskBean; in the shown implementation, the int
     * argument of addFavort and addPress picks which, with 0 meaning CommBean.
     */
    interface Presenter extends BasePresenter{
        /**
         * The map holds two lists keyed true and false; after a delete, the shown implementation
         * also prunes the list under the key opposite to isShow.
         */
        void deleteMessage(String msg_id, List mists, Object object, String condition,
                           HashMap<Boolean, List> hashmap, boolean isShow);
        void replyComments(CommentConfig commentConfig);
        void showEditTextBody(CommentConfig commentConfig);
        void deleteComment(int comm_id);
        void addFavort(List<String> lists, Object object, SharedPreferences sp, int control, List<Integer> uidList, RelativeLayout rl);
        void addPress(Object object, SharedPreferences sp, int flag);

        void upDateAdapter();
    }
}

/*
 * Pairs a view interface with a presenter interface for the moments screen. The presenter takes
 * user actions (liking, stepping on, commenting, replying, and deleting comments or posts). After
 * an action it calls back into the view's update methods so the screen redraws. The presenter side
 * extends the empty base presenter interface.
 */
package com.dalvetor.weifenshenduokai.community.mvp.contract;

import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.dalvetor.weifenshenduokai.bean.CommentConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：  Moment模块契约类
 */

public interface CircleContract {
    /**
     * Callbacks the presenter invokes after an action completes; by then the presenter has already
     * changed the shared beans and lists, so an implementation only needs to redraw from them.
     */
    interface View  {
        /**更新为点赞按钮**/
        void updateAddFavort();
        /**更新为评论按钮**/
        void update2AddComment();
        /**删除评论按钮**/
        void update2DeleteComment();
        /**更新编辑框的View**/
        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);
        /**更新整体的动态**/
        void updateMessage();
    }
    /**
     * Several methods take the item as a plain Object plus an int or string selector, and
     * implementations cast it to the bean type that selector names.
     */
    interface Presenter extends BasePresenter {
        /**点赞事件**/
        void addFavort(List<String> lists, Object object, SharedPreferences sp,
                       int control, List<Integer> uidList, RelativeLayout rl);
        /**删除评论按钮**/
        void deleteComment(int comm_id);
        /**踩事件**/
        void addPress(Object object, SharedPreferences sp, int flag);
        /**回应评论按钮**/
        void replyComments(CommentConfig commentConfig);
        /**删除动态**/
        void deleteMessage(String msg_id, List mists, Object object,
                           String condition,
                           HashMap<Boolean, List> hashMap,boolean isShow);
        /**展示编辑文字框**/
        void showEditTextBody(CommentConfig commentConfig);
        /**更新整个动态的栏目**/
        void upDateAdapter();
    }
}

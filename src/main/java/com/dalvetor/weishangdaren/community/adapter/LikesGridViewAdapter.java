package com.dalvetor.weishangdaren.community.adapter;

/**
 * 点赞头像的适配器（只作字段类型）
 */
public class LikesGridViewAdapter {
}

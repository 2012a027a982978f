/*
 * Declares no fields or methods; instances carry no data.
 */
package com.dalvetor.weishangyi.bean;

public class UserADBean {
}

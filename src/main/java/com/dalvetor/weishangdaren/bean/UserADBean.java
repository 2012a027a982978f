/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.dalvetor.weishangdaren.bean;

public class UserADBean {
}

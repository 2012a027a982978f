/*
 * Declares no members, so instances carry only what Object provides.
 */
package com.dalvetor.weifenshenduokai.bean;

public class UserADBean {
}

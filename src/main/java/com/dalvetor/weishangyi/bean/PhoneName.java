/*
 * Holds a single name String, null until assigned.
 */
package com.dalvetor.weishangyi.bean;

public class PhoneName {

    public String name;

}

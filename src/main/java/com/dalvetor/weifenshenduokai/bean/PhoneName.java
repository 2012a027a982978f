/*
 * Wraps a single public name string, null until assigned.
 */
package com.dalvetor.weifenshenduokai.bean;

public class PhoneName {

    public String name;

}

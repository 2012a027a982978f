package com.dalvetor.weishangyi.util;

public class PhotoUtils {

}

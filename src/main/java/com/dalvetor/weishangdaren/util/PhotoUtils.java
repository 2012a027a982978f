package com.dalvetor.weishangdaren.util;

public class PhotoUtils {
}

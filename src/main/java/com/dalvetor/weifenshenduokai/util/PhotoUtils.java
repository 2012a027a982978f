package com.dalvetor.weifenshenduokai.util;

public class PhotoUtils {
}

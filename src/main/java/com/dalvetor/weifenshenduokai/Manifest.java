/*
 * Holds permission name strings: the flashlight permission and a custom permission scoped to this
 * package.
 */
package com.dalvetor.weifenshenduokai;

public final class Manifest {
 public static final class permission {
  public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
  public static final String weifenshenduokai="getui.permission.GetuiService.com.dalvetor.weifenshenduokai";
 }
}

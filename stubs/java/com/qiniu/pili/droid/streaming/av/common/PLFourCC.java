/* Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming), which no registry serves: camera/encoder device; only the members the code calls. */
package com.qiniu.pili.droid.streaming.av.common;

public final class PLFourCC {
    public static final int FOURCC_I420 = 1;
    public static final int FOURCC_NV21 = 2;

    private PLFourCC() {
    }
}

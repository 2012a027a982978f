/* Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming), which no registry serves: camera/encoder device; only the members the code calls. */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public final class StreamingEnv {
    private StreamingEnv() {
    }

    public static void init(Context context) {
    }
}

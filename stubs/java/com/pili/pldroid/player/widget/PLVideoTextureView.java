/* Stand-in for the PLDroid player SDK (com.pili.pldroid.player, native decoder), which no registry serves: keeps the source and the play state, decodes nothing. */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PLVideoTextureView extends PLVideoView {
    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

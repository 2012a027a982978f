/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose children would be drawn into the bound ViewLayer. */
public class ViewLayerRelativeLayout extends RelativeLayout {
    private ViewLayer viewLayer;

    public ViewLayerRelativeLayout(Context context) {
        super(context);
    }

    public ViewLayerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViewLayer(ViewLayer layer) {
        viewLayer = layer;
    }

    public ViewLayer getViewLayer() {
        return viewLayer;
    }
}

/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class PreviewRenderer {
    public PreviewRenderer(Object surface, boolean flip) {
    }

    public void setDisplayScale(float scaleX, float scaleY) {
    }

    public void prepare(int textureUnit, boolean mirror, boolean external) {
    }

    public void drawToFbo(FBOProgram fbo, int textureId) {
    }

    public void draw(ShaderProgram program, int textureId, float[] matrix, GPUImageFilter filter) {
    }
}

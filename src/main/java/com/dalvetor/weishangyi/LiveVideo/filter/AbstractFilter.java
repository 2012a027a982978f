/*
 * Declares the steps a subclass must implement to draw with a shader program: creating and using
 * it, looking up and binding its variables and a texture, drawing vertex arrays, and unbinding and
 * disusing them again; no order is enforced here.
 */
package com.dalvetor.weishangyi.LiveVideo.filter;

import android.content.Context;

import java.nio.FloatBuffer;

abstract public class AbstractFilter {
    abstract protected int createProgram(Context context);

    abstract protected void useProgram();

    abstract protected void unbindTexture();

    abstract protected void drawArrays(int vertexCount, int coordsPerVertex);

    abstract protected void unbindGLSLValues();

    abstract protected void disuseProgram();

    protected abstract void getGLSLValues();

    abstract protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride, FloatBuffer texCoordBuffer, int texStride);

    protected abstract void bindTexture(int texId);
}

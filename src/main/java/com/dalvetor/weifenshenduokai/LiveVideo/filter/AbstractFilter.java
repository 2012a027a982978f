/*
 * Declares, with no implementation, the GL steps a filter subclass must supply: creating, using
 * and dropping a shader program, looking up its shader variables, binding the matrix, vertex and
 * texture-coordinate buffers and a texture, and drawing a vertex range.
 */
package com.dalvetor.weifenshenduokai.LiveVideo.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {
    protected abstract void bindTexture(int texName); // 绑定textureName

    protected abstract void unbindTexture(); // 解除绑定textureName

    protected abstract void drawArrays(
            int firstVertex,
            int vertexCount); // 绘图

    protected abstract void getGLSLValues(); // 获取Android系统中OpenGL ES定义的关键字

    protected abstract void disuseProgram();

    protected abstract int createProgram(Context context);

    protected abstract void useProgram();

    protected abstract void bindGLSLValues(float[] mvpMatrix, FloatBuffer vetexBuffer,
                                           int coordsPerVetex, int alignByte, FloatBuffer texCoordBuffer, int texCoordStrides);

    protected abstract void unbindGLSLValues();
}

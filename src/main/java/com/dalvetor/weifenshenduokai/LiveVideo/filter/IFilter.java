/*
 * Contract for a live-video filter that draws a texture from a vertex matrix and vertex and
 * texture-coordinate buffers, reports its texture target, takes a texture size and releases its
 * shader program.
 */
package com.dalvetor.weifenshenduokai.LiveVideo.filter;

import java.nio.FloatBuffer;

/*
 *  实时视频滤镜基类
 * */
public interface IFilter {
    /*
     *  绘制纹理
     *  vertexMatrix：顶点矩阵
     *  vertexBuffer：顶点数据缓冲
     * */
    void onDraw(final float[] vertexMatrix, final FloatBuffer vertexBuffer, final int coordsPerVertex,
                final int vertexStride, final int texName, final int texureTarget, final FloatBuffer texCoordBuffer, final int texCoordStride, final int alignment);

    void setTextureSize(int width, int height);

    int getTextureTarget();

    // 释放glsl程序
    void releaseProgram();
}

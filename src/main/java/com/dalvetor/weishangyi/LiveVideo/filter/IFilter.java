/*
 * Contract for a filter that draws a texture from caller-supplied vertex and texture-coordinate
 * data, reports its texture target, takes a texture size and releases its program.
 */
package com.dalvetor.weishangyi.LiveVideo.filter;

import java.nio.FloatBuffer;

public interface IFilter {
   int getTextureTarget();

   void onDraw(float[] cubeBuffer, FloatBuffer textureBuffer, int cubeOffset,
               int coordsPerVertex, int vertexStride, int vertexCount,
               FloatBuffer texBuffer, int texOffset, int texStride);


    void releaseProgram();


    void setTextureSize(int width,int height);
}

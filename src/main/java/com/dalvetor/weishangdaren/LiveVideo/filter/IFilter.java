/*
 * Contract for a filter that draws a texture from matrix, vertex and texture-coordinate buffers,
 * can be sized and releases its program.
 */
package com.dalvetor.weishangdaren.LiveVideo.filter;

import java.nio.FloatBuffer;

public interface IFilter {
	public void onDraw(final float[] matrix, final FloatBuffer vertices,
			final int vertexOffset, final int vertexStride,
			final int texName, 
			final int textureTarget,
			final FloatBuffer uviews, final int uvOffset,
			final int uvStride);
	public void setTextureSize(int width,int height);
	public void releaseProgram() ;
	public int getTextureTarget();
}

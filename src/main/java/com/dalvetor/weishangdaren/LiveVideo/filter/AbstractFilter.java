/*
 * Declares the steps a shader-based filter must supply: building a program, looking up GLSL
 * variables, binding textures and vertex data, drawing, and undoing each binding; every step is
 * left to subclasses.
 */
package com.dalvetor.weishangdaren.LiveVideo.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {
	protected abstract int createProgram(Context context);

	protected abstract void getGLSLValues();

	protected abstract void drawArrays(int primitiveMode, int count);

	protected abstract void unbindTexture();

	protected abstract void bindTexture(int textureId);

	protected abstract void bindGLSLValues(float[] mvpMatrix,
			FloatBuffer shapeBuffer, int positionParam, int sizePerShape,
			FloatBuffer coordBuffer, int coordParam);

	protected abstract void unbindGLSLValues();

	protected abstract void useProgram();

	protected abstract void disuseProgram();
}

/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/** Keeps position, size, scale and rotation of a layer; draw does nothing. */
public class LayerTransform {
    private final GlMesh mesh;
    private float x, y, width, height, rotation;
    private float aspectX = 1f, aspectY = 1f;

    public LayerTransform(GlMesh mesh) {
        this.mesh = mesh;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getPositionX() {
        return x;
    }

    public float getPositionY() {
        return y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getScaleX() {
        return width;
    }

    public float getScaleY() {
        return height;
    }

    public void setAspect(float x, float y) {
        aspectX = x;
        aspectY = y;
    }

    public void setRotate(float angle) {
        rotation = angle;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float angle) {
        rotation = angle;
    }

    public void setScale(float x, float y) {
        width = x;
        height = y;
    }

    public void drawToFbo(FBOProgram fbo, int textureId) {
    }

    public void drawTexture(ShaderProgram program, float[] projectionMatrix, int textureId, GPUImageFilter filter) {
    }

    public void drawExternalTexture(ShaderProgram program, int textureId, float[] projectionMatrix, float[] texMatrix, GPUImageFilter filter) {
    }

    public void draw(ShaderProgram program, float[] projectionMatrix, int textureId, GPUImageFilter filter) {
    }
}

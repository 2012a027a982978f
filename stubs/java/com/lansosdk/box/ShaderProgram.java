/* Stand-in for part of the LanSong editor SDK (com.lansosdk.box) that the project's box sources use and no registry serves: no OpenGL, camera or codec work is done. */
package com.lansosdk.box;

public class ShaderProgram {
    private String fragmentShader;

    public ShaderProgram() {
    }

    public ShaderProgram(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public int getProgramId() {
        return 0;
    }

    public void setFragmentShader(String shader) {
        fragmentShader = shader;
    }

    public void setAlpha(float p) {
    }

    public void setRed(float p) {
    }

    public void setGreen(float p) {
    }

    public void setBlue(float p) {
    }

    public void release() {
    }
}

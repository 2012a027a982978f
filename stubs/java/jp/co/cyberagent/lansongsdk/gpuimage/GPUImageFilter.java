/* Stand-in for the LanSong editor's GPUImage filter base (jp.co.cyberagent.lansongsdk.gpuimage), which no registry serves: holds the shader text and sizes, draws nothing. */
package jp.co.cyberagent.lansongsdk.gpuimage;

public class GPUImageFilter {
    public static final String NO_FILTER_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\n"
            + "void main() { gl_FragColor = texture2D(inputImageTexture, textureCoordinate); }";

    private int mProgramId;
    private int mOutputWidth;
    private int mOutputHeight;

    public String getFragmentShader() {
        return NO_FILTER_FRAGMENT_SHADER;
    }

    public void init(int programId) {
        mProgramId = programId;
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void onDestroy() {
        mProgramId = 0;
    }
}

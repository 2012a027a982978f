/*
 * Keeps the state of a drawing pad without drawing or encoding anything itself: the pad size, the
 * record path, the microphone flag, the update mode, running and recording flags, and an ordered
 * list of layers. The add methods build layers from the current size and mode, so setDrawPadSize
 * must come before them or the layers get a 0 by 0 size. startDrawPad turns both flags on, pause
 * and resume toggle only recording, stopDrawPad2 ends recording while keeping the layers, and
 * stopDrawPad resets everything.
 */
package com.dalvetor.weishangdaren.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.box.CameraLayer;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.box.ViewLayer;
import com.lansosdk.box.onDrawPadSizeChangedListener;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * Stand-in for the LanSong SDK's drawing pad view (camera, GIF and view layers drawn with OpenGL and recorded by
 * a hardware encoder): it keeps the layers, the pad size and the running/recording state, and draws and records
 * nothing, so stopDrawPad2() has no microphone file to give.
 */
public class DrawPadView extends FrameLayout {

    private int padWidth;
    private int padHeight;
    private String recordPath;
    private boolean recordMic;
    private DrawPadUpdateMode updateMode = DrawPadUpdateMode.AUTO_FLUSH;
    private boolean running;
    private boolean recording;
    private final List<Layer> layers = new ArrayList<>();

    public DrawPadView(Context context) {
        super(context);
    }

    public DrawPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRealEncodeEnable(int width, int height, int bitrate, int frameRate, String path) {
        recordPath = path;
    }

    public void setRecordMic(boolean record) {
        recordMic = record;
    }

    public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
        updateMode = mode;
    }

    public void setDrawPadSize(int width, int height, onDrawPadSizeChangedListener listener) {
        padWidth = width;
        padHeight = height;
        // The listener, if any, is called at once with the new size, before this method returns.
        if (listener != null) {
            listener.onSizeChanged(width, height);
        }
    }

    public boolean startDrawPad() {
        running = true;
        recording = true;
        return true;
    }

    public void pauseDrawPadRecord() {
        recording = false;
    }

    public void resumeDrawPadRecord() {
        // Resumes only while the pad is running; after stopDrawPad recording stays off.
        recording = running;
    }

    public boolean isRunning() {
        return running;
    }

    /** Stops recording; gives the recorded microphone file, none here. */
    public String stopDrawPad2() {
        // running is left true, so a later resumeDrawPadRecord turns recording back on.
        recording = false;
        return null;
    }

    public void stopDrawPad() {
        running = false;
        recording = false;
        layers.clear();
    }

    public CameraLayer addCameraLayer(boolean front, GPUImageFilter filter) {
        CameraLayer layer = new CameraLayer(getContext(), front, padWidth, padHeight, filter, updateMode);
        layers.add(layer);
        return layer;
    }

    public GifLayer addGifLayer(String path) {
        GifLayer layer = new GifLayer(path, padWidth, padHeight, null, updateMode);
        layers.add(layer);
        return layer;
    }

    public ViewLayer addViewLayer() {
        ViewLayer layer = new ViewLayer(padWidth, padHeight, updateMode);
        layers.add(layer);
        return layer;
    }

    public void removeLayer(Layer layer) {
        layers.remove(layer);
    }

    public void changeLayerLayPosition(Layer layer, int position) {
        // Moving a layer not in the list does nothing. Otherwise the target index is clamped after
        // removal: with [A, B, C], moving A to 5 clamps to 2 and gives [B, C, A], and -1 becomes
        // 0.
        if (layers.remove(layer)) {
            layers.add(Math.max(0, Math.min(position, layers.size())), layer);
        }
    }
}

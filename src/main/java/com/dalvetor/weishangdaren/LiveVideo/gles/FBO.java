package com.dalvetor.weishangdaren.LiveVideo.gles;

/**
 * Frame buffer of the live room's filters; the audio room only keeps one.
 */
public class FBO {
}

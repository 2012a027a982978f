/*
 * Checks that layers whose init() already ran let a later waitInit() on another thread return, and
 * that preview calls on a released camera layer leave it not previewing.
 */
package com.lansosdk.box;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

/** The drawing pad's layers, driven as the pads drive them: init() on the draw thread, waitInit() on the adding one. */
@RunWith(RobolectricTestRunner.class)
public class LayerTest {

    @Test
    public void aLayerThatTheDrawThreadInitialisedFirstDoesNotHoldItsAdder() throws Exception {
        final Layer[] layers = {
                new DataLayer(100, 100, 720, 1280, null, DrawPadUpdateMode.ALL_VIDEO_READY),
                new GifLayer("/sdcard/none.gif", 720, 1280, null, DrawPadUpdateMode.ALL_VIDEO_READY)};
        for (Layer layer : layers) {
            layer.init();
        }
        Thread adder = new Thread(() -> {
            for (Layer layer : layers) {
                layer.waitInit();
            }
        });
        // Daemon, so a waitInit() that never returns cannot keep the JVM running after the test
        // fails.
        adder.setDaemon(true);
        adder.start();
        // Waits at most five seconds; a thread still alive then means some waitInit() blocked
        // although init() had already run.
        adder.join(5000);
        assertFalse(adder.isAlive());
    }

    @Test
    public void previewCallsOnAReleasedCameraLayerDoNothing() {
        CameraLayer camera = new CameraLayer(RuntimeEnvironment.getApplication(), true, 720, 1280, null,
                DrawPadUpdateMode.ALL_VIDEO_READY);
        camera.init();
        camera.release();
        camera.startPreview();
        camera.stopPreview();
        assertFalse(camera.isPreviewing());
    }
}

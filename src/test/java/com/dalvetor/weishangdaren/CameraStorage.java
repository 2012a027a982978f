package com.dalvetor.weishangdaren;

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;

import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * FileUtils.DCIMCamera_PATH and the app's file provider keep the storage of the first test that used them,
 * while each test gets new storage: a camera test points storage back at the camera folder's.
 */
public final class CameraStorage {

    private CameraStorage() {
    }

    /** Points external storage at the one that holds FileUtils.DCIMCamera_PATH, and returns it. */
    public static Path restore() {
        Path storage = Paths.get(FileUtils.DCIMCamera_PATH, "..", "..").normalize();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        return storage;
    }
}

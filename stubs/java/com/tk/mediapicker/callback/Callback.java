/* Stand-in for the tk MediaPicker album library (com.tk.mediapicker), which no registry serves: a small album that lists MediaStore pictures (and videos) to pick from. */
package com.tk.mediapicker.callback;

import java.io.File;
import java.util.List;

/** What was picked: one file in single mode, a list in multiple mode. */
public interface Callback {
    void onComplete(File source);

    void onComplete(List<File> sourceList);
}

package com.obvomex.ObvoMex.picker.core;

import android.net.Uri;

/**
 * Makes the Uri of a new file that a camera or crop intent writes into.
 */
public interface OutputFileUriGenerator {
    Uri generateFile();
}

package com.obvomex.ObvoMex.picker.core;

import android.content.Intent;

/**
 * Starts a picker's intent for a result from the activity or fragment that hosts the picker.
 */
public interface PickerLauncher {
    void pick(Intent intent, int requestCode);
}

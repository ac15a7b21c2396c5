package com.obvomex.ObvoMex.picker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * One way of picking a file (camera, gallery, video, document): starts its intent, takes its
 * result, and keeps its state across a restart of the host.
 */
public interface ImagePickerStrategy {
    void pick();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onHandleData(Uri data);

    boolean waiting();

    void saveState(Bundle toSave);

    void restoreState(Bundle toRestore);

    void clear();
}

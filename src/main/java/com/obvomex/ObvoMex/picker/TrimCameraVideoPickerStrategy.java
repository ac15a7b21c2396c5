package com.obvomex.ObvoMex.picker;

import android.content.Context;
import android.net.Uri;

import com.obvomex.ObvoMex.picker.core.OnPickTrimVideoHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;

/**
 * Records a video with the camera and hands it to the handler as the video to trim.
 */
public class TrimCameraVideoPickerStrategy extends CameraVideoPickerStrategy {

    // The path of the last recorded video
    public static String uri;

    private final OnPickTrimVideoHandler trimVideoHandler;

    public TrimCameraVideoPickerStrategy(Context context, OnPickTrimVideoHandler pickVideoDelegate,
                                         OutputFileUriGenerator fileUriGenerator,
                                         OutputFileUriGenerator mediaStorageGenerator,
                                         PickerLauncher launcher) {
        super(context, pickVideoDelegate, fileUriGenerator, launcher);
        this.trimVideoHandler = pickVideoDelegate;
    }

    @Override
    public void onHandleData(Uri data) {
        super.onHandleData(data);
        uri = data.getPath();
        trimVideoHandler.onPickTrimVideoFile(uri);
    }
}

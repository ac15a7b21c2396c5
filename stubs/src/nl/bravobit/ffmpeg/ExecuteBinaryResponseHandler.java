// Stand-in for bravobit's Android FFmpeg (nl.bravobit:android-ffmpeg), which the registry does not
// serve: the callbacks of one FFmpeg.execute run.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}

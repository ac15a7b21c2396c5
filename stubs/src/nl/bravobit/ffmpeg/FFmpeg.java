// Stand-in for bravobit's Android FFmpeg (nl.bravobit:android-ffmpeg), which the registry does not
// serve and whose ffmpeg binary can't run here. It keeps the library's calls and writes the
// command's output file (its last argument) from its first input ("-i"), but does not filter or
// re-encode: the video is copied as it is, whatever overlay or crop the command asks for. It fails
// as ffmpeg does when the input can't be read.
package nl.bravobit.ffmpeg;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpeg {
    private static final FFmpeg INSTANCE = new FFmpeg();

    public static FFmpeg getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupported() {
        return true;
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        handler.onStart();
        String input = null;
        for (int i = 0; i < cmd.length - 1; i++) {
            if ("-i".equals(cmd[i]) && input == null) input = cmd[i + 1];
        }
        File out = new File(cmd[cmd.length - 1]);
        try (InputStream in = new FileInputStream(input); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
            handler.onSuccess(out.getPath());
        } catch (IOException | NullPointerException e) {
            handler.onFailure(String.valueOf(e.getMessage()));
        }
        handler.onFinish();
    }
}

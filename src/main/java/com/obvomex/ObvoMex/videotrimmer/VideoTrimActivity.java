package com.obvomex.ObvoMex.videotrimmer;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Trims a video to the forum's size limit: takes its Uri in the extra "MAIN_OBJ", shows it, and on
 * Done keeps its start, as much as fits the limit, without re-encoding. Returns the trimmed
 * file's Uri as the result's data.
 */
public class VideoTrimActivity extends AppCompatActivity {

    // The limit when the community sets none, in MB, as checkFileSizeExceed has it
    private static final long DEFAULT_LIMIT_MB = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);
        Uri source = getIntent().getParcelableExtra("MAIN_OBJ");
        VideoView video = findViewById(R.id.video_view);
        video.setVideoURI(source);
        video.start();
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            File out = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "trimmed_" + System.currentTimeMillis() + ".mp4");
            try {
                trim(source.getPath(), out.getPath(), limitBytes());
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
                finish();
            } catch (IOException | RuntimeException e) {
                Toast.makeText(this, R.string.video_trim_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static long limitBytes() {
        long limit = AppSession.getInstance().getObvoMexClient().getForumVideoUploadLimit();
        return (limit == 0 ? DEFAULT_LIMIT_MB : limit) * 1000 * 1000;
    }

    /** Copies the samples of every track from the start, while the copy stays within maxBytes. */
    static void trim(String input, String output, long maxBytes) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long written = 0;
            while (true) {
                buffer.clear();
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0 || written + info.size > maxBytes) break;
                info.offset = 0;
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                written += info.size;
                extractor.advance();
            }
            muxer.stop();
        } finally {
            try {
                if (muxer != null) muxer.release();
            } finally {
                extractor.release();
            }
        }
    }
}

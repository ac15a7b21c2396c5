/*
 * Builds an ACTION_SEND intent, shown in the system chooser, from values fixed at build time.
 * share decides where the attachment comes from. A local path is attached at once, while a web
 * address is downloaded on a worker thread into the holder's directory, and the chooser then opens
 * back on the main thread. The chooser's title is read from the context given to the builder, so
 * setContext is needed before a share.
 */
package com.obvomex.ObvoMex.sharing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A share through the system's chooser: text (HTML for email), a subject and one attached file. A file
 * given as a web address is downloaded first into the folder the caller's FileHolder names.
 */
public class ShareIntent {

    /**
     * Only with this type is the text parsed as HTML; with any other type it is sent as written.
     */
    private static final String EMAIL_TYPE = "vnd.android.cursor.dir/email";

    /** The folder an attached file from the web is downloaded to. */
    public interface FileHolder {
        File directory();
    }

    private final String text;
    private final String file;
    private final String subject;
    private final String type;
    private final Context context;

    private ShareIntent(Builder builder) {
        text = builder.text;
        file = builder.file;
        subject = builder.subject;
        type = builder.type;
        context = builder.context;
    }

    /** Opens the chooser; with a file from the web, once it has been downloaded (without it when that fails). */
    public void share(final Context context, final FileHolder holder) {
        // Anything that does not start with "http", which also covers "https", is taken as a local
        // path, and a null or empty value means no attachment.
        if (file == null || !file.startsWith("http")) {
            start(context, TextUtils.isEmpty(file) ? null : new File(file));
            return;
        }
        // This handler is tied to the main looper, so start runs on the UI thread after the
        // download.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // The file is named after the address's last path segment, so ".../files/report.pdf"
            // is saved as report.pdf in the holder's directory.
            File downloaded = new File(holder.directory(), Uri.parse(file).getLastPathSegment());
            try (InputStream in = new URL(file).openStream(); OutputStream out = new FileOutputStream(downloaded)) {
                byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                // A failed download still opens the chooser, with the text but without a file.
                downloaded = null;
            }
            // The lambda needs an effectively final copy, because downloaded may be reassigned in
            // the catch.
            final File attachment = downloaded;
            main.post(() -> start(context, attachment));
        }).start();
    }

    private void start(Context context, File attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type);
        intent.putExtra(Intent.EXTRA_TEXT, EMAIL_TYPE.equals(type) ? Html.fromHtml(text) : text);
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (attachment != null) {
            // The receiving app reads the file through the Uri from AppUtils.getFileProviderUri,
            // together with the read grant added to the intent.
            intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileProviderUri(context, attachment));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The chooser is started from the context passed to share, but its title comes from the
        // builder's context.
        context.startActivity(Intent.createChooser(intent, this.context.getString(R.string.share_via)));
    }

    public static class Builder {
        private final String text;
        private String file;
        private String subject;
        /**
         * Plain text is the default until setType changes it.
         */
        private String type = "text/plain";
        private Context context;

        public Builder(String text) {
            this.text = text;
        }

        public Builder setFile(String file) {
            this.file = file;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ShareIntent build() {
            return new ShareIntent(this);
        }
    }
}

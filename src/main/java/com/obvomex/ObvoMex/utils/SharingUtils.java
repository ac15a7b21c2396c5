/*
 * Static helpers that build share content for Facebook, Twitter, email, Instagram and SMS and hand
 * it to ApplicationPager, ShareIntent, SmsSender or SocialSharingActivity. Most methods read the
 * current Community from the AppSession singleton for its name and download URL. A community must
 * therefore be set in the session before those methods run. Email and Instagram shares pass a
 * FileHolder whose directory comes from StorageUtils.getApplicationDirectory, which gives
 * ShareIntent a folder for the attached file. saveImageForSharing separately downloads a remote
 * image to one fixed file on external storage and returns its path.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioShareData;
import com.obvomex.ObvoMex.sharing.ShareIntent;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.activity.SocialSharingActivity;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SharingUtils {

    /**
     * Goal tags passed to ApplicationPager: the group variants use GROUP_SHARE_GOAL, the default
     * variants use COIN_PAGE_SHARE_GOAL, and the message variants pass null.
     */
    public static String GROUP_SHARE_GOAL = "group_share_goal";
    public static String COIN_PAGE_SHARE_GOAL = "coin_page_share_goal";
    /**
     * MIME types given to ShareIntent.setType for email shares and for Instagram image shares.
     */
    public static final String EMAIL_TYPE = "vnd.android.cursor.dir/email";
    public static final String INSTA_TYPE = "image/*";

    //Share via Facebook : generic sharing
    public static void shareViaFBDefault(Context context) {
        Community community = AppSession.getInstance().getCommunity();
        // A default share sends the resource text with an empty body, and the community download
        // URL is the link.
        ApplicationPager.shareFacebook(context,
                context.getString(R.string.share_fb_default),
                "",
                COIN_PAGE_SHARE_GOAL,
                community.getName(),
                community.getDownloadUrl());
    }

    /**
     * Share via Facebook with subject and text:
     */
    public static void shareViaFBGroup(Context context, String subject, String text) {
        Community community = AppSession.getInstance().getCommunity();
        // The link argument is empty here, so only the caller's subject and text identify what is
        // shared.
        ApplicationPager.shareFacebook(context,
                subject,
                text,
                GROUP_SHARE_GOAL,
                community.getName(),
                "");
    }

    /**
     * Share a message to facebook
     */
    public static void shareViaFBMessage(Context context, String subjet, String URL) {
        // The URL parameter is passed in the text slot, with no goal (null) and an empty link.
        ApplicationPager.shareFacebook(context,
                subjet,
                URL,
                null,
                AppSession.getInstance().getCommunity().getName(),
                "");
    }

    /**
     * Share via Twitter "generic" sharing
     */
    public static void shareViaTwitterDefault(Context context) {
        Community community = AppSession.getInstance().getCommunity();
        ApplicationPager.shareTwitter(context,
                context.getString(R.string.share_twitter_default),
                "",
                COIN_PAGE_SHARE_GOAL,
                community.getName(),
                community.getDownloadUrl());
    }

    /**
     * Share via Twitter with subject and text:
     */
    public static void shareViaTwitterGroup(Context context, String subject, String text) {
        Community community = AppSession.getInstance().getCommunity();
        ApplicationPager.shareTwitter(context,
                subject,
                text,
                GROUP_SHARE_GOAL,
                community.getName(),
                "");
    }

    //Share via Twitter from message
    public static void shareViaTwitterMessage(String message, String imagePath, Context context) {
        // imagePath goes in the same slot that the other Twitter calls use for the body text.
        ApplicationPager.shareTwitter(context,
                message,
                imagePath,
                null,
                AppSession.getInstance().getCommunity().getName(),
                "");
    }

    /**
     * Share via email: title + description;
     */
    public static void shareViaEmail(Group group, final ParentBaseActivity context) {

        StringBuilder text = new StringBuilder("");

        // With a group name "Hike", the body becomes "<b>Hike</b><br><br>" plus the
        // click-to-see-more text, a space and the group's share URL. A blank name gives only the
        // click text and the URL.
        if (!StringUtils.isBlank(group.getName()))
            text.append("<b>").append(group.getName()).append("</b>");

        // The text is still empty only when the name was blank, so this chooses the plain variant
        // without the bold title.
        if (text.toString().equals(""))
            text = new StringBuilder(context.getString(R.string.click_to_see_more) + " " + AppUtils.getShareUrl(false, group.getId(), false));

        else
            text = text
                    .append("<br><br>")
                    .append(context.getString(R.string.click_to_see_more))
                    .append(" ")
                    .append(AppUtils.getShareUrl(false, group.getId(), false));

        String defaultSubject = context.getString(R.string.share_email_subject, AppSession.getInstance().getCommunity().getName());
        // The client's share description replaces the default subject whenever it is non-empty.
        String newSubject =
                !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getShare_description())
                        ? AppSession.getInstance().getObvoMexClient().getShare_description()
                        : defaultSubject;

        // The body string holds HTML tags; the group image URL is set as the file, for ShareIntent
        // to attach.
        new ShareIntent.Builder(text.toString())
                .setFile(group.getImgFullUrl())
                .setSubject(newSubject)
                .setType(EMAIL_TYPE)
                .setContext(context)
                .build()
                .share(context, new ShareIntent.FileHolder() {
                    @Override
                    public File directory() {
                        return StorageUtils.getApplicationDirectory(context);
                    }
                });
    }

    public static void shareViaInsta(Group group, final ParentBaseActivity context) {
        // The text is empty, so only the group image is shared, with the image MIME type.
        new ShareIntent.Builder("")
                .setFile(group.getImgFullUrl())
                .setType(INSTA_TYPE)
                .setContext(context)
                .build()
                .share(context, new ShareIntent.FileHolder() {
                    @Override
                    public File directory() {
                        return StorageUtils.getApplicationDirectory(context);
                    }
                });
    }

    public static void shareViaInstaForPortfolio(PortfolioShareData portfolioShareData, final ParentBaseActivity context) {
        // Same as shareViaInsta, but the image comes from the portfolio share data.
        new ShareIntent.Builder("")
                .setFile(portfolioShareData.getImageLink())
                .setType(INSTA_TYPE)
                .setContext(context)
                .build()
                .share(context, new ShareIntent.FileHolder() {
                    @Override
                    public File directory() {
                        return StorageUtils.getApplicationDirectory(context);
                    }
                });
    }

    /**
     * Share via email: message and file, with the community name as subject
     */
    public static void shareViaEmail(String message, String filePath, Context context) {
        // A null subject makes the five-argument overload fall back to the community name.
        shareViaEmail(null, message, filePath, context);
    }

    /**
     * Share via email with subject and text:
     */
    public static void shareViaEmail(String subject, String text, String filePath, Context context) {
        // This overload always appends the community download URL to the text.
        shareViaEmail(subject, text, filePath, context, true);
    }

    public static void shareViaEmail(String subject, String message, String filePath, final Context context, boolean attachDownloadUrl) {
        Community community = AppSession.getInstance().getCommunity();

        if (attachDownloadUrl) {
            // For example, the message "Join us" becomes "Join us", a space, and then the download
            // URL.
            message += " " + community.getDownloadUrl();
        }
        // Only null triggers the fallback; an empty subject string is kept as it is.
        String finalSubject = (subject == null) ? community.getName() : subject;

        new ShareIntent.Builder(message)
                .setFile(filePath)
                .setSubject(finalSubject)
                .setType(EMAIL_TYPE)
                .setContext(context)
                .build()
                .share(context, new ShareIntent.FileHolder() {
                    @Override
                    public File directory() {
                        return StorageUtils.getApplicationDirectory(context);
                    }
                });
    }

    /**
     * Share via SMS: title + description;
     */
    public static void shareViaSMS(String subject, String url, ParentBaseActivity context) {

        // Subject "Hi" with url "u" gives "Hi u"; a blank url sends just "Hi".
        String text = !StringUtils.isBlank(url) ? (subject + " " + url) : subject;
        SmsSender.sendSmsWithNewActivity(text, context);
    }

    public static String getDownloadText(Context context) {
        Community community = AppSession.getInstance().getCommunity();
        // The client name and the download URL fill the format placeholders of the download_app
        // string, in that order.
        return String.format(context.getString(R.string.download_app),
                context.getString(R.string.client_name),
                community.getDownloadUrl());
    }

    public static void shareReferralViaTwitterMessage(String linkToShare, String message, String filepath, Activity activity, int requestCode) {
        Community community = AppSession.getInstance().getCommunity();
        Intent intent = new Intent(activity, SocialSharingActivity.class);

        // The TWITTER action and the extras text, file, name and link are handed to
        // SocialSharingActivity. Its result returns to the calling activity's onActivityResult
        // under requestCode.
        intent.setAction("com.obvomex.ObvoMex.intent.action.TWITTER").putExtra("text", message)
                .putExtra("file", filepath)
                .putExtra("name", community.getName()).putExtra("link", linkToShare);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Downloads the image at url_path into downloadedFile.jpg at the root of external storage, so
     * each call replaces the previous download. Returns the file's absolute path, or null if any
     * exception occurs.
     */
    public static String saveImageForSharing(String url_path) {
        String outputUrl = null;
        try {
            File file_path = Environment.getExternalStorageDirectory().getAbsoluteFile();
            String fileName = "downloadedFile.jpg";

            File file = new File(file_path, fileName);

            if (file.createNewFile()) {
                file.createNewFile();
            }

            URL url = new URL(url_path);
            URLConnection ucon = url.openConnection();
            ucon.connect();

            InputStream inputStream = new BufferedInputStream(ucon.getInputStream());
            OutputStream outputStream = null;
            try {
                // Append is false, so the file is truncated and earlier contents never mix with
                // the new download.
                outputStream = new FileOutputStream(file, false);

                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bufferLength);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } finally {
                // These calls close the streams again if the loop threw before its own close
                // calls. Closing an already closed stream has no effect, and a stream still null
                // is skipped.
                closeQuietly(outputStream);
                closeQuietly(inputStream);
            }
            // The path is set only after the whole copy succeeds; any earlier exception leaves
            // outputUrl null.
            outputUrl = file.getAbsolutePath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputUrl;
    }

    /**
     * Closes without throwing: null is ignored and an IOException is only printed, so it cannot
     * replace an exception already thrown in the caller's try block.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

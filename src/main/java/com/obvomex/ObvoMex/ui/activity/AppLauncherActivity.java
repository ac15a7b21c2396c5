/*
 * Launch screen that records display density, fetches location when both location permissions are
 * granted, and saves a card id parsed from the launch URI for a logged-in user. It then routes
 * onward through changeScreen, either at once or after SplashVideo returns RESULT_OK when splash
 * animation is on and the video hasn't been shown yet. changeScreen picks offline support, profile
 * completion, home or feed. Before finishing, it runs the download cleanup runnable synchronously.
 * The DownloadManager obtained in onCreate has its database closed in onDestroy.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.customgooglevr.downloader.core.DownloadManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.SplashVideoSingleton;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

public class AppLauncherActivity  extends AppCompatActivity {

    /**
     * Kept only so onDestroy can close its database.
     */
    private DownloadManager downloadManager;
    /**
     * Posted with a delay; changeScreen removes the pending post and runs it directly before this
     * activity finishes. The cleanup
     * work runs off the main thread through AsyncTask.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    //clear any undone download whose parent is no longer present in the db
                    DownloadManager.getDoownloadManager(AppLauncherActivity.this).clearUnSpecifiedDownloads();
                    // AppDelegate's unfinished downloads are cleared only when the AAP flag is on;
                    // the DownloadManager cleanup above always runs.
                    if(Constants.IS_AAP_ENABLED){
                        AppDelegate.clearUnfinishedDownloads();
                    }
                }
            });

        }
    };

    /**
     * Request code matched in onActivityResult to recognise SplashVideo's return.
     */
    int LAUNCH_SPLASH_ACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the title bar is dropped before any content is
        // attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.i("Test1", "onCreate: ");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppDelegate.getInstance().setDisplayMatrics(displayMetrics .densityDpi);
        // Location is fetched only when fine and coarse permissions are both already granted;
        // nothing here requests them.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            // Fetch current location for the initial launch
            CustomGoogleAPIClient.getInstance().getCurrentLocation(this);
        }

        if (AppSession.getInstance().getMainUser() != null) {

            //fetching card id from the clevertap notification
            String cardId = "";


            if (getIntent() != null && getIntent().getData() != null) {

                if (getIntent().getData().toString().contains("card_id")) {
                    String[] cardParts = getIntent().getData().toString().split("card_id");
                    if (cardParts.length > 1 && !cardParts[1].isEmpty()) {
                        cardId = cardParts[1].substring(1);
                        int ampIndex = cardId.indexOf('&');
                        if (ampIndex >= 0) {
                            cardId = cardId.substring(0, ampIndex);
                        }
                    }
                }

                // Saved whenever the intent has data, so a URI without card_id overwrites any
                // earlier id with an empty string.
                ObvomexPrefs.getAppPrefs(AppLauncherActivity.this).setCardIDgetfromClevertappn(cardId);
            }

        }
        downloadManager = DownloadManager.getDoownloadManager(AppLauncherActivity.this);

        // The already-shown path posts cleanup after 500 ms and routes immediately. The splash
        // path starts SplashVideo and defers routing to onActivityResult. The fallback posts after
        // 3000 ms and routes immediately.
        if( SplashVideoSingleton.getInstance().isSplashVideoScreenShown()){

            Handler handler = new Handler();
            handler.postDelayed(runnable, 500);
            changeScreen(handler);

        }else if(Constants. ENABLE_SPLASH_ANIMATION.equals("true")){

            Intent myIntent =  new Intent(this, SplashVideo.class);
            startActivityForResult(myIntent,LAUNCH_SPLASH_ACTIVITY);
        }
        else{

            Handler handler = new Handler();
            handler.postDelayed(runnable, 3000);
            changeScreen(handler);
        }




    }

    private void changeScreen(Handler handler){


        // Needs the AAP and offline flags plus no connection; this branch finishes only this
        // activity, while the normal path below clears the whole affinity.
        if (Constants.IS_AAP_ENABLED
                && Constants.IS_OFFLINE_ENABLED
                && !AppDelegate.getInstance().isOnline()) {

            AppDelegate.getInstance().handleOfflineSupport(this);
            handler.removeCallbacks(runnable);
            runnable.run();
            finish();
            return;
        }


        // An incomplete profile takes precedence over the home/feed choice.
        if (!SharedPref.getInstance(getApplicationContext()).getProfileUpdate()){
            startActivity(new Intent(this, ProfileCompletionActivity.class));
        } else {
            if (Constants.IS_HOME_ENABLED) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                startActivity(new Intent(this, FeedActivity.class));
            }
        }
        handler.removeCallbacks(runnable);
        runnable.run();
        // Closes this activity and those below it in the task, so Back from the next screen does
        // not return here.
        finishAffinity();

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("Test1", "onDestroy: ");

        if(downloadManager!=null) downloadManager.closeDb();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a non-OK result skips navigation here. Marking the video as
        // shown makes later launches take the 500 ms path in onCreate.
        if(requestCode==LAUNCH_SPLASH_ACTIVITY && resultCode==RESULT_OK ){
            SplashVideoSingleton.getInstance().setIsSplashVideoScreenShown(true);
            Handler handler = new Handler();
            handler.postDelayed(runnable, 3000);
            changeScreen(handler);
        }
    }
}

// Stand-in for AppUpdater: start() fetches the update JSON off the main thread and, when its
// "latestVersionCode" is newer than the installed version code, offers the update in a dialog
// whose button opens the JSON's "url". Nothing happens when up to date or when the fetch fails.
package com.github.javiersantos.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.stickerfactory.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdater {

    private static final String TAG = "AppUpdater";

    private final Context mContext;
    private String mUpdateJSON;

    public AppUpdater(Context context) {
        mContext = context;
    }

    /**
     * JSON is the only source here.
     */
    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        // The argument is ignored and the update JSON is always the source here, unlike the
        // AppUpdater library, where this call picks where the latest version is looked up, such as
        // Google Play, GitHub, or a JSON or XML file.
        return this;
    }

    public AppUpdater setUpdateJSON(String url) {
        mUpdateJSON = url;
        return this;
    }

    public void start() {
        Request request = new Request.Builder().url(mUpdateJSON).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "update check failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        Log.d(TAG, "update check failed: " + response.code());
                        return;
                    }
                    JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    int latestVersionCode = json.get("latestVersionCode").getAsInt();
                    final String url = json.get("url").getAsString();
                    int installedVersionCode = mContext.getPackageManager()
                            .getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    if (latestVersionCode > installedVersionCode) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(url);
                            }
                        });
                    }
                } catch (RuntimeException | PackageManager.NameNotFoundException e) {
                    Log.d(TAG, "update check failed", e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void showUpdateDialog(final String url) {
        // The activity may have gone while the JSON was fetched.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.appupdater_update_available)
                .setMessage(R.string.appupdater_update_available_description)
                .setPositiveButton(R.string.appupdater_btn_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

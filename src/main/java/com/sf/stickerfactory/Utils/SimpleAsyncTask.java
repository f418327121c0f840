package com.sf.stickerfactory.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import java.lang.ref.WeakReference;

/**
 * AsyncTask subclass that stores a WeakReference to the calling Activity and
 * checks it before execution continues to better support for configuration
 * changes. {@link #onSuccess(Object)} is called whether or not the Activity
 * is still alive.
 *
 * A smell usage would be referencing the Activity class to keep some of the data.
 * We must make sure that while executing we don't keep invalid reference of the
 * Activity.
 *
 * @param <T> type of the result
 *
 * @see SimpleAsyncTask#onSuccess(Object)
 */
public abstract class SimpleAsyncTask<T> extends AsyncTask<Object, Void, T> {

    /**
     * @param activity
     *            activity that manage dialog and reference of this task. reference
     *            can be used to interact with UI.
     */
    public SimpleAsyncTask(Activity activity) {
        // Held weakly so a running task does not keep a destroyed activity alive.
        weakActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Reference to the activity.
     */
    protected WeakReference<Activity> weakActivity;

    /**
     * @param params
     *            optional param
     * @return custom return data
     */
    protected abstract T onRun(Object... params);


    /**
     * Final so subclasses put their work in onRun, which runs on the background thread.
     */
    @Override
    protected final T doInBackground(final Object... params) {
        return onRun(params);
    }

    /**
     * @return <code>true</code> if we can continue our execution with UI blocks
     * (like {@link #onSuccess(Object)}) <code>false</code>otherwise.
     */
    private boolean canContinue() {
        final Activity activity = weakActivity.get();
        return ((activity != null) && !activity.isFinishing());
    }

    @Override
    protected final void onPostExecute(T result) {
        // Both branches call onSuccess, so the result is delivered even when the activity is gone
        // or finishing; onSuccess must check weakActivity itself before touching views.
        if( weakActivity != null && canContinue() ) {
            onSuccess(result);
        }
        else {
            // sanity check
            onSuccess(result);
        }
    }

    /**
     * @param result
     *            returns the data
     *
     * @see SimpleAsyncTask#weakActivity
     */
    protected abstract void onSuccess(T result);


    /**
     * On HoneyComb+ runs the task with executeOnExecutor(Executor) on
     * THREAD_POOL_EXECUTOR, otherwise with the plain execute().
     *
     * @return the generics task itself so we can provide method chaining while returning
     * the same instance.
     */
    @TargetApi(11)
    public SimpleAsyncTask execute() {
        // From Honeycomb the parallel pool is picked explicitly so several tasks can run at the
        // same time.
        if( VersionUtils.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB ) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            super.execute();
        }

        return this;
    }
}

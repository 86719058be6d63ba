package com.lanreren.freemusicdownloader.database;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Keeps the last result so onStartLoading() can deliver it again without reloading.
 */
public class ResultLoader<T> extends AsyncTaskLoader<T> {

    protected T result;

    public ResultLoader(Context context) {
        super(context);
    }

    @Override
    public final void deliverResult(T result) {
        this.result = result;

        // The result is always stored, but passed on only when the loader is started.
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public final void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }

        boolean changed = takeContentChanged();

        // forceLoad() runs when the content changed or nothing is cached.
        if (changed || result == null)
        {
            forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {

        // The Loader is in the stopped state, so we should attempt to cancel the
        // current load (if there is one)
        cancelLoad();
    }

    @Override
    public final void onReset() {
        super.onReset();

        onStopLoading();

        if( result != null )
            result = null;

    }

    @Override
    public T loadInBackground() {
        return null;
    }
}

package com.lanreren.freemusicdownloader.database;

import android.content.Context;
import android.support.v4.content.a_2;

/**
 * Keeps the last result so f() can deliver it again without reloading.
 */
public class ResultLoader<T> extends a_2<T> {

    protected T result;

    public ResultLoader(Context context) {
        super(context);
    }

    @Override
    public final void a(T result) {
        this.result = result;

        // The result is always stored, but passed on only when i is true.
        if (i) {
            super.a(result);
        }
    }

    @Override
    public final void f() {
        if (result != null) {
            a(result);
        }

        boolean changed = l;
        l = false;
        m |= changed;

        // h() runs when l was set or nothing is cached.
        if (changed || result == null)
        {
            h();
        }
    }

    @Override
    public final void j() {

        // The Loader is in the stopped state, so we should attempt to cancel the
        // current load (if there is one)
        g();
    }

    @Override
    public final void l() {
        super.l();

        j();

        if( result != null )
            result = null;

    }

    @Override
    public T d() {
        return null;
    }
}

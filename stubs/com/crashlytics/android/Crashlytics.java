// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit): an inert kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }
}

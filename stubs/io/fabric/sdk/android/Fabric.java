// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK): keeps the kits it is given; reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Fabric {
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        List<Kit> list = kits == null ? new ArrayList<Kit>() : new ArrayList<Kit>(Arrays.asList(kits));
        return new Fabric(Collections.unmodifiableList(list));
    }
}

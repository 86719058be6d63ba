// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK): an empty base for kits.
package io.fabric.sdk.android;

public abstract class Kit {
}

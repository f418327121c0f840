// Stand-in for Fabric's Kit: the kind of thing Fabric.with takes; there is no Fabric service here.
package io.fabric.sdk.android;

public abstract class Kit {
}

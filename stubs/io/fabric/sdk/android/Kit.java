/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android, a discontinued SDK that is not served): a
 * part of Fabric, such as Crashlytics.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}

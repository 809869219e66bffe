/* Stand-in for the Crashlytics SDK, which no registry serves: the kit handed to Fabric.with; it
   reports nothing. */
package com.crashlytics.android;

public class Crashlytics {
}

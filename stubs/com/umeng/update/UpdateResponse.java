/* Stand-in for the Umeng update SDK, which no registry serves: the answer of an update check that
   found a new version (the app only passes it on to showUpdateDialog). */
package com.umeng.update;

public class UpdateResponse {
}

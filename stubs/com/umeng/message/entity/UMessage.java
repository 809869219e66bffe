/* Stand-in for the Umeng push SDK, which no registry serves: a delivered push message, of which
   the app reads the key/value pairs in extra. */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}

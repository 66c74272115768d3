// Stand-in for Tencent MTA analytics' StatConfig (com.tencent.stat): does nothing.
// No registry serves MTA.
package com.tencent.stat;

public class StatConfig {
    public static void setDebugEnable(boolean enable) {
    }
}

// Stand-in for a class of the Kuaishou (Kwad) ad SDK that the app borrows a constant from: op is
// the AppOps code of "draw over other apps" (AppOpsManager OP_SYSTEM_ALERT_WINDOW = 24).
package com.kwad.components.ad.reward.kwai;

public class a {

    public static final int op = 24;
}

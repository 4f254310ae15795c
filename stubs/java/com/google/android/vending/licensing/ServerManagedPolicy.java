// Stand-in for the licensing library's ServerManagedPolicy; the refusing checker needs no policy state.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}

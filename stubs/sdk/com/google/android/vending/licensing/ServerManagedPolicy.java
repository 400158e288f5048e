// Stand-in for the Play licensing library and its licence server (outside SDK, not served by a registry here): the policy the checker is given.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}

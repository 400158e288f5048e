// Stand-in for Google Play services (outside SDK, not served by a registry here): a named API a client asks for.
package com.google.android.gms.common.api;

public class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}

// Stand-in for Google Play services (outside SDK, not served by a registry here): a named sign-in scope.
package com.google.android.gms.common.api;

public class Scope {
    public final String name;

    public Scope(String name) {
        this.name = name;
    }
}

// Stand-in for Google Play services' Scope: an OAuth scope asked for by a GoogleApiClient.
// The stand-in grants every scope, so the URI is not kept.
package com.google.android.gms.common.api;

public class Scope {

    public Scope(String scopeUri) {
    }
}

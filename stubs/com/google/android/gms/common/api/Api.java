// Stand-in for Google Play services' Api: a token naming an API added to a GoogleApiClient.
// The stand-in client serves every API, so the token carries nothing.
package com.google.android.gms.common.api;

public class Api {
}

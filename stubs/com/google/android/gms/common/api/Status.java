// Stand-in for Google Play services' Status: the result of a call that returns no data.
// The stand-in's calls always succeed, so it carries nothing.
package com.google.android.gms.common.api;

public class Status {
}

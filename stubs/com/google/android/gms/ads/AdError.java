// Stand-in for the ads SDK's AdError: code, message and domain. The stand-in's ads never fail,
// so none is ever made.
package com.google.android.gms.ads;

public class AdError {
    public int code;
    public String message;
    public String domain;
}

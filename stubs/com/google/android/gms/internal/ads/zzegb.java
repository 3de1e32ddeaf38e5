// Stand-in for the Google Mobile Ads SDK's internal implementation of zzegc.
package com.google.android.gms.internal.ads;

public class zzegb extends zzegc {
}

// Stand-in for the Google Mobile Ads SDK's internal session helper for the oldest API levels;
// the newer levels' helpers extend it.
package com.google.android.gms.ads.internal.util;

public class K0_2 extends c_2 {
}

// Stand-in for the Google Mobile Ads SDK's internal session helper picked on newer API levels.
package com.google.android.gms.ads.internal.util;

public class M0_2 extends K0_2 {
}

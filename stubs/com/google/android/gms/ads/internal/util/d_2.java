// Stand-in for an internal helper of the Google Mobile Ads SDK that app.registry.ServiceLocator keeps one of.
package com.google.android.gms.ads.internal.util;

public class d_2 {
}

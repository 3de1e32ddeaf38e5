// Stand-in for an internal class of the Google Mobile Ads SDK that app.registry.ServiceLocator keeps one of.
package com.google.android.gms.internal.ads;

public class zzcad {
}

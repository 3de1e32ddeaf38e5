// Stand-in for Google Mobile Ads' InitializationStatus: handed to the listener, carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

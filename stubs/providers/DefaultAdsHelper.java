// Stand-in for the ads SDK's shared default AdsHelper.
package providers;

public final class DefaultAdsHelper implements AdsHelper {
    private static final DefaultAdsHelper INSTANCE = new DefaultAdsHelper();

    public static AdsHelper getInstance() {
        return INSTANCE;
    }
}

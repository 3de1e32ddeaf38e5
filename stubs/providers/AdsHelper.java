// Stand-in for the ads SDK's AdsHelper that app.registry.ServiceLocator holds.
package providers;

public interface AdsHelper {
}

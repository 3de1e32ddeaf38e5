// Stand-in for the ads SDK's services helper PreferenceStore that app.registry.ServiceLocator keeps one of.
package services;

public class PreferenceStore {
}

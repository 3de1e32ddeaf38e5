// Stand-in for the ads SDK's services helper SettingsStore that app.registry.ServiceLocator keeps one of.
package services;

public class SettingsStore {
}

// Stand-in for the ads SDK's services helper ClockHelper that app.registry.ServiceLocator keeps one of.
package services;

public class ClockHelper {
}

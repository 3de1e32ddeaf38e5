// Stand-in for the ads SDK's services helper TimerHelper that app.registry.ServiceLocator keeps one of.
package services;

public class TimerHelper {
}

// Stand-in for the ads SDK's services helper WebViewHelper that app.registry.ServiceLocator keeps one of.
package services;

public class WebViewHelper {
}

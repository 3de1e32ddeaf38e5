package app.registry;

/**
 * The reward helper {@link ServiceLocator} keeps one instance of; nothing calls into it yet.
 */
public final class RewardHelper {
}

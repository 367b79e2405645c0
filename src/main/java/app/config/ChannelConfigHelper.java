package app.config;

/**
 * The base-station live view's channel configs.
 */
public class ChannelConfigHelper {
}

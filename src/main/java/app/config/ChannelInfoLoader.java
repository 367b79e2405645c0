package app.config;

/**
 * Loads the base station's channel information.
 */
public class ChannelInfoLoader {
}

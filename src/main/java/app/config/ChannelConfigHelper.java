package app.config;

public class ChannelConfigHelper {
}

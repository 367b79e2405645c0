package app.config;

public class ChannelInfoLoader {
}

package config;

public class ChannelSnapshotManager {
}

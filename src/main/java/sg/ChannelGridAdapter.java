package sg;

public class ChannelGridAdapter {
}

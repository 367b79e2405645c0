package channel;

/**
 * One video channel of a device as a page or a video window shows it: the device's serial and
 * name, the channel's number and name.
 */
public class ChannelInfo {

    public String devId;
    public String deviceName;
    public int chnId;
    public String chnName;
}

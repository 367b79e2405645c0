package player;

public class MultiChannelController {
}

package player;

/**
 * A request to a player to play a kind of stream.
 */
public class PlayRequest {

    private final PlayType playType;

    public PlayRequest(PlayType playType) {
        this.playType = playType;
    }

    public PlayType getPlayType() {
        return playType;
    }
}

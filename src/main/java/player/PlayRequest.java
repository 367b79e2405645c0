package player;

public class PlayRequest {
}

package app.dorlario;

public class PlayerController {

    public interface PlayerListener {
    }
}

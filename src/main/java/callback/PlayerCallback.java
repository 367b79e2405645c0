package callback;

public class PlayerCallback {
}

package light;

public class DoubleLightHandler {
}

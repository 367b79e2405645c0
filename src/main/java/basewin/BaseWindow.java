package basewin;

public class BaseWindow {
}

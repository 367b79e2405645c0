package player;

public class SplitViewController {
}

package panorama;

public class MonitorPresenter {
}

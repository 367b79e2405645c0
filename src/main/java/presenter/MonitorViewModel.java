package presenter;

public class MonitorViewModel {
}

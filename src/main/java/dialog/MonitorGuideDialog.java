package dialog;

public class MonitorGuideDialog {
}

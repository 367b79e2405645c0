package panorama;

public class PanelHelper {
}

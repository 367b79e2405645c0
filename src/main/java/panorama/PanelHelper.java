package panorama;

/**
 * The live view's panorama panel.
 */
public class PanelHelper {
}

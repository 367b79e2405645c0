package tools;

public class DeviceTipHelper {
}

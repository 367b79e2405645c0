package live;

public class BitRateMonitor {
}

package xa;

public class ConfigRequest {
}

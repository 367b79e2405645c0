package config;

public class SecurityConfigManager {
}

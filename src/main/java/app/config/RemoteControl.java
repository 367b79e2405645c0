package app.config;

public class RemoteControl {
}

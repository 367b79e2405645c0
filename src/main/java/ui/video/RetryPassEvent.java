package ui.video;

public class RetryPassEvent {
}

package om;

public interface OnPlayCompletedListener {
}

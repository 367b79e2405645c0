package om;

public interface OnPlayCompleteListener {
}

package spinner;

public class ExtraSpinnerAdapter {

    public interface ExtraSpinnerItemListener<T> {
    }
}

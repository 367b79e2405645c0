/*
 * Mutable holder of one string, which can be read directly or through getValue.
 */
package app.holder;

public class ValueHolder {
    public String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

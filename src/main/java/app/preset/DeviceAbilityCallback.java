/*
 * Queries a device ability by integer type: support, text, named checks.
 */
package app.preset;

public interface DeviceAbilityCallback {
    boolean isSupported(int type);

    String getAbilityText(int type);

    boolean checkAbility(int type, String name);

    boolean checkAbilityValue(int type, String name);
}

// Stands in for the camera SDK's Bluetooth set-up result: the device's serial, login and token.
package bleinfo;

public class BleDevInfo {
    private String devId;
    private String userName;
    private String password;
    private String token;
    private int devType;

    public BleDevInfo(String devId, String userName, String password, String token, int devType) {
        this.devId = devId;
        this.userName = userName;
        this.password = password;
        this.token = token;
        this.devType = devType;
    }

    public String getDevId() {
        return devId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public int getDevType() {
        return devType;
    }
}

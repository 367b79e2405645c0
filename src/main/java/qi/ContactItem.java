package qi;

/**
 * One account a doorbell can call: its name, its user id, and whether it is the one called.
 */
public class ContactItem {

    public String name;
    public String userId;
    public boolean isMaster;
}

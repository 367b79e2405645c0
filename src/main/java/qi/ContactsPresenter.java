package qi;

/**
 * Loads a doorbell's contacts and chooses the one it calls.
 */
public interface ContactsPresenter extends mvp.BasePresenter {

    void loadContacts(String sn);

    /** Makes this contact the one the doorbell calls. */
    void modifyContact(String sn, ContactItem contact);

    /** Whether the signed-in account is the contact the doorbell calls. */
    boolean isMasterAccount(String sn);
}

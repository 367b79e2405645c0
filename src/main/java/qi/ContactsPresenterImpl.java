/*
 * Drives the doorbell contacts page by reading the device's contact list, saving a new choice of
 * who is called, and telling whether the signed-in account is that contact. The constructor starts
 * a SystemInfo read. loadContacts and modifyContact send config requests, and OnFunSDKResult
 * matches each answer by its config name, fills or replaces the list, and calls back into the
 * view. modifyContact stages its new list in pending, which becomes contacts only once the device
 * accepts the save. So contacts holds the list last read from or saved to the device.
 */
package qi;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import handler.BaseSdkHandler;

/**
 * The contacts page's presenter. The device config "Consumer.Contacts" lists the accounts
 * ("Contacts": Name, UserId, Master); the one marked Master is called. The page first reads the
 * device's SystemInfo (its firmware), then the contacts.
 */
public class ContactsPresenterImpl extends BaseSdkHandler implements ContactsPresenter {

    public static final String CONFIG = "Consumer.Contacts";
    /** The SDK attribute that holds the signed-in account's user id. */
    public static final int ATTR_USER_ID = 12;

    public Context context;
    public ContactsView view;
    /**
     * The list as last read or saved; each load answer replaces it wholesale.
     */
    public List<ContactItem> contacts = new ArrayList<>();
    /**
     * The list the last modifyContact sent; it becomes contacts only when that save succeeds, and
     * a later modifyContact replaces it.
     */
    public List<ContactItem> pending;

    public ContactsPresenterImpl(Context context, ContactsView view) {
        this.context = context;
        this.view = view;
        // The device comes from the hosting activity when there is one, else the app's current
        // device; the SystemInfo answer later goes to onVersionChecked.
        String sn = context instanceof BaseActivity ? ((BaseActivity) context).getDevId()
                : DataCenter.getInstance().getCurDevId();
        FunSDK.DevGetConfigByJson(userId, sn, "SystemInfo", 1024, -1, 8000, 0);
    }

    @Override
    public void loadContacts(String sn) {
        view.showLoading(true, null);
        FunSDK.DevGetConfigByJson(userId, sn, CONFIG, 4096, -1, 8000, 0);
    }

    @Override
    public void modifyContact(String sn, ContactItem contact) {
        pending = new ArrayList<>();
        boolean listed = false;
        JSONArray array = new JSONArray();
        // Copies each contact so the shown list stays untouched until the device accepts; the
        // chosen one is matched by user id and every other copy is unmarked, e.g. [A called, B]
        // choosing B gives [A, B called].
        for (ContactItem item : contacts) {
            ContactItem copy = new ContactItem();
            copy.name = item.name;
            copy.userId = item.userId;
            copy.isMaster = StringUtils.contrast(item.userId, contact.userId);
            listed |= copy.isMaster;
            pending.add(copy);
        }
        // A contact not yet on the list is appended as the one called, e.g. [A called, B] choosing
        // C gives [A, B, C called].
        if (!listed) {
            ContactItem copy = new ContactItem();
            copy.name = contact.name;
            copy.userId = contact.userId;
            copy.isMaster = true;
            pending.add(copy);
        }
        for (ContactItem item : pending) {
            // Ordered objects keep the keys in Name, UserId, Master order in the sent JSON.
            JSONObject json = new JSONObject(true);
            json.put("Name", item.name);
            json.put("UserId", item.userId);
            json.put("Master", item.isMaster);
            array.add(json);
        }
        JSONObject config = new JSONObject(true);
        config.put("Contacts", array);
        view.showLoading(true, FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(userId, sn, CONFIG, HandleConfigData.getSendData(CONFIG, config), -1, 8000, 0);
    }

    @Override
    public boolean isMasterAccount(String sn) {
        // Compares the signed-in account's id with the contact marked as called; an empty list
        // gives false.
        String me = FunSDK.GetFunStrAttr(ATTR_USER_ID);
        for (ContactItem item : contacts) {
            if (item.isMaster && StringUtils.contrast(item.userId, me)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 && StringUtils.contrast(ex.str, "SystemInfo")) {
            // errorVersion is true only when the SystemInfo read came back with an error.
            view.onVersionChecked(msg.arg1 < 0);
        } else if (msg.what == 5128 && StringUtils.contrast(ex.str, CONFIG)) {
            view.hideLoading();
            // The old list is dropped first, so a failed read leaves an empty list rather than the
            // previous one.
            contacts = new ArrayList<>();
            if (msg.arg1 >= 0 && ex.pData != null && configData.getDataObj(new String(ex.pData), JSONObject.class)) {
                JSONArray array = ((JSONObject) configData.getObj()).getJSONArray("Contacts");
                for (int i = 0; array != null && i < array.size(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    ContactItem item = new ContactItem();
                    item.name = json.getString("Name");
                    item.userId = json.getString("UserId");
                    item.isMaster = json.getBooleanValue("Master");
                    contacts.add(item);
                }
            } else if (msg.arg1 < 0 && msg.arg1 != -11406) {
                // -11406: the device has no contacts yet, an empty list
                view.showError(msg, ex, null);
            }
            // The view is told on success and failure alike, with an empty list when nothing was
            // read.
            view.onContactsLoaded(contacts);
        } else if (msg.what == 5129 && StringUtils.contrast(ex.str, CONFIG)) {
            if (msg.arg1 < 0) {
                view.showError(msg, ex, null);
            } else {
                // Only now does the staged list become current, so isMasterAccount sees the new
                // choice.
                contacts = pending;
                view.hideLoading();
                view.onSaveSuccess();
            }
        }
        // Every answer, handled here or not, also goes to the base handler.
        return super.OnFunSDKResult(msg, ex);
    }
}

/*
 * Lists the accounts linked to a device and lets the user pick one as the device contact, then
 * saves it through the presenter. After the version check, the presenter loads contacts;
 * onContactsLoaded reshapes the list and builds the adapter. Row taps toggle a single selection
 * and update the header, and saving sends the selected contact or, with none selected, reports
 * success directly. The modified flag makes back navigation ask for confirmation.
 */
package com.sydevia.devset.idr.contacts;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.List;

import util.PreferenceHelper;

import mvp.MvpActivity;

import qi.ContactItem;
import qi.ContactsPresenter;
import qi.ContactsPresenterImpl;
import qi.ContactsView;

import com.sydevia.dialog.CommonDialogs;

public class ContactsActivity extends MvpActivity<ContactsPresenter>
        implements ContactsView {
    //当前联系人名字
    private String currentContactName;
    private ListSelectItem currentContactItem;
    private RecyclerView contactsList;
    //联系人列表适配器
    private ContactsAdapter adapter;
    private BtnColorBK saveButton;

    //是否已经更改联系人
    private boolean modified = false;

    @Override
    public ContactsPresenter createPresenter() {
        return new ContactsPresenterImpl(this, this);
    }

    @Override
    public void onCheckFinished(boolean isOk) {
        super.onCheckFinished(isOk);
    }

    @Override
    public void onCreateLayout() {
        super.onCreateLayout();
        setContentView(R.layout.idrset_contacts_act);
        initViews();
    }

    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title))
                .setLeftClick(this::goBack);
        saveButton = findViewById(R.id.modify_ok_btn);
        currentContactItem = findViewById(R.id.current_contact);
        contactsList = findViewById(R.id.contacts_list);
        // WeChat logins store the user name under a different preference key; a missing key gives
        // an empty name.
        if (DataCenter.getInstance().isWechatLogin(this)) {
            currentContactName = PreferenceHelper.getInstance(this)
                    .getString("user_sys_username_wechat", "");
        } else {
            currentContactName = PreferenceHelper.getInstance(this)
                    .getString("user_username", "");
        }
        saveButton.setOnClickListener(this::onSaveClick);
    }

    private void goBack() {
        onBackPressed();
    }

    private void onSaveClick(View v) {
        saveContact();
    }

    /**
     * With no row selected (-1), nothing is sent and the screen closes as if saved; a null adapter
     * means contacts never loaded, which is reported as a failure with null message arguments.
     */
    public final void saveContact() {
        if (adapter != null) {
            if (adapter.getSelectedPosition() == -1) {
                onSaveSuccess();
            } else {
                ContactItem contactItem = adapter.getContacts().get(
                        adapter.getSelectedPosition());
                presenter.modifyContact(getDevSn(), contactItem);
            }
        } else {
            onFailed(null, null, FunSDK.TS("Save_Failed"));
        }
    }

    @Override
    public void onVersionChecked(boolean errorVersion) {
        // The errorVersion result is ignored; contacts are loaded in either case.
        presenter.loadContacts(getDevSn());
    }

    @Override
    public void onContactsLoaded(List<ContactItem> contacts) {
        // For a non-master account, the current user is inserted at index 0, then the first master
        // is moved into the header and removed from the list. Example: [A(master), B] becomes [me,
        // A, B], the master is found at index 1, the header shows A and the list becomes [me, B].
        // The search runs after the insert, so the index already allows for the shift, and the
        // list must be mutable.
        if (!presenter.isMasterAccount(getDevSn())) {
            ContactItem contactItem = new ContactItem();
            contactItem.name = currentContactName;
            contactItem.userId = FunSDK.GetFunStrAttr(12);
            contactItem.isMaster = false;
            contacts.add(0, contactItem);
            //找出主账号
            int position = -1;
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).isMaster) {
                    position = i;
                    currentContactName = contacts.get(i).name;
                    currentContactItem.setTitle(currentContactName);
                    break;
                }
            }
            if (position == -1) {
                Log.e("ContactsActivity", "更改联系人-->当前门铃没有主账号！sn = " + getDevSn());
            } else {
                contacts.remove(position);
            }
        } else {
            currentContactItem.setTitle(currentContactName);
        }
        // A new adapter is built on every load, so any earlier selection is reset to -1.
        adapter = new ContactsAdapter(contacts);
        adapter.setOnItemClickListener(itemClickListener);
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(adapter);
    }

    @Override
    public void onSaveSuccess() {
        modified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    private ContactsAdapter.OnItemClickListener itemClickListener = new ContactsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Tapping the selected row again clears the selection and restores currentContactName
            // in the header; modified is set even then, so back still asks for confirmation.
            if (adapter != null) {
                modified = true;
                if (position == adapter.getSelectedPosition()) {
                    position = -1;
                }
                adapter.setSelectedPosition(position);
                if (position != -1) {
                    currentContactItem.setTitle(adapter.getContacts()
                            .get(position).name);
                } else {
                    currentContactItem.setTitle(currentContactName);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The listener given to the dialog only finishes the screen; it does not save the
        // selection.
        if (modified) {
            CommonDialogs.showConfirmDialog(this, FunSDK.TS("save_tip"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, null);
        } else {
            super.onBackPressed();
        }
    }
}

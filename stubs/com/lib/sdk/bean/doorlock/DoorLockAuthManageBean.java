// Stands in for the camera SDK's DoorLockAuthManageBean: the users of a door lock (passwords,
// fingerprints, cards).
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockAuthManageBean implements Serializable {
    public String DoorLockID;
    public UserListBean UserList = new UserListBean();

    /** Every user of the lock, password users first, then fingerprint and card users. */
    @JSONField(serialize = false)
    public List<UserListBean.UserBean> getAllUserInfo() {
        List<UserListBean.UserBean> all = new ArrayList<>();
        if (UserList != null) {
            addAll(all, UserList.Passwd);
            addAll(all, UserList.FingerPrint);
            addAll(all, UserList.Card);
        }
        return all;
    }

    private static void addAll(List<UserListBean.UserBean> to, List<UserListBean.UserBean> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    public static class UserListBean implements Serializable {
        public List<UserBean> Passwd;
        public List<UserBean> FingerPrint;
        public List<UserBean> Card;

        public static class UserBean implements Serializable, Cloneable {
            public String Serial;
            public String NickName;
            public boolean MessagePushEnable;
            /** How the user opens the lock: 1 password, 2 fingerprint, 3 card. */
            public int OpenDoorType;
            /** The user's rank on the lock (0 ordinary, 1 administrator). */
            public int DoorLockUserType;

            public int getOpenDoorType() {
                return OpenDoorType;
            }

            public int getDoorLockUserType() {
                return DoorLockUserType;
            }

            /** A copy the page can edit without changing the loaded list. */
            @Override
            public UserBean clone() {
                try {
                    return (UserBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}

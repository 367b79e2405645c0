// Stands in for the camera SDK's DoorLockOpenCountBean: the lock users an open-count message
// lists.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockOpenCountBean implements Serializable {
    public List<DoorLockAuthManageBean.UserListBean.UserBean> UserList;

    @JSONField(serialize = false)
    public List<DoorLockAuthManageBean.UserListBean.UserBean> getAllMsgUserInfo() {
        return UserList == null ? new ArrayList<>() : UserList;
    }
}

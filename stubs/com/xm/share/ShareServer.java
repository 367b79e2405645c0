// Stands in for the maker's account server (AMS) in its device-sharing calls (app.api.ShareApi):
// a small HTTP server on this machine that keeps the shares with the camera SDK stand-in's
// accounts and device lists (com.lib.SdkEngine, "accountShares" in its state file). The app
// reaches it through the setting seeiot.ams.url (CountryManager.getAmsUrl).
package com.xm.share;

import static com.xm.LoopbackServer.code;
import static com.xm.LoopbackServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.sun.net.httpserver.HttpExchange;
import com.xm.LoopbackServer;

import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Every call is a form POST carrying the caller's userName and userInfo ("ue=NAME;pwd=PASSWORD;"),
 * checked against the SDK stand-in's accounts. Answers are {"code": 2000, "data": ...}, URL-encoded
 * as the app reads them; a refused call has another code (4101: a share to oneself; 4124: the owner
 * no longer shares the device). A share is {"owner", "to", "devId", "devName", "permissions",
 * "state" (0 offered, 1 accepted), "nickname"}; accepting it adds the device to the receiver's
 * list with "sharedBy", "shareId" and "permissions"; cancelling, rejecting or giving it back
 * removes the share and that device.
 */
public final class ShareServer {

    public static final String URL_PROPERTY = "seeiot.ams.url";

    private static String url;

    private ShareServer() {
    }

    /** Starts the server on a free port of this machine (once) and points the setting at it. */
    public static synchronized String start() throws java.io.IOException {
        if (url == null) {
            url = LoopbackServer.start(ShareServer::handle);
        }
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        JSONObject answer;
        try {
            Map<String, String> form = form(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceFirst("^/+((fb|wx|line)/)?", "");
            synchronized (SdkEngine.class) {
                answer = answer(path, form);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = code(5000);
        }
        byte[] body = URLEncoder.encode(answer.toJSONString(), "utf-8").getBytes(StandardCharsets.UTF_8);
        LoopbackServer.reply(ex, 200, "text/plain; charset=utf-8", body);
    }

    private static Map<String, String> form(InputStream in) throws java.io.IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(LoopbackServer.read(in), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JSONObject shares() {
        JSONObject shares = SdkEngine.state().getJSONObject("accountShares");
        if (shares == null) {
            shares = new JSONObject(true);
            SdkEngine.state().put("accountShares", shares);
        }
        return shares;
    }

    /** The caller's name when userInfo names a registered account with its password, else null. */
    private static String caller(Map<String, String> form) {
        String name = form.get("userName");
        String info = form.get("userInfo") == null ? "" : form.get("userInfo");
        JSONObject account = SdkEngine.account(name);
        if (account == null || !info.contains("ue=" + name + ";")) {
            return null;
        }
        return info.contains("pwd=" + account.getString("password") + ";") ? name : null;
    }

    private static JSONArray devices(String account) {
        JSONObject a = SdkEngine.account(account);
        JSONArray list = a == null ? null : a.getJSONArray("devices");
        if (a != null && list == null) {
            list = new JSONArray();
            a.put("devices", list);
        }
        return list == null ? new JSONArray() : list;
    }

    private static JSONObject device(String account, String sn) {
        for (Object o : devices(account)) {
            if (((JSONObject) o).getString("sn").equals(sn)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The account's own device (not one shared with it). */
    private static JSONObject ownDevice(String account, String sn) {
        JSONObject d = sn == null ? null : device(account, sn);
        return d == null || d.getString("sharedBy") != null ? null : d;
    }

    private static String newShare(String owner, String to, JSONObject dev, String permissions, int state) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JSONObject s = new JSONObject(true);
        s.put("owner", owner);
        s.put("to", to);
        s.put("devId", dev.getString("sn"));
        s.put("devName", dev.getString("name"));
        s.put("permissions", permissions == null ? "" : permissions);
        s.put("state", state);
        s.put("time", System.currentTimeMillis() / 1000);
        shares().put(id, s);
        return id;
    }

    /** Puts the shared device in the receiver's list (the owner's login, password and type). */
    private static void addToReceiver(String id, JSONObject s, String name) {
        JSONObject own = device(s.getString("owner"), s.getString("devId"));
        JSONObject d = new JSONObject(true);
        d.put("sn", s.getString("devId"));
        d.put("name", name == null || name.isEmpty() ? s.getString("devName") : name);
        d.put("user", own == null ? "admin" : own.getString("user"));
        d.put("pwd", own == null ? "" : own.getString("pwd"));
        d.put("type", own == null ? 0 : own.getIntValue("type"));
        d.put("createTime", System.currentTimeMillis() / 1000);
        d.put("sharedBy", s.getString("owner"));
        d.put("shareId", id);
        d.put("permissions", s.getString("permissions"));
        devices(s.getString("to")).add(d);
    }

    private static void end(String id) {
        JSONObject s = (JSONObject) shares().remove(id);
        if (s != null && s.getIntValue("state") == 1) {
            devices(s.getString("to")).removeIf(o -> id.equals(((JSONObject) o).getString("shareId")));
        }
    }

    private static JSONObject mine(String id, JSONObject s) {
        JSONObject o = new JSONObject(true);
        o.put("shareId", id);
        o.put("devId", s.getString("devId"));
        o.put("account", s.getString("to"));
        o.put("shareState", s.getIntValue("state"));
        o.put("permissions", s.getString("permissions"));
        return o;
    }

    private static JSONObject answer(String path, Map<String, String> form) {
        String me = caller(form);
        if (me == null) {
            return code(4100);
        }
        JSONObject shares = shares();
        String shareId = form.get("shareId");
        JSONObject share = shareId == null ? null : shares.getJSONObject(shareId);
        JSONObject result;
        switch (path) {
            case "user/search": {
                String name = form.get("searchName");
                if (SdkEngine.account(name) == null) {
                    return code(4102);
                }
                JSONObject user = new JSONObject(true);
                user.put("account", name);
                return ok(user);
            }
            case "share/device": {
                String to = form.get("shareUserName");
                JSONObject dev = ownDevice(me, form.get("devId"));
                if (me.equals(to)) {
                    return code(4101);
                }
                if (dev == null || SdkEngine.account(to) == null) {
                    return code(4102);
                }
                for (Object o : shares.values()) {
                    JSONObject s = (JSONObject) o;
                    if (s.getString("owner").equals(me) && s.getString("to").equals(to) && s.getString("devId").equals(dev.getString("sn"))) {
                        return code(4118);
                    }
                }
                // The call has no field of its own for the permissions; they come as the alias,
                // as in share/add.
                result = ok(newShare(me, to, dev, form.get("alias"), 0));
                break;
            }
            case "share/add": {
                // A share by code: shareUserName is the serial number, shareUserPwd the sharing
                // account, alias the permissions and verifyContext the name the receiver chose.
                String owner = form.get("shareUserPwd");
                if (me.equals(owner)) {
                    return code(4101);
                }
                JSONObject dev = ownDevice(owner, form.get("shareUserName"));
                if (dev == null) {
                    return code(4124);
                }
                if (device(me, dev.getString("sn")) != null) {
                    return code(4118);
                }
                String id = newShare(owner, me, dev, form.get("alias"), 1);
                addToReceiver(id, shares.getJSONObject(id), form.get("verifyContext"));
                result = ok(true);
                break;
            }
            case "share/accept":
                if (share == null || !share.getString("to").equals(me) || share.getIntValue("state") != 0) {
                    return code(4124);
                }
                if (ownDevice(share.getString("owner"), share.getString("devId")) == null) {
                    shares.remove(shareId);
                    return code(4124);
                }
                share.put("state", 1);
                addToReceiver(shareId, share, form.get("devName"));
                result = ok(true);
                break;
            case "share/reject":
                if (share == null || !share.getString("to").equals(me)) {
                    return code(4124);
                }
                end(shareId);
                result = ok(true);
                break;
            case "share/cancel": {
                // The share screens send the share's id in devId; a serial number cancels every
                // share of that device.
                String key = form.get("devId");
                boolean found = false;
                for (String id : new java.util.ArrayList<>(shares.keySet())) {
                    JSONObject s = shares.getJSONObject(id);
                    if (s.getString("owner").equals(me) && (id.equals(key) || s.getString("devId").equals(key))) {
                        end(id);
                        found = true;
                    }
                }
                if (!found) {
                    return code(4124);
                }
                result = ok(true);
                break;
            }
            case "share/permission":
                if (share == null || !share.getString("owner").equals(me)) {
                    return code(4124);
                }
                share.put("permissions", form.get("permissions") == null ? "" : form.get("permissions"));
                for (Object o : devices(share.getString("to"))) {
                    if (shareId.equals(((JSONObject) o).getString("shareId"))) {
                        ((JSONObject) o).put("permissions", share.getString("permissions"));
                    }
                }
                result = ok(true);
                break;
            case "share/nickname":
                if (share == null || !share.getString("to").equals(me)) {
                    return code(4124);
                }
                share.put("nickname", form.get("nickname"));
                result = ok(true);
                break;
            case "share/mine":
            case "share/users": {
                // share/mine: one entry per shared device; share/users: each share of devId.
                String devId = path.equals("share/users") ? form.get("devId") : null;
                JSONArray list = new JSONArray();
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (Map.Entry<String, Object> e : shares.entrySet()) {
                    JSONObject s = (JSONObject) e.getValue();
                    if (s.getString("owner").equals(me) && (devId == null ? seen.add(s.getString("devId")) : devId.equals(s.getString("devId")))) {
                        list.add(mine(e.getKey(), s));
                    }
                }
                return ok(list);
            }
            case "share/others": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Object> e : shares.entrySet()) {
                    JSONObject s = (JSONObject) e.getValue();
                    if (s.getString("to").equals(me)) {
                        JSONObject own = device(s.getString("owner"), s.getString("devId"));
                        JSONObject o = new JSONObject(true);
                        o.put("shareId", e.getKey());
                        o.put("devId", s.getString("devId"));
                        o.put("devName", s.getString("devName"));
                        o.put("devType", own == null ? "0" : String.valueOf(own.getIntValue("type")));
                        o.put("account", s.getString("owner"));
                        o.put("nickname", s.getString("nickname"));
                        o.put("loginName", own == null ? "admin" : own.getString("user"));
                        o.put("password", own == null ? "" : own.getString("pwd"));
                        o.put("permissions", s.getString("permissions"));
                        o.put("shareState", s.getIntValue("state"));
                        list.add(o);
                    }
                }
                return ok(list);
            }
            default:
                return code(4040);
        }
        SdkEngine.save();
        return result;
    }
}

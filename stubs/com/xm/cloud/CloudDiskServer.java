// Stands in for the app's cloud server in the cloud-disk calls of the gallery's upload (api.CloudApi,
// com.sydevia.upload.UploadManager, the caps requests of MainActivity and CloudMemberData), in
// the Me tab's coin points and in getting back a device's password (RetrievePasswordActivity): a small
// HTTP server on this machine that keeps each account's cloud disk in the camera SDK stand-in's state
// file ("cloudDisk"). The app reaches it through the setting seeiot.api.url (ApiFactory).
package com.xm.cloud;

import static com.xm.LoopbackServer.code;
import static com.xm.LoopbackServer.ok;
import static com.xm.LoopbackServer.read;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.xm.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers are JSON. The caps calls ({"ret": 200, ...}) say this region offers the cloud disk. The
 * cloud calls name the account in "uid" and answer {"code": 2000, "data": ...} (4100: no such
 * account; HTTP 413 when an upload does not fit). An account's disk is {"memory_size" (GB), "is_sync",
 * "is_expire", "files": [{"file_id", "file_code", "file_name", "file_size", "uuid", "type"}]}; a new
 * account has no plan (0 GB, expired): nothing is bought here, so nothing fits until a plan is set in
 * the state (only tests do that). An upload is a multipart form
 * (uid, file_uuid, fileType, file) whose file is kept under cloud-disk/ in the app's files dir.
 * "coin/points" answers the signed-in account's "coinPoints" (0 for a new account).
 */
public final class CloudDiskServer {

    public static final String URL_PROPERTY = "seeiot.api.url";
    private static String url;

    private CloudDiskServer() {
    }

    /** Starts the server on a free port of this machine (once) and points the setting at it. */
    public static synchronized String start() throws java.io.IOException {
        if (url == null) {
            url = LoopbackServer.start(CloudDiskServer::handle) + "/";
        }
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        int status = 200;
        JSONObject answer;
        try {
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            synchronized (SdkEngine.class) {
                answer = path.equals("cloud/disk/file/upload") ? upload(type, body)
                        : path.equals("api/device/retrieve-password") ? retrievePassword(ex.getRequestURI().getQuery())
                        : answer(path, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            }
            if (answer.getIntValue("code") == 413) {
                status = 413;
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = code(5000);
            status = 500;
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        LoopbackServer.reply(ex, status, "application/json; charset=utf-8", out);
    }

    /** The account's disk, made on first use; null when uid names no account. */
    private static JSONObject disk(String uid) {
        if (uid == null || SdkEngine.account(uid) == null) {
            return null;
        }
        JSONObject disks = SdkEngine.state().getJSONObject("cloudDisk");
        if (disks == null) {
            disks = new JSONObject(true);
            SdkEngine.state().put("cloudDisk", disks);
        }
        JSONObject d = disks.getJSONObject(uid);
        if (d == null) {
            d = new JSONObject(true);
            d.put("memory_size", 0);
            d.put("is_sync", 0);
            d.put("is_expire", 1);
            d.put("files", new JSONArray());
            disks.put(uid, d);
        }
        return d;
    }

    private static long used(JSONObject disk) {
        long used = 0;
        for (Object f : disk.getJSONArray("files")) {
            used += ((JSONObject) f).getLongValue("file_size");
        }
        return used;
    }

    private static JSONObject answer(String path, JSONObject req) {
        req = req == null ? new JSONObject() : req;
        if (path.equals("api/appCaps")) {
            JSONObject a = new JSONObject();
            a.put("ret", 200);
            a.put("stat", JSON.parseObject("{\"disk\": true}"));
            return a;
        }
        if (path.equals("api/reqCaps")) {
            JSONObject caps = new JSONObject();
            JSONArray asked = req.getJSONArray("caps");
            caps.put("xmc.cloud.disk", asked != null && asked.contains("xmc.cloud.disk") && SdkEngine.account(req.getString("sn")) != null);
            JSONObject a = new JSONObject();
            a.put("ret", 200);
            a.put("caps", caps);
            return a;
        }
        if (path.equals("coin/points")) {
            // the coins of the caller's session, the signed-in account: none until it earns some
            JSONObject account = SdkEngine.account(SdkEngine.currentUser());
            return account == null ? code(4100) : ok(account.getLongValue("coinPoints"));
        }
        JSONObject disk = disk(req.getString("uid"));
        if (disk == null) {
            return code(4100);
        }
        JSONArray files = disk.getJSONArray("files");
        switch (path) {
            case "cloud/info": {
                JSONObject info = new JSONObject(true);
                info.put("memory_size", disk.getLongValue("memory_size"));
                info.put("memory_size_used", used(disk));
                info.put("is_sync", disk.getIntValue("is_sync"));
                info.put("is_expire", disk.getIntValue("is_expire"));
                return ok(info);
            }
            case "cloud/sync/modify": // the automatic sync of alarm clips: 1 on, 2 off
                disk.put("is_sync", req.getIntValue("is_sync"));
                return ok(null);
            case "cloud/disk/uploaded": {
                JSONArray asked = req.getJSONArray("file_uuid");
                JSONArray held = new JSONArray();
                for (Object f : files) {
                    String uuid = ((JSONObject) f).getString("uuid");
                    if (asked != null && asked.contains(uuid)) {
                        held.add(uuid);
                    }
                }
                return ok(held);
            }
            case "cloud/disk/records": {
                // newest first; a page starts after the last file id the caller holds
                long before = req.containsKey("file_id") ? req.getLongValue("file_id") : Long.MAX_VALUE;
                int size = Math.max(1, req.getIntValue("page_size"));
                JSONArray list = new JSONArray();
                int left = 0;
                for (int i = files.size() - 1; i >= 0; i--) {
                    JSONObject f = files.getJSONObject(i);
                    if (f.getLongValue("file_id") < before) {
                        if (list.size() < size) {
                            list.add(f);
                        } else {
                            left++;
                        }
                    }
                }
                JSONObject page = new JSONObject(true);
                page.put("list", list);
                page.put("endPage", left == 0);
                return ok(page);
            }
            default:
                return code(4040);
        }
    }

    /**
     * Gets back a device's password (GET ?sn=): its owner, the account holding it other than as a
     * share, is mailed a code (the SDK stand-in's outbox): {"sn", "sendStatus", "notifyEmail"}.
     */
    private static JSONObject retrievePassword(String query) {
        String sn = query == null ? "" : query.replaceFirst("(^|.*&)sn=([^&]*).*", "$2");
        JSONObject a = new JSONObject(true);
        a.put("sn", sn);
        for (String name : SdkEngine.accounts().keySet()) {
            for (Object d : SdkEngine.account(name).getJSONArray("devices")) {
                if (sn.equals(((JSONObject) d).getString("sn")) && !((JSONObject) d).containsKey("sharedBy")) {
                    SdkEngine.newCode(name, "device password " + sn);
                    a.put("sendStatus", true);
                    a.put("notifyEmail", name);
                    return a;
                }
            }
        }
        a.put("sendStatus", false);
        return a;
    }

    private static JSONObject upload(String type, byte[] body) throws java.io.IOException {
        Map<String, String> fields = new HashMap<>();
        String name = null;
        byte[] content = null;
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] sep = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // the body starts with the boundary; each part is "\r\nheaders\r\n\r\ncontent" up to "\r\n--boundary"
        int at = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), 0) + boundary.length();
        while (at >= boundary.length() && at + 2 <= body.length && body[at] == '\r') {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int end = indexOf(body, sep, headEnd);
            if (headEnd < 0 || end < 0) {
                break;
            }
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            String field = head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, end);
            if (head.contains("filename=\"")) {
                name = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                content = value;
            } else {
                fields.put(field, new String(value, StandardCharsets.UTF_8));
            }
            at = end + sep.length;
        }
        JSONObject disk = disk(fields.get("uid"));
        if (disk == null) {
            return code(4100);
        }
        if (content == null || content.length == 0) {
            return code(4001);
        }
        if (used(disk) + content.length > disk.getLongValue("memory_size") * 1024L * 1024L * 1024L) {
            return code(413);
        }
        JSONArray files = disk.getJSONArray("files");
        long id = files.isEmpty() ? 1 : files.getJSONObject(files.size() - 1).getLongValue("file_id") + 1;
        File dir = new File(SdkEngine.filesDir(), "cloud-disk");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, id + "_" + new File(name).getName()))) {
            out.write(content);
        }
        JSONObject f = new JSONObject(true);
        f.put("file_id", id);
        f.put("file_code", fields.get("uid").hashCode() + "-" + id);
        f.put("file_name", name);
        f.put("file_size", content.length);
        f.put("uuid", fields.get("file_uuid"));
        f.put("type", fields.get("fileType"));
        files.add(f);
        SdkEngine.save();
        return ok(f);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

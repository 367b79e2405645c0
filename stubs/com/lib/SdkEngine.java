// Stands in for the camera SDK: the state and the answer queue behind FunSDK, MpsClient,
// AlarmService, CloudStorage and CloudDirectory. It reaches no network: accounts, devices and
// each device's JSON configs live in one JSON file in the app's files dir (see README).
package com.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdkEngine {
    static final String STATE_FILE = "funsdk-state.json";
    static final String SEED_RESOURCE = "/com/lib/sdk-seed.json";
    static final String DEVICE_STRUCT = "com.lib.sdk.struct.SDBDeviceInfo";

    private static final Map<Integer, IFunSDKResult> users = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> playUsers = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(0x10000);
    private static final SecureRandom random = new SecureRandom();
    private static Handler mainHandler;
    private static Context context;
    private static JSONObject state;
    private static JSONObject seed;

    private SdkEngine() {
    }

    // ---- handles and answers ----

    public static int register(IFunSDKResult callback) {
        int id = nextId.incrementAndGet();
        if (callback != null) {
            users.put(id, callback);
        }
        return id;
    }

    public static int getId(int oldId, IFunSDKResult callback) {
        if (oldId != 0 && callback != null && users.get(oldId) == callback) {
            return oldId;
        }
        return register(callback);
    }

    public static void unregister(int id) {
        users.remove(id);
        playUsers.values().removeIf(v -> v == id);
    }

    public static void bindPlayUser(int playHandle, int userHandle) {
        playUsers.put(playHandle, userHandle);
    }

    /** Play handles answer to the user bound to them (attribute 10020), others to themselves. */
    public static int target(int handle) {
        Integer user = playUsers.get(handle);
        return user != null ? user : handle;
    }

    public static void post(int hUser, int what, int arg1, int arg2, String str, byte[] pData, int seq) {
        post(hUser, what, arg1, arg2, str, pData, seq, 0, 0);
    }

    public static void post(final int hUser, final int what, final int arg1, final int arg2, final String str,
                            final byte[] pData, final int seq, final int arg3, long delayMs) {
        postFrom(hUser, hUser, what, arg1, arg2, str, pData, seq, arg3, delayMs);
    }

    /** An answer whose sender (MsgContent.sender) is another handle than its user, e.g. a play handle. */
    public static void postFrom(final int sender, final int hUser, final int what, final int arg1, final int arg2,
                                final String str, final byte[] pData, final int seq, final int arg3, long delayMs) {
        Runnable deliver = () -> {
            IFunSDKResult callback = users.get(hUser);
            if (callback == null) {
                return;
            }
            MsgContent ex = new MsgContent(sender, seq, str, pData, arg3);
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = ex;
            callback.OnFunSDKResult(msg, ex);
        };
        handler().postDelayed(deliver, Math.max(0, delayMs));
    }

    /** An answer that cancel(token) drops while it has not come yet (e.g. a device that stops listening). */
    public static void post(Object token, int hUser, int what, int arg1, byte[] pData, long delayMs) {
        handler().postDelayed(() -> post(hUser, what, arg1, 0, "", pData, 0), token, Math.max(0, delayMs));
    }

    public static void cancel(Object token) {
        handler().removeCallbacksAndMessages(token);
    }

    private static synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    // ---- context and state file ----

    public static synchronized void setContext(Context ctx) {
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    static synchronized Context context() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception ignored) {
                // no application yet: state stays in memory until one exists
            }
        }
        return context;
    }

    public static File filesDir() {
        Context ctx = context();
        File dir = ctx != null ? ctx.getFilesDir() : new File(System.getProperty("java.io.tmpdir"), "funsdk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static synchronized JSONObject state() {
        if (state == null) {
            File file = new File(filesDir(), STATE_FILE);
            if (file.exists()) {
                try {
                    state = JSON.parseObject(new String(readAll(new FileInputStream(file)), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    state = null;
                }
            }
            if (state == null) {
                state = new JSONObject();
            }
            for (String key : new String[]{"accounts", "devices", "pending"}) {
                if (state.getJSONObject(key) == null) {
                    state.put(key, new JSONObject());
                }
            }
            if (state.getJSONArray("localDevices") == null) {
                state.put("localDevices", new JSONArray());
            }
        }
        return state;
    }

    public static synchronized void save() {
        try (FileOutputStream out = new FileOutputStream(new File(filesDir(), STATE_FILE))) {
            out.write(JSON.toJSONString(state(), true).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized JSONObject seed() {
        if (seed == null) {
            try (InputStream in = SdkEngine.class.getResourceAsStream(SEED_RESOURCE)) {
                InputStream src = in != null ? in : new FileInputStream("stubs" + SEED_RESOURCE);
                seed = JSON.parseObject(new String(readAll(src), StandardCharsets.UTF_8));
                src.close();
            } catch (Exception e) {
                seed = new JSONObject();
            }
        }
        return seed;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // ---- accounts ----

    public static JSONObject accounts() {
        return state().getJSONObject("accounts");
    }

    public static String currentUser() {
        return state().getString("currentUser");
    }

    public static JSONObject account(String name) {
        return name == null ? null : accounts().getJSONObject(name);
    }

    public static JSONObject createAccount(String name, String password) {
        JSONObject account = new JSONObject();
        account.put("password", password == null ? "" : password);
        account.put("devices", new JSONArray());
        account.put("createTime", System.currentTimeMillis() / 1000);
        accounts().put(name, account);
        save();
        return account;
    }

    /** A verification code of six random digits, kept for the name and purpose for 30 minutes. */
    public static String newCode(String name, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject pending = new JSONObject();
        pending.put("code", code);
        pending.put("purpose", purpose);
        pending.put("expires", System.currentTimeMillis() + 30 * 60 * 1000L);
        state().getJSONObject("pending").put(name, pending);
        save();
        outbox(name, purpose + " code " + code);
        return code;
    }

    public static boolean checkCode(String name, String code, String purpose, boolean consume) {
        JSONObject pending = state().getJSONObject("pending").getJSONObject(name);
        if (pending == null || code == null || !purpose.equals(pending.getString("purpose"))
                || pending.getLongValue("expires") < System.currentTimeMillis()
                || !code.equals(pending.getString("code"))) {
            return false;
        }
        if (consume) {
            state().getJSONObject("pending").remove(name);
            save();
        }
        return true;
    }

    public static JSONObject pending(String name) {
        return state().getJSONObject("pending").getJSONObject(name);
    }

    /** Messages the stand-in would have sent by mail or SMS go to a file and the log. */
    public static void outbox(String to, String text) {
        String line = System.currentTimeMillis() / 1000 + " to " + to + ": " + text + "\n";
        android.util.Log.i("FunSDK", "outbox " + line.trim());
        try (FileOutputStream out = new FileOutputStream(new File(filesDir(), "funsdk-outbox.txt"), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- devices ----

    /** The device list of the logged-in account, or the local list when nobody is logged in. */
    public static JSONArray deviceList() {
        JSONObject account = account(currentUser());
        if (account != null) {
            JSONArray list = account.getJSONArray("devices");
            if (list == null) {
                list = new JSONArray();
                account.put("devices", list);
            }
            return list;
        }
        return state().getJSONArray("localDevices");
    }

    public static JSONObject findDevice(String sn) {
        if (sn == null) {
            return null;
        }
        for (Object o : deviceList()) {
            JSONObject d = (JSONObject) o;
            if (sn.equals(d.getString("sn"))) {
                return d;
            }
        }
        return null;
    }

    /** Device-side data (configs, abilities, passwords) kept per serial number, across accounts. */
    public static JSONObject deviceData(String sn) {
        JSONObject all = state().getJSONObject("devices");
        JSONObject data = all.getJSONObject(sn);
        if (data == null) {
            data = new JSONObject();
            data.put("configs", new JSONObject());
            all.put(sn, data);
        }
        return data;
    }

    /** The device's alarm messages (AlarmInfo JSON objects), kept under "alarms" in its data. */
    public static JSONArray alarms(String sn) {
        JSONObject data = deviceData(sn);
        JSONArray list = data.getJSONArray("alarms");
        if (list == null) {
            list = new JSONArray();
            data.put("alarms", list);
        }
        return list;
    }

    /**
     * The device raises an alarm: a message of the event on the channel, at the device's present
     * time, with a new ID, joins its "alarms". Its picture is a snapshot (as OPSNAP takes), kept
     * under alarm-pics/ in the files dir and served by the alarm picture server ("Pic"); no video
     * goes with it (the stand-in device records none).
     */
    public static JSONObject raiseAlarm(String sn, int channel, String event) {
        JSONObject alarm = new JSONObject(true);
        alarm.put("ID", Long.toString(System.currentTimeMillis()) + String.format("%04d", alarms(sn).size() % 10000));
        String pic = "alarm-pics/" + sn + "/" + alarm.getString("ID") + ".jpg";
        alarm.put("Channel", channel);
        alarm.put("Event", event);
        alarm.put("StartTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date()));
        alarm.put("Msg", "");
        alarm.put("MsgType", "ALARM");
        alarm.put("Pic", writeFile(new File(filesDir(), pic).getPath(), frameBytes(false)) ? picServer() + pic : "");
        alarm.put("VideoInfo", false);
        alarms(sn).add(alarm);
        save();
        return alarm;
    }

    /**
     * A door lock opened: it reports the unlock by its first password user ("DoorLockNotify",
     * MsgType "Passwd", Msg the user's name) and the count of who opened it ("DoorLockOpenCount",
     * its users in "DoorLockOpenCount"), as a lock's notices.
     */
    public static void doorLockOpened(String sn) {
        Object manage = config(sn, "Consumer.DoorLockAuthManage");
        JSONObject users = manage instanceof JSONArray && !((JSONArray) manage).isEmpty()
                ? ((JSONArray) manage).getJSONObject(0).getJSONObject("UserList") : null;
        JSONArray passwd = users == null ? null : users.getJSONArray("Passwd");
        JSONObject user = passwd == null || passwd.isEmpty() ? new JSONObject() : passwd.getJSONObject(0);
        JSONObject ext = new JSONObject(true);
        ext.put("MsgType", "Passwd");
        ext.put("Msg", user.getString("NickName"));
        raiseAlarm(sn, 0, "DoorLockNotify").put("LinkCenterExt", ext);
        JSONObject count = new JSONObject(true);
        count.put("MsgType", "DoorLockOpenCount");
        count.put("DoorLockOpenCount", new JSONObject().fluentPut("UserList", new JSONArray().fluentAdd(user)));
        raiseAlarm(sn, 0, "DoorLockNotify").put("LinkCenterExt", count);
        save();
    }

    private static String picServer;

    /** The alarm picture server (started once on a free port of this machine): GET /alarm-pics/... answers the file. */
    static synchronized String picServer() {
        if (picServer == null) {
            try {
                picServer = com.xm.LoopbackServer.start(ex -> {
                    File f = new File(filesDir(), ex.getRequestURI().getPath());
                    boolean ok = ex.getRequestURI().getPath().startsWith("/alarm-pics/") && !ex.getRequestURI().getPath().contains("..") && f.isFile();
                    com.xm.LoopbackServer.reply(ex, ok ? 200 : 404, "image/jpeg", ok ? java.nio.file.Files.readAllBytes(f.toPath()) : new byte[0]);
                }) + "/";
            } catch (java.io.IOException e) {
                return "";
            }
        }
        return picServer;
    }

    public static int deviceType(String sn) {
        JSONObject d = findDevice(sn);
        return d == null ? 0 : d.getIntValue("type");
    }

    /** Cameras a base station holds until its data says otherwise ("chnCount"). */
    public static final int BASE_STATION_CHANNELS = 4;

    /**
     * The device's channel count: for a base station (types 305201153, 305201155) the cameras
     * paired to it, kept as "chnCount" in its data (BASE_STATION_CHANNELS when not set); 1 for
     * any other device.
     */
    public static int channelCount(String sn) {
        int type = deviceType(sn);
        if (type != 305201153 && type != 305201155) {
            return 1;
        }
        Integer count = deviceData(sn).getInteger("chnCount");
        return count != null ? count : BASE_STATION_CHANNELS;
    }

    // ---- configs ----

    public static String fullName(String name, int channel) {
        return channel >= 0 && !name.endsWith("]") ? name + ".[" + channel + "]" : name;
    }

    /** The stored value of a config, else the seed's; null when the device has no such config. */
    public static Object config(String sn, String fullName) {
        JSONObject configs = deviceData(sn).getJSONObject("configs");
        if (configs.containsKey(fullName)) {
            return configs.get(fullName);
        }
        String base = fullName.replaceAll("\\.\\[\\d+\\]$", "");
        if (configs.containsKey(base)) {
            return configs.get(base);
        }
        if (base.equals(fullName) && configs.containsKey(base + ".[0]")) {
            return configs.get(base + ".[0]");
        }
        JSONObject seeded = seededDevice(sn, "configs");
        if (seeded == null || !seeded.containsKey(base)) {
            seeded = seed().getJSONObject("configs");
        }
        return seeded == null ? null : seeded.get(base);
    }

    public static void putConfig(String sn, String fullName, Object value) {
        deviceData(sn).getJSONObject("configs").put(fullName, value);
        save();
    }

    public static String configReply(String fullName, Object value, String sessionId) {
        JSONObject reply = new JSONObject(true);
        reply.put("Name", fullName);
        reply.put(fullName, value);
        reply.put("Ret", 100);
        reply.put("SessionID", sessionId);
        return reply.toJSONString();
    }

    /** The seed's own entry of one device model ("devices": {sn: {...}}), or null. */
    static JSONObject seededDevice(String sn) {
        JSONObject devices = seed().getJSONObject("devices");
        return devices == null || sn == null ? null : devices.getJSONObject(sn);
    }

    /** One part of it (its configs, abilities ...), taken before the common ones. */
    static JSONObject seededDevice(String sn, String part) {
        JSONObject device = seededDevice(sn);
        return device == null ? null : device.getJSONObject(part);
    }

    /**
     * The device's answer to the app's login: 0, else -11302 (no such user) or -11301 (wrong
     * password). Only a device the seed gives a login ("login": {"user", "password"}) checks it,
     * against its password of now ("pwdMd5" once changed); the others take the app's default login.
     */
    public static int login(String sn) {
        JSONObject login = seededDevice(sn, "login");
        if (login == null) {
            return 0;
        }
        if (!login.getString("user").equals(FunSDK.DevGetLocalUserName(sn))) {
            return -11302;
        }
        String md5 = deviceData(sn).getString("pwdMd5");
        md5 = md5 != null ? md5 : FunSDK.DevMD5Encrypt(login.getString("password"));
        return md5.equalsIgnoreCase(FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(sn))) ? 0 : -11301;
    }

    public static int ability(String sn, String path) {
        JSONObject own = deviceData(sn).getJSONObject("abilities");
        if (own != null && own.containsKey(path)) {
            return own.getIntValue(path);
        }
        JSONObject seeded = seededDevice(sn, "abilities");
        if (seeded == null || !seeded.containsKey(path)) {
            seeded = seed().getJSONObject("abilities");
        }
        if (seeded != null && seeded.containsKey(path)) {
            return seeded.getIntValue(path);
        }
        return 0;
    }

    // ---- byte layout of the SDK's structs ----
    // A struct is its public fields named st_<n>_<name> in the order of n, then its other public
    // instance fields in declaration order, each written little-endian without padding: byte and
    // boolean 1, short and char 2, int and float 4, long and double 8, arrays element by element
    // at the length they were created with, nested structs in place. (The same layout as the
    // app's codec.DataDecoder.)

    private static final Pattern FIELD = Pattern.compile("^st_(\\d+)_");

    public static List<Field> structFields(Class<?> type) {
        List<Field> indexed = new ArrayList<>();
        List<Field> plain = new ArrayList<>();
        for (Field f : type.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            if (FIELD.matcher(f.getName()).find()) {
                indexed.add(f);
            } else {
                plain.add(f);
            }
        }
        indexed.sort(Comparator.comparingInt(SdkEngine::fieldIndex));
        indexed.addAll(plain);
        return indexed;
    }

    private static int fieldIndex(Field f) {
        Matcher m = FIELD.matcher(f.getName());
        return m.find() ? Integer.parseInt(m.group(1)) : Integer.MAX_VALUE;
    }

    public static Field field(Object struct, int index) {
        for (Field f : structFields(struct.getClass())) {
            if (fieldIndex(f) == index) {
                return f;
            }
        }
        return null;
    }

    public static byte[] toBytes(Object struct) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(out, struct);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, Object value) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        if (value instanceof Byte) {
            out.write((Byte) value);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 0);
        } else if (value instanceof Short) {
            out.write(b.putShort((Short) value).array(), 0, 2);
        } else if (value instanceof Character) {
            out.write(b.putChar((Character) value).array(), 0, 2);
        } else if (value instanceof Integer) {
            out.write(b.putInt((Integer) value).array(), 0, 4);
        } else if (value instanceof Float) {
            out.write(b.putFloat((Float) value).array(), 0, 4);
        } else if (value instanceof Long) {
            out.write(b.putLong((Long) value).array(), 0, 8);
        } else if (value instanceof Double) {
            out.write(b.putDouble((Double) value).array(), 0, 8);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                write(out, Array.get(value, i));
            }
        } else if (value != null) {
            for (Field f : structFields(value.getClass())) {
                write(out, f.get(value));
            }
        }
    }

    /** Fills struct from data; returns the number of bytes read. */
    public static int fromBytes(Object struct, byte[] data, int offset) {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        buf.position(Math.min(offset, data.length));
        try {
            readStruct(buf, struct);
        } catch (Exception e) {
            // short data: the fields past its end keep their values
        }
        return buf.position() - offset;
    }

    private static void readStruct(ByteBuffer buf, Object struct) throws Exception {
        for (Field f : structFields(struct.getClass())) {
            Class<?> t = f.getType();
            if (Modifier.isFinal(f.getModifiers()) && t.isPrimitive()) {
                continue;
            }
            if (t.isArray() || !t.isPrimitive()) {
                Object current = f.get(struct);
                if (current == null && !t.isArray()) {
                    current = t.getDeclaredConstructor().newInstance();
                    f.set(struct, current);
                }
                if (current != null) {
                    readInto(buf, current);
                }
            } else {
                f.set(struct, readPrimitive(buf, t));
            }
        }
    }

    private static void readInto(ByteBuffer buf, Object target) throws Exception {
        if (!target.getClass().isArray()) {
            readStruct(buf, target);
            return;
        }
        Class<?> ct = target.getClass().getComponentType();
        for (int i = 0; i < Array.getLength(target); i++) {
            if (ct.isPrimitive()) {
                Array.set(target, i, readPrimitive(buf, ct));
            } else {
                Object e = Array.get(target, i);
                if (e == null) {
                    e = ct.getDeclaredConstructor().newInstance();
                    Array.set(target, i, e);
                }
                readInto(buf, e);
            }
        }
    }

    private static Object readPrimitive(ByteBuffer buf, Class<?> t) {
        if (t == byte.class) return buf.get();
        if (t == boolean.class) return buf.get() != 0;
        if (t == short.class) return buf.getShort();
        if (t == int.class) return buf.getInt();
        if (t == float.class) return buf.getFloat();
        if (t == long.class) return buf.getLong();
        if (t == double.class) return buf.getDouble();
        return buf.getChar();
    }

    public static String cString(byte[] data) {
        if (data == null) {
            return "";
        }
        int n = 0;
        while (n < data.length && data[n] != 0) {
            n++;
        }
        return new String(data, 0, n, StandardCharsets.UTF_8);
    }

    public static void setCString(byte[] target, String value) {
        if (target == null) {
            return;
        }
        java.util.Arrays.fill(target, (byte) 0);
        byte[] src = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, target, 0, Math.min(src.length, target.length - 1));
    }

    // ---- device records <-> SDBDeviceInfo ----
    // Field 0 is the serial number, 1 the name, 4 the login name, 5 the login password, 7 the type.

    /** Reads a device record from the bytes of an SDBDeviceInfo (or a plain serial number). */
    public static JSONObject deviceFromBytes(byte[] data) {
        JSONObject d = new JSONObject(true);
        if (data == null) {
            return d;
        }
        try {
            Object info = Class.forName(DEVICE_STRUCT).getDeclaredConstructor().newInstance();
            if (!structFields(info.getClass()).isEmpty()) {
                fromBytes(info, data, 0);
                d.put("sn", cString(bytesOf(info, 0)));
                d.put("name", cString(bytesOf(info, 1)));
                d.put("user", cString(bytesOf(info, 4)));
                d.put("pwd", cString(bytesOf(info, 5)));
                Field type = field(info, 7);
                d.put("type", type != null && type.getType() == int.class ? type.getInt(info) : 0);
                return d;
            }
        } catch (Exception ignored) {
            // no struct class: the serial number alone is read below
        }
        d.put("sn", cString(data));
        return d;
    }

    private static byte[] bytesOf(Object struct, int index) throws IllegalAccessException {
        Field f = field(struct, index);
        return f != null && f.getType() == byte[].class ? (byte[]) f.get(struct) : null;
    }

    /** The bytes of one SDBDeviceInfo per record, one after another; null without the class. */
    public static byte[] devicesToBytes(JSONArray records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Class<?> type = Class.forName(DEVICE_STRUCT);
            for (Object o : records) {
                JSONObject d = (JSONObject) o;
                Object info = type.getDeclaredConstructor().newInstance();
                setCString(bytesOf(info, 0), d.getString("sn"));
                setCString(bytesOf(info, 1), d.getString("name"));
                setCString(bytesOf(info, 4), d.getString("user"));
                setCString(bytesOf(info, 5), d.getString("pwd"));
                Field t = field(info, 7);
                if (t != null && t.getType() == int.class) {
                    t.setInt(info, d.getIntValue("type"));
                }
                byte[] one = toBytes(info);
                out.write(one, 0, one.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    // ---- small files for media answers ----

    /** Size of the pictures the stand-in writes (snapshots) and its streams announce. */
    public static final int FRAME_WIDTH = 16;
    public static final int FRAME_HEIGHT = 9;

    /** Writes a small valid PNG (a grey 16x9 frame) at path. */
    public static boolean writeFrame(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            byte[] frame = frameBytes(path.toLowerCase().endsWith(".png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(frame);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The grey 16x9 frame as PNG or JPEG bytes. */
    public static byte[] frameBytes(boolean png) {
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(png ? android.graphics.Bitmap.CompressFormat.PNG : android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public static boolean writeFile(String path, byte[] data) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Keeps one AlarmPushLinkInfo per device ID in a JSON map written to push_link_info.xml in the
 * user data folder, mirrored by the in-memory linkInfoCache. The save methods reread the file
 * whenever it exists and replace the cache with what they read. The getters and removals read the
 * file only while the cache is null. Every change rewrites the whole map, and any exception is
 * printed and swallowed, so callers never see an error.
 */
package app.dorlario;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import ib.ScreenUtils;

import app.common.FileUtils2;

import codec.DataDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PushLinkStore {
    public static PushLinkStore instance;

    /**
     * Lazily creates the shared store, so all callers use one cache.
     */
    public static PushLinkStore getInstance() {
        if (instance == null) {
            instance = new PushLinkStore();
        }
        return instance;
    }

    /**
     * Maps device ID to link info. After a file read the values are parsed JSON objects; a save
     * puts AlarmPushLinkInfo objects. getObject converts either on lookup.
     */
    public JSONObject linkInfoCache;

    /**
     * Adds the entry for linkInfo's device ID or replaces an existing one. Null arguments do
     * nothing.
     */
    public void saveLinkInfo(Context context, AlarmPushLinkInfo linkInfo) {
        if (linkInfo == null || context == null) return;
        try {
            String folder = ScreenUtils.getUserDataDir(context);
            // The file holds JSON despite its .xml name, and every method builds this same path.
            String linkFile = folder + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(linkFile)) {
                byte[] data = FileUtils2.readBytes(linkFile);
                // If the file exists but readBytes returns null, nothing is saved and the cache
                // keeps its previous contents.
                if (data != null) {
                    String json = DataDecoder.bytesToString(data);
                    // Rereading replaces the cache with the file's contents before the new entry
                    // is added.
                    linkInfoCache = JSON.parseObject(json);
                    linkInfoCache.put(linkInfo.getDevId(), linkInfo);
                    FileUtils2.writeString(linkFile, linkInfoCache.toJSONString());
                }
            } else {
                linkInfoCache = new JSONObject();
                linkInfoCache.put(linkInfo.getDevId(), linkInfo);
                FileUtils2.writeString(linkFile, linkInfoCache.toJSONString());
            }

            // This line is also reached when readBytes returned null and nothing was written.
            System.out.println("createLinkInfo:" + linkInfo.getDevId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like saveLinkInfo for a list, with one read and one write. A later entry with a
     * repeated device ID overrides an earlier one. An empty list still creates or rewrites the
     * file.
     */
    public void saveAllLinkInfo(Context context, List<AlarmPushLinkInfo> all) {
        if (all == null || context == null) return;
        try {
            String folder = ScreenUtils.getUserDataDir(context);
            String linkFile = folder + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(linkFile)) {
                byte[] data = FileUtils2.readBytes(linkFile);
                if (data != null) {
                    String json = DataDecoder.bytesToString(data);
                    linkInfoCache = JSON.parseObject(json);
                    for (AlarmPushLinkInfo linkInfo : all) {
                        linkInfoCache.put(linkInfo.getDevId(), linkInfo);
                    }
                    FileUtils2.writeString(linkFile, linkInfoCache.toJSONString());
                }
            } else {
                linkInfoCache = new JSONObject();
                for (AlarmPushLinkInfo linkInfo : all) {
                    linkInfoCache.put(linkInfo.getDevId(), linkInfo);
                }
                FileUtils2.writeString(linkFile, linkInfoCache.toJSONString());
            }

            System.out.println("createAllLinkInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty ID, a null context, a missing file, an absent key or an exception.
     */
    public AlarmPushLinkInfo getLinkInfo(Context context, String devId) {
        AlarmPushLinkInfo result = null;
        if (StringUtils.isStringNULL(devId) || context == null)
            return result;
        try {
            String folder = ScreenUtils.getUserDataDir(context);
            String linkFile = folder + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(linkFile)) {

                // The file is read only while the cache is null, so later lookups reuse the cached
                // map.
                if (linkInfoCache == null) {
                    byte[] data = FileUtils2.readBytes(linkFile);
                    if (data != null) {
                        String json = DataDecoder.bytesToString(data);
                        linkInfoCache = JSON.parseObject(json);
                    }
                }

                if (linkInfoCache != null && linkInfoCache.containsKey(devId)) {
                    // A found entry is converted and returned here, so the log line below prints
                    // only on a miss.
                    return linkInfoCache.getObject(devId, AlarmPushLinkInfo.class);
                }
            }

            System.out.println("getLinkInfo:" + devId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for a null context, a missing file or an exception. An existing file yields a
     * list, possibly empty, in the map's key order.
     */
    public List<AlarmPushLinkInfo> getAllLinkInfo(Context context) {
        if (context == null) return null;
        try {
            String folder = ScreenUtils.getUserDataDir(context);
            String linkFile = folder + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(linkFile)) {
                List<AlarmPushLinkInfo> result = new ArrayList<>();

                // The bytes are decoded directly. An exception from reading or parsing reaches the
                // catch, and null is returned.
                if (linkInfoCache == null) {
                    byte[] data = FileUtils2.readBytes(linkFile);
                    String json = DataDecoder.bytesToString(data);
                    linkInfoCache = JSON.parseObject(json);
                }
                if (linkInfoCache != null) {
                    for (String key : linkInfoCache.keySet()) {
                        result.add(linkInfoCache.getObject(key, AlarmPushLinkInfo.class));
                    }
                }
                System.out.println("getAllLinkInfo");
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Loads the cache if needed, drops the ID and rewrites the file even when the ID was absent.
     * If there is no file, nothing changes.
     */
    public void removeLinkInfo(Context context, String devId) {
        if (StringUtils.isStringNULL(devId) || context == null)
            return;
        try {
            String folder = ScreenUtils.getUserDataDir(context);
            String linkFile = folder + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(linkFile)) {

                if (linkInfoCache == null) {
                    byte[] data = FileUtils2.readBytes(linkFile);
                    if (data != null) {
                        String json = DataDecoder.bytesToString(data);
                        linkInfoCache = JSON.parseObject(json);
                    }
                }
                if (linkInfoCache != null) {
                    if (linkInfoCache.containsKey(devId)) {
                        linkInfoCache.remove(devId);
                    }
                    FileUtils2.writeString(linkFile, linkInfoCache.toJSONString());
                }
            }

            System.out.println("removeLinkInfo:" + devId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each listed ID found in the map and ignores the others, then writes once. With an
     * existing file, an empty list still rewrites it.
     */
    public void removeAllLinkInfo(Context context, List<String> allId) {
        if (allId == null || context == null) return;
        try {
            String folder = ScreenUtils.getUserDataDir(context);
            String linkFile = folder + File.separator + "push_link_info.xml";
            if (FileUtils2.exists(linkFile)) {
                if (linkInfoCache == null) {
                    byte[] data = FileUtils2.readBytes(linkFile);
                    if (data != null) {
                        String json = DataDecoder.bytesToString(data);
                        linkInfoCache = JSON.parseObject(json);
                    }
                }
                if (linkInfoCache != null) {
                    for (String id : allId) {
                        if (linkInfoCache.containsKey(id)) {
                            linkInfoCache.remove(id);
                        }
                    }
                    FileUtils2.writeString(linkFile, linkInfoCache.toJSONString());
                }
            }

            System.out.println("removeAllLinkInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

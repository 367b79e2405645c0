/*
 * Stores translation text in preferences and downloads the images named by translation beans into
 * a cache folder. Translations are saved as JSON under "pms_translate" plus an md5 key, and
 * getTranslations decodes them lazily. downloadPics raises the static pendingDownloads counter and
 * starts one ImageLoader load per bean that has a URL. Each PmsPicTarget callback decrements the
 * counter, and the one that brings it to zero persists the shared failedList; when nothing failed,
 * it also records success. The failed list is kept as JSON under "load_failed_pms_translate" and
 * restored by loadFailedList.
 */
package app.dorlario;

import android.content.Context;
import android.graphics.drawable.Drawable;

import imageloader.ImageLoader;

import com.google.gson.Gson;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.sydevia.data.PmsTranslateBean;

import util.PreferenceHelper;
import ib.ScreenUtils;

import app.common.DrawableUtils;
import app.common.Logger;
import app.event.EventCode;
import app.event.EventTracker;

import com.google.gson.reflect.TypeToken;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PmsTranslateCache {

    public static PmsTranslateCache instance;

    /**
     * Lazily creates the shared instance on first call.
     */
    public static PmsTranslateCache getInstance() {
        if (instance == null) {
            instance = new PmsTranslateCache();
        }
        return instance;
    }

    /**
     * In-memory translation list. getTranslations refills it from preferences only while it is
     * null or empty.
     */
    public List<PmsTranslateBean> translations;
    /**
     * Beans whose image failed to load, shared by every PmsPicTarget and matched by their et
     * value. It stays null until loadFailedList or the first failure creates it.
     */
    public static List<PmsTranslateBean> failedList;
    // 需要下载的图片数量
    public static AtomicInteger pendingDownloads = new AtomicInteger(0);

    /**
     * These raw-typed accessors let the callbacks read and replace the static list. setFailedList
     * returns the list it was given.
     */
    public static List getFailedList() {
        return failedList;
    }

    public static List setFailedList(List newList) {
        failedList = newList;
        return newList;
    }

    public static AtomicInteger getPendingCount() {
        return pendingDownloads;
    }

    /**
     * Wraps persistFailedList and is called by the callbacks once all downloads finish.
     */
    public static void saveFailedList(Context context, final List newList) {
        persistFailedList(context, newList);
    }


    public void setTranslations(List<PmsTranslateBean> newList) {
        translations = newList;
    }


    /**
     * Does nothing for a null context or an empty list. Beans without a URL are skipped and never
     * counted.
     */
    public void downloadPics(final Context context, List<PmsTranslateBean> newList) {
        if (context == null) return;
        if (newList == null || newList.size() == 0) return;

        // Images go to a pmsFilePath folder under the cache dir, which is created on demand.
        String folder = ScreenUtils.getCacheDir(context) + File.separator + "pmsFilePath";
        File file = new File(folder);
        if (!file.exists()) file.mkdirs();

        // Every URL is counted before any load starts, so a quick callback cannot bring the
        // counter to zero while later loads are still being queued. The counter is static and
        // never reset, so each call adds to whatever is still pending; three beans with one empty
        // URL add two.
        for (int i = 0; i < newList.size(); i++) {
            PmsTranslateBean bean = newList.get(i);
            if (!StringUtils.isStringNULL(bean.getUrl())) {
                pendingDownloads.incrementAndGet();
            }
        }
        // When there is work, a start event is posted. The success flag is cleared and is set true
        // again only by a final callback that finds no failures.
        if (pendingDownloads.intValue() > 0) {
            new EventTracker(EventCode.DOWNLOAD_PMS_PIC_START).post();
            PreferenceHelper.getInstance(context).putBoolean("pms_translate_down_load_success", false);
        }
        for (int i = 0; i < newList.size(); i++) {
            PmsTranslateBean bean = newList.get(i);
            if (StringUtils.isStringNULL(bean.getUrl())) continue;
            // The file is named after the bean's et value, so beans sharing an et write to the
            // same file.
            String path = folder + File.separator + bean.getEt() + ".png";
            ImageLoader.with(context).asDrawable().load(bean.getUrl()).into(new PmsPicTarget(path, bean, context));
        }
    }

    /**
     * Returns "" for a null context or when nothing is stored for this md5.
     */
    public String getTranslation(String md5, Context context) {
        if (context == null) return "";

        return PreferenceHelper.getInstance(context).getString("pms_translate" + md5, "");
    }

    /**
     * Leaves failedList unchanged when nothing is stored. A parse error is printed and also leaves
     * it unchanged.
     */
    public void loadFailedList(Context context) {
        try {
            String json = PreferenceHelper.getInstance(context).getString("load_failed_pms_translate", "");
            if (StringUtils.isStringNULL(json))
                return;
            Gson gson = new Gson();
            Type type = new TypeToken<List<PmsTranslateBean>>() {
            }.getType();

            failedList = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lazy fill uses the app context and ScreenUtils.getTranslateKey() as the md5. A parse
     * error is printed, and the current list is returned.
     */
    public List<PmsTranslateBean> getTranslations() {
        try {
            if (translations == null || translations.size() == 0) {
                String pms = getTranslation(ScreenUtils.getTranslateKey(), MyApplication.getInstance());
                Gson gson = new Gson();
                Type type = new TypeToken<List<PmsTranslateBean>>() {
                }.getType();

                translations = gson.fromJson(pms, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return translations;
    }

    /**
     * Returns false only for a null context. Otherwise the text overwrites any earlier entry for
     * that md5.
     */
    public boolean saveTranslation(String translation, String md5, Context context) {
        if (context == null) return false;
        PreferenceHelper.getInstance(context).putString("pms_translate" + md5, translation);
        return true;
    }


    /**
     * Serialises the whole list, even an empty one, under a single key. A null context skips the
     * write.
     */
    public static void persistFailedList(Context context, List<PmsTranslateBean> newList) {
        if (context != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<PmsTranslateBean>>() {
            }.getType();
            String json = gson.toJson(newList, type);
            PreferenceHelper.getInstance(context).putString("load_failed_pms_translate", json);
        }
    }

    /**
     * Load callback for one bean; path is where the image is written on success.
     */
    public static class PmsPicTarget extends SimpleTarget<Drawable> {

        public final String path;
        public final PmsTranslateBean bean;
        public final Context context;

        public PmsPicTarget(String path, PmsTranslateBean bean, Context context) {
            this.path = path;
            this.bean = bean;
            this.context = context;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            Logger.d("jdoe", "onLoadFailed for file: " + path);
            // The list is created outside the lock. Inside the lock, the bean is added only if no
            // entry has an et equal to it per StringUtils.contrast, so repeated failures keep a
            // single entry.
            if (getFailedList() == null)
                setFailedList(new ArrayList<PmsTranslateBean>());
            synchronized (getFailedList()) {
                boolean has = false;
                for (PmsTranslateBean failedBean : (List<PmsTranslateBean>) getFailedList()) {
                    if (StringUtils.contrast(bean.getEt(), failedBean.getEt())) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    getFailedList().add(bean);
                }
            }
            // 都加载完了
            if (getPendingCount().decrementAndGet() == 0) {
                // Only the callback that brings the counter to zero persists the list. The list
                // holds at least this bean here, so success is not recorded.
                if (getFailedList().size() > 0) {
                    saveFailedList(context, getFailedList());
                }
            }
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
            // 保存图片
            if (resource != null) {
                // The drawable is converted to bytes and written to path before the failure list
                // is updated.
                ScreenUtils.saveBytesToFile(DrawableUtils.toBytes(resource), path);
                // A success removes any bean with the same et left by an earlier failed attempt,
                // so a retry clears its entry.
                if (getFailedList() != null) {
                    synchronized (getFailedList()) {
                        boolean has = false;
                        int index = -1;
                        for (int i = 0; i < getFailedList().size(); i++) {
                            PmsTranslateBean failedBean = (PmsTranslateBean) getFailedList().get(i);
                            if (StringUtils.contrast(bean.getEt(), failedBean.getEt())) {
                                has = true;
                                index = i;
                                break;
                            }
                        }
                        if (has) {
                            getFailedList().remove(index);
                        }
                    }
                }
                // 都加载完了
                if (getPendingCount().decrementAndGet() == 0) {
                    // On the last callback, failures left by other beans are saved and success is
                    // not recorded. For example, with two loads where one failed, one entry
                    // remains and the flag stays false.
                    if (getFailedList() != null && getFailedList().size() > 0) {
                        saveFailedList(context, getFailedList());
                    } else {
                        // 表示下载完了
                        if (getFailedList() != null) {
                            // Saving the now-empty list overwrites failures stored by earlier
                            // runs. After that, success is posted and the flag is set true.
                            saveFailedList(context, getFailedList());
                        }
                        new EventTracker(EventCode.DOWNLOAD_PMS_PIC_SUCCESS).post();
                        PreferenceHelper.getInstance(context).putBoolean("pms_translate_down_load_success", true);
                    }
                }
            }
        }
    }
}

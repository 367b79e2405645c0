package helper;

import android.content.Context;

import app.dorlario.PmsTranslateCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.data.PmsTranslateBean;

import ib.ScreenUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The alarm type names and icons of the current language, as the main screen syncs them: kept in
 * memory, saved per language in the translation cache (app.dorlario.PmsTranslateCache, which the
 * alarm lists read), their icons downloaded when they change.
 */
public class PmsTranslateManager {

    private static PmsTranslateManager instance;

    private List<PmsTranslateBean> translateList;

    public static synchronized PmsTranslateManager getInstance() {
        if (instance == null) {
            instance = new PmsTranslateManager();
        }
        return instance;
    }

    /** Reads the saved list of the current language, and the icons whose download failed before. */
    public void load(Context context) {
        PmsTranslateCache.getInstance().loadFailedList(context);
        String json = PmsTranslateCache.getInstance().getTranslation(ScreenUtils.getTranslateLanguage(), context);
        if (StringUtils.isStringNULL(json)) {
            return;
        }
        try {
            Type type = new TypeToken<List<PmsTranslateBean>>() {
            }.getType();
            setTranslateList(new Gson().fromJson(json, type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PmsTranslateBean> getTranslateList() {
        return translateList;
    }

    public void setTranslateList(List<PmsTranslateBean> list) {
        translateList = list;
        PmsTranslateCache.getInstance().setTranslations(list);
    }

    /** Saves one language's list (JSON) under that language. */
    public void saveTranslate(String json, String language, Context context) {
        PmsTranslateCache.getInstance().saveTranslation(json, language, context);
    }

    /** The listed entries changed: their icons are downloaded. */
    public void notifyTranslateUpdated(Context context, List<PmsTranslateBean> changed) {
        PmsTranslateCache.getInstance().downloadPics(context, changed);
    }
}

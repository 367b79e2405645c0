package contract;

import com.alibaba.fastjson.JSONObject;

/**
 * The intelligent detection page as its presenter drives it.
 */
public interface DetectView {

    /** The detection configs were read (or could not be). */
    void onGetConfigResult(boolean success);

    /** A rule changed: whether detection switched, which rule kind is chosen, and the detect type. */
    void onRuleChanged(boolean openChanged, boolean openedChoose, boolean linedChoose, boolean areaChoose,
                       boolean ruleChoose, int detectType);

    /** Human detection was saved. */
    void onSaveResult(boolean success);

    /** A raw config answer the page may want. */
    void onJsonResult(boolean success, JSONObject json);

    /** The intelligent alert switch was saved. */
    void onSetConfigResult(boolean success);
}

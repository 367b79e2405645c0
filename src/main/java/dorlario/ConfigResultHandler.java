package dorlario;

import android.app.Activity;

import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The live views' first stop for every config the device answers: keeps the reply text under its
 * config name, so the page's branch for that name parses the current reply; refresh drops what is
 * kept when the page's display is set up again.
 * (The callers say little more; what else the page's display mode needs from here is not known.)
 */
public class ConfigResultHandler {

    private static final ConfigResultHandler INSTANCE = new ConfigResultHandler();

    private final Map<String, String> replies = new HashMap<>();

    public static ConfigResultHandler getInstance() {
        return INSTANCE;
    }

    /** Keeps the reply of one config read (content.str = its name, content.pData = its JSON). */
    public synchronized void handle(HandleConfigData<Object> configData, MsgContent content) {
        if (content == null || content.str == null) {
            return;
        }
        if (content.pData == null) {
            replies.remove(content.str);
            return;
        }
        int len = 0;
        while (len < content.pData.length && content.pData[len] != 0) {
            len++;
        }
        replies.put(content.str, new String(content.pData, 0, len, StandardCharsets.UTF_8));
    }

    /** The page sets up its display again: replies kept so far are dropped. */
    public synchronized void refresh(Activity activity) {
        replies.clear();
    }
}

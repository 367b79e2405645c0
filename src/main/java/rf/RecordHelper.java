/*
 * Reads a device's Record config for one channel and its StorageInfo config in parallel. It
 * reports to the callback once both replies are in, and writes a chosen record mode back into
 * every entry of the Record config. loadRecordConfig clears the load flags and issues both reads.
 * OnFunSDKResult fills recordParams and storageInfos and sets a flag for each reply, so the
 * getters and saveRecordMode only see data after onRecordStateLoaded. setDevId and any setChannel
 * must come before loadRecordConfig. saveRecordMode edits the loaded beans in place, writes them
 * with the same channel and answers through onRecordSaveResult.
 */
package rf;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.StorageInfoBean;

import java.util.List;

import codec.DataDecoder;
import qf.RecordCallback;

/**
 * Reads and saves a device's record mode for the guide after adding a device. The mode index is
 * 0 always (all-day), 1 alarm only, 2 closed; the storage state is 1 no card, 0 card present,
 * 2 card faulty.
 */
public class RecordHelper implements IFunSDKResult {
    /**
     * Config names for the two reads; replies are told apart by comparing them with ex.str.
     */
    private static final String RECORD = "Record";
    private static final String STORAGE = "StorageInfo";
    /** Record mask of an hour: regular, motion and alarm recording. */
    private static final String MASK_ALWAYS = "0x00000007";
    /** Record mask of an hour: motion and alarm recording only. */
    private static final String MASK_ALARM = "0x00000006";

    private final RecordCallback callback;
    private final int handle;
    private String devId;
    /** The channel whose record config is read and saved; -1 for the whole device. */
    private int channel = -1;
    private List<RecordParamBean> recordParams;
    private List<StorageInfoBean> storageInfos;
    /**
     * Each flag is set when its reply arrives, whether it succeeded or not; the callback fires
     * only once both are true.
     */
    private boolean recordLoaded;
    private boolean storageLoaded;
    /**
     * loadFailed and loadError reflect only the Record read or its parse; a failed StorageInfo
     * read leaves them clear and leaves storageInfos as it was.
     */
    private boolean loadFailed;
    private int loadError;

    public RecordHelper(RecordCallback callback) {
        this.callback = callback;
        // The handle from GetId is passed to every SDK call below, and their replies come back to
        // OnFunSDKResult.
        this.handle = FunSDK.GetId(0, this);
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /** A base station's channel (its camera) has its own record config. */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void loadRecordConfig() {
        // Reset so that a repeated load waits for both new replies; recordParams and storageInfos
        // keep their old lists until they are replaced.
        recordLoaded = false;
        storageLoaded = false;
        loadFailed = false;
        loadError = 0;
        FunSDK.DevGetConfigByJson(handle, devId, RECORD, 1024, channel, 8000, 0);
        // Storage is always read for channel -1, whatever channel is set.
        FunSDK.DevGetConfigByJson(handle, devId, STORAGE, 1024, -1, 8000, 0);
    }

    public boolean isCloseRecordSupported() {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportCloseRecord") > 0;
    }

    public int getRecordModeIndex() {
        // With nothing loaded, the mode is reported as 1 (alarm only).
        if (recordParams == null || recordParams.isEmpty() || recordParams.get(0) == null) {
            return 1;
        }
        RecordParamBean param = recordParams.get(0);
        // ClosedRecord shows as closed only when the device reports the SupportCloseRecord
        // ability; otherwise it is shown as 1.
        if ("ClosedRecord".equals(param.RecordMode)) {
            return isCloseRecordSupported() ? 2 : 1;
        }
        if ("ManualRecord".equals(param.RecordMode)) {
            return 0;
        }
        // Otherwise only the first hour of the first day decides: mask[0][0] "0x00000007" gives 0,
        // while "0x00000006" or any other value gives 1.
        String[][] mask = param.Mask;
        if (mask != null && mask.length > 0 && mask[0] != null && mask[0].length > 0
                && DataDecoder.hexToInt(mask[0][0]) == DataDecoder.hexToInt(MASK_ALWAYS)) {
            return 0;
        }
        return 1;
    }

    public int getStorageState() {
        // No storage list (a failed read or nothing loaded yet) counts as no card.
        if (storageInfos == null || storageInfos.isEmpty()) {
            return 1;
        }
        long total = 0;
        for (StorageInfoBean storage : storageInfos) {
            if (storage == null || storage.Partition == null) {
                continue;
            }
            // Walks at most PartNumber partitions and never past the list's actual size.
            for (int i = 0; i < storage.PartNumber && i < storage.Partition.size(); i++) {
                StorageInfoBean.Partition partition = storage.Partition.get(i);
                if (partition == null) {
                    continue;
                }
                // Any partition with a non-zero Status marks the whole card faulty at once, even
                // if earlier partitions were fine.
                if (partition.Status != 0) {
                    return 2;
                }
                total += DataDecoder.stringToLong(partition.TotalSpace);
            }
        }
        // A card counts as present only when the summed TotalSpace is non-zero; two partitions of
        // "0" total 0 and report 1.
        return total == 0 ? 1 : 0;
    }

    /**
     * index 0 records all day, 1 on alarms only, 2 switches recording off. Every channel of the
     * Record config gets the mode.
     */
    public void saveRecordMode(int index) {
        // With nothing loaded to edit, it reports failure with -1 and sends nothing.
        if (recordParams == null || recordParams.isEmpty()) {
            if (callback != null) {
                callback.onRecordSaveResult(false, -1);
            }
            return;
        }
        for (RecordParamBean param : recordParams) {
            if (param == null) {
                continue;
            }
            // Closing changes only RecordMode and leaves the Mask untouched.
            if (index == 2) {
                param.RecordMode = "ClosedRecord";
                continue;
            }
            // Other modes overwrite every hour slot of every day with one mask: index 0 writes
            // MASK_ALWAYS, and 1 (or any index other than 0 and 2) writes MASK_ALARM.
            param.RecordMode = "ConfigRecord";
            String value = index == 0 ? MASK_ALWAYS : MASK_ALARM;
            if (param.Mask != null) {
                for (String[] day : param.Mask) {
                    if (day == null) {
                        continue;
                    }
                    for (int i = 0; i < day.length; i++) {
                        day[i] = value;
                    }
                }
            }
        }
        // The whole list is written back under the channel it was read from; a 5129 reply named
        // Record carries the result.
        FunSDK.DevSetConfigByJson(handle, devId, RECORD,
                HandleConfigData.getSendData(HandleConfigData.getFullName(RECORD, channel), "0x08", recordParams), channel, 8000, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128) {
            // A negative arg1 still marks that reply as received, so the callback is not left
            // waiting for it.
            if (msg.arg1 < 0) {
                if (RECORD.equals(ex.str)) {
                    loadFailed = true;
                    loadError = msg.arg1;
                    recordLoaded = true;
                } else if (STORAGE.equals(ex.str)) {
                    storageLoaded = true;
                }
            } else if (RECORD.equals(ex.str)) {
                HandleConfigData<List<RecordParamBean>> data = new HandleConfigData<>();
                // A reply that does not parse counts as a failed load with error -1, and
                // recordParams keeps its previous value.
                if (data.getDataObj(DataDecoder.bytesToString(ex.pData), RecordParamBean.class)) {
                    recordParams = data.getObj();
                } else {
                    loadFailed = true;
                    loadError = -1;
                }
                recordLoaded = true;
            } else if (STORAGE.equals(ex.str)) {
                HandleConfigData<List<StorageInfoBean>> data = new HandleConfigData<>();
                if (data.getDataObj(DataDecoder.bytesToString(ex.pData), StorageInfoBean.class)) {
                    storageInfos = data.getObj();
                }
                storageLoaded = true;
            } else {
                // A 5128 reply for any other config is ignored and does not trigger the callback.
                return 0;
            }
            // Fires when the second reply lands, in either order.
            if (recordLoaded && storageLoaded && callback != null) {
                callback.onRecordStateLoaded(!loadFailed, loadError);
            }
        } else if (msg.what == 5129 && RECORD.equals(ex.str)) {
            if (callback != null) {
                // A non-negative arg1 means the save succeeded; the raw arg1 is passed along as
                // the code.
                callback.onRecordSaveResult(msg.arg1 >= 0, msg.arg1);
            }
        }
        return 0;
    }
}

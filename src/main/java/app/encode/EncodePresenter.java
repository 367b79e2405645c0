/*
 * Drives an encode-settings screen for one device channel. requestSystemInfo asks FunSDK for the
 * device's system info, and the reply in OnFunSDKResult decides whether the channel is analog or
 * digital. It then queues the matching encode and ability configs with the view. Parsed configs
 * come back through onConfigGot, which fills the controls and copies the ability data into shared
 * fields: baseAbility, abilityBits, mainAbilityBits, capabilityArray and fallbackAbility. The
 * touch and selection handlers use those fields to limit resolution and frame-rate choices, so
 * that the main and sub streams together stay within baseAbility. saveSettings copies the control
 * values back into whichever encode config is live.
 */
package app.encode;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DEV_SystemInfo_JSON;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.DataCenter;
import com.see.iot.R;

import org.json.JSONArray;

import codec.DataDecoder;
import errors.ErrorReporter;
import util.PreferenceHelper;

public class EncodePresenter implements ConfigListener {

    /**
     * Holds the current channel id, read once at construction. It is passed as the channel to the
     * analog parse calls in onConfigGot.
     */
    public int channelId = DataCenter.getInstance().getChannelId();
    /**
     * Starting value passed to FunSDK.GetId in the constructor. The handle that comes back
     * replaces it and is used as the sender in every DevGetConfigByJson call.
     */
    public int sdkId = 0xFF00FF;
    public ConfigView2 view;
    /**
     * Upper bound for every frame rate shown. It is 25 unless the cached or fetched video format
     * is "NTSC", which raises it to 30. It clamps the fps read from configs and is the starting
     * point for findMaxFrame and the sub-frame search in onItemSelected.
     */
    public int maxFrameRate = 25;
    /**
     * Filled lazily by findLowestResolution from onConfigGot and saveSettings. It stays -1 while no
     * ability bits are loaded, so the lookup is retried on the next call.
     */
    public int defaultResolution =  -1;//如果为 -1 则获取设备能力集，取一个最低的分辨率作为默认的分辨率，用于不变的默认基数

    /**
     * remainingAbility subtracts each stream's cost (ability value × fps) from this total, so a
     * negative result means the selection is over budget.
     */
    public long baseAbility;//NetUse.DigitalAbility解析后 的能力集其余能力值都是在这基础上减一减
    public long abilityBits;//主码流分辨率位掩码为 0 时使用的位掩码
    /**
     * 0x1f is 31, so the loops bounded by this field test bits 0–30 only, while filterAbility and
     * setResolutionOptions scan bits 0–31.
     */
    public int abilityBitCount = 0x1f;  //能力位数
    /**
     * Indexed by main-resolution index. getCapabilityMask parses each entry into the mask of
     * sub-stream resolutions allowed with that main resolution.
     */
    public JSONArray capabilityArray;  //用于存放获取到的能力集数组
    /**
     * Mask that getCapabilityMask returns when the array has no usable entry for an index, or when
     * the entry parses to 0.
     */
    public long fallbackAbility;

    /**
     * Filled by setEncodeModes. When it is null or empty, the mode control shows only the config's
     * current compression, and saveSettings leaves the compression unchanged.
     */
    public String[] encodeModes;//编码模式
    /**
     * Set to true only in onConfigGot after a valid NetUse.DigitalAbility reply, and never reset
     * in this class.
     */
    public boolean hasDigital = false; //是否有数字能力

    /**
     * Together with mainFrame, holds the last main-stream selection. onItemSelected compares both
     * with the current control values, so the ability check runs only when one of them changed.
     */
    public int mainResolution = 0;//主码流分辨率
    public int mainFrame = 0;//主码流帧率
    /**
     * Main-stream resolution mask taken from the ability config. When it is 0, getAbilityBits
     * returns abilityBits instead.
     */
    public long mainAbilityBits;
    /**
     * These command names are compared with the command passed to onConfigGot to route each parsed
     * reply.
     */
    public static String SIMPLIFY_ENCODE = "Simplify.Encode";
    public static String ENCODE_CAPABILITY = "EncodeCapability";
    public static String SYSTEM_FUNCTION = "SystemFunction";
    public static String SMART_H264 = "AVEnc.SmartH264";
    /**
     * These three flags start false and are only read here: by updateSmartH264Options and by the
     * failure path for the digital ability.
     */
    public boolean supportsH265Plus = false;
    public boolean supportsH265PlusPlus = false;
    public boolean supportsH264X = false;
    /**
     * Its channel is the channel id minus the device's analog input count. With 4 analog inputs,
     * channel id 6 becomes digital channel 2.
     */
    public ConfigParam digitalEncodeEntry;
    public DigitalAbilityConfig abilityConfig;
    /**
     * Created only in the digital branch of OnFunSDKResult. It is passed to view.unqueueConfig,
     * and its channel is used when onConfigGot parses the ability reply.
     */
    public ConfigParam abilityEntry;
    public VideoConfig digitalEncode;//数字通道编码配置

    public AnalogAbilityConfig analogAbility;
    public ConfigParam analogAbilityEntry;
    public EncodeConfig analogEncode;//模拟通道编码配置
    public ConfigParam analogEncodeEntry;


    /**
     * Trades the starting sdkId for a FunSDK handle, passing this presenter as the receiver.
     */
    public EncodePresenter(ConfigView2 configView) {
        view = configView;
        sdkId = FunSDK.GetId(sdkId, this);
    }

    @Override
    public void requestSystemInfo() {

        // The reply comes back to OnFunSDKResult as msg.what 5128 with str "SystemInfo". A failure
        // with a negative arg1 goes to ErrorReporter instead.
        FunSDK.DevGetConfigByJson(sdkId, DataCenter.getInstance().getDevId(), "SystemInfo", 0x1000, -1, 5000, 100);
        view.showLoadingDialog();
        view.setLoadingIndicatorShown(false);
        view.setLoadingShown(true);
    }

    @Override
    public void loadVideoFormat() {
        // The video format is cached per device under devId + "VideoFormat". An empty value means
        // it is not known yet, so it is fetched. Any cached value other than "NTSC" leaves
        // maxFrameRate at 25.
        String videoFormat = PreferenceHelper.getInstance(view.getContext()).getString(DataCenter.getInstance().getDevId() + "VideoFormat", "");
        if (TextUtils.isEmpty(videoFormat)) {
            // The General.Location branch of OnFunSDKResult sets maxFrameRate and caches the
            // format, so later calls read the cache instead.
            FunSDK.DevGetConfigByJson(sdkId, DataCenter.getInstance().getDevId(), "General.Location", 0x1000, -1, 20000, 0);
        } else if ("NTSC".equals(videoFormat)) {
            maxFrameRate = 30;
        }
    }

    @Override
    public void onSubAudioClicked() {
        // hasDigital picks which config object is live. It is set only after a valid digital
        // ability reply; a digital channel without one has no analog config and uses its own.
        if (hasDigital || analogEncode == null) {
            // Sub audio may stay on only while sub video is on. Otherwise both the config flag and
            // its checkbox are cleared. When sub video is on, nothing changes here, and
            // saveSettings reads the checkbox later.
            if (!digitalEncode.isExtraVideoEnable()) {
                digitalEncode.setExtraAudioEnable(false);
                view.setControlValue(R.id.ck_sub_voice, 0);
            }
        } else {
            if (!analogEncode.getExtraVideoEnable()) {
                analogEncode.setExtraAudioEnable(false);
                view.setControlValue(R.id.ck_sub_voice, 0);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // Failed requests for the two queries this class sends itself are reported and end
        // handling here. Failures with other strings fall through to the switch.
        if (msg.arg1 < 0 && (msgContent.str.equals("SystemInfo") || msgContent.str.equals("General.Location"))) {
            ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }

        switch (msg.what) {
            case 5131:
                if (msg.arg1 >= 0) {
                    if (msgContent.pData == null || msgContent.pData.length <= 0) return 0;
                    //获取通道的限制能力
                    if ("ChannelSystemFunction".equals(msgContent.str)) {
                        ChannelSystemFunction channelSystemFunction = new ChannelSystemFunction();
                    }
                }
                break;
            case 5128:
                // Replies to config reads are ignored when they carry no payload.
                if (msgContent.pData != null && msgContent.pData.length > 0) {
                    if (msgContent.str.equals("SystemInfo")) {
                        HandleConfigData<DEV_SystemInfo_JSON> handleConfigData = new HandleConfigData<>();
                        // The payload bytes are decoded to a string and parsed into
                        // DEV_SystemInfo_JSON. If the parse fails, nothing is queued and no encode
                        // config is read.
                        if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData), DEV_SystemInfo_JSON.class)) {
                            DEV_SystemInfo_JSON jsonSystemInfo = handleConfigData.getObj();
                            Log.i("ly===========", "OnFunSDKResult: "+jsonSystemInfo.toString() );
                            // The parsed info is stored in DataCenter under the current device,
                            // together with msg.arg2.
                            DataCenter.getInstance().updateSystemInfo(DataCenter.getInstance().getDevId(), jsonSystemInfo, msg.arg2);
                            // Channel ids below videoInChannel are analog inputs and the rest are
                            // digital. With videoInChannel 4, channels 0–3 take the analog branch
                            // and channel 5 takes the digital one.
                            if (DataCenter.getInstance().getSystemInfo().deviceInfo.videoInChannel != null && DataCenter.getInstance().getSystemInfo().deviceInfo.videoInChannel > DataCenter.getInstance().getChannelId()) {
                                // Analog path: queues the Simplify.Encode entry and hands the
                                // EncodeCapability entry to the view, then starts the read.
                                // onConfigGot handles both command names.
                                addSimulatedEncodeConfig();

                                view.readQueuedConfigs(false);

                            } else {
                                // Digital path: both entries use the channel offset by the analog
                                // input count. The encode entry is queued; the ability entry goes
                                // to unqueueConfig.
                                abilityConfig = new DigitalAbilityConfig("NetUse.DigitalAbility");

                                abilityEntry = new ConfigParam("NetUse.DigitalAbility", abilityConfig);
                                abilityEntry.channel = DataCenter.getInstance().getChannelId() - DataCenter.getInstance().getSystemInfo().deviceInfo.videoInChannel;
                                Log.i("ly==========", "addEncodeConfig:数字通道编码能力 " + abilityEntry.toString());
                                view.unqueueConfig(abilityEntry);

                                digitalEncode = new VideoConfig("NetUse.DigitalEncode");//数字通道编码配置
                                digitalEncodeEntry = new ConfigParam("NetUse.DigitalEncode", digitalEncode);
                                digitalEncodeEntry.channel = DataCenter.getInstance().getChannelId() - DataCenter.getInstance().getSystemInfo().deviceInfo.videoInChannel;

                                Log.i("ly==========", "addEncodeConfig:数字通道编码 " + digitalEncodeEntry.toString());
                                view.queueConfig(digitalEncodeEntry);
                                // onConfigGot handles the replies under the same command names
                                // used for these entries.
                                view.readQueuedConfigs(false);

                            }
                        }
                    } else if (msgContent.str.equals("General.Location")) {
                        HandleConfigData<VideoFormatConfig> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData), VideoFormatConfig.class)) {
                            VideoFormatConfig videoFormatConfig = handleConfigData.getObj();
                            // A null format returns before anything is stored, so the next
                            // loadVideoFormat queries again.
                            if (videoFormatConfig.getVideoFormat() == null) return 0;

                            // "NTSC" raises the frame-rate cap to 30. Any non-null format is
                            // cached, so the next loadVideoFormat skips the query. For example,
                            // "PAL" is stored and the cap stays at 25.
                            if ("NTSC".equals(videoFormatConfig.getVideoFormat())) maxFrameRate = 30;
                            PreferenceHelper.getInstance(view.getContext()).putString(DataCenter.getInstance().getDevId() + "VideoFormat", videoFormatConfig.getVideoFormat());
                        }
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * 获取分辨率剩余值
     *
     * @param baseValue         初始化时的基数
     * @param setControlValue     设置的分辨率值
     * @param nCurFrameRateSize 设置的帧率值
     * @return 分辨率剩余值
     */
    public long remainingAbility(long baseValue, int setControlValue, int nCurFrameRateSize) {
        // Cost of a stream = table ability value for the resolution × fps. With baseValue 1000, a
        // table value of 10 and 25 fps, the result is 750. The result goes negative when the
        // selection exceeds the budget, and onTouch checks for that.
        return baseValue - getAbilityValue(setControlValue) * nCurFrameRateSize;
    }

    public long getAbilityBits() {
        // Falls back to abilityBits only when no main-stream mask was reported.
        if (mainAbilityBits == 0) {
            return (int) abilityBits;
        }
        return mainAbilityBits;
    }

    /**
     * 获取最大的帧率，没有可用帧率时返回 -1
     *
     * @param setControlValue 设置的分辨率值
     */
    public int findMaxFrame(long remainingAbility, int setControlValue) {
        // Counts down from maxFrameRate to the first fps whose cost fits. With a value of 10 and
        // 200 remaining, that is 20. Zero fps fits any non-negative budget, so -1 comes back only
        // for a negative budget, and 0 can come back.
        int resolutionValue = getAbilityValue(setControlValue);
        int maxFrame = maxFrameRate;
        while (maxFrame > -1) {
            if (resolutionValue * maxFrame <= remainingAbility) return maxFrame;
            --maxFrame;
        }
        return maxFrame;
    }

    /**
     * 根据索引的位获取分辨率字符串
     *
     * @param id 设置的分辨率值
     * @return 分辨率字符串
     */
    public String getResolutionName(int id) {
        // Out-of-range indexes give an empty label instead of indexing the table.
        if (id < 0 || id > 31) return "";
        return EncodeTables.resolutionNames[id];
    }

    /**
     * 通过能力集和可编码帧率 筛选出可以编码的分辨率
     *
     * @param maxAbility 需要的最大能力
     * @param maxFrame   可以选择的最大帧率
     * @param mask       能力集掩码
     * @return 可用分辨率的过滤
     */
    public long filterAbility(long maxAbility, int maxFrame, long mask) {
        // Keeps each bit set in mask whose resolution fits at maxFrame fps. For example, with mask
        // 0b101, values 10 and 40, maxFrame 5 and budget 100: bit 0 costs 50 and stays, bit 2
        // costs 200 and is dropped, giving 0b001. Calling it with maxFrame 1 keeps every
        // resolution that fits at some fps.
        long flag = 0;
        for (int i = 0; i <= 31; i++) {
            long val = 1L << i;
            if ((0 == (val & mask))) continue;
            if (getAbilityValue(i) * maxFrame <= maxAbility) {
                flag = flag | val;
            }
        }
        return flag;
    }

    /**
     * 根据能力表获取能力值
     *
     * @param id 分辨率在能力表的索引
     * @return 分辨率对应的能力值
     */
    public int getAbilityValue(int id) {
        // An out-of-range id, including a defaultResolution still at -1, uses entry 0 of the table
        // instead of throwing.
        if (id < 0 || id > 31) return EncodeTables.abilityValues[0];
        return EncodeTables.abilityValues[id];
    }

    /**
     * 获取能力集
     *
     * @param id 分辨率索引
     */
    public int getCapabilityMask(int id) {
        int result = 0;
        if (capabilityArray != null) {
            // optString returns "" for a missing index. Strings of two characters or fewer leave
            // the result at 0.
            String channelCapability = capabilityArray.optString(id);
            if (channelCapability != null && channelCapability.length() > 2) {
                // Skips the first two characters and parses the rest as hex, so "0x1F" gives 31.
                // Values above 0x7FFFFFFF make parseInt throw NumberFormatException.
                result = Integer.parseInt(channelCapability.substring(2, channelCapability.length()), 16);
            }
        }
        if (result == 0) {
            // A 0 result, whether from a missing, short or zero entry, falls back to
            // fallbackAbility narrowed to int.
            return (int) fallbackAbility;
        }
        return result;
    }

    /**
     * Looks at each allowed main resolution i, reads its sub mask, and stores in defaultResolution
     * the j with the smallest ability value. Ties keep the lower j. For example, main bits {0,3}
     * with the mask for 0 holding bits {2,5} at values 30 and 12 gives 5. With no bits set,
     * defaultResolution stays -1. The return value is always 0 and callers ignore it.
     */
    public int findLowestResolution() {
        long bits = getAbilityBits();

        int minAbility = 0;   // 最小能力值（占用资源最低，即分辨率最小）
        for (int i = 0; i < abilityBitCount; i++) {
            if (0 == (bits & (1L << i))) {
                continue;
            }
            int mask = getCapabilityMask(i);
            for (int j = 0; j < abilityBitCount; j++) {
                if ((0 == (mask & (1L << j)))) {    // 位 j 对应分辨率表的某一项
                    continue;
                }
                // A minAbility of 0 counts as "nothing found yet".
                if ((0 == minAbility) || (minAbility > getAbilityValue(j))) {
                    minAbility = getAbilityValue(j);
                    defaultResolution = j;
                }
            }
        }
        return 0;
    }

    /**
     * 设置帧率
     */
    public void setFrameOptions(int controlId, int id) {
        // Builds frame options 1..id with values equal to their labels, so an id of 3 gives
        // "1","2","3" with values 1,2,3. An id of 0 gives an empty list, and a negative id throws
        // NegativeArraySizeException. Callers check for -1 from findMaxFrame first.
        String[] frameRates = new String[id];
        int[] frameRatesIds = new int[id];
        for (int i = 0; i < id; i++) {
            frameRates[i] = (i + 1) + "";
            frameRatesIds[i] = i + 1;
        }
        // The previous value is re-applied after the list is replaced, so the selection survives
        // whenever it is still among the options.
        int lastResolution = view.getControlValue(controlId);
        view.setControlOptions(controlId, frameRates, frameRatesIds);
        view.setControlValue(controlId, lastResolution);
    }


    /**
     * Counts the set bits first to size the arrays, then fills them. Labels come from
     * getResolutionName and ids are bit indexes, so mask 0b1010 gives ids {1,3}.
     */
    public void setResolutionOptions(int controlId, long mask) {
        int count = 0;
        for (int i = 0; i <= 31; i++) {
            if (0 != (mask & (1L << i))) {
                count++;
            }
        }
        String[] resolutionArray = new String[count];
        int[] ids = new int[count];
        int k = 0;
        for (int i = 0; i <= 31; i++) {
            if (0 != (mask & (1L << i))) {
                resolutionArray[k] = getResolutionName(i);
                ids[k] = i;
                k++;
            }
        }
        int lastResolution = view.getControlValue(controlId);
        view.setControlOptions(controlId, resolutionArray, ids);
        view.setControlValue(controlId, lastResolution);
    }

    /**
     * 添加模拟通道编码配置
     */
    public void addSimulatedEncodeConfig() {

        // Analog configs use channel -1 in their entries. The channel used for parsing comes from
        // channelId.
        analogEncode = new EncodeConfig(SIMPLIFY_ENCODE);
        analogEncodeEntry = new ConfigParam(SIMPLIFY_ENCODE, analogEncode);
        analogEncodeEntry.channel = -1;
        Log.i("ly==========", "addEncodeConfig:模拟通道编码配置 " + analogEncodeEntry.toString());
        view.queueConfig(analogEncodeEntry);

        //模拟通道编码能力
        analogAbility = new AnalogAbilityConfig(ENCODE_CAPABILITY);

        analogAbilityEntry = new ConfigParam(ENCODE_CAPABILITY, analogAbility);
        analogAbilityEntry.channel = -1;
        Log.i("ly==========", "addEncodeConfig:模拟通道编码能力 " + analogAbilityEntry.toString());
        // Unlike the encode entry, the ability entry goes to unqueueConfig. onConfigGot still
        // handles EncodeCapability replies.
        view.unqueueConfig(analogAbilityEntry);

    }

    /**
     * Covers mode bits 0–8, using the same count-then-fill approach as setResolutionOptions. Mask
     * 0b101 gives two names with ids 0 and 2. The names are kept in encodeModes for onConfigGot
     * and saveSettings.
     */
    public final void setEncodeModes(int modeMask) {
        int modeCount = 9;
        int count = 0;
        for (int i = 0; i < modeCount; i++) {
            if ((modeMask & (1 << i)) != 0) count++;
        }
        encodeModes = new String[count];

        int[] ids = new int[count];
        int k = 0;
        for (int i = 0; i < modeCount; i++) {
            if ((modeMask & (1 << i)) != 0) {
                encodeModes[k] = EncodeTables.getEncodeModeName(i);
                ids[k] = i;
                k++;
            }
        }
        view.setControlOptions(R.id.sp_encode_mode, encodeModes, ids);
    }


    @Override
    public void onConfigGot(String json, String command) {
        if (defaultResolution == -1) findLowestResolution();
        if (command.equals(SIMPLIFY_ENCODE)) {
            //获取模拟通道的编码配置
            if (analogEncode.parseResponse(json, channelId) == 100) {
                view.setMainStreamShown(true);
                view.setSubStreamShown(true);

                //主码流分辨率
                mainResolution = EncodeTables.getResolutionIndex(analogEncode.getMainResolution());
                // The fps is clamped to maxFrameRate. A device value of 30 shows as 25 unless the
                // format is NTSC.
                mainFrame = analogEncode.getMainFps() > maxFrameRate ? maxFrameRate : analogEncode.getMainFps();

                // Each control gets exactly one option, its current value. onTouch rebuilds the
                // full lists from the ability data when a control is pressed.
                String[] resolutionList = new String[]{getResolutionName(EncodeTables.getResolutionIndex(analogEncode.getMainResolution()))};
                int[] resolutionIds = new int[]{EncodeTables.getResolutionIndex(analogEncode.getMainResolution())};
                view.setControlOptions(R.id.sp_main_resolution, resolutionList, resolutionIds);

                String compression = analogEncode.getCompression();
                String[] extraResolution = new String[]{getResolutionName(EncodeTables.getResolutionIndex(analogEncode.getExtraResolution()))};
                int[] extraResolutions = new int[]{EncodeTables.getResolutionIndex(analogEncode.getExtraResolution())};
                view.setControlOptions(R.id.sp_sub_resolution, extraResolution, extraResolutions);

                String[] mainFrameList = new String[]{"" + (analogEncode.getMainFps() > maxFrameRate ? maxFrameRate : analogEncode.getMainFps())};
                int[] mainFrameIds = new int[]{analogEncode.getMainFps() > maxFrameRate ? maxFrameRate : analogEncode.getMainFps()};
                view.setControlOptions(R.id.sp_main_frame, mainFrameList, mainFrameIds);

                String[] extraFrameList = new String[]{"" + (analogEncode.getExtraFps() > maxFrameRate ? maxFrameRate : analogEncode.getExtraFps())};
                int[] extraFrameIds = new int[]{analogEncode.getExtraFps() > maxFrameRate ? maxFrameRate : analogEncode.getExtraFps()};
                view.setControlOptions(R.id.sp_sub_frame, extraFrameList, extraFrameIds);

                view.setControlValue(R.id.sp_main_resolution, mainResolution);
                view.setControlValue(R.id.sp_main_frame, mainFrame);
                view.setControlValue(R.id.sp_main_definition, analogEncode.getMainQuality());
                view.setControlValue(R.id.ck_main_voice, analogEncode.getMainAudioEnable() ? 1 : 0);
                //子码流设置
                view.setControlValue(R.id.sp_sub_resolution, EncodeTables.getResolutionIndex(analogEncode.getExtraResolution()));
                view.setControlValue(R.id.sp_sub_frame, analogEncode.getExtraFps() > maxFrameRate ? maxFrameRate : analogEncode.getExtraFps());
                view.setControlValue(R.id.sp_sub_definition, analogEncode.getExtraQuality());
                view.setControlValue(R.id.ck_sub_voice, analogEncode.getExtraAudioEnable() ? 1 : 0);
                view.setControlValue(R.id.ck_sub_video, analogEncode.getExtraVideoEnable() ? 1 : 0);
                updateSmartH264Options(analogEncode.getCompression());
            }
        } else if (command.equals(ENCODE_CAPABILITY)) {
            // Copies the analog ability into the same shared fields the digital branch fills, so
            // the budget helpers work the same for both channel kinds.
            if (analogAbility.parseAbility(json, channelId) == 100) {
                mainAbilityBits = analogAbility.getMainAbilityBits();
                abilityBits = analogAbility.getAbilityBits();
                capabilityArray = analogAbility.getCapabilityArray();
                fallbackAbility = analogAbility.getFallbackAbility();
                baseAbility = analogAbility.getBaseAbility();
                //设置编码模式

                setEncodeModes(analogAbility.getEncodeModeMask());

                // Selecting the mode needs the encode config. Without reported modes, the list
                // becomes just the current compression with id 0.
                if (analogEncode != null) {
                    if (encodeModes == null || encodeModes.length == 0) {
                        view.setControlOptions(R.id.sp_encode_mode, new String[]{analogEncode.getCompression()}, new int[]{0});
                    } else {
                        view.setControlValue(R.id.sp_encode_mode, EncodeTables.getEncodeModeIndex(analogEncode.getCompression()));
                    }
                }
            }
        } else if (command.equals(SYSTEM_FUNCTION) || command.equals(SMART_H264)) {


        } else if (command.equals("NetUse.DigitalAbility")) {
            // Success needs both a parse result of 100 and isValid. Only then does the digital
            // config become the live one.
            if (abilityConfig.parseAbility(json, abilityEntry.channel) == 100 && abilityConfig.isValid()) {
                hasDigital = true;
                mainAbilityBits = abilityConfig.getMainAbilityBits();
                abilityBits = abilityConfig.getAbilityBits();
                capabilityArray = abilityConfig.getCapabilityArray();
                fallbackAbility = abilityConfig.getFallbackAbility();
                baseAbility = abilityConfig.getBaseAbility();
                setEncodeModes(abilityConfig.getEncodeModeMask());
            } else {
                //数字能力集获取异常时，界面选中数字通道编码配置
                view.queueGetConfig(digitalEncodeEntry);
                view.setLoadingShown(false);
                // With both flags still false, their starting values, the not-supported notice is
                // shown.
                if (!supportsH265Plus && !supportsH265PlusPlus) {
                    view.setNotSupportedShown(true);
                }

            }
        } else if (command.equals("NetUse.DigitalEncode")) {

            // Parsed with the offset digital channel and shown the same way as the analog config,
            // except that the mode control and the smart options use the main compression.
            if (digitalEncode.parseConfig(json, digitalEncodeEntry.channel) == 100) {
                view.setMainStreamShown(true);
                view.setSubStreamShown(true);
                //主码流分辨率
                mainResolution = EncodeTables.getResolutionIndex(digitalEncode.getMainResolution());
                mainFrame = digitalEncode.getMainFps() > maxFrameRate ? maxFrameRate : digitalEncode.getMainFps();

                String[] resolutionList = new String[]{getResolutionName(EncodeTables.getResolutionIndex(digitalEncode.getMainResolution()))};
                int[] resolutionIds = new int[]{EncodeTables.getResolutionIndex(digitalEncode.getMainResolution())};
                view.setControlOptions(R.id.sp_main_resolution, resolutionList, resolutionIds);

                String[] extraResolution = new String[]{getResolutionName(EncodeTables.getResolutionIndex(digitalEncode.getExtraResolution()))};
                int[] extraResolutions = new int[]{EncodeTables.getResolutionIndex(digitalEncode.getExtraResolution())};
                view.setControlOptions(R.id.sp_sub_resolution, extraResolution, extraResolutions);

                String[] mainFrameList = new String[]{"" + (digitalEncode.getMainFps() > maxFrameRate ? maxFrameRate : digitalEncode.getMainFps())};
                int[] mainFrameIds = new int[]{digitalEncode.getMainFps() > maxFrameRate ? maxFrameRate : digitalEncode.getMainFps()};
                view.setControlOptions(R.id.sp_main_frame, mainFrameList, mainFrameIds);

                String[] extraFrameList = new String[]{"" + (digitalEncode.getExtraFps() > maxFrameRate ? maxFrameRate : digitalEncode.getExtraFps())};
                int[] extraFrameIds = new int[]{digitalEncode.getExtraFps() > maxFrameRate ? maxFrameRate : digitalEncode.getExtraFps()};
                view.setControlOptions(R.id.sp_sub_frame, extraFrameList, extraFrameIds);

                view.setControlValue(R.id.sp_main_resolution, mainResolution);
                view.setControlValue(R.id.sp_main_frame, mainFrame);
                view.setControlValue(R.id.sp_main_definition, digitalEncode.getMainQuality());
                view.setControlValue(R.id.ck_main_voice, digitalEncode.isMainAudioEnable() ? 1 : 0);
                //子码流设置
                view.setControlValue(R.id.sp_sub_resolution, EncodeTables.getResolutionIndex(digitalEncode.getExtraResolution()));
                view.setControlValue(R.id.sp_sub_frame, digitalEncode.getExtraFps() > maxFrameRate ? maxFrameRate : digitalEncode.getExtraFps());
                view.setControlValue(R.id.sp_sub_definition, digitalEncode.getExtraQuality());
                view.setControlValue(R.id.ck_sub_voice, digitalEncode.isExtraAudioEnable() ? 1 : 0);
                view.setControlValue(R.id.ck_sub_video, digitalEncode.isExtraVideoEnable() ? 1 : 0);

                if (encodeModes == null || encodeModes.length == 0) {
                    view.setControlOptions(R.id.sp_encode_mode, new String[]{digitalEncode.getMainCompression()}, new int[]{0});
                } else {
                    view.setControlValue(R.id.sp_encode_mode, EncodeTables.getEncodeModeIndex(digitalEncode.getMainCompression()));
                }
                updateSmartH264Options(digitalEncode.getMainCompression());
            }
        }
    }

    /**
     * Picks the smart-codec options from the primary compression and the support flags. "H.265X"
     * is grouped with "H.264". When no combination matches, for example with every flag false,
     * entries stay null and the control is left unchanged.
     */
    public final void updateSmartH264Options(String primaryMode) {
        String[] entries = null;
        int[] entryValues = null;
        if ("H.264".equals(primaryMode) || "H.265X".equals(primaryMode)) {
            if (supportsH265PlusPlus) {
                if (supportsH264X) {
                    entries = new String[]{"OFF", "H.264X"};
                    entryValues = new int[2];
                } else {
                    entries = new String[]{"OFF", "H.264+", "H.265++"};
                    entryValues = new int[3];
                }
            } else if (supportsH265Plus) {
                if (supportsH264X) {
                    entries = new String[]{"OFF", "H.264X"};
                    entryValues = new int[2];
                } else {
                    entries = new String[]{"OFF", "H.264+", "H.265++"};
                    entryValues = new int[3];
                }
            }
        } else if ("H.265".equals(primaryMode)) {
            if (supportsH265PlusPlus) {
                if (supportsH264X) {
                    entries = new String[]{"OFF", "H.265+", "H.265AI"};
                    entryValues = new int[3];
                } else {
                    entries = new String[]{"OFF", "H.265+", "H.265++"};
                    entryValues = new int[3];
                }
            } else if (supportsH265Plus) {
                entries = new String[]{"OFF", "H.265+"};
                entryValues = new int[2];
            }
        }
        if (entries != null) {
            view.setControlOptions(R.id.sp_smart_h264, entries, entryValues);
        }
    }


    @Override
    public void saveSettings() {
        // The lazy default lookup is retried here as well, since the ability data may have arrived
        // after the first onConfigGot.
        if (defaultResolution == -1) findLowestResolution();
        // Chooses the live config the same way as onSubAudioClicked. Only the config object and
        // the sub-voice control are changed here.
        if (hasDigital || analogEncode == null) {
            // The control stores a table index, which EncodeTables.getResolution turns back into
            // the resolution value the config holds.
            digitalEncode.setMainResolution(EncodeTables.getResolution(view.getControlValue(R.id.sp_main_resolution)));
            digitalEncode.setMainFps(view.getControlValue(R.id.sp_main_frame));
            digitalEncode.setMainAudioEnable(view.getControlValue(R.id.ck_main_voice) == 1);
            digitalEncode.setMainQuality(view.getControlValue(R.id.sp_main_definition));
            digitalEncode.setExtraResolution(EncodeTables.getResolution(view.getControlValue(R.id.sp_sub_resolution)));
            digitalEncode.setExtraFps(view.getControlValue(R.id.sp_sub_frame));
            digitalEncode.setExtraQuality(view.getControlValue(R.id.sp_sub_definition));
            digitalEncode.setExtraVideoEnable(view.getControlValue(R.id.ck_sub_video) == 1);
            // Sub audio is forced off whenever sub video is off, and the checkbox is reset so the
            // screen matches the config.
            if (!digitalEncode.isExtraVideoEnable()) {
                digitalEncode.setExtraAudioEnable(false);
                view.setControlValue(R.id.ck_sub_voice, 0);
            } else {
                digitalEncode.setExtraAudioEnable(view.getControlValue(R.id.ck_sub_voice) == 1);
            }
            // Compression is written only when the device reported modes. Otherwise the mode
            // control holds a single placeholder id 0, and the stored compression is kept.
            if (encodeModes != null && encodeModes.length > 0) {
                digitalEncode.setMainCompression(EncodeTables.getEncodeModeName(view.getControlValue(R.id.sp_encode_mode)));
            }
        } else {
            analogEncode.setMainResolution(EncodeTables.getResolution(view.getControlValue(R.id.sp_main_resolution)));
            analogEncode.setMainFps(view.getControlValue(R.id.sp_main_frame));
            analogEncode.setMainAudioEnable(view.getControlValue(R.id.ck_main_voice) == 1);
            analogEncode.setMainQuality(view.getControlValue(R.id.sp_main_definition));
            analogEncode.setExtraResolution(EncodeTables.getResolution(view.getControlValue(R.id.sp_sub_resolution)));
            analogEncode.setExtraFps(view.getControlValue(R.id.sp_sub_frame));
            analogEncode.setExtraQuality(view.getControlValue(R.id.sp_sub_definition));
            analogEncode.setExtraVideoEnable(view.getControlValue(R.id.ck_sub_video) == 1);
            if (!analogEncode.getExtraVideoEnable()) {
                analogEncode.setExtraAudioEnable(false);
                view.setControlValue(R.id.ck_sub_voice, 0);
            } else {
                analogEncode.setExtraAudioEnable(view.getControlValue(R.id.ck_sub_voice) == 1);
            }
            if (encodeModes != null && encodeModes.length > 0) {
                analogEncode.setCompression(EncodeTables.getEncodeModeName(view.getControlValue(R.id.sp_encode_mode)));
            }
        }


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_main_resolution:
            case R.id.sp_main_frame: {
                //如果分辨率或帧率 变了才校验能力集
                int setControlValue = this.view.getControlValue(R.id.sp_main_resolution);
                int setFrame = this.view.getControlValue(R.id.sp_main_frame);
                // Main resolution or frame change: the budget left after the main stream is
                // computed, and the main resolution's capability mask limits the sub resolutions.
                if (mainResolution != setControlValue | setFrame != mainFrame) {
                    this.mainResolution = setControlValue;
                    this.mainFrame = setFrame;
                    long curRemainingAbility = remainingAbility(baseAbility, setControlValue, setFrame);

                    int channelCapability = getCapabilityMask(setControlValue);
                    //首先获取能力集
                    long mask = channelCapability;

                    int subResolution = this.view.getControlValue(R.id.sp_sub_resolution);
                    int subFrame = this.view.getControlValue(R.id.sp_sub_frame);

                    //如果子码流的分辨率,符合能力集的要求， 则主子码流的帧率不变
                    long filterAbility = filterAbility(curRemainingAbility, subFrame, mask);

                    // If the current sub resolution is still in the mask filtered at the current
                    // sub fps, and the other two checks here pass, the sub stream is left as is.
                    // For example, 1000 minus a main cost of 20 × 25 leaves 500, so a sub value of
                    // 10 at 25 fps fits.
                    if (filterAbility > subResolution && 0 != (filterAbility & (1L << subResolution)) && curRemainingAbility > remainingAbility(baseAbility, subResolution, subFrame))
                        return;
                    //设置可用分辨率
                    filterAbility = filterAbility(curRemainingAbility, 1, mask);
                    setResolutionOptions(R.id.sp_sub_resolution, filterAbility);
                    //如果子码流的分辨率取能力集的最大帧率不存在，则在能力集中找到一个合适的帧率
                    for (int i = 0; i < abilityBitCount; i++) {
                        if (0 != (filterAbility(curRemainingAbility, subFrame, mask) & (1L << i))) {
                            this.view.setControlValue(R.id.sp_sub_resolution, i);
                            return;
                        }
                    }
                    // Otherwise steps down from maxFrameRate to the highest fps at which any
                    // resolution fits. It selects that resolution and limits the sub frame options
                    // to 1..tf. If nothing fits even at 1 fps, the controls are not changed.
                    for (int tf = maxFrameRate; tf > 0; tf--) {
                        filterAbility = filterAbility(curRemainingAbility, tf, mask);
                        for (int i = 0; i < abilityBitCount; i++) {
                            if (0 != (filterAbility & (1L << i))) {
                                this.view.setControlValue(R.id.sp_sub_resolution, i);
                                //垫高帧率
                                setFrameOptions(R.id.sp_sub_frame, tf);
                                this.view.setControlValue(R.id.sp_sub_frame, tf);
                                return;
                            }
                        }
                    }

                }
                break;
            }
            case R.id.sp_sub_resolution: {
                // These locals shadow the mainResolution and mainFrame fields, which this case
                // leaves unchanged.
                int mainResolution = this.view.getControlValue(R.id.sp_main_resolution);
                int mainFrame = this.view.getControlValue(R.id.sp_main_frame);
                long curRemainingAbility = remainingAbility(baseAbility, mainResolution, mainFrame);
                int channelCapability = getCapabilityMask(mainResolution);
                //首先获取能力集
                long mask = channelCapability;
                int subResolution = this.view.getControlValue(R.id.sp_sub_resolution);
                int subFrame = this.view.getControlValue(R.id.sp_sub_frame);
                //如果子码流的分辨率,符合能力集的要求， 则主子码流的帧率不变
                if (0 != (filterAbility(curRemainingAbility, subFrame, mask) & (1L << subResolution)))
                    break;
                // Searches from 25 down, regardless of maxFrameRate, for the highest fps at which
                // the chosen sub resolution fits. If none fits, the sub frame stays as it is.
                for (int tf = 25; tf > 0; tf--) {
                    if (0 != (filterAbility(curRemainingAbility, tf, mask) & (1L << subResolution))) {
                        //垫高帧率
                        setFrameOptions(R.id.sp_sub_frame, tf);
                        this.view.setControlValue(R.id.sp_sub_frame, tf);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The option lists are rebuilt when a control is first pressed. Returning false leaves the
        // touch unconsumed, so the control still goes on to its normal handling.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.sp_main_resolution:

                    //帧率为1 时按最低分辨率计算剩余能力值
                    long availabilityValue = remainingAbility(baseAbility, defaultResolution, 1);
                    long channelCapability = getAbilityBits();
                    // Main resolutions are filtered at the current main fps against the
                    // main-stream mask. If none fit, a toast is shown and the list is kept.
                    long filterAbility = filterAbility(availabilityValue, this.view.getControlValue(R.id.sp_main_frame), channelCapability);
                    if (filterAbility <= 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Log.i("ly======", "onTouch: nLastAbility:"+availabilityValue );
                    setResolutionOptions(R.id.sp_main_resolution, filterAbility);
                    break;
                case R.id.sp_main_frame:
                    //刷新帧率
                    int curResolution = this.view.getControlValue(R.id.sp_main_resolution);
                    // Frame options run from 1 up to the highest fps at which the current main
                    // resolution fits after the same reservation.
                    long curRemainingAbility = remainingAbility(baseAbility, defaultResolution, 1);
                    int maxFrame = findMaxFrame(curRemainingAbility, curResolution);
                    if (maxFrame < 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    setFrameOptions(R.id.sp_main_frame, maxFrame);
                    break;
                case R.id.sp_sub_resolution:
                    int mainResolutionSize = this.view.getControlValue(R.id.sp_main_resolution);
                    int mainFrameSize = this.view.getControlValue(R.id.sp_main_frame);

                    // The sub stream's budget is what remains after the current main resolution
                    // and fps. A negative budget shows a toast and leaves the list unchanged.
                    long availabilityLastValue = remainingAbility(baseAbility, mainResolutionSize, mainFrameSize);
                    if (availabilityLastValue < 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    channelCapability = getCapabilityMask(mainResolutionSize);
                    //根据主分辨率 计算子码流的分辨率最大值
                    filterAbility = filterAbility(availabilityLastValue, 1, channelCapability);
                    if (filterAbility <= 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    setResolutionOptions(R.id.sp_sub_resolution, filterAbility);
                    break;
                case R.id.sp_sub_frame:
                    //刷新帧率
                    mainResolutionSize = this.view.getControlValue(R.id.sp_main_resolution);
                    mainFrameSize = this.view.getControlValue(R.id.sp_main_frame);

                    availabilityLastValue = remainingAbility(baseAbility, mainResolutionSize, mainFrameSize);
                    if (availabilityLastValue < 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                        // Returning false here has the same effect as break, since the method
                        // returns false anyway.
                        return false;
                    }
                    curResolution = this.view.getControlValue(R.id.sp_sub_resolution);
                    // Frame options become 1..the highest fps at which the current sub resolution
                    // fits within the remaining budget.
                    maxFrame = findMaxFrame(availabilityLastValue, curResolution);
                    if (maxFrame < 0) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    setFrameOptions(R.id.sp_sub_frame, maxFrame);
                    break;
            }
        }
        return false;
    }

    @Override
    public void onSubVideoClicked() {
        // Toggles the sub-video flag in the live config. Enabling ticks the sub-video box.
        // Disabling clears only the sub-voice box, and saveSettings later forces sub audio off as
        // well.
        if (hasDigital || analogEncode == null) {
            if (!digitalEncode.isExtraVideoEnable()) {
                digitalEncode.setExtraVideoEnable(true);
                view.setControlValue(R.id.ck_sub_video, 1);
            } else {
                digitalEncode.setExtraVideoEnable(false);
                view.setControlValue(R.id.ck_sub_voice, 0);
            }
        } else {
            if (!analogEncode.getExtraVideoEnable()) {
                analogEncode.setExtraVideoEnable(true);
                view.setControlValue(R.id.ck_sub_video, 1);
            } else {
                analogEncode.setExtraVideoEnable(false);
                view.setControlValue(R.id.ck_sub_voice, 0);
            }
        }
    }
}

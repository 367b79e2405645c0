/*
 * Initializes the FunSDK native library. Constructing an instance runs initDefault, and
 * getInstance builds one on its first call. initSdk fills an SInitParam with an app type and a
 * language code, then calls FunSDK.Init, or InitExV2 when a host or key is given, and sets
 * initialized. initNetSdk separately calls MyInitNetSDK, guarded by the netSdkInitialized flag
 * inherited from BaseSdkManager.
 */
package app.sdk;

import codec.DataDecoder;

import com.lib.FunSDK;
import com.lib.sdk.struct.SInitParam;

import java.util.Locale;

/**
 * SDK初始化管理器
 * 负责SDK初始化相关操作
 */
public class SdkInitializer extends base.BaseSdkManager {

    /** 单例实例 */
    public static SdkInitializer instance;
    
    /** 初始化状态码 */
    public int state = 0;
    /** 是否已初始化 */
    public boolean initialized = false;
    
    /**
     * 构造时以默认参数初始化SDK
     */
    public SdkInitializer() {
        initDefault();
    }
    
    /**
     * 获取单例实例
     * 
     * @return SdkInitializer实例
     */
    public static SdkInitializer getInstance() {
        // Lazy creation without locking. The constructor is public, so new SdkInitializer()
        // bypasses this check and runs the SDK init again.
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }
    
    /**
     * 获取SDK初始化状态
     * 
     * @return 初始化状态码
     */
    public int getState() {
        return state;
    }

    /**
     * 初始化NetSDK
     */
    public boolean initNetSdk() {
        // 仅在尚未初始化时初始化NetSDK
        if (!netSdkInitialized)
        {
            FunSDK.MyInitNetSDK();
            netSdkInitialized = true;
        }
        // Returns true in every case, whether or not this call performed the NetSDK init.
        return true;
    }

    /**
     * 以默认参数初始化SDK
     */
    public final void initDefault() {
        initSdk(0, null, null, 0);
    }
    
    /**
     * 初始化SDK
     * 
     * @param devMode 传输模式
     * @param netHost 网络主机地址, 可为null
     * @param devPass 设备密钥, 可为null
     * @param netPort 网络端口
     */
    public final void initSdk(int devMode, String netHost, String devPass, int netPort) {
        // 初始化基本参数
        SInitParam sInitParam = new SInitParam();
        
        // 设置应用类型
        sInitParam.st_0_nAppType = 5;
        
        // 设置语言
        String country = Locale.getDefault().getCountry();
        // Chinese locales in TW or HK write the lowercased country instead of the language. For
        // example, zh_TW gives "tw", zh_CN gives "zh", and en_HK gives "en" because the language
        // check fails.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")
                && (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK"))) {
            DataDecoder.writeString(sInitParam.st_2_language,
                    country.toLowerCase());
        } else {
            DataDecoder.writeString(sInitParam.st_2_language,
                    Locale.getDefault().getLanguage());
        }
        
        // 主机与密钥均未传入时使用基本初始化，否则使用扩展初始化
        if (devPass == null && netHost == null) {
            FunSDK.Init(0, DataDecoder.toBytes(sInitParam));
        } else {
            FunSDK.InitExV2(0, DataDecoder.toBytes(sInitParam), 
                           devMode, netHost, devPass, netPort);
        }
        // Set after either call without looking at a result from FunSDK, so it records only that
        // an init call was made.
        initialized = true;
    }

    /**
     * 判断SDK是否已初始化
     * 
     * @return 是否已初始化
     */
    public boolean isInitialized() {
        return initialized;
    }

    
}

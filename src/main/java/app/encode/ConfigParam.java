/*
 * Holds one queued config request: its name, the object that builds the JSON to write, and the
 * device, channel and timeout used when it is sent.
 */
package app.encode;

import com.mobile.main.DataCenter;

/**
 * 描述:获取配置参数所需要的字段
 */
public class ConfigParam<T>{
	
	public int configId;
	public Object payload;
	public SendMessageSource sender = null;
	/**
	 * Device and channel are read from DataCenter when the param is created, not when it is sent.
	 */
	public int channel = DataCenter.getInstance().getCurrentChannel();
	public String deviceId = DataCenter.getInstance().getCurrentDeviceId();
	public int timeout = 5000;
	public boolean initSuccess = false;
	public String name;
	
	public ConfigParam(String string,SendMessageSource source){
		this.name = string;
		this.sender = source;
	}

	@Override
	public String toString() {
		return "ConfigParam [id=" + configId + ", string="
				+ name + ", obj=" + payload + ", chnnel="
				+ channel + ", devId="
				+ deviceId + ", timeout=" + timeout
				+ ", bInitSuccess=" + initSuccess + "]";
	}

}

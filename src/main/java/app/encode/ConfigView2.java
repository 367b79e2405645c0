package app.encode;

import android.content.Context;

/**
 * Screen-side operations for the channel settings page. Channels are handed over as ConfigParam
 * objects, and resolution is set per stream type.
 */
public interface ConfigView2 {
	Context getContext();
	
	void addChannel(ConfigParam config);
	
	void removeChannel(ConfigParam config);
	
	void refreshChannels();
	
	void selectChannel(ConfigParam config);
	
	void setPreviewEnabled(boolean isEnabled);
	
	void setLiveEnabled(boolean isEnabled);
	
	void setRecordEnabled(boolean isEnabled);
	
	void setResolution(int streamType,int resolution);
	
	void setVideoEnabled(boolean isEnabled);
	
	void setAudioEnabled(boolean isEnabled);
	
	void setSoundEnabled(boolean isEnabled);
	
	int getStreamType(int screenIndex);

	void onPermissionsResult(int requestCode,String[] permissions,int[] grantResults);
}

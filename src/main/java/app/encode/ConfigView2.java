package app.encode;

import android.content.Context;

/**
 * Screen-side operations for the channel settings page. Configs are handed over as ConfigParam
 * objects, and a control's options and value are set by its view id.
 */
public interface ConfigView2 {
	Context getContext();
	
	void queueConfig(ConfigParam config);
	
	void unqueueConfig(ConfigParam config);
	
	void showLoadingDialog();
	
	void queueGetConfig(ConfigParam config);
	
	void readQueuedConfigs(boolean needProgress);
	
	void setMainStreamShown(boolean shown);
	
	void setLoadingIndicatorShown(boolean shown);
	
	void setControlValue(int controlId,int value);
	
	void setSubStreamShown(boolean shown);
	
	void setNotSupportedShown(boolean shown);
	
	void setLoadingShown(boolean shown);
	
	int getControlValue(int controlId);

	void setControlOptions(int controlId,String[] names,int[] values);
}

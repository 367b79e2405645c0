/*
 * Combines touch, spinner-selection and IFunSDKResult callbacks with the settings screen's
 * actions: requesting system info, toggling sub-stream video and audio, saving, loading formats
 * and receiving config JSON.
 */
package app.encode;

import android.view.View;
import android.widget.AdapterView;

import com.lib.IFunSDKResult;

public interface ConfigListener extends View.OnTouchListener, AdapterView.OnItemSelectedListener, IFunSDKResult{
	public void requestSystemInfo();
	public void onSubVideoClicked();
	public void onSubAudioClicked();
	public void saveSettings();
	public void loadVideoFormat();
	public void onConfigGot(String json, String command);
}

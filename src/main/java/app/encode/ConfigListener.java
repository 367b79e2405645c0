package app.encode;

import android.view.View;
import android.widget.AdapterView;

import com.lib.IFunSDKResult;

/**
 * Page controller contract combining touch, spinner selection and SDK result callbacks with page
 * actions.
 */
public interface ConfigListener extends View.OnTouchListener, AdapterView.OnItemSelectedListener, IFunSDKResult{
	public void showProgress();
	public void showToast();
	public void refreshView();
	public void saveSettings();
	public void finishPage();
	public void showError(String title, String message);
}

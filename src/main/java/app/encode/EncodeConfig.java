/*
 * Holds the main-stream and extra-stream encode settings of one channel as plain fields.
 * parseResponse copies them out of a JSON reply, and it also keeps the reply's array for the
 * channel name. Setters change the fields in memory. getSendMsg then writes the fields back into
 * that array and serialises it. A parse must succeed before getSendMsg, or the message carries
 * only the name.
 */
package app.encode;

import com.mobile.main.DataCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncodeConfig implements SendMessageSource{
	
	/**
	 * Used both as the "Name" value and as the JSON key under which the array sits in replies and
	 * outgoing messages.
	 */
	public final String	channelName;
	/**
	 * Null until a parse finds the channelName key; getSendMsg edits this same array in place.
	 */
	public JSONArray 		formatArray;
	public JSONObject 		currentItem;
	
	/**
	 * Evaluated once when the object is built, so a later change in DataCenter does not move this
	 * index.
	 */
	public int				channelIndex = DataCenter.getInstance().getChannelIndex();
	
	public int 			mainFps;
	public int 			mainQuality;
	public int 			extraFps;
	public int 			extraQuality;
	
	public boolean 		mainAudioEnable;
	public boolean 		mainVideoEnable;
	public boolean 		extraAudioEnable;
	public boolean 		extraVideoEnable;
	
	public String 			mainResolution;
	public String 			extraResolution;
	public String 			compression;
	
	public EncodeConfig(String channelName){
		this.channelName = channelName;
	}
	
	public String getCompression() {
		return compression;
	}
	
	public int getExtraFps() {
		return extraFps;
	}
	
	public int getExtraQuality() {
		return extraQuality;
	}
	
	public String getExtraResolution() {
		return extraResolution;
	}
	
	public int getMainFps() {
		return mainFps;
	}
	
	public int getMainQuality() {
		return mainQuality;
	}
	
	public String getMainResolution() {
		return mainResolution;
	}
	
	/**
	 * Overwrites the entry at channelIndex with the current fields and sends the whole array, so
	 * other channels' entries go out as last parsed; returns null if a JSONException is thrown.
	 */
	@Override
	public String getSendMsg() {
		JSONObject root = new JSONObject();
		
		
		try {
			root.put("Name", channelName);
			
			// With no parsed array, the result is just {"Name": channelName}.
			if (formatArray != null) {
				formatArray.optJSONObject(channelIndex).optJSONObject("ExtraFormat").put("AudioEnable", getExtraAudioEnable());
				formatArray.optJSONObject(channelIndex).optJSONObject("ExtraFormat").put("VideoEnable", getExtraVideoEnable());
				
				formatArray.optJSONObject(channelIndex).optJSONObject("ExtraFormat").optJSONObject("Video").put("Resolution", getExtraResolution());
				formatArray.optJSONObject(channelIndex).optJSONObject("ExtraFormat").optJSONObject("Video").put("Quality", getExtraQuality());
				formatArray.optJSONObject(channelIndex).optJSONObject("ExtraFormat").optJSONObject("Video").put("FPS", getExtraFps());
				
				formatArray.optJSONObject(channelIndex).optJSONObject("MainFormat").put("AudioEnable", getMainAudioEnable());
				formatArray.optJSONObject(channelIndex).optJSONObject("MainFormat").put("VideoEnable", getMainVideoEnable());
				
				formatArray.optJSONObject(channelIndex).optJSONObject("MainFormat").optJSONObject("Video").put("Resolution", getMainResolution());
				formatArray.optJSONObject(channelIndex).optJSONObject("MainFormat").optJSONObject("Video").put("Quality", getMainQuality());
				formatArray.optJSONObject(channelIndex).optJSONObject("MainFormat").optJSONObject("Video").put("FPS", getMainFps());
				formatArray.optJSONObject(channelIndex).optJSONObject("MainFormat").optJSONObject("Video").put("Compression", getCompression());
				
				root.put(channelName, formatArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return root.toString();
	}
	
	public boolean getMainAudioEnable() {
		return mainAudioEnable;
	}

	public boolean getExtraAudioEnable() {
		return extraAudioEnable;
	}

	public boolean getExtraVideoEnable() {
		return extraVideoEnable;
	}

	public boolean getMainVideoEnable() {
		return mainVideoEnable;
	}
	
	// Reads the encode settings of the entry at the given index; returns the "Ret" code.
	public int parseResponse(String response, int index) {
		JSONObject root;
		// Stays 0 when "Ret" is absent or the text is not valid JSON.
		int result = 0;
		try {
			
			root = new JSONObject(response);
			
			if (root.has("Ret")) {
				result = root.optInt("Ret");
			}
			
			// If the key is missing, every field keeps its earlier value and formatArray is not
			// replaced.
			if (root.has(channelName)) {
				formatArray = root.optJSONArray(channelName);
				currentItem = formatArray.optJSONObject(index);
				
				if (currentItem.has("ExtraFormat")) {
					JSONObject item = new JSONObject();
					item = currentItem.optJSONObject("ExtraFormat");
					// Each value is set only when its key is present, so absent keys leave the
					// previous or default value in place.
					if (item.has("AudioEnable")) extraAudioEnable = item.optBoolean("AudioEnable");
					System.out.println("TTT:"+extraAudioEnable);
					if (item.has("VideoEnable")) extraVideoEnable = item.optBoolean("VideoEnable");
					
					if (item.has("Video")) {
						JSONObject item2 = item.optJSONObject("Video");
						
						System.out.println("TTT:"+item2);
						if (item2.has("FPS")) extraFps = item2.optInt("FPS");
						if (item2.has("Quality")) extraQuality = item2.optInt("Quality");
						if (item2.has("Resolution")) extraResolution = item2.optString("Resolution");
					}
				}
				
				if (currentItem.has("MainFormat")) {
					JSONObject item = new JSONObject();
					item = currentItem.optJSONObject("MainFormat");
					if (item.has("AudioEnable")) mainAudioEnable = item.optBoolean("AudioEnable");
					if (item.has("VideoEnable")) mainVideoEnable = item.optBoolean("VideoEnable");
					
					if (item.has("Video")) {
						JSONObject item2 = item.optJSONObject("Video");
						if (item2.has("FPS")) mainFps = item2.optInt("FPS");
						if (item2.has("Quality")) mainQuality = item2.optInt("Quality");
						if (item2.has("Resolution")) mainResolution = item2.optString("Resolution");
						// Compression is read only from MainFormat, and getSendMsg writes it only
						// there.
						if (item2.has("Compression")) compression = item2.optString("Compression");
					}
				}
			}
		} catch (JSONException e) {
			// Only the JSONObject constructor throws here, so a malformed reply changes no field
			// and returns 0.
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * The setters only change fields; nothing reaches the device until getSendMsg builds a
	 * message.
	 */
	public void setMainFps(int mainFps) {
		this.mainFps = mainFps;
	}

	public void setMainQuality(int mainQuality) {
		this.mainQuality = mainQuality;
	}

	public void setMainResolution(String mainResolution) {
		this.mainResolution = mainResolution;
	}

	public void setExtraVideoEnable(boolean extraVideoEnable) {
		this.extraVideoEnable = extraVideoEnable;
	}

	public void setExtraResolution(String extraResolution) {
		this.extraResolution = extraResolution;
	}

	public void setExtraQuality(int extraQuality) {
		this.extraQuality = extraQuality;
	}

	public void setExtraFps(int extraFps) {
		this.extraFps = extraFps;
	}

	public void setMainAudioEnable(boolean mainAudioEnable) {
		this.mainAudioEnable = mainAudioEnable;
	}

	public void setExtraAudioEnable(boolean extraAudioEnable) {
		this.extraAudioEnable = extraAudioEnable;
	}

	public void setCompression(String compression) {
		this.compression = compression;
	}
}

/*
 * Holds the encoding settings of one channel's main and extra stream, read from a device reply and
 * written back as a set request. parseConfig finds the array stored under the config name (with a
 * channel suffix for NetUse.DigitalEncode) and keeps it in formatArray. It then copies the first
 * element's MainFormat and ExtraFormat audio and video values into fields. Callers change those
 * fields through the setters, and getSendMsg puts them back into the kept array and wraps it with
 * the config name. getSendMsg therefore needs parseConfig to have found the array first; otherwise
 * it sends only the name.
 */
package app.encode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoConfig implements SendMessageSource {
	/**
	 * Starts as the plain name. parseConfig replaces it with the channel-suffixed key, which
	 * getSendMsg then uses both as Name and as the key of the array.
	 */
	public String configName;
	
	public JSONObject firstChannel;
	/**
	 * Index that appendChannel appends to the name; set by parseConfig.
	 */
	public int channelIndex;
	
	/**
	 * The parsed array itself, kept so that values the class holds no field for are sent back
	 * unchanged.
	 */
	public JSONArray formatArray;
	
	/**
	 * MainFormat Object
	 */
	public boolean mainAudioEnable;
	public boolean mainVideoEnable;
	public int mainAudioBitRate;
	public int mainAudioSampleRate;
	public int mainAudioMaxVolume;
	public int mainFps;
	public String mainResolution;
	public int mainQuality;
	public String mainCompression;
	/**
	 * ExtraFormat Object
	 */
	public boolean extraAudioEnable;
	public boolean extraVideoEnable;
	public int extraAudioBitRate;
	public int extraAudioSampleRate;
	public int extraAudioMaxVolume;
	public int extraFps;
	public String extraResolution;
	public int extraQuality;
	public VideoConfig(String configName) {
		super();
		this.configName = configName;
	}
	
	public void setMainAudioEnable(boolean mainAudioEnable) {
		this.mainAudioEnable = mainAudioEnable;
	}
	public void setMainFps(int mainFps) {
		this.mainFps = mainFps;
	}
	public void setMainResolution(String mainResolution) {
		this.mainResolution = mainResolution;
	}
	public void setMainQuality(int mainQuality) {
		this.mainQuality = mainQuality;
	}
	public void setMainCompression(String mainCompression) {
		this.mainCompression = mainCompression;
	}
	public void setExtraAudioEnable(boolean extraAudioEnable) {
		this.extraAudioEnable = extraAudioEnable;
	}
	public void setExtraVideoEnable(boolean extraVideoEnable) {
		this.extraVideoEnable = extraVideoEnable;
	}
	public void setExtraFps(int extraFps) {
		this.extraFps = extraFps;
	}
	public void setExtraResolution(String extraResolution) {
		this.extraResolution = extraResolution;
	}
	public void setExtraQuality(int extraQuality) {
		this.extraQuality = extraQuality;
	}
	/**
	 * The audio values have getters but no setters, so getSendMsg writes them back as they were
	 * parsed. Before any parse they are 0.
	 */
	public int getMainAudioBitRate() {
		return mainAudioBitRate;
	}
	public int getMainAudioSampleRate() {
		return mainAudioSampleRate;
	}
	public int getMainAudioMaxVolume() {
		return mainAudioMaxVolume;
	}
	public int getMainFps() {
		return mainFps;
	}
	public String getMainResolution() {
		return mainResolution;
	}
	public int getMainQuality() {
		return mainQuality;
	}
	public String getMainCompression() {
		return mainCompression;
	}
	public int getExtraAudioBitRate() {
		return extraAudioBitRate;
	}
	public int getExtraAudioSampleRate() {
		return extraAudioSampleRate;
	}
	public int getExtraAudioMaxVolume() {
		return extraAudioMaxVolume;
	}
	public int getExtraFps() {
		return extraFps;
	}
	public String getExtraResolution() {
		return extraResolution;
	}
	public int getExtraQuality() {
		return extraQuality;
	}
	
	/**
	 * Returns the reply's Ret value, or 0 when it has none or the text is not valid JSON. Keys
	 * missing from the reply leave the matching fields at their earlier values.
	 */
	public int parseConfig(String json,int channelIndex) {
		int ret = 0;
		try {
			JSONObject  jsonObject=new JSONObject(json);
			if(jsonObject.has("Ret")){
				ret = jsonObject.optInt("Ret");
			}
			// channelIndex must be set before appendChannel runs, because the key is built from
			// this field.
			this.channelIndex =channelIndex;
			// configName is overwritten; on a second call an earlier channel suffix is dropped first,
			// so the key follows the new channelIndex.
			if (configName.startsWith("NetUse.DigitalEncode.[") && configName.endsWith("]")) {
				configName = "NetUse.DigitalEncode";
			}
			configName = appendChannel(configName);
			// If the key is absent, formatArray and all fields keep whatever they held before.
			if(jsonObject.has(configName)){
				formatArray = jsonObject.optJSONArray(configName);
				// Only element 0 of the array is read here, and only element 0 is written back in
				// getSendMsg.
				firstChannel = formatArray.optJSONObject(0);
				//ExtraFormat
				if(firstChannel.has("ExtraFormat")){
					JSONObject extraFormat = firstChannel.optJSONObject("ExtraFormat");
					if(extraFormat.has("AudioEnable")){
						extraAudioEnable=extraFormat.optBoolean("AudioEnable");
					}
					
					if(extraFormat.has("VideoEnable")){
						extraVideoEnable=extraFormat.optBoolean("VideoEnable");
					}
					
					if (extraFormat.has("Audio")) {
						JSONObject extraAudio = extraFormat.optJSONObject("Audio");
						if(extraAudio.has("BitRate")){
							extraAudioBitRate = extraAudio.optInt("BitRate");
						}
						if(extraAudio.has("MaxVolume")){
							extraAudioMaxVolume = extraAudio.optInt("MaxVolume");
						}
						if(extraAudio.has("SampleRate")){
							extraAudioSampleRate = extraAudio.optInt("SampleRate");
						}
					}
					if (extraFormat.has("Video")) {
						JSONObject extraVideo = extraFormat.optJSONObject("Video");
						if(extraVideo.has("FPS")){
							extraFps = extraVideo.optInt("FPS");
						}
						if(extraVideo.has("Quality")){
							extraQuality = extraVideo.optInt("Quality");
						}
						if(extraVideo.has("Resolution")){
							extraResolution = extraVideo.optString("Resolution");
						}
					}
				
				}
				//MainFormat
				if(firstChannel.has("MainFormat")){
					JSONObject mainFormat = firstChannel.optJSONObject("MainFormat");
					if(mainFormat.has("AudioEnable")){
						mainAudioEnable=mainFormat.optBoolean("AudioEnable");
					}
					
					if(mainFormat.has("VideoEnable")){
						mainVideoEnable=mainFormat.optBoolean("VideoEnable");
					}
					
					if (mainFormat.has("Audio")) {
						JSONObject mainAudio = mainFormat.optJSONObject("Audio");
						if(mainAudio.has("BitRate")){
							mainAudioBitRate = mainAudio.optInt("BitRate");
						}
						if(mainAudio.has("MaxVolume")){
							mainAudioMaxVolume = mainAudio.optInt("MaxVolume");
						}
						if(mainAudio.has("SampleRate")){
							mainAudioSampleRate = mainAudio.optInt("SampleRate");
						}
					}
					if (mainFormat.has("Video")) {
						JSONObject mainVideo = mainFormat.optJSONObject("Video");
						if(mainVideo.has("FPS")){
							mainFps = mainVideo.optInt("FPS");
						}
						if(mainVideo.has("Quality")){
							mainQuality = mainVideo.optInt("Quality");
						}
						if(mainVideo.has("Resolution")){
							mainResolution = mainVideo.optString("Resolution");
						}
						if(mainVideo.has("Compression")){
							mainCompression = mainVideo.optString("Compression");
						}
					}
				
				}
			}
				
		} catch (JSONException e) {
			// Of the calls in the try block, only the JSONObject constructor throws JSONException,
			// so on bad text no field changes and 0 is returned.
			e.printStackTrace();
		}
		
		return ret;	
	}
	
	public boolean isMainAudioEnable() {
		return mainAudioEnable;
	}

	public boolean isMainVideoEnable() {
		return mainVideoEnable;
	}

	public boolean isExtraAudioEnable() {
		return extraAudioEnable;
	}

	public boolean isExtraVideoEnable() {
		return extraVideoEnable;
	}

	/**
	 * Writes each field back into element 0 of formatArray, changing the parsed array in place. It
	 * then returns {Name: configName, configName: formatArray} as text. With formatArray null only
	 * Name is sent, and a JSONException returns null. org.json's put with a null value removes the
	 * key, so a resolution or compression that was never read is left out.
	 */
	@Override
	public String getSendMsg() {
		JSONObject jsonObject =new JSONObject();
		try {
			jsonObject.put("Name", configName);
			if(formatArray != null)
			{
				formatArray.optJSONObject(0).optJSONObject("ExtraFormat").put("AudioEnable",isExtraAudioEnable());
				formatArray.optJSONObject(0).optJSONObject("ExtraFormat").put("VideoEnable",isExtraVideoEnable());
				formatArray.optJSONObject(0).optJSONObject("ExtraFormat").optJSONObject("Audio").put("BitRate", getExtraAudioBitRate());
				formatArray.optJSONObject(0).optJSONObject("ExtraFormat").optJSONObject("Audio").put("MaxVolume", getExtraAudioMaxVolume());
				formatArray.optJSONObject(0).optJSONObject("ExtraFormat").optJSONObject("Audio").put("SampleRate",getExtraAudioSampleRate());
				
				formatArray.optJSONObject(0).optJSONObject("ExtraFormat").optJSONObject("Video").put("Resolution", getExtraResolution());
				formatArray.optJSONObject(0).optJSONObject("ExtraFormat").optJSONObject("Video").put("Quality",getExtraQuality());
				formatArray.optJSONObject(0).optJSONObject("ExtraFormat").optJSONObject("Video").put("FPS", getExtraFps());
				
				
				
				formatArray.optJSONObject(0).optJSONObject("MainFormat").put("AudioEnable",isMainAudioEnable());
				formatArray.optJSONObject(0).optJSONObject("MainFormat").put("VideoEnable",isMainVideoEnable());
				formatArray.optJSONObject(0).optJSONObject("MainFormat").optJSONObject("Audio").put("BitRate", getMainAudioBitRate());
				formatArray.optJSONObject(0).optJSONObject("MainFormat").optJSONObject("Audio").put("MaxVolume", getMainAudioMaxVolume());
				formatArray.optJSONObject(0).optJSONObject("MainFormat").optJSONObject("Audio").put("SampleRate",getMainAudioSampleRate());
				
				formatArray.optJSONObject(0).optJSONObject("MainFormat").optJSONObject("Video").put("Resolution", getMainResolution());
				formatArray.optJSONObject(0).optJSONObject("MainFormat").optJSONObject("Video").put("Quality",getMainQuality());
				formatArray.optJSONObject(0).optJSONObject("MainFormat").optJSONObject("Video").put("FPS", getMainFps());
				formatArray.optJSONObject(0).optJSONObject("MainFormat").optJSONObject("Video").put("Compression", getMainCompression());
				
				jsonObject.put(configName, formatArray);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return jsonObject.toString();
	}
	
	/**
	 * Only the exact name NetUse.DigitalEncode gets a suffix: with channelIndex 2 it becomes
	 * NetUse.DigitalEncode.[2]. Any other name is returned unchanged.
	 */
	public final String appendChannel(String src) {
		StringBuffer buffer = new StringBuffer();
		if (src.equals("NetUse.DigitalEncode")) {
			buffer.append(src);
			buffer.append(".");
			buffer.append("[");
			buffer.append(channelIndex);
			buffer.append("]");
		} else {
			buffer.append(src);
		}
		
		return buffer.toString();
	}
}

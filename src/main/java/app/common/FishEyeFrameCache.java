/*
 * Keeps fisheye lens parameters per device serial in memory and mirrors them to a JSON file tagged
 * with the app version. init stores the path and version, then loads the file on a background
 * thread. putFrame updates the map and rewrites the whole file on a new thread, while removeFrame
 * rewrites it on the calling thread. Load, save and putFrame lock on the map. frameToJson and
 * jsonToFrame store SDK_FishEyeFrameHW as type 1 and SDK_FishEyeFrameSW as type 2.
 */
package app.common;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FishEyeFrameCache
{
	public Map<String, SDK_FishEyeFrame> frames = new HashMap<String, SDK_FishEyeFrame>();
	
	public static FishEyeFrameCache self = null;
	public static FishEyeFrameCache getInstance()
	{
		if( self == null ) {
			self = new FishEyeFrameCache();
		}
		return self;
	}
	
	public String filePath = null;
	public String appVersion = null;
	
	public SDK_FishEyeFrame getFrame( String sn )
	{
		if( sn == null ) {
			return null;
		}
		// Serials that DeviceFilter ignores read as absent even when a frame is stored for them.
		if( DeviceFilter.getInstance().isIgnored(sn) ) {
			return null;
		}
		return frames.get(sn);
	}
	
	/**
	 * filePath and appVersion are set here and are then used by every load and save.
	 */
	public void init( String filepath , String appver ) 
	{
		this.filePath = filepath;
		this.appVersion = appver;
		
		new Thread()
		{
			public void run() {
				loadFramesTask(FishEyeFrameCache.this);
			}
		}.start();
		
	}
	
	public final void loadFrames()
	{
		synchronized(frames)
		{
			try 
			{
				FileHelper st = new FileHelper();
				byte[] buffer = st.readBytes(filePath);
				String json = new String(buffer);
				JSONObject jsroot = new JSONObject(json);
				String svr_appver = jsroot.getString("appver");
				// A file written under another app version is not loaded at all. The next save
				// overwrites it with the current version.
				if( !svr_appver.equals(this.appVersion) ) {
					return;
				}
				JSONArray jsary = jsroot.getJSONArray("frames");
				for( int i = 0 ; i < jsary.length() ; i ++ ) 
				{
					JSONObject jsobj = jsary.getJSONObject(i);
					
					String sn = jsobj.optString("sn");
					SDK_FishEyeFrame frame = jsonToFrame( jsobj );
					// Entries without a serial, or whose type is unknown or malformed, are skipped
					// without stopping the load.
					if( sn == null || sn.length() <= 0 || frame == null ) {
						continue;
					}
					frames.put(sn, frame);
				}
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	public final void saveFrames()
	{
		synchronized(frames) 
		{
			try
			{
				Set<String> keys = frames.keySet();
				JSONArray jsary = new JSONArray();
				Iterator<String> it = keys.iterator();
				while(it.hasNext())
				{
					String sn = it.next();
					SDK_FishEyeFrame frame = frames.get(sn);
					JSONObject jsobj = frameToJson( sn , frame );
					if( jsobj != null ) {
						jsary.put(jsobj);
					}
				}
				JSONObject jsroot = new JSONObject();
				jsroot.put("appver" , appVersion);
				jsroot.put("frames" , jsary);
				
				FileHelper st = new FileHelper();
				st.writeString(filePath, jsroot.toString());
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	public void putFrame( String sn , SDK_FishEyeFrame frame )
	{
		SDK_FishEyeFrame frameOld = getFrame(sn);
		// An equal frame skips the write. For an ignored serial getFrame returns null, so the put
		// and the save always happen.
		if( frameOld != null && frameOld.equals(frame) ) {
			return;
		}
		synchronized(frames) {
			frames.put(sn, frame);
		}
		
		new Thread()
		{
			public void run() {
				saveFramesTask(FishEyeFrameCache.this);
			}
		}.start();
	}
	
	public final JSONObject frameToJson( String sn , SDK_FishEyeFrame frame )
	{
		try 
		{
			JSONObject jsobj = new JSONObject();
			jsobj.put("sn", sn);
			
			// Any other frame subclass yields an object holding only sn and no type. jsonToFrame
			// then fails on getInt("type"), so that entry is skipped on load.
			if( frame instanceof SDK_FishEyeFrameSW )
			{
				SDK_FishEyeFrameSW o = (SDK_FishEyeFrameSW)frame;
				jsobj.put("type", 2);
				jsobj.put("st_0_version", o.st_0_version);
				jsobj.put("st_1_lensType", o.st_1_lensType);
				jsobj.put("st_2_centerOffsetX", o.st_2_centerOffsetX);
				jsobj.put("st_3_centerOffsetY", o.st_3_centerOffsetY);
				jsobj.put("st_4_radius", o.st_4_radius);
				jsobj.put("st_5_imageWidth", o.st_5_imageWidth);
				jsobj.put("st_6_imageHeight", o.st_6_imageHeight);
				jsobj.put("st_7_viewAngle", o.st_7_viewAngle);
				jsobj.put("st_8_viewMode", o.st_8_viewMode);
			}
			else if( frame instanceof SDK_FishEyeFrameHW ) 
			{
				SDK_FishEyeFrameHW o = (SDK_FishEyeFrameHW)frame;
				jsobj.put("type", 1);
				jsobj.put("st_0_secene", o.st_0_secene);
			}
			
			return jsobj;
		}
		catch( Exception e ) 
		{
			return null;
		}
	}
	
	public final SDK_FishEyeFrame jsonToFrame( JSONObject jsobj )
	{
		try
		{
			int type = jsobj.getInt("type");
			if( type == 1 ) 
			{
				SDK_FishEyeFrameHW o = new SDK_FishEyeFrameHW();
				// Values are narrowed by casts, so out-of-range numbers wrap: for example, 300
				// stored as a byte becomes 44.
				o.st_0_secene = (byte)jsobj.getInt("st_0_secene");
				return o;
			}
			else if( type == 2 ) 
			{
				SDK_FishEyeFrameSW o = new SDK_FishEyeFrameSW();
				o.st_0_version = (byte)jsobj.getInt("st_0_version");
				o.st_1_lensType = (byte)jsobj.getInt("st_1_lensType");
				o.st_2_centerOffsetX = (short)jsobj.getInt("st_2_centerOffsetX");
				o.st_3_centerOffsetY = (short)jsobj.getInt("st_3_centerOffsetY");
				o.st_4_radius = (short)jsobj.getInt("st_4_radius");
				o.st_5_imageWidth = (short)jsobj.getInt("st_5_imageWidth");
				o.st_6_imageHeight = (short)jsobj.getInt("st_6_imageHeight");
				o.st_7_viewAngle = (byte)jsobj.getInt("st_7_viewAngle");
				o.st_8_viewMode = (byte)jsobj.getInt("st_8_viewMode");
				return o;
			}
		}
		catch( Exception e ) 
		{
			
		}
		return null;
	}
	
	public void removeFrame(String sn)
	{
		// Unlike putFrame, this writes the file on the calling thread.
		frames.remove(sn);
		saveFrames();
	}
	
	////////////////////////////////////////////////////////////
	
	public static void loadFramesTask( FishEyeFrameCache self ) {
		self.loadFrames();
	}
	public static void saveFramesTask( FishEyeFrameCache self ) {
		self.saveFrames();
	}

}

package app.tts;

import retrofit2.Call;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each call returns the raw okhttp3 ResponseBody, wrapped in Call.
 */
public interface TtsApi {
    @POST("tts?")
    Call<ResponseBody> synthesizeSpeech(@Query("text") String text,
                                                  @Query("voice") String voice,
                                                  @Query("sampleRate") int sampleRate);
}

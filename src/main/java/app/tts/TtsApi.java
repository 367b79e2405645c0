package app.tts;

import mp.b_2;

import okhttp3.ResponseBody;

import pp.o_2;
import pp.t_2;

/**
 * Each call returns the raw okhttp3 ResponseBody, wrapped in b_2.
 */
public interface TtsApi {
    @o_2("tts?")
    b_2<ResponseBody> synthesizeSpeech(@t_2("text") String text,
                                                  @t_2("voice") String voice,
                                                  @t_2("sampleRate") int sampleRate);
}

/*
 * Plays a spoken alert picked by the device's default language: for some languages it plays a
 * bundled sound resource as a Ringtone, and for others it speaks the given text through a
 * TextToSpeech engine built on demand. playLocalizedAlert makes this choice on BackgroundExecutor.
 * onPause stops speech and sound and sets a paused flag under the fragment's monitor;
 * playUnlessPaused checks that flag, so a sound prepared in the background after a pause does not
 * start, and onResume clears it. onDestroy shuts the engine down.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

import executor.BackgroundExecutor;
import permission.PermissionRequester;

public abstract class BasePermissionDialogFragment extends BaseDialogFragment {

   /**
    * Built in onCreate with this fragment as its host.
    */
   public PermissionRequester permissionHelper;
   /**
    * Replaced on every initTtsAndSpeak call after the previous engine is shut down; null until the
    * first spoken alert.
    */
   public TextToSpeech textToSpeech;
   /**
    * Assigned from the background thread in playLocalizedAlert and stopped from onPause on the
    * main thread.
    */
   public Ringtone ringtone;
   /**
    * Read and written only under this fragment's monitor, so the pause check and the start of
    * playback cannot interleave.
    */
   private boolean paused;

   /**
    * Engine setup is asynchronous, so the text is spoken only later, from onInit, once the engine
    * reports its status.
    */
   private void initTtsAndSpeak(String text, final Locale locale, final String fallBackText){
      // Shutting down the previous engine keeps repeated alerts from leaving several engines
      // alive.
      if(textToSpeech != null){
         textToSpeech.shutdown();
      }
      textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
         @Override
         public void onInit(int i) {
            // onInit can arrive after the fragment has lost its activity or while the activity is
            // finishing; nothing is spoken then.
            if(getActivity() == null || getActivity().isFinishing()){
               return;
            }
            if(i == TextToSpeech.SUCCESS){
               // A missing or unsupported voice switches to US English and speaks fallBackText
               // instead; for example, Locale.TAIWAN with no Taiwanese voice installed speaks the
               // fallback in English.
               int iLang = textToSpeech.setLanguage(locale);
               if(iLang == TextToSpeech.LANG_MISSING_DATA
                       || iLang == TextToSpeech.LANG_NOT_SUPPORTED){
                  //不支持的语音
                  textToSpeech.setLanguage(Locale.US);
                  textToSpeech.setPitch(0.8f);
                  textToSpeech.setSpeechRate(1.0f);
                  // QUEUE_FLUSH drops any utterance still queued on this engine.
                  textToSpeech.speak(fallBackText, TextToSpeech.QUEUE_FLUSH, null, "");
               } else{
                  //支持的语音
                  textToSpeech.setPitch(0.8f);
                  textToSpeech.setSpeechRate(1.0f);
                  textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "");
               }
            } else {
               // If the engine fails to start, the text appears as a short toast instead.
               Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            }
         }
      });
   }

   /**
    * Each call builds a fresh engine, so a rapid second alert cuts off the first.
    */
   public static void speakInLocale(BasePermissionDialogFragment fragment, final String text, final Locale locale, final String fallBackText){
      fragment.initTtsAndSpeak(text, locale, fallBackText);
   }

   /**
    * Returns null until an alert has been spoken.
    */
   public static TextToSpeech getTextToSpeech(BasePermissionDialogFragment fragment){
      return fragment.textToSpeech;
   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Assigned before super.onCreate so the helper already exists while the superclass creates
      // the fragment.
      permissionHelper = new PermissionRequester(this);
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if(textToSpeech != null){
          textToSpeech.shutdown();
      }

      ringtone = null;
   }

   @Override
   public void onPause() {
      super.onPause();
      // This only halts playback. The engine stays alive until onDestroy shuts it down.
      if(textToSpeech != null){
         textToSpeech.stop();
      }
      // Stopping the ringtone and setting the flag together keeps a background playUnlessPaused
      // from starting sound between them.
      synchronized(this){
         paused = true;
         if(ringtone != null && ringtone.isPlaying()){
            ringtone.stop();
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      synchronized(this){
         paused = false;
      }
   }

   /** Plays the alert sound unless the dialog is paused. */
   private synchronized void playUnlessPaused(){
      // Callers assign ringtone just before calling this, so it is non-null here.
      if(!paused) ringtone.play();
   }

   /**
    * Suppresses the API-level lint check for the audio-attributes calls below.
    */
   @SuppressLint("NewApi")
   public void playLocalizedAlert(final int resourceId, final String text, final String fallbackText){
      // Runs off the calling thread, so this method returns before any sound or speech starts.
      BackgroundExecutor.getInstance().execute(new Runnable() {
         @Override
         public void run() {
            try{
               // zh with country CN, vi and ja play the bundled resource. Other zh countries, ko,
               // de, fr, it and en speak the text with a fixed locale. Any other language plays
               // nothing.
               String locale = Locale.getDefault().getLanguage();
               //从本地找资源
               if(locale.compareToIgnoreCase("zh") == 0){
                  String coutry = Locale.getDefault().getCountry();
                  // Only CN takes the resource path; zh with any other country, such as TW or HK,
                  // is spoken with Locale.TAIWAN.
                  if(coutry.compareToIgnoreCase("CN") == 0){
                     //zh-CN
                     Uri notification = Uri.parse("android.resource://" +
                             getActivity().getPackageName()+"/"+resourceId);
                     ringtone = RingtoneManager.getRingtone(getActivity(), notification);
                     AudioAttributes.Builder builder = new AudioAttributes.Builder();
                     // The speech content type is set before playback starts.
                     builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                     AudioAttributes audioAttributes = builder.build();
                     ringtone.setAudioAttributes(audioAttributes);
                     playUnlessPaused();
                  } else{
                     //zh-TW
                     speakInLocale(BasePermissionDialogFragment.this, text, Locale.TAIWAN, fallbackText);
                  }

               } else if(locale.compareToIgnoreCase("vi") == 0){
                  //vi
                  Uri notification = Uri.parse("android.resource://" +
                          getActivity().getPackageName()+"/"+resourceId);
                  ringtone = RingtoneManager.getRingtone(getActivity(), notification);
                  AudioAttributes.Builder builder = new AudioAttributes.Builder();
                  builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                  AudioAttributes audioAttributes = builder.build();
                  ringtone.setAudioAttributes(audioAttributes);
                  playUnlessPaused();
               } else if(locale.compareToIgnoreCase("ko") == 0){
                  //ko
                  speakInLocale(BasePermissionDialogFragment.this, text, Locale.KOREA, fallbackText);
               } else if(locale.compareToIgnoreCase("ja") == 0){
                  //ja
                  Uri notification = Uri.parse("android.resource://" +
                          getActivity().getPackageName()+"/"+resourceId);
                  ringtone = RingtoneManager.getRingtone(getActivity(), notification);
                  AudioAttributes.Builder builder = new AudioAttributes.Builder();
                  builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                  AudioAttributes audioAttributes = builder.build();
                  ringtone.setAudioAttributes(audioAttributes);
                  playUnlessPaused();
               } else if(locale.compareToIgnoreCase("de") == 0){
                  // German is spoken with a language-only locale that has no country.
                  speakInLocale(BasePermissionDialogFragment.this, text, Locale.GERMAN, fallbackText);
               } else if(locale.compareToIgnoreCase("fr") == 0){
                  //fr
                  speakInLocale(BasePermissionDialogFragment.this, text, Locale.FRENCH, fallbackText);
               } else if(locale.compareToIgnoreCase("it") == 0){
                  //it
                  speakInLocale(BasePermissionDialogFragment.this, text, Locale.ITALIAN, fallbackText);
               } else if(locale.compareToIgnoreCase("en") == 0){
                  // English always uses Locale.US, whatever the device's country.
                  speakInLocale(BasePermissionDialogFragment.this, text, Locale.US, fallbackText);
               }

            } catch (Exception e){
                // Any exception, such as from a fragment with no activity, is printed and that
                // alert is skipped.
                e.printStackTrace();
            }
         }
      });
   }

}

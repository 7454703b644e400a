/*
 * Wraps a single shared TextToSpeech engine in static methods. init must run first: it builds the
 * engine, and once initialisation succeeds it sets Turkish and a listener that calls done after
 * each finished utterance. speak flushes the queue, while speakLongText appends 20-character
 * pieces. onPause stops and shuts the engine down, so init is needed again afterwards.
 */
package com.ralravan.safii.helpers;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

public class TTS {
    //TTS object

    public static TextToSpeech tts;
    //params map holding the utterance id
    static HashMap<String, String> map;
    /**
     * Every speak call uses this one id, so done cannot tell utterances apart.
     */
    static String UTTERANCE_ID = "mzgs";

    public static void init(Context c, Callable<Void> done){
        map = new HashMap<String, String>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID);

        tts = new TextToSpeech(c, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                //if there is no error then set language
                if(status!=TextToSpeech.ERROR){
                    // Language and listener are set only on success. On ERROR, no done callback
                    // will ever fire.
                    tts.setLanguage(new Locale("tr", "TR"));
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String s) {
                        }

                        @Override
                        public void onDone(String s) {
                            try {
                                // Exceptions from done are printed and swallowed so the listener
                                // keeps working.
                                done.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String s) {
                        }
                    });
                }
            }
        });

    }

    public static void speak(String txt){
        // From API 21 the id is passed as an argument; older versions take it through map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tts.speak(txt, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
        else
            tts.speak(txt, TextToSpeech.QUEUE_FLUSH, map);
    }

    public static void stop() {
        if(tts.isSpeaking())
            tts.stop();
    }

    public static boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public static void toggle(String txt){
        if(!tts.isSpeaking())
            speak(txt);
        else
            stop();
    }

    /**
     * After shutdown the engine cannot be reused until init builds a new one.
     */
    public static void onPause(){
        if(tts !=null){
            tts.stop();
            tts.shutdown();
        }
    }

    public static void speakLongText(String longString)
    {
        // For 45 characters, pieces 0 to 20 and 20 to 40 are queued. Then substring(40, 60)
        // throws, and the catch queues 40 to 45.
        int counter = 20;
        int x = 0;
        // queue the text in 20-character chunks; the last partial chunk is spoken when substring runs past the end
        while (true) {
            Log.e("in loop", "" + x);
            try {
                String chunk = longString.substring(x, counter);

                HashMap<String, String> params = new HashMap();
                // Each piece's own text serves as its utterance id, so onDone receives distinct
                // ids.
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,  chunk);

                tts.speak(chunk, TextToSpeech.QUEUE_ADD, params);
                x = x + 20;
                counter = counter + 20;
            } catch (Exception e) {
                String lastSubString = longString.substring(x, longString.length());
                tts.speak(lastSubString,   TextToSpeech.QUEUE_ADD, null);
                return;
            }
        }
    }



}

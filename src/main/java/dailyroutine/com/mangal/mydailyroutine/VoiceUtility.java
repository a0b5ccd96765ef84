/*
 * Activity that owns a static TextToSpeech engine. onCreate creates it between two toasts, onInit
 * sets US English once the engine is ready, and onDestroy stops and shuts it down. speakOut speaks
 * at once, while the static callSpeakOutMethod speaks a second later without needing an instance.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

public class VoiceUtility extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Shared by all instances. Each onCreate replaces it, and any instance's onDestroy shuts down
     * whichever engine the field then holds.
     */
    private static TextToSpeech tts;

    public VoiceUtility() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(VoiceUtility.this,"Inside on instance block of voice utility",Toast.LENGTH_SHORT).show();
        tts = new TextToSpeech(this, this);
        Toast.makeText(VoiceUtility.this,"Inside on create of voice utility",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInit(int status) {

        Toast.makeText(VoiceUtility.this,"Inside init of voice utility",Toast.LENGTH_SHORT).show();
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    @Override
    public void onDestroy() {

        if (tts != null) {

            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();
    }

    public void speakOut(String text) {

        Toast.makeText(VoiceUtility.this,"Inside speakout of voice utility",Toast.LENGTH_SHORT).show();
        // QUEUE_FLUSH drops anything queued or being spoken, so back-to-back calls keep only the
        // last text.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Speaks one second later through the engine of the latest VoiceUtility that Android created.
     * The Handler needs a Looper on the calling thread.
     */
    public static void callSpeakOutMethod(final String text) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Reads the field when the Runnable runs, so it uses the engine present one second
                // after the call. Before any onCreate the field is null.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }, 1000);
    }

}

/*
 * Settings screen whose switch sets two static voice flags at once. One is voiceEnable here, which
 * TaskActivity reads for spoken confirmations. The other is in Utility, which RoutineService reads
 * to speak reminders instead of notifying. The up button returns to MainActivity with the switch
 * state as an extra, while back simply finishes.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

public class VoicesettingActivity extends AppCompatActivity {

    private Switch switchOnOffId;

    /**
     * Static, so it outlives this screen but not the process. onCreate doesn't set the switch from
     * it, so the switch shows its layout state each time.
     */
    private static boolean voiceEnable;

    /**
     * Stays false until the switch changes in this instance, so leaving without touching it sends
     * false.
     */
    private boolean switchOnOff;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicesetting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Setting");

        switchOnOffId = (Switch)findViewById(R.id.switchOnOffId);

        switchOnOffId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.v("Switch State=", ""+isChecked);
                VoicesettingActivity.this.switchOnOff = isChecked;
                // Both static flags follow the switch, on and off.
                setVoiceEnable(switchOnOffId.isChecked());
                Utility.setIsVoiceEnable(switchOnOffId.isChecked());
                if(switchOnOffId.isChecked()) {

                    System.out.println("Voice is enabled");
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                // setFlags replaces all flags with REORDER_TO_FRONT, then addFlags adds CLEAR_TOP,
                // so both end up set.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("voiceEnable", switchOnOff);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static boolean isVoiceEnable() {
        return voiceEnable;
    }

    public static void setVoiceEnable(boolean vEnable) {
        voiceEnable = vEnable;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

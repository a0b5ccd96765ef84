/*
 * Shows a number in the taskTimeId view that rises by one each second for 30 seconds, then
 * replaces it with "FINISH!!".
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class TasklistviewActivity extends AppCompatActivity {

    private TextView textViewId;
    /**
     * Displayed before it is incremented, so the first tick shows 0.
     */
    private int counter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasklistview);
        textViewId = (TextView) findViewById(R.id.taskTimeId);
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                textViewId.setText(String.valueOf(counter));
                counter++;
            }

            public void onFinish() {
                textViewId.setText("FINISH!!");
            }
        }.start();
    }
}

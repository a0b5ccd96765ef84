/*
 * Shows the activity_notificationview layout and does nothing else.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NotificationViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationview);
    }
}

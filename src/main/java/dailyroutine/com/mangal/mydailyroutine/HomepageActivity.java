/*
 * Shows two images as a choice screen; tapping either one stores a form of address and opens
 * MainActivity with it in the "gender" extra.
 */
package dailyroutine.com.mangal.mydailyroutine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class HomepageActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView maleId,femaleId;
    /**
     * Set on each click before the intent is built, and sent as the "gender" extra.
     */
    private String gender ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        maleId = (ImageView) findViewById(R.id.maleId);
        femaleId = (ImageView)findViewById(R.id.femaleId);
        maleId.setOnClickListener(this);
        femaleId.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.maleId:
                gender="Sir";
                break;
            case R.id.femaleId:
                gender="Mam";
                break;
        }
        // Each click starts a new MainActivity while this screen stays on the back stack.
        Intent intent= new Intent(this,MainActivity.class);
        intent.putExtra("gender",gender);
        startActivity(intent);
    }
}

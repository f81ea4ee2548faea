package com.obtatia.batterysaver.timesaver.Optimizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Setting extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    // MainActivity finished itself when it opened this screen, so Back opens it again.
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        // Follows startActivity so the fade applies to that transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing keeps only one Setting on the stack.
        finish();
    }
}

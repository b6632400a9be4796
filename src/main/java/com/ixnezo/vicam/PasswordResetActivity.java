/*
 * Shows a password-reset screen whose send button is wired only when the launching intent carries
 * a non-empty "reset_link" extra. Pressing it hides the send button and description, relabels the
 * cancel button as a login button and opens the portal page for that link. The cancel button
 * always leads back to the login screen.
 */
package com.ixnezo.vicam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import util.Tools;

public class PasswordResetActivity extends AppCompatActivity {

    Button buttonSend, buttonCancel;
    TextView textDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView below, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_password_reset);

        buttonSend = findViewById(R.id.button_send);
        buttonCancel = findViewById(R.id.button_cancel);
        textDesc = findViewById(R.id.text_desc);


        String resetLink = getIntent().getStringExtra("reset_link");
        if(resetLink != null && !resetLink.isEmpty()) {
            // If activity is used for password reset
            buttonSend.setOnClickListener((v) -> {

                // Open the reset link page
                buttonSend.setVisibility(View.GONE);
                textDesc.setVisibility(View.GONE);
                buttonCancel.setVisibility(View.VISIBLE);
                buttonCancel.setText(R.string.login);

                Tools.openUrl("https://media-portal.example" + resetLink, this, false);

            });
        }

        buttonCancel.setOnClickListener((v) -> {
            cancel();
        });

    }

    /**
     * Finishing after starting the login screen keeps this screen off the back stack.
     */
    private void cancel(){
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

}

package com.obleto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obleto.R;
import com.obleto.databinding.ActivityFirstBinding;

/**
 * Welcome screen for users who are not logged in: log in, log in with an invited address, or
 * create an account. After signing out it opens the login at once.
 */
public class FirstActivity extends BaseActivity {
    // The value is the String "true", not a boolean.
    public static final String AUTO_LAUNCH_LOGIN = "auto_launch_login";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        ActivityFirstBinding binding = ActivityFirstBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnFirstLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin(false);
            }
        });

        binding.btnFirstInvited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin(true);
            }
        });

        binding.btnFirstCreateGarden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstActivity.this, RegisterActivity.class));
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

        if (savedInstanceState == null && "true".equals(getIntent().getStringExtra(AUTO_LAUNCH_LOGIN))) {
            startLogin(false);
        }
    }

    private void startLogin(boolean invited) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LoginActivity.LOGIN_MODE_INVITED, invited);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}

/*
 * Handles clicks in the login screen's popup menu. Only the reset-password item is handled: it
 * calls the LoginActivity given to the constructor and returns true. Any other id returns false,
 * leaving the click unhandled.
 */
package com.obleto.widget.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obleto.R;
import com.obleto.activity.LoginActivity;

public class LoginActivitySubMenuListener implements PopupMenu.OnMenuItemClickListener {

    private LoginActivity loginActivity;

    public LoginActivitySubMenuListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reset_password:{
                loginActivity.resetPasswordClicked();
                return true;
            }
            default:{
                return false;
            }
        }
    }
}

package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obleto.activity.DashboardActivity;
import com.obleto.activity.LoginActivity;
import com.obleto.activity.RegisterActivity;
import com.obleto.helpers.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

public class AccountTest extends BackendTest {

    @Test
    public void registerCreatesTheAccountAndLandsOnTheDashboard() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.reg_first_name)).setText("Ann");
        ((EditText) register.findViewById(R.id.reg_last_name)).setText("Lee");
        ((EditText) register.findViewById(R.id.reg_email)).setText("ann@example.com");
        ((EditText) register.findViewById(R.id.reg_password)).setText("secret");
        register.findViewById(R.id.btnRegister).performClick();

        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(DashboardActivity.AUTO_CREATE_GARDEN, false));

        Store.User user = server.store.userByEmail("ann@example.com");
        assertNotNull(user);
        assertEquals("Ann", user.firstName);
        assertEquals("Lee", user.lastName);
        assertEquals(user.token, UserHelper.getInstance().getToken());
    }

    @Test
    public void loginOfAUserWithAGardenShowsItOnTheDashboard() {
        String token = register("ann@example.com", "secret", "Ann", "Lee");
        createGarden(token, "Emma", "Lee", "2013-06-01");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_field)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password_field)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();

        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(DashboardActivity.AUTO_CREATE_GARDEN, false));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        assertTrue(showsText(dashboard.getWindow().getDecorView(), "Emma"));
    }

    @Test
    public void wrongPasswordShowsTheServersDetails() {
        register("ann@example.com", "secret", "Ann", "Lee");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_field)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password_field)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();

        assertEquals("Invalid email or password", shadowOf(latestAlert()).getMessage().toString());
    }
}

/*
 * Checks a signed-out start: MainActivity routes to FirstActivity, and its login button starts
 * LoginActivity. Robolectric only records these starts, so the welcome screen is built from the
 * intent MainActivity recorded.
 */
package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obleto.activity.FirstActivity;
import com.obleto.activity.LoginActivity;
import com.obleto.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends HostTest {

    @Test
    public void loggedOutLaunchShowsWelcomeAndLoginButtonOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        first.findViewById(R.id.btnFirstLogin).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks where a login lands and what it saves. Valid customer and agent credentials open
 * different dashboard activities, each with its own fragment in R.id.frame, and write the user's
 * details to the preferences read through pref(). Invalid input stays on the login screen.
 */
package com.altefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.altefen.activity.AgentDashboardActivity;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.activity.LoginActivity;
import com.altefen.fragment.AgentDashboardFragment;
import com.altefen.fragment.IbankHomeFragment;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Both logins run in one test, so the agent's login follows the customer's in the same
     * preferences; the customer expects login mode 2 and the agent expects the agent flag.
     */
    @Test
    public void customerAndAgentReachTheirDashboards() {
        Activity customer = login("customer", "secret1");
        assertEquals(IbankDashboardActivity.class, customer.getClass());
        assertTrue(((AppCompatActivity) customer).getSupportFragmentManager().findFragmentById(R.id.frame) instanceof IbankHomeFragment);
        assertEquals("JOHN DOE", pref().getBasicCustomerInfo().getName());
        assertEquals(2, pref().getLoginMode());

        Activity agent = login("agent", "agent1");
        assertEquals(AgentDashboardActivity.class, agent.getClass());
        assertTrue(((AppCompatActivity) agent).getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AgentDashboardFragment);
        assertTrue(pref().isLoginAgent());
    }

    /**
     * An empty user name is caught on the field before any request, so no alert exists. A wrong
     * password reaches the stub, whose error text is shown in an alert while no next activity
     * starts.
     */
    @Test
    public void wrongPasswordShowsTheServersErrorAndEmptyFieldsSendNothing() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.bt_login);
        assertEquals("User name is required", String.valueOf(((EditText) login.findViewById(R.id.et_username)).getError()));
        assertNull(alert());

        type(login, R.id.et_username, "customer");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.bt_login);
        assertEquals("Invalid user name or password.", alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

package com.altefen.activity;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;

/**
 * Base of the app's activities: the expired-session dialog and alerts, as BaseFragment has them
 * for fragments, and hosting a fragment in R.id.frame.
 */
public class BaseActivity extends AppCompatActivity {

    public boolean IsSessionExpired(String error) {
        if (error != null && error.contains("The Login session for user")) {
            SessionExpired(error);
            return true;
        }
        return false;
    }

    public void SessionExpired(String error) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle("Session Expired")
                    .setMessage("Your session has expired, please Login to continue.")
                    .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                        dialog.cancel();
                        finish();
                    }).show();
        }
    }

    public void showAlert(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.cancel()).show();
    }

    /**
     * Leaves the app, closing every screen of its task.
     */
    public void closeApp() {
        finishAffinity();
    }

    /**
     * Puts the fragment in R.id.frame; with addToBackStack, Back returns to what was there.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}

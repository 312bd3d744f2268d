package com.altefen.activity.ui.nyenwezi;

import android.app.Activity;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.altefen.R;
import com.altefen.activity.BaseActivity;
import com.altefen.fragment.AltefenPref;

/**
 * Base of the wallet screens: the navigation drawer, whose home link closes it.
 */
public class BaseNyenweziDrawerActivity extends BaseActivity {

    /**
     * Marks the screen's own link in the drawer and wires the home link.
     */
    public void onCreateDrawer(Activity activity, int selectedLinkId, AltefenPref altefenPref) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(selectedLinkId).setSelected(true);
        activity.findViewById(R.id.lnk_home).setOnClickListener(v -> drawer.closeDrawer(GravityCompat.START));
    }
}

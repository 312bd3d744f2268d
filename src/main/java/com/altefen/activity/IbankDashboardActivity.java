/*
 * The dashboard shows homeFragment() in R.id.frame, which a subclass overrides to change the
 * starting screen. The options menu is built from MENU, and a selection is matched by item id. The
 * transfer and loan items start their own activities. The other items replace the frame and add to
 * the back stack, so Back returns to the screen before. Ids that are not handled go to the default
 * handling.
 */
package com.altefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.altefen.R;
import com.altefen.fragment.BeneficiaryFragment;
import com.altefen.fragment.IbankHomeFragment;
import com.altefen.fragment.MyProfileFragment;
import com.altefen.fragment.Nibss.NibssAirTimeFragment;
import com.altefen.fragment.Nibss.NibssBillPaymentFragment;

/**
 * Internet banking dashboard: the home fragment in R.id.frame and an options menu that opens each
 * screen. An item's id is its title's string id.
 */
public class IbankDashboardActivity extends BaseActivity {
    /**
     * Each entry is both the item's id and its title, and the array order is the menu order.
     */
    private static final int[] MENU = {R.string.my_account_string, R.string.label_transfers_funds, R.string.label_pay_bills,
            R.string.label_buy_airtime, R.string.label_beneficiaries, R.string.label_apply_loan, R.string.label_my_profile};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // On recreation the fragment manager restores the current fragment, so adding the home
        // fragment again would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(homeFragment(), false);
        }
    }

    protected Fragment homeFragment() {
        return new IbankHomeFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int title : MENU) {
            // The same string id is passed as the item id and as the title resource.
            menu.add(Menu.NONE, title, Menu.NONE, title);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.string.label_transfers_funds) {
            startActivity(new Intent(this, FundTransferActivity.class));
        } else if (id == R.string.label_apply_loan) {
            startActivity(new Intent(this, LoanActivity.class));
        } else if (id == R.string.my_account_string) {
            // This makes a fresh home fragment, even when home is already showing.
            showFragment(new IbankHomeFragment(), true);
        } else if (id == R.string.label_pay_bills) {
            showFragment(NibssBillPaymentFragment.newInstance(), true);
        } else if (id == R.string.label_buy_airtime) {
            showFragment(NibssAirTimeFragment.newInstance(), true);
        } else if (id == R.string.label_beneficiaries) {
            showFragment(new BeneficiaryFragment(), true);
        } else if (id == R.string.label_my_profile) {
            showFragment(new MyProfileFragment(), true);
        } else {
            // Anything not matched above, such as the system's own items, falls through to
            // AppCompat.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}

// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation): an AppCompatActivity that loads a root
// fragment into a container and handles back: pops the fragment back stack, finishes on the last entry.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SupportActivity extends AppCompatActivity {

    /**
     * Puts the fragment into the container, tagged with its class name; with addToBackStack it is also a back
     * stack entry; allowAnim adds a fade.
     */
    public void loadRootFragment(int containerId, Fragment toFragment, boolean addToBackStack, boolean allowAnim) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = toFragment.getClass().getName();
        FragmentTransaction transaction = manager.beginTransaction();
        if (allowAnim) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(containerId, toFragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Goes straight to onBackPressedSupport; Fragmentation first offers the back press to the
        // active fragment, which can consume it.
        onBackPressedSupport();
    }

    /**
     * Back: pops the fragment back stack while it has more than one entry, otherwise finishes the activity.
     */
    public void onBackPressedSupport() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}

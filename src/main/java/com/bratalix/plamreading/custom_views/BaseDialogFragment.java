/*
 * Guards DialogFragment.show so one instance is not shown twice. The call is skipped while the
 * fragment is added, visible, being removed or flagged as shown, and an IllegalStateException from
 * show is ignored.
 */
package com.bratalix.plamreading.custom_views;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Set after a successful show and cleared in onDismiss, so the same instance can be shown
     * again later.
     */
    private boolean isShowed = false;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowed = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            if (!this.isAdded() && !this.isVisible() && !this.isRemoving() && !isShowed) {
                super.show(manager, tag);
                isShowed = true;
            }
        } catch (IllegalStateException e) {

        }
    }
}

/*
 * Dismiss listener for the tutorial dialog that calls TutorialDialog.resetTutorials with the
 * activity held by the pager layout listener.
 */
package com.dordaren.bubl;

import android.content.DialogInterface;

import com.dordaren.bubl.dialog.TutorialDialog;

class PagerDismissListener implements DialogInterface.OnDismissListener {
    final PagerLayoutListener pagerLayoutListener;

    PagerDismissListener(PagerLayoutListener pagerLayoutListener) {
        this.pagerLayoutListener = pagerLayoutListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TutorialDialog.resetTutorials(pagerLayoutListener.activity);
    }
}

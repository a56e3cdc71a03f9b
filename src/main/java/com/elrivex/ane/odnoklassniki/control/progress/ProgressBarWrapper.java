/*
 * Holds one progress dialog in a static field shared by every wrapper instance, so separate
 * function calls can create, show, hide and delete the same dialog. show and hide do nothing until
 * create has run.
 */
package com.elrivex.ane.odnoklassniki.control.progress;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressBarWrapper {
    private static ProgressDialog progressBar;

    //--------------------------------------
    //  INSTANCE METHODS
    //--------------------------------------
    public void create(Context context, int style) {

        // An existing dialog is reused as is, so a different context or style passed here is
        // ignored until delete has cleared the field.
        if (progressBar == null) {
            progressBar = new ProgressDialog(context, style);
        }
        progressBar.setMessage("");
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setIndeterminate(true);
    }

    public void delete() {
        hide();
        if (progressBar != null) {
            progressBar.dismiss();
            // Clearing the field lets the next create build a new dialog for the current activity.
            progressBar = null;
        }
    }

    public void hide() {
        if (progressBar != null) {
            progressBar.hide();
        }
    }

    public void show() {
        if (progressBar != null) {
            progressBar.show();
        }
    }
}

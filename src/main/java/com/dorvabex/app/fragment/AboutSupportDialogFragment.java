package com.dorvabex.app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dorvabex.app.R;

/**
 * Dialog showing the about text. The caller's blur arguments (radius, down-scale factor) are
 * accepted and not used: the dialog is drawn without a blurred background.
 */
public class AboutSupportDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.about)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

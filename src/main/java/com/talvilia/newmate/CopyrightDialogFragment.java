package com.talvilia.newmate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvilia.newmate.audio.ClickAudioListener;
import com.talvilia.newmate.utils.PackageUtils;

/** The settings drawer's copyright notice: app name, version and rights line, with a close button. */
public class CopyrightDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed because the view goes to the dialog builder, which attaches it
        // itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_copyright, null);
        ((TextView) view.findViewById(R.id.tv_copyright_app)).setText(
                getString(R.string.version, BuildConfig.APP_LABEL, PackageUtils.getVersionName(getActivity())));
        view.findViewById(R.id.iv_copyright_close).setOnClickListener(new ClickAudioListener() {
            @Override
            public void click(View v) {
                // Dismissing the fragment, not the bare dialog, also removes the fragment from its
                // manager.
                dismiss();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}

/*
 * Shows a confirm dialog whose text comes from the "message" argument set in newInstance. Keeping
 * the message in the arguments bundle lets the fragment read it again if the system recreates the
 * dialog. onCreateView inflates the layout and wires the two buttons, and onStart then sizes the
 * dialog window.
 */
package com.example.chaoyun.module.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.chaoyun.R;
import com.example.chaoyun.util.DimenUtils;

import app.core.CertificationNavigator;

/**
 * Asks the user to complete the real-name verification first (e.g. before a top-up): the message,
 * cancel, and "go to certification", which opens the verification screen. Only the buttons close
 * it.
 */
public class RealNameAuthenticationDialog extends DialogFragment {

    /**
     * The message goes through setArguments rather than a field, so it survives when the fragment
     * is recreated. requireArguments in onCreateView depends on this.
     */
    public static RealNameAuthenticationDialog newInstance(String message) {
        RealNameAuthenticationDialog dialog = new RealNameAuthenticationDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and taps outside the dialog are ignored from here on.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_real_name_authentication, container, false);
        String message = requireArguments().getString("message");
        // An empty message keeps the layout's text.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.tv_complete_real_name)).setText(message);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_go_to_certification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The certification screen is started with the dialog's context, and only then is
                // the dialog dismissed. requireContext needs the fragment to still be attached
                // when this runs.
                CertificationNavigator.open(requireContext(), 0);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window only exists once the dialog is started, so the width is set here:
        // DimenUtils.scaleWidth(620) sets the width, and the height wraps the content.
        getDialog().getWindow().setLayout(DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

/*
 * Shows a small about dialog whose title is the app_name string followed by "  V2"; its one button
 * dismisses the dialog.
 */
package com.Music.mero.UserInterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.Music.mero.R;

public class AboutDialog extends DialogFragment {

    public AboutDialog() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, since the DialogFragment puts the returned view into its dialog
        // itself.
        View aboutView = inflater.inflate(R.layout.fragment_about_dialog, null);
        Button btnReport = aboutView.findViewById(R.id.btnReportError);

        TextView tvTitle = aboutView.findViewById(R.id.tvTitleSong);
        // Yields, for example, the app name, two spaces and "V2"; the number is fixed in code.
        tvTitle.setText(getResources().getString(R.string.app_name) + "  V" + String.valueOf(2));

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        return aboutView;
    }
}

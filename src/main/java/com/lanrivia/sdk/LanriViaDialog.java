/*
 * Shows a full-screen, untitled dialog holding one image loaded from a URL; tapping the image
 * opens a link and closes the dialog. Both strings travel in the fragment's arguments, are read
 * back when the dialog is built, and are shared with the click listener through two public fields.
 * A tap outside the image also closes it.
 */
package com.lanrivia.sdk;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mitsuru.imikowa9.R;
import com.galtator.App;
import com.squareup.picasso.Picasso;

public class LanriViaDialog extends DialogFragment {

    private static final String ARG_IMAGE_URL = "image_url";
    private static final String ARG_APP_LINK = "app_link";

    public String _mImageUrl = null;
    public String _mApplink = null;

    /**
     * Puts both strings in the arguments bundle rather than fields, so the framework restores them
     * when the fragment is recreated.
     */
    public static LanriViaDialog createDialog(String imageUrl, String appLink) {
        LanriViaDialog dialog = new LanriViaDialog();
        Bundle arg = new Bundle();
        arg.putString(ARG_IMAGE_URL, imageUrl);
        arg.putString(ARG_APP_LINK, appLink);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 背景色をリソースの16進値で設定する
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Parses the hex string as a long and then narrows it, because an opaque ARGB value
            // such as FF202020 is 4280295456, which is above the int range; the cast keeps the low
            // 32 bits, giving the color 0xFF202020.
            int iHex = (int) Long.parseLong(App.getInstance().getString(R.string.bg_alert_color_android), 16);
            // onStart runs after onCreateDialog, so this color replaces the transparent background
            // set there.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(iHex));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        _mImageUrl = getArguments().getString(ARG_IMAGE_URL);

        _mApplink = getArguments().getString(ARG_APP_LINK);

        Dialog dialog = new Dialog(getActivity());

        // Must come before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        dialog.setContentView(R.layout.dialog_house_ad);


        // 透明背景
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCanceledOnTouchOutside(true);

        ImageView adView = dialog.findViewById(R.id.image_view);

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                // Builds a view intent for the stored link, so the system chooses which app
                // handles it.
                intent.setData(Uri.parse(_mApplink));

                getActivity().startActivity(intent);

                dismiss();
            }
        });

        // 画像初期化
        Picasso.with(getActivity()).load(Uri.parse(_mImageUrl).toString()).into(adView);


        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs the concrete class name whenever the fragment is destroyed.
        App.Log("onDestroy " + this.getClass().getName());
    }
}

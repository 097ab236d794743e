/*
 * Custom-styled dialog whose title, message, icon and two buttons are filled in through chained
 * setters. The constructor inflates the layout, caches its views and sizes the window; each setter
 * then writes into those cached views and returns the dialog, so calls can be chained before show.
 */
package com.quaralia.mobileframe.wmh.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.phoneutil.PhoneHelp;
import com.quaralia.mobileframe.wmh.R;

public class SuperDialog extends Dialog {
    private TextView tvMsg;
    private TextView tvTitle;
    private Button btPos;
    private Button btNeg;
    private ImageView iv;

    public SuperDialog(Context con) {
        super(con, R.style.superdialog);
        View view = LayoutInflater.from(con).inflate(
                R.layout.wmh_quickdialog_superdialog, null);
        btPos = (Button) view.findViewById(R.id.btPos);
        btNeg = (Button) view.findViewById(R.id.btNeg);
        tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        iv = (ImageView) view.findViewById(R.id.ivIcon);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the phone width from PhoneHelp minus 20, so the dialog is slightly narrower
        // than the screen.
        lp.width = PhoneHelp.getPhoneWidth(con) - 20;
        getWindow().setAttributes(lp);
    }

    public SuperDialog setPositiveButton(String text,
                                         View.OnClickListener listener) {
        btPos.setText(text);
        // A button becomes visible only once its setter runs.
        btPos.setVisibility(View.VISIBLE);
        if (listener != null) {
            btPos.setOnClickListener(listener);
        } else {
            btPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return this;
    }

    public SuperDialog setNegativeButton(String text,
                                         View.OnClickListener listener) {
        btNeg.setText(text);
        btNeg.setVisibility(View.VISIBLE);
        if (listener != null) {
            btNeg.setOnClickListener(listener);
        } else {
            btNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return this;
    }

    public SuperDialog setMessage(String msg) {
        // The text is parsed as HTML, so tags render as styling and a literal '<' needs escaping.
        tvMsg.setText(Html.fromHtml(msg));
        return this;
    }

    public SuperDialog setTitle_Epoint(String title) {
        tvTitle.setText(title);
        return this;
    }

    public SuperDialog setIcon(int icon) {
        // The drawable is set as the background, so it stretches to the view's bounds.
        iv.setBackgroundResource(icon);
        return this;
    }
}

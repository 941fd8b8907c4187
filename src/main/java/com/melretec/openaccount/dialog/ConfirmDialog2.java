/*
 * Non-cancelable confirmation dialog built on its own layout, with a title, a confirm button and,
 * when isTwo is true, a cancel button. The constructor saves its arguments and calls init, which
 * inflates the view, attaches the click handlers and widens the window. The label setters work
 * only because init has already found both buttons. Each click reports to the listener and then
 * closes the dialog.
 */
package com.melretec.openaccount.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melretec.openaccount.R;

public class ConfirmDialog2 extends Dialog {

    private Context context;
    private String title;
    private ClickListenerInterface clickListenerInterface;

    private TextView tvCancel,tvConfirm;
    private  boolean   isTwo;
    public interface ClickListenerInterface {

        void doConfirm();

        void doCancel();
    }

    public ConfirmDialog2(Context context, String title, boolean isTwo, ClickListenerInterface clickListenerInterface) {
        super(context, R.style.customDialog);
        this.context = context;
        this.title = title;
        this.clickListenerInterface = clickListenerInterface;
        this.isTwo=isTwo;
        init();
    }

    /**
     * Sets the confirm button's label and returns this so calls can be chained.
     */
    public ConfirmDialog2 setLeftText(String str){
        tvConfirm.setText(str);
        return this;
    }
    /**
     * Sets the cancel button's label; the button stays hidden when isTwo is false.
     */
    public ConfirmDialog2 setRightText(String str){
        tvCancel.setText(str);
        return this;
    }

    public void init() {
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_dialog2, null);
        setContentView(view);
        TextView textView = view.findViewById(R.id.text);
        tvConfirm = view.findViewById(R.id.queren);
        tvCancel=view.findViewById(R.id.quxiao);
        textView.setText(title);

        // With isTwo false, the cancel button and its separator line are removed from the layout,
        // leaving one confirm button.
        if(!isTwo){
            tvCancel.setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
        }

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing is tied to the callback, so with no listener set a click does
                // nothing.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                    ConfirmDialog2.this.dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                    ConfirmDialog2.this.dismiss();
                }
            }
        });

        Window dialogWindow = getWindow();

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Width is 80% of the screen width, truncated: a 1080-pixel-wide display gives 864 pixels.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(p);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}

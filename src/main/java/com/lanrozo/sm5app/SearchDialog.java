/*
 * A Dialog that keeps a reference to the activity that opened it and, when created, shows the
 * loading layout and stores that layout's text view in loadingText. The list fragment uses it as
 * its blocking progress indicator.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ssard.hjok.R;

public class SearchDialog extends Dialog {


    public Activity activity;
    public Dialog dialog;
    public boolean isBackPressed = false;
    public Button search_again;
    public TextView loadingText;

    public SearchDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    /**
     * The int is a theme resource id passed to Dialog. dialog is set only by this constructor.
     */
    public SearchDialog(Activity a,int text) {
        super(a,text);
        this.activity = a;
        this.dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout again on creation, so loadingText is found even if the caller never set
        // the content.
        setContentView(R.layout.loading);
        loadingText = (TextView) findViewById(R.id.loading_text);
    }


}

package com.lanrozo.sm5app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ssard.hjok.R;

/**
 * Loading dialog. onCreate always inflates R.layout.loading, even when the caller has already set
 * a content view.
 */
public class SearchDialog extends Dialog {


    public Activity c;
    public Dialog d;
    public boolean isBackPressed = false;
    public Button search_again;
    public TextView textView1;

    public SearchDialog(Activity a) {
        super(a);
        this.c = a;
    }

    /**
     * The int is a theme resource id passed to Dialog. d is set only by this constructor.
     */
    public SearchDialog(Activity a,int text) {
        super(a,text);
        this.c = a;
        this.d = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        textView1 = (TextView) findViewById(R.id.loading_text);
    }


}

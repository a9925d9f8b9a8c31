/*
 * Lets the user edit a saved signature. It loads the stored text into an edit box. On Save it
 * stores the text under "signature" in the app's private preferences and closes, unless the text
 * contains a dot. The Up button closes without saving.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ssard.hjok.R;

public class SignatureActivity extends Activity implements OnClickListener {

    EditText etSignature;
    Button btnSave;
    Editor edit;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_screen);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The preferences file is named after the package; the polling service uses this same file
        // for its last notified title.
        pref = getSharedPreferences(getApplicationContext()
                .getPackageName(), MODE_PRIVATE);
        edit = pref.edit();

        mapWidgets();
        mapData();
    }

    private void mapData() {
        etSignature.setText(pref.getString("signature", ""));
        // Puts the cursor after the loaded text.
        etSignature.setSelection(etSignature.getText().length());
    }

    private void mapWidgets() {
        etSignature = (EditText) findViewById(R.id.etSignature);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSave) {
            // Any dot rejects the whole text, so "Sam." is refused and nothing is saved.
            if (etSignature.getText().toString().contains(".")) {
                Toast.makeText(this, "You can't use dot in signature", Toast.LENGTH_SHORT)
                        .show();
            } else {
                edit.putString("signature", etSignature.getText().toString());
                // commit writes synchronously, so the value is stored before finish closes the
                // screen.
                edit.commit();

                finish();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

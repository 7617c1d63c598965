/*
 * Shows the resident-name layout under a residents title, with an up arrow when the base class
 * returns an action bar.
 */
package syvitro.silverlife.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import syvitro.silverlife.R;

import base.BaseActivity;

public class ResidentNameActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resident_name);
        ActionBar actionBar = setupActionBar(getResources().getString(R.string.SETTINGS_RESIDENTS));
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }
}

/*
 * Opens a trend detail screen: it reads the trend type from the intent extra and reports a screen
 * view with that type's tracker. It then inflates the layout and shows the up arrow.
 */
package syvitro.silverlife.activity;

import android.content.Intent;
import android.os.Bundle;

import syvitro.silverlife.R;
import syvitro.silverlife.Sensara;
import syvitro.silverlife.domain.TrendType;

import base.BaseActivity;

public class TrendDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The extra must be present: without it trendType is null and the getTracker call throws.
        TrendType trendType = (TrendType) intent.getSerializableExtra("syvitro.silverlife.activity.TrendDetail.eventType");
        Sensara.trackScreen(trendType.getTracker());

        setContentView(R.layout.activity_trend_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}

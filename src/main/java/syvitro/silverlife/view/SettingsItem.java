/*
 * Builds a settings row from XML. The constructor inflates view_settings_item through its data
 * binding, adds the root as its only child, and fills the icon and title from the element's styled
 * attributes.
 */
package syvitro.silverlife.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import app.databinding.DrawableTitleBinding;
import syvitro.silverlife.R;

/**
 * A row of a settings screen: an icon and a title (view_settings_item), given in the layout with
 * app:settingsIcon and app:settingsTitle.
 */
public class SettingsItem extends LinearLayout {

    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToParent is false so that the root is added exactly once, by the explicit addView
        // on the next line.
        DrawableTitleBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_settings_item, this, false);
        addView(binding.getRoot());
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.SettingsItem);
        binding.drawableImage.setImageDrawable(values.getDrawable(R.styleable.SettingsItem_settingsIcon));
        binding.titleText.setText(values.getString(R.styleable.SettingsItem_settingsTitle));
        // The TypedArray is recycled only after both values have been read from it. Reading from
        // it after recycling is not allowed.
        values.recycle();
    }
}

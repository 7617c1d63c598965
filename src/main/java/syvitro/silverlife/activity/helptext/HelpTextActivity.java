/*
 * Shows one help text in a title-and-description layout. Callers open it through start, which puts
 * a title and a key into the intent. onCreate finishes at once when the key is missing. Otherwise
 * it shows the title, maps the key with AlertType.keyForName and asks HelpTextAPI for the text in
 * the current language. The request runs on an IO thread, and handleResponse fills the description
 * on the main thread.
 */
package syvitro.silverlife.activity.helptext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import app.databinding.TitleDescriptionBinding;
import app.helpers.AlertType;
import app.helpers.LanguageHelper;

import syvitro.silverlife.R;
import syvitro.silverlife.data.helptext.HelpTextAPI;
import syvitro.silverlife.data.helptext.pojo.HelpText;

import logging.Logger;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HelpTextActivity  extends AppCompatActivity {

    private TitleDescriptionBinding binding;

    /**
     * Only a successful response changes the screen. For any other status the error body is logged
     * as a warning, and an exception while reading it is dropped, so the description keeps its
     * layout text.
     */
    private void handleResponse(Response<HelpText> response) {
        if (response.isSuccessful()) {
            binding.description.setText(response.body().description);
        } else {
            try {
                Logger.warn(response.errorBody().string());
            } catch(Exception e) {

            }
        }
    }

    private static void handleError(Throwable e) {
        Logger.error(e, "Failed fetching help text");
    }

    /**
     * The extra names "title" and "key" must match the ones onCreate reads back.
     */
    public static void start(Context context, String title, String key) {
        Intent intent = new Intent(context, HelpTextActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button and returns to the caller.
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_help_text);
        TextView toolbarTitle = this.findViewById(R.id.toolbar_title);

        if (toolbarTitle != null) {
            // The toolbar's own text view carries the app name. The action bar title is cleared
            // further down so only this view shows text.
            toolbarTitle.setText(R.string.COMMON_APP_NAME);
        }
        Intent intent = getIntent();

        if (intent != null  && intent.hasExtra("key")) {
            // The raw extra is passed through AlertType.keyForName before it is logged and sent to
            // the API.
            String key = AlertType.keyForName(intent.getStringExtra("key"));
            String title = intent.getStringExtra("title");
            Logger.info("Help Text: %s - %s", title, key);

            Toolbar toolbar = this.findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(null);

                }
            }
            binding.title.setText(title);
            HelpTextAPI.getService()
                    .getHelpText(LanguageHelper.getLanguageCode(), key)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleResponse, HelpTextActivity::handleError);

        } else {
            this.finish();
        }
    }
}

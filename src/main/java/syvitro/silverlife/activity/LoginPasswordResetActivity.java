/*
 * Asks the server to reset the password for an email address. createIntent can prefill the email
 * through the EXTRA_EMAIL extra. The submit button or the keyboard's Go action calls
 * resetPassword, which posts an AccountEmail on a new thread and handles the result on the main
 * thread. On success, the caller receives result code 200 and the screen closes. On failure,
 * either the email field is marked or a toast is shown. The subscription is kept so onDestroy can
 * stop callbacks reaching a destroyed activity.
 */
package syvitro.silverlife.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.helpers.ErrorUtils;

import syvitro.silverlife.R;
import syvitro.silverlife.data.AccountAPI;
import syvitro.silverlife.data.pojo.AccountEmail;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.databinding.TextInputFormBinding;

import timber.log.Timber;

public class LoginPasswordResetActivity extends Activity {
    private TextInputFormBinding binding;
    private Subscription resetSubscription;

    /**
     * Puts the email under the same key that onCreate reads, so the field is filled in when the
     * screen opens.
     */
    public static Intent createIntent(Context context, String email) {
        return new Intent(context, LoginPasswordResetActivity.class)
                .putExtra("EXTRA_EMAIL", email);
    }

    /**
     * Returns true only for the Go action, to consume it; any other action falls through to
     * default editor handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            resetPassword();
            return true;
        }
        return false;
    }

    private void onResetClick(View button) {
        resetPassword();
    }

    private void onResetSuccess(Void v) {
        Timber.d("Reset success");
        // The caller receives 200 as the result code, not RESULT_OK.
        setResult(200);
        finish();
    }

    private void onResetError(Throwable t) {
        Timber.e(t, "Reset failed");
        // Only a 404 marks the email field. Every other failure shows the no-connection toast.
        if (ErrorUtils.getHttpStatusCode(t) == 404) {
            binding.emailInput.setError(getString(R.string.login_registration_error_email));
        } else {
            Toast.makeText(this, R.string.NO_CONNECTION, Toast.LENGTH_SHORT).show();
        }
    }

    private void resetPassword() {
        // Each call starts a new request and replaces the handle, so only the latest request is
        // cancelled in onDestroy.
        resetSubscription = AccountAPI.getService()
                .resetPassword(new AccountEmail(binding.emailInput.getText().toString()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResetSuccess, this::onResetError);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_reset_password);

        // This activity extends the framework Activity, so it uses the platform ActionBar and
        // hides it when present.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Intent intent = getIntent();
        // Without the extra, the field starts empty.
        if (intent.hasExtra("EXTRA_EMAIL")) {
            binding.emailInput.setText(intent.getStringExtra("EXTRA_EMAIL"));
        }

        binding.emailInput.setOnEditorActionListener(this::onEditorAction);
        binding.submitButton.setOnClickListener(this::onResetClick);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the activity is torn down, so a late result can no longer touch the
        // binding or call finish.
        if (resetSubscription != null) resetSubscription.unsubscribe();
        super.onDestroy();
    }
}

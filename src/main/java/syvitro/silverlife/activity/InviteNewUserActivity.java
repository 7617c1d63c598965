/*
 * Lets an account manager invite a new user by email. onCreate asks for the current user's roles.
 * Only an "accountmanager" role reveals the invite form; any other result shows the declined
 * frame, and a failed role lookup closes the screen. Sending hides the form, shows progress and
 * posts the invite. The response then shows either the sent frame or the form again with its error
 * text. Both requests run on the io scheduler and report back on the main thread.
 */
package syvitro.silverlife.activity;

import retrofit2.Response;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import syvitro.silverlife.R;
import syvitro.silverlife.data.UserAPI;
import syvitro.silverlife.data.pojo.Email;

import java.util.List;

import base.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.databinding.AddUserBinding;

public class InviteNewUserActivity extends BaseActivity {
    private AddUserBinding binding;

    /**
     * Both handlers just close the screen; they are wired to different buttons in onCreate.
     */
    private void onCancelClick(View view) {
        finish();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onSendInviteClick(View view) {
        // The request is started before the views change, but its callbacks are posted to the main
        // thread, so they always run after this method returns.
        sendInvite(binding.emailField.getText().toString());
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.addUserFrame.setVisibility(View.GONE);
    }


    private void onInviteResponse(Response<Void> response) {
        timber.log.Timber.d("Response: " + response.code() + " message: " + response.message());
        binding.progressBar.setVisibility(View.GONE);
        // Only a value of 204 from code() shows the sent frame. Any other value brings back the form
        // with the error view.
        if (response.code() != 204) {
            binding.addUserFrame.setVisibility(View.VISIBLE);
            binding.errorText.setVisibility(View.VISIBLE);
        } else {
            binding.inviteSendFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A connection failure brings back the form with the error text, the same as a rejected
     * response.
     */
    private void onInviteError(Throwable throwable) {
        timber.log.Timber.e(throwable, "Connection error");
        binding.addUserFrame.setVisibility(View.VISIBLE);
        binding.errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Matches roles case-insensitively and stops at the first match. An empty list, or one without
     * the role, shows the declined frame.
     */
    private static void showRoles(AddUserBinding binding, List<String> roles) {
        binding.progressBar.setVisibility(View.GONE);
        for (String role : roles) {
            if (role.equalsIgnoreCase("accountmanager")) {
                binding.addUserFrame.setVisibility(View.VISIBLE);
                return;
            }
        }
        binding.declinedFrame.setVisibility(View.VISIBLE);
    }

    /**
     * If the roles cannot be loaded, the screen is closed rather than left without a frame.
     */
    private void onRolesError(Throwable throwable) {
        timber.log.Timber.e(throwable, "Connection error");
        finish();
    }

    private void sendInvite(String emailAddress) {
        UserAPI.getService()
                .sendInvite(new Email(emailAddress))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInviteResponse, this::onInviteError);
    }

    private void loadRoles(AddUserBinding binding) {
        UserAPI.getService()
                .getRoles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> showRoles(binding, r), this::onRolesError);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_invite_new_user);

        // The toolbar's title is left unchanged; only the up arrow is turned on.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        loadRoles(binding);
        binding.sendGoBackButton.setOnClickListener(this::onCancelClick);
        binding.goBackButton.setOnClickListener(this::onCloseClick);
        binding.sentButton.setOnClickListener(this::onSendInviteClick);
    }
}

/*
 * Walks the user through linking a system by scanning a barcode and sending it to the server. The
 * flow runs onScanClick, then camera permission (request code 3), then the ZXing scan, then
 * onActivityResult storing the code, then onResume sending it. Credentials come from the
 * "basic_auth" intent extra. The system_content container swaps between scan, pending and success
 * fragments as the request moves on. Success finishes with RESULT_OK. Failure goes back to the
 * scan screen and shows an error dialog. onDestroy cancels a running request and clears
 * SecurePropertyStore when no gateway is linked.
 */
package syvitro.silverlife.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.helpers.GatewayHolder;
import app.helpers.SecurePropertyStore;

import syvitro.silverlife.R;
import syvitro.silverlife.data.LoginAPI;
import syvitro.silverlife.data.pojo.Barcode;
import syvitro.silverlife.domain.Gateway;

import app.setup.ActivateSystemScanBarcodeFragment;
import app.setup.SystemPendingFragment;
import app.setup.SystemSuccessFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import timber.log.Timber;

public class ActivateSystemLockedActivity extends AppCompatActivity {
    View systemContentView;
    /**
     * Passes the scan result from onActivityResult to onResume; the system calls onActivityResult
     * before onResume when the scanner returns.
     */
    private String scannedBarcode = null;
    /**
     * Null when the starting intent has no "basic_auth" extra; it is passed to sendBarcodeData
     * unchanged.
     */
    private String basicAuth;
    /**
     * Set only after a successful activation; while true, the back key is ignored.
     */
    private boolean activated = false;
    /**
     * Kept so that a second failure while the dialog is still open does not stack another dialog.
     */
    private AlertDialog errorDialog;
    /**
     * Held so that onDestroy can cancel an activation still in flight.
     */
    private Subscription initSubscription;

    /**
     * The OK button needs no work; AlertDialog dismisses itself when one of its buttons is
     * clicked.
     */
    private static void onErrorDialogOk(DialogInterface dialogInterface, int i) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult");
        // parseActivityResult returns null for results that did not come from the scanner. A
        // cancelled scan has null contents, so scannedBarcode is left unchanged and onResume shows
        // the scan screen again.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if ((scanResult != null) && (scanResult.getContents() != null)) {
            scannedBarcode = scanResult.getContents();
        }
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed");
        // After activation, back presses are swallowed; finish has already been called by then.
        if (!activated) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        TextView title = findViewById(R.id.toolbar_title);
        if (title != null) {
            title.setText(getString(R.string.SETTINGS_INSTALLATION_ACTIVATE_SYSTEM));
        }
        Intent intent = getIntent();
        basicAuth = intent.getStringExtra("basic_auth");
        systemContentView = findViewById(R.id.system_content);
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
        // A pending activation must not swap fragments on this destroyed activity.
        if (initSubscription != null) {
            initSubscription.unsubscribe();
        }
        // Clear the stored properties when no gateway got linked
        Gateway gateway = GatewayHolder.getGateway();
        // If neither a holder gateway nor its inner gateway exists, every stored property is
        // wiped, not just the activation data.
        if ((gateway == null) || (gateway.getGateway() == null)) {
            SecurePropertyStore.clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Timber.d("onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 3 matches the request code passed in onScanClick.
            case 3:
                // grantResults is empty when the request was interrupted. On denial nothing
                // happens and the scan screen stays.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    IntentIntegrator barcodeScanner = new IntentIntegrator(this);
                    barcodeScanner.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    barcodeScanner.initiateScan();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        Timber.d("onResume");
        super.onResume();
        // A scanned code is sent once; a later resume without a new scan shows the scan screen.
        if (scannedBarcode == null) {
            // Each resume without a pending code puts in a fresh scan fragment, replacing whatever
            // was shown.
            showScanFragment();
        } else {
            sendBarcode(scannedBarcode);
            scannedBarcode = null;
        }
    }

    public void onScanClick(View view) {
        Timber.d("onScanClick");
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
        } else {
            IntentIntegrator barcodeScanner = new IntentIntegrator(this);
            barcodeScanner.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            barcodeScanner.initiateScan();
        }
    }

    private void sendBarcode(String barcode) {
        Timber.d("doInitProv");
        // The pending screen goes up before the request starts. The call runs on a new thread, and
        // both outcomes come back on the main thread.
        showPendingFragment();
        Barcode jsonObj = new Barcode();
        jsonObj.barcode = barcode;
        // Kept so onDestroy can cancel it; each new send replaces the previous handle.
        initSubscription = LoginAPI.getService()
                .sendBarcodeData(basicAuth, jsonObj)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInitSuccess, this::onInitFailure);
    }

    private void showActivationError() {
        Timber.d("handleErrorInitProv");

        ActivateSystemScanBarcodeFragment scanBarcodeFragment = new ActivateSystemScanBarcodeFragment();
        // Returns the user to the scan screen so they can try another code.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.system_content, scanBarcodeFragment)
                .commit();
        // A new dialog is built only when none exists or the last one was dismissed.
        if (errorDialog == null || !errorDialog.isShowing()) {
            Timber.d("Show error message");
            errorDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.INSTALLATION_ACTIVATION_ERROR_MSG)
                    .setPositiveButton(R.string.COMMON_OK, ActivateSystemLockedActivity::onErrorDialogOk)
                    .show();
        }
    }

    private void onInitSuccess(Void ignored) {
        // The success fragment is committed, but finishActivation finishes the activity straight
        // after.
        showSuccessFragment();
        finishActivation();
    }

    private void onInitFailure(Throwable throwable) {
        Timber.e(throwable, "InitProv failed");
        showActivationError();
    }

    private void showScanFragment() {
        Timber.d("onScanBarcode");

        ActivateSystemScanBarcodeFragment scanBarcodeFragment = new ActivateSystemScanBarcodeFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.system_content, scanBarcodeFragment)
                .commit();
    }

    private void finishActivation() {
        Timber.d("onSystemActivated");
        // Set before finish so back presses in between are ignored. The caller receives RESULT_OK.
        activated = true;
        setResult(RESULT_OK);
        finish();
    }

    private void showPendingFragment() {
        Timber.d("showPendingFragment");

        SystemPendingFragment pendingFragment = new SystemPendingFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.system_content, pendingFragment)
                .commit();
    }

    private void showSuccessFragment() {
        Timber.d("showSuccessFragment");

        SystemSuccessFragment successFragment = new SystemSuccessFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.system_content, successFragment)
                .commit();
    }
}

/*
 * Guides the user through triggering each sensor of the current gateway one at a time, and
 * confirms each trigger by polling the gateway's recent events. Sensors are fetched once, sorted
 * by label and handed to SensorListAdapter, whose last shown item is the sensor under test. Two
 * BehaviorSubjects built in onStart drive the work. Each location pushed into pollSubject restarts
 * a per-sensor timeout and also sets stateSubject, which polls recent events once a second while
 * it holds START. A matching event or the manual button moves on to the next sensor, a timeout
 * offers a retry, and after the last sensor the state becomes VERIFIED.
 */
package syvitro.silverlife.activity.onboarding;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.SensorListBinding;
import app.helpers.GatewayHolder;

import syvitro.silverlife.R;
import syvitro.silverlife.data.GatewayAPI;
import syvitro.silverlife.data.pojo.gateway.RecentEvent;
import syvitro.silverlife.data.pojo.gateway.Sensor;
import syvitro.silverlife.domain.Gateway;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class OnBoardingValidateSystemActivity extends AppCompatActivity  {
    private SensorListAdapter sensorAdapter;
    /**
     * Carries the location of the sensor under test, "retry", or null to stop. Through switchMap,
     * each value cancels the previous timer.
     */
    private BehaviorSubject<String> pollSubject;
    /**
     * Holds START while events should be polled. As a BehaviorSubject it replays its latest value
     * to each new subscriber.
     */
    private BehaviorSubject<ValidationState> stateSubject;
    private String gatewayId = "";
    /**
     * Kept between timers so that a "retry" reuses the previous timeout.
     */
    private int timeoutSeconds;
    /**
     * Set to VERIFIED once every sensor is done, so a later onStart begins no new poll.
     */
    private ValidationState state = ValidationState.POLLING;
    private SensorListBinding binding;
    /**
     * When this is true, leaving the screen does not open the onboarding video player.
     */
    private boolean loggedIn;

    enum ValidationState {
        START,
        STOP,
        TIMEOUT,
        POLLING,
        VERIFIED
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding_system);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("IS_LOGGED_IN")){
            binding.getRoot().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.background_gray, null));
            loggedIn = true;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }

        TextView titleView = findViewById(R.id.toolbar_title);
        if(titleView != null){
            titleView.setText(R.string.DETECTSENSORS_TITLE);
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        sensorAdapter = new SensorListAdapter();
        binding.recyclerView.setAdapter(sensorAdapter);

        binding.firstButton.setOnClickListener(this::onSkipClicked);
        binding.thirdButton.setOnClickListener(this::onRetryClicked);
        binding.secondButton.setOnClickListener(this::onManualVerifyClicked);

        Gateway gateway = GatewayHolder.getGateway();
        if (gateway != null){
            // The subscription comes before onNext because a PublishSubject does not replay
            // earlier values. Without a gateway, no sensors load and the list stays empty.
            PublishSubject<String> sensorLoader = PublishSubject.create();
            sensorLoader.subscribe(this::fetchSensors, OnBoardingValidateSystemActivity::logSensorsError);
            gatewayId = gateway.getGateway();
            sensorLoader.onNext(gatewayId);
        }
    }

    private boolean handleRecentEvents(List<RecentEvent> events) {
        int count = sensorAdapter.getItemCount();
        if (count > 0) {
            int idx = count - 1;
            Sensor current = sensorAdapter.getSensor(idx);

            for(RecentEvent e : events) {
                // Only an event from the current sensor's MAC with a true value counts, and the
                // first such event ends the scan.
                if(current.mac.equals(e.sensorMac) && e.value) {
                    // Retrieve the next sensor
                    Sensor next = sensorAdapter.takeNextSensor();
                    sensorAdapter.markVerified(idx);
                    sensorAdapter.notifyDataSetChanged();
                    if(next != null) {
                        // Pushing the next location restarts the timeout and, through startTimer,
                        // sends START so that polling continues.
                        pollSubject.onNext(next.location);
                    } else {
                        // With no sensor left, polling and the timer stop and only the skip button
                        // stays visible.
                        stateSubject.onNext(ValidationState.STOP);
                        pollSubject.onNext(null);
                        binding.secondButton.setVisibility(View.GONE);
                        binding.firstButton.setVisibility(View.VISIBLE);
                        setStatusText(ValidationState.VERIFIED);
                        state = ValidationState.VERIFIED;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if(menuItem.getItemId() == android.R.id.home) {
            finish();
            if(!loggedIn) {
                Intent i = new Intent(getApplicationContext(), OnBoardingVideoPlayerActivity.class);
                startActivity(i);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        finish();
        if(!loggedIn) {
            Intent i = new Intent(getApplicationContext(), OnBoardingVideoPlayerActivity.class);
            startActivity(i);
        }
    }

    private void onSkipClicked(View view) {
        openSecondaryVideo();
    }

    public void openSecondaryVideo() {
        finish();
        if(!loggedIn) {
            Intent i = new Intent(this, OnBoardingVideoPlayerActivity.class);
            i.putExtra("SecondaryVideo", true);
            startActivity(i);
        }
    }

    private void onRetryClicked(View view) {
        setStatusText(ValidationState.POLLING);
        binding.thirdButton.setVisibility(View.GONE);
        // "retry" sends START again with the previous timeout, and the current sensor shows as not
        // verified again.
        pollSubject.onNext("retry");
        sensorAdapter.markNotVerified();
    }

    /**
     * Gives up on the current sensor and marks it as timed out. The next sensor then starts with
     * its own timeout, or, if none remain, the run ends as VERIFIED.
     */
    private void onManualVerifyClicked(View view) {
        binding.thirdButton.setVisibility(View.GONE);
        stateSubject.onNext(ValidationState.STOP);
        setStatusText(ValidationState.TIMEOUT);
        sensorAdapter.markTimeout();
        Sensor s = sensorAdapter.takeNextSensor();
        if(s != null) {
            setStatusText(ValidationState.POLLING);
            pollSubject.onNext(s.location);
        } else {
            stateSubject.onNext(ValidationState.STOP);
            pollSubject.onNext(null);
            binding.secondButton.setVisibility(View.GONE);
            binding.firstButton.setVisibility(View.VISIBLE);
            setStatusText(ValidationState.VERIFIED);
            state = ValidationState.VERIFIED;
        }
    }

    private static int compareSensorLabels(Sensor s1, Sensor s2) {
        return s1.label.compareTo(s2.label);
    }

    private void onSensorsLoaded(List<Sensor> sensors) {
        // Sorts the fetched list in place in case-sensitive String order of labels, before the
        // adapter takes the first entry as the current sensor.
        Collections.sort(sensors, (s1, s2) -> compareSensorLabels(s1, s2));
        sensorAdapter.setPendingSensors(sensors);
        sensorAdapter.notifyDataSetChanged();
    }

    /**
     * A failed sensor fetch stops event polling and cancels any pending timeout.
     */
    private void onSensorsError(Throwable err) {
        stateSubject.onNext(ValidationState.STOP);
        pollSubject.onNext(null);
    }

    /**
     * Called with the gateway id.
     */
    private void fetchSensors(String location) {
        GatewayAPI.getService()
                .getSensors(location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSensorsLoaded, this::onSensorsError);
    }

    private static void logSensorsError(Throwable err) {
        Logger.error(err);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null stops event polling and drops the pending timeout, and onStart sets both up again.
        pollSubject.onNext(null);
    }

    /**
     * The tick value is ignored, and each tick issues one request for the gateway's recent events.
     */
    private Observable<List<RecentEvent>> fetchRecentEvents(Long tick) {
        return GatewayAPI.getService().getRecentEvents(gatewayId);
    }

    private void onRecentEventsReceived(List<RecentEvent> result) {
        // The sound plays only when an event actually verified a sensor.
        if(result.size() > 0 && handleRecentEvents(result)) {
            MediaPlayer mp = MediaPlayer.create(OnBoardingValidateSystemActivity.this, R.raw.sensor_sound);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    private static void logEventsError(Throwable e) {
        Logger.error(e);
    }

    /**
     * A null location makes the timer complete without emitting, so a stop never reaches
     * onTimeout.
     */
    private static Boolean isSessionActive(String location, Long tick) {
        return location != null;
    }

    /**
     * Each call first sends START or STOP, so every poll value also switches event polling. The
     * timeout is 120 s for "bed", the previous value for "retry", and 60 s for any other location.
     */
    private Observable<Long> startTimer(String location ) {
        if(location == null) {
            stateSubject.onNext(ValidationState.STOP);
        } else {
            stateSubject.onNext(ValidationState.START);
        }
        if(location != null ) {
            if(location.equalsIgnoreCase("retry")) {
                // a retry keeps the previous timeout
            } else if(location.equalsIgnoreCase("bed")) {
                timeoutSeconds = 120;
            } else {
                timeoutSeconds = 60;
            }
        }
        return Observable.timer(timeoutSeconds, TimeUnit.SECONDS).takeWhile(t -> isSessionActive(location, t));
    }

    /**
     * Reached only when the timer for a non-null location runs out. Polling stops, the current
     * sensor is marked as timed out and the retry button appears.
     */
    private void onTimeout(Long tick) {
        stateSubject.onNext(ValidationState.STOP);
        setStatusText(ValidationState.TIMEOUT);
        sensorAdapter.markTimeout();
        binding.thirdButton.setVisibility(View.VISIBLE);
    }

    private static void logTimerError(Throwable e) {
        Logger.error(e);
    }

    private static Boolean isStillStarted(ValidationState v, Long tick) {
        return v == ValidationState.START;
    }

    /**
     * The inner stream for one state. START ticks every second until switchMap drops it for a
     * newer state. Any other state completes at the first tick, after one second, with no request.
     */
    private static Observable<Long> tickWhileState(ValidationState v) {
        return Observable.interval(1000, TimeUnit.MILLISECONDS)
                .takeWhile(value -> isStillStarted(v, value));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subjects and chains are rebuilt on every start, and the earlier onPause has already
        // stopped the old ones by sending null.
        stateSubject = BehaviorSubject.create();

        // retry resubscribes after a failed request, and because stateSubject replays its latest
        // value, polling resumes in the same state.
        stateSubject.switchMap(OnBoardingValidateSystemActivity::tickWhileState)
                .flatMap(this::fetchRecentEvents)
                .retry()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecentEventsReceived, OnBoardingValidateSystemActivity::logEventsError);
        pollSubject = BehaviorSubject.create();
        pollSubject
                .switchMap(this::startTimer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimeout, OnBoardingValidateSystemActivity::logTimerError);
        if(ValidationState.POLLING == state) {
            // "next" matches neither "retry" nor "bed", so the run starts with the 60-second
            // timeout.
            pollSubject.onNext("next");
        }
    }

    /**
     * START and STOP leave the text unchanged.
     */
    private void setStatusText(ValidationState status) {
        switch (status){
            case POLLING:
                binding.textView.setTextColor(getResources().getColor(R.color.text_dark));
                binding.textView.setText(R.string.DETECTSENSORS_INFO_BEFORE_COMPLETE);
                break;
            case VERIFIED:
                binding.textView.setTextColor(getResources().getColor(R.color.text_dark));
                binding.textView.setText(R.string.DETECTSENSORS_INFO_AFTER_COMPLETE);
                break;
            case TIMEOUT:
                binding.textView.setTextColor(getResources().getColor(R.color.warning_red));
                binding.textView.setText(R.string.DETECTSENSORS_INFO_DURING_FAILURE);
                break;
            default:
                // Unexpected state
                break;
        }
    }

}

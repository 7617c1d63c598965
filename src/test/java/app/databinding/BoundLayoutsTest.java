/*
 * Inflates every layout in LAYOUTS through DataBindingUtil under the app theme. It checks that the
 * binding has exactly the expected class and that every non-static View field is non-null, walking
 * up the class chain to ViewDataBinding. A second test binds a gait TrendItem into the rvi_trend
 * row and checks the icon and description text. It also checks that a row with nothing bound shows
 * empty text.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.tabs.TrendsFragment;
import syvitro.silverlife.R;
import syvitro.silverlife.domain.TrendType;

/** Every layout the app's mapper names inflates into its binding class, with all its views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoundLayoutsTest {

    /**
     * Pairs of a layout id and the exact class DataBindingUtil must return for it. The second
     * column is compared by identity, so naming a superclass or interface there fails.
     */
    private static final Object[][] LAYOUTS = {
        {R.layout.activity_gps_settings, WebViewBindingImpl.class},
        {R.layout.activity_help_text, TitleDescriptionBindingImpl.class},
        {R.layout.activity_invite_new_user, AddUserBindingImpl.class},
        {R.layout.activity_login, LoginBinding.class},
        {R.layout.activity_login_registration, RegisterBinding.class},
        {R.layout.activity_login_registration_resident, ActivityLoginRegistrationResidentBindingImpl.class},
        {R.layout.activity_login_reset_password, EmailSubmitBinding.class},
        {R.layout.activity_main, MainNavigationBinding.class},
        {R.layout.activity_menu, ActivityMenuBindingImpl.class},
        {R.layout.activity_onboarding_installation, InstallationChoiceBinding.class},
        {R.layout.activity_onboarding_registration_check, InstallationStartBinding.class},
        {R.layout.activity_onboarding_system, ListScreenBinding.class},
        {R.layout.activity_privacy_authorization, AuthorizedBinding.class},
        {R.layout.activity_privacy_resident, TwoButtonBindingImpl.class},
        {R.layout.activity_privacy_statement, ButtonTextBindingImpl.class},
        {R.layout.activity_select_region, DataStorageBindingImpl.class},
        {R.layout.activity_sensor_detail, SensorItemBindingImpl.class},
        {R.layout.activity_sensor_edit, ActivitySensorEditBindingImpl.class},
        {R.layout.activity_sensors, ActivitySensorsBindingImpl.class},
        {R.layout.activity_video_player, ActivityVideoPlayerBindingImpl.class},
        {R.layout.fragment_events_event_row, FragmentEventsEventRowBindingImpl.class},
        {R.layout.fragment_events_load_more, LoadMoreItemBinding.class},
        {R.layout.fragment_row_out_of_home, PeriodItemBinding.class},
        {R.layout.rvi_sensor_edit, SensorLabelBinding.class},
        {R.layout.rvi_sensor_validate, RviSensorValidateBindingImpl.class},
        {R.layout.rvi_trend, TrendInfoBinding.class},
        {R.layout.tab_loading, FrameBindingImpl.class},
        {R.layout.tab_now, ListPageBindingImpl.class},
        {R.layout.tab_tracks, WebViewContainerBindingImpl.class},
        {R.layout.tab_trends, RecyclerBindingImpl.class},
        {R.layout.vh_dashboard_alert, VhDashboardAlertBindingImpl.class},
        {R.layout.vh_region, CheckItemBinding.class},
        {R.layout.view_settings_item, DrawableTitleItemBinding.class},
    };

    @Test
    public void eachMappedLayoutInflatesIntoItsBindingWithEveryView() throws Exception {
        // The app theme is applied so that theme attribute references in the layouts resolve
        // during inflation.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // A parent is passed with attachToParent false, so the root's layout params are created
        // from the parent while the view stays detached.
        ViewGroup parent = new FrameLayout(inflater.getContext());
        for (Object[] row : LAYOUTS) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, (Integer) row[0], parent, false);
            // The resource entry name labels every assertion message, so a failure shows which
            // layout broke rather than its numeric id.
            String name = inflater.getContext().getResources().getResourceEntryName((Integer) row[0]);
            assertNotNull(name, binding);
            // assertSame on Class objects requires the exact generated class, not a subtype of the
            // expected one.
            assertSame(name, row[1], binding.getClass());
            // every view field, public (bases) or private (tagged views kept by the class), is set;
            // the binding's constructor has already cast each one to its declared type
            for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Only instance fields whose type is View or a subtype are checked. Static
                    // fields belong to no binding instance and are skipped.
                    if (View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                        // setAccessible lets private fields be read as well as public ones.
                        field.setAccessible(true);
                        assertNotNull(name + "." + field.getName(), field.get(binding));
                    }
                }
            }
        }
    }

    @Test
    public void trendRowShowsTheTrendsIconAndTextAndAnEmptyRowBeforeATrend() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ViewGroup parent = new FrameLayout(inflater.getContext());
        TrendInfoBinding row = DataBindingUtil.inflate(inflater, R.layout.rvi_trend, parent, false);
        // bindTrend sets the item, and executePendingBindings evaluates the binding expressions
        // synchronously instead of on the next frame.
        row.bindTrend(new TrendsFragment.TrendItem(TrendType.GAIT, true));
        row.executePendingBindings();
        assertNotNull(row.iconView.getDrawable());
        assertFalse(row.iconView.getDrawable() instanceof ColorDrawable);
        // getDescription yields a string resource id, resolved here through the themed context so
        // it matches what the row displays.
        assertEquals(inflater.getContext().getString(TrendType.GAIT.getDescription()), row.textView.getText().toString());

        // A fresh row with no trend bound still runs its expressions. The text must then come out
        // as an empty string, without a crash.
        TrendInfoBinding empty = DataBindingUtil.inflate(inflater, R.layout.rvi_trend, parent, false);
        empty.executePendingBindings();
        assertEquals("", empty.textView.getText().toString());
    }
}

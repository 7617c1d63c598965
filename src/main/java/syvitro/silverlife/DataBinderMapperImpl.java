/*
 * Picks the binding object for an inflated layout view. A static SparseIntArray turns each known
 * layout resource id into a case number from 1 to 33. The single-view getDataBinder switches on
 * that number, checks that the root view's tag names the same layout, and builds the matching
 * binding class from the given component and view. Ids absent from the table yield null, and the
 * multi-view overload returns null after its tag check. collectDependencies supplies the androidx
 * base adapters mapper alongside this one.
 */
package syvitro.silverlife;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.AuthorizedBinding;
import app.databinding.AddUserBindingImpl;
import app.databinding.ButtonTextBindingImpl;
import app.databinding.CheckItemBinding;
import app.databinding.DataStorageBindingImpl;
import app.databinding.DrawableTitleItemBinding;
import app.databinding.EmailSubmitBinding;
import app.databinding.VhDashboardAlertBindingImpl;
import app.databinding.FragmentEventsEventRowBindingImpl;
import app.databinding.FrameBindingImpl;
import app.databinding.InstallationChoiceBinding;
import app.databinding.InstallationStartBinding;
import app.databinding.ListPageBindingImpl;
import app.databinding.ListScreenBinding;
import app.databinding.LoadMoreItemBinding;
import app.databinding.LoginBinding;
import app.databinding.MainNavigationBinding;
import app.databinding.PeriodItemBinding;
import app.databinding.ActivitySensorEditBindingImpl;
import app.databinding.RecyclerBindingImpl;
import app.databinding.RegisterBinding;
import app.databinding.ActivityLoginRegistrationResidentBindingImpl;
import app.databinding.SensorItemBindingImpl;
import app.databinding.RviSensorValidateBindingImpl;
import app.databinding.SensorLabelBinding;
import app.databinding.ActivitySensorsBindingImpl;
import app.databinding.ActivityMenuBindingImpl;
import app.databinding.TitleDescriptionBindingImpl;
import app.databinding.TrendInfoBinding;
import app.databinding.TwoButtonBindingImpl;
import app.databinding.WebViewBindingImpl;
import app.databinding.WebViewContainerBindingImpl;
import app.databinding.ActivityVideoPlayerBindingImpl;

/**
 * Extends DataBinderMapper so the androidx data binding library can ask it for a binding by layout
 * id. The case numbers in sparseLayoutIds and the switch in getDataBinder must stay in step,
 * because the table holds nothing but those numbers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are the case numbers used by both getDataBinder overloads.
     * SparseIntArray.get returns 0 for a missing key, so 0 is reserved to mean an unknown layout
     * and the numbering starts at 1. The capacity of 33 equals the number of put calls below.
     */
    private static final SparseIntArray sparseLayoutIds = new SparseIntArray(33);

    static {
    // Each put pairs a layout with the switch case of the same number. A new layout needs an
    // unused number here and a matching case; without the case, the lookup yields a number that
    // falls through the switch and the method returns null.
    sparseLayoutIds.put(R.layout.activity_gps_settings, 1);
    sparseLayoutIds.put(R.layout.activity_help_text, 2);
    sparseLayoutIds.put(R.layout.activity_invite_new_user, 3);
    sparseLayoutIds.put(R.layout.activity_login, 4);
    sparseLayoutIds.put(R.layout.activity_login_registration, 5);
    sparseLayoutIds.put(R.layout.activity_login_registration_resident, 6);
    sparseLayoutIds.put(R.layout.activity_login_reset_password, 7);
    sparseLayoutIds.put(R.layout.activity_main, 8);
    sparseLayoutIds.put(R.layout.activity_menu, 9);
    sparseLayoutIds.put(R.layout.activity_onboarding_installation, 10);
    sparseLayoutIds.put(R.layout.activity_onboarding_registration_check, 11);
    sparseLayoutIds.put(R.layout.activity_onboarding_system, 12);
    sparseLayoutIds.put(R.layout.activity_privacy_authorization, 13);
    sparseLayoutIds.put(R.layout.activity_privacy_resident, 14);
    sparseLayoutIds.put(R.layout.activity_privacy_statement, 15);
    sparseLayoutIds.put(R.layout.activity_select_region, 16);
    sparseLayoutIds.put(R.layout.activity_sensor_detail, 17);
    sparseLayoutIds.put(R.layout.activity_sensor_edit, 18);
    sparseLayoutIds.put(R.layout.activity_sensors, 19);
    sparseLayoutIds.put(R.layout.activity_video_player, 20);
    sparseLayoutIds.put(R.layout.fragment_events_event_row, 21);
    sparseLayoutIds.put(R.layout.fragment_events_load_more, 22);
    sparseLayoutIds.put(R.layout.fragment_row_out_of_home, 23);
    sparseLayoutIds.put(R.layout.rvi_sensor_edit, 24);
    sparseLayoutIds.put(R.layout.rvi_sensor_validate, 25);
    sparseLayoutIds.put(R.layout.rvi_trend, 26);
    sparseLayoutIds.put(R.layout.tab_loading, 27);
    sparseLayoutIds.put(R.layout.tab_now, 28);
    sparseLayoutIds.put(R.layout.tab_tracks, 29);
    sparseLayoutIds.put(R.layout.tab_trends, 30);
    sparseLayoutIds.put(R.layout.vh_dashboard_alert, 31);
    sparseLayoutIds.put(R.layout.vh_region, 32);
    // 33 is the highest number in the table, and the switch has cases for exactly 1 through 33.
    sparseLayoutIds.put(R.layout.view_settings_item, 33);
  }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 fits the single dependency added, the baseAdapters mapper from the androidx
        // data binding library.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Resolves a single root view in three steps: layout id to case number, then tag check, then
     * construction. There are three outcomes: a new binding, null for a layout id not in the
     * table, or an exception when the tag is null or names another layout.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.activity_login gives 4. An R.layout id that was never put in the
        // static block gives 0, which skips everything down to the final return null.
        int localizedLayoutId = sparseLayoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
        // The tag is read only for known layouts, so views of unknown layouts may carry any tag or
        // none.
        final Object tag = view.getTag();
        // A null tag on a known layout throws RuntimeException before the switch runs, rather than
        // being reported by a per-case message.
        if(tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Every case follows one pattern: compare the tag with "layout/" plus the layout name plus
        // "_0", return that case's binding on a match, and otherwise throw. The binding class is
        // fixed per case and its name need not echo the layout's, as case 1 shows with
        // activity_gps_settings and WebViewBindingImpl.
        switch(localizedLayoutId) {
          case  1: {
            // equals is called on the string literal, so a tag of another type simply fails the
            // match and reaches the throw below instead of causing a ClassCastException.
            if ("layout/activity_gps_settings_0".equals(tag)) {
              return new WebViewBindingImpl(bindingComponent, view);
            }
            // The message quotes the received tag. A view tagged for another layout but passed
            // with this layout's id is reported here with that other tag.
            throw new IllegalArgumentException("The tag for activity_gps_settings is invalid. Received: " + tag);
          }
          case  2: {
            if ("layout/activity_help_text_0".equals(tag)) {
              return new TitleDescriptionBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_help_text is invalid. Received: " + tag);
          }
          case  3: {
            if ("layout/activity_invite_new_user_0".equals(tag)) {
              return new AddUserBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_invite_new_user is invalid. Received: " + tag);
          }
          case  4: {
            if ("layout/activity_login_0".equals(tag)) {
              // Bindings without the Impl suffix, such as LoginBinding, are constructed directly
              // just like the Impl ones; every constructor here takes the same two arguments.
              return new LoginBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
          }
          case  5: {
            if ("layout/activity_login_registration_0".equals(tag)) {
              return new RegisterBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_login_registration is invalid. Received: " + tag);
          }
          case  6: {
            if ("layout/activity_login_registration_resident_0".equals(tag)) {
              return new ActivityLoginRegistrationResidentBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_login_registration_resident is invalid. Received: " + tag);
          }
          case  7: {
            if ("layout/activity_login_reset_password_0".equals(tag)) {
              return new EmailSubmitBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_login_reset_password is invalid. Received: " + tag);
          }
          case  8: {
            if ("layout/activity_main_0".equals(tag)) {
              return new MainNavigationBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
          }
          case  9: {
            if ("layout/activity_menu_0".equals(tag)) {
              return new ActivityMenuBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_menu is invalid. Received: " + tag);
          }
          case  10: {
            if ("layout/activity_onboarding_installation_0".equals(tag)) {
              return new InstallationChoiceBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_onboarding_installation is invalid. Received: " + tag);
          }
          case  11: {
            if ("layout/activity_onboarding_registration_check_0".equals(tag)) {
              return new InstallationStartBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_onboarding_registration_check is invalid. Received: " + tag);
          }
          case  12: {
            if ("layout/activity_onboarding_system_0".equals(tag)) {
              return new ListScreenBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_onboarding_system is invalid. Received: " + tag);
          }
          case  13: {
            if ("layout/activity_privacy_authorization_0".equals(tag)) {
              // Each call constructs a fresh binding object, so nothing is cached between views or
              // between calls for the same view.
              return new AuthorizedBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_privacy_authorization is invalid. Received: " + tag);
          }
          case  14: {
            if ("layout/activity_privacy_resident_0".equals(tag)) {
              return new TwoButtonBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_privacy_resident is invalid. Received: " + tag);
          }
          case  15: {
            if ("layout/activity_privacy_statement_0".equals(tag)) {
              return new ButtonTextBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_privacy_statement is invalid. Received: " + tag);
          }
          case  16: {
            if ("layout/activity_select_region_0".equals(tag)) {
              return new DataStorageBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_select_region is invalid. Received: " + tag);
          }
          case  17: {
            if ("layout/activity_sensor_detail_0".equals(tag)) {
              return new SensorItemBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_sensor_detail is invalid. Received: " + tag);
          }
          case  18: {
            if ("layout/activity_sensor_edit_0".equals(tag)) {
              return new ActivitySensorEditBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_sensor_edit is invalid. Received: " + tag);
          }
          case  19: {
            if ("layout/activity_sensors_0".equals(tag)) {
              return new ActivitySensorsBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_sensors is invalid. Received: " + tag);
          }
          case  20: {
            if ("layout/activity_video_player_0".equals(tag)) {
              return new ActivityVideoPlayerBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_video_player is invalid. Received: " + tag);
          }
          case  21: {
            if ("layout/fragment_events_event_row_0".equals(tag)) {
              return new FragmentEventsEventRowBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for fragment_events_event_row is invalid. Received: " + tag);
          }
          case  22: {
            if ("layout/fragment_events_load_more_0".equals(tag)) {
              // fragment_events_load_more resolves to LoadMoreItemBinding. To change which binding
              // a layout gets, edit the case body, since the table stores only numbers.
              return new LoadMoreItemBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for fragment_events_load_more is invalid. Received: " + tag);
          }
          case  23: {
            if ("layout/fragment_row_out_of_home_0".equals(tag)) {
              return new PeriodItemBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for fragment_row_out_of_home is invalid. Received: " + tag);
          }
          case  24: {
            if ("layout/rvi_sensor_edit_0".equals(tag)) {
              return new SensorLabelBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for rvi_sensor_edit is invalid. Received: " + tag);
          }
          case  25: {
            if ("layout/rvi_sensor_validate_0".equals(tag)) {
              return new RviSensorValidateBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for rvi_sensor_validate is invalid. Received: " + tag);
          }
          case  26: {
            if ("layout/rvi_trend_0".equals(tag)) {
              return new TrendInfoBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for rvi_trend is invalid. Received: " + tag);
          }
          case  27: {
            if ("layout/tab_loading_0".equals(tag)) {
              return new FrameBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for tab_loading is invalid. Received: " + tag);
          }
          case  28: {
            if ("layout/tab_now_0".equals(tag)) {
              // The tab, rvi and vh layouts go through the same tag check as the activity layouts.
              return new ListPageBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for tab_now is invalid. Received: " + tag);
          }
          case  29: {
            if ("layout/tab_tracks_0".equals(tag)) {
              return new WebViewContainerBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for tab_tracks is invalid. Received: " + tag);
          }
          case  30: {
            if ("layout/tab_trends_0".equals(tag)) {
              return new RecyclerBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for tab_trends is invalid. Received: " + tag);
          }
          case  31: {
            if ("layout/vh_dashboard_alert_0".equals(tag)) {
              return new VhDashboardAlertBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for vh_dashboard_alert is invalid. Received: " + tag);
          }
          case  32: {
            if ("layout/vh_region_0".equals(tag)) {
              return new CheckItemBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for vh_region is invalid. Received: " + tag);
          }
          case  33: {
            if ("layout/view_settings_item_0".equals(tag)) {
              // view_settings_item holds the highest number in the table and resolves to
              // DrawableTitleItemBinding.
              return new DrawableTitleItemBinding(bindingComponent, view);
            }
            // Every case either returns or throws. Control therefore reaches the return below only
            // when the table yields 0 or a number with no case.
            throw new IllegalArgumentException("The tag for view_settings_item is invalid. Received: " + tag);
          }
        }
        }
        // Null tells the caller that this mapper has no binding for the layout id.
        return null;
    }

    /**
     * The multi-view overload only validates the tag of a known layout. It never builds a binding.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns early, before the lookup, so views[0] below is never read
        // from an empty array.
        if(views == null || views.length == 0) {
            return null;
        }
        // This is the same table lookup as in the single-view overload; 0 means an unknown layout
        // and skips the tag check.
        int localizedLayoutId = sparseLayoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is examined. A known layout whose first view has a null
            // tag throws; otherwise the method ends with null whatever the tag holds.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // No layout here is bound from several root views.
        return null;
    }
}

/*
 * Drives the app's data layer end to end against StubServer. Each test calls the Retrofit services
 * (LoginAPI, AccountAPI, DataAPI, ConfigAPI and the rest) or the data/rest call-and-processor
 * pairs, blocks on the result, and checks the parsed values together with the HTTP status codes.
 * The server starts once for the class and is reset before each test. signIn then clears the API
 * caches, logs in as USER and stores the user id, gateway id and token in SecurePropertyStore, and
 * finally resets GatewayHolder, so every test begins signed in on GW. A test that changes server
 * state reads it back within the same test, because the next test starts from reset data.
 */
package syvitro.silverlife.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.helpers.ErrorUtils;
import app.helpers.GatewayHolder;
import app.helpers.SecurePropertyStore;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.Credentials;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import rx.Observable;
import stubserver.StubServer;
import syvitro.silverlife.data.helptext.HelpTextAPI;
import syvitro.silverlife.data.helptext.pojo.HelpText;
import syvitro.silverlife.data.pojo.AccountEmail;
import syvitro.silverlife.data.pojo.AccountRegister;
import syvitro.silverlife.data.pojo.Barcode;
import syvitro.silverlife.data.pojo.Dashboard;
import syvitro.silverlife.data.pojo.Email;
import syvitro.silverlife.data.pojo.EventsData;
import syvitro.silverlife.data.pojo.NotificationsData;
import syvitro.silverlife.data.pojo.Settings;
import syvitro.silverlife.data.pojo.config.Config;
import syvitro.silverlife.data.pojo.config.TelephoneNumbers;
import syvitro.silverlife.data.pojo.data.TrendData;
import syvitro.silverlife.data.pojo.gateway.RecentEvent;
import syvitro.silverlife.data.pojo.gateway.Sensor;
import syvitro.silverlife.data.pojo.outofhome.NewOutOfHome;
import syvitro.silverlife.data.pojo.outofhome.OutOfHome;
import syvitro.silverlife.data.pojo.user.LoginRequest;
import syvitro.silverlife.data.pojo.user.NotificationToken;
import syvitro.silverlife.data.rest.GetResidentsRestCall;
import syvitro.silverlife.data.rest.GetSensorRecentEventsRestCall;
import syvitro.silverlife.data.rest.GetSensorsRestCall;
import syvitro.silverlife.data.rest.PostSensorUpdateRestCall;
import syvitro.silverlife.data.rest.PutResidentNameRestCall;
import syvitro.silverlife.data.rest.processor.GetResidentsProcessor;
import syvitro.silverlife.data.rest.processor.GetSensorRecentEventsProcessor;
import syvitro.silverlife.data.rest.processor.GetSensorsProcessor;
import syvitro.silverlife.data.rest.processor.PutResidentNameProcessor;
import syvitro.silverlife.domain.Deviation;
import syvitro.silverlife.domain.EventType;
import syvitro.silverlife.domain.Gateway;
import syvitro.silverlife.domain.Period;
import syvitro.silverlife.domain.Status;
import syvitro.silverlife.domain.TrendType;

/**
 * The data layer (Retrofit services and data/rest calls) against the stand-in backend in
 * stubs/server, called the way the screens call it. The server is reset before every test.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * These are the credentials of the account present after every reset. GW is the gateway id its
     * login returns, as L1 checks.
     */
    private static final String USER = "els.jansen@example.org";
    private static final String PASSWORD = "Welcome-01";
    private static final String GW = "GW-40021";

    @BeforeClass
    public static void startServer() throws Exception {
        // It starts only once for all tests; isolation between tests comes from reset() in signIn,
        // not from a restart.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Resetting first means the login below meets the initial accounts and tokens, not
        // whatever an earlier test registered, changed or logged out.
        StubServer.reset();
        // a fresh session: no values cached by an earlier test
        ConfigAPI.removeCache();
        SettingsAPI.removeCache();
        DataAPI.removeCache();
        // The gateway id and token stored below come from this live login, so they are the ones
        // the reset server issued.
        Response<LoginRequest> response = login(USER, PASSWORD);
        // stored as LoginActivity stores a successful login
        SecurePropertyStore.saveProperty("user_id", "1");
        SecurePropertyStore.saveProperty("gateway_id", response.body().getGatewayId());
        SecurePropertyStore.saveProperty("user_token", response.body().getAccessToken());
        // This runs after the new gateway_id is saved. Tests later read GatewayHolder.getGateway()
        // for the config and base URLs that the rest calls use.
        GatewayHolder.reset();
    }

    /**
     * This sends HTTP Basic credentials and a Firebase notification token "token-1". It returns
     * the raw Response, so callers can check a status code.
     */
    private static Response<LoginRequest> login(String user, String password) {
        return LoginAPI.getService().login(Credentials.basic(user, password),
                new NotificationToken(NotificationToken.FIREBASE, "token-1")).toBlocking().single();
    }

    private static <T> T get(Observable<T> call) {
        // This blocks until the Observable finishes. single() throws unless exactly one value is
        // emitted, and an error from the call comes out as a RuntimeException.
        return call.toBlocking().single();
    }

    /** The HTTP status an Observable fails with (ErrorUtils, as the screens read it). */
    private static int failure(Observable<?> call) {
        try {
            call.toBlocking().single();
        } catch (RuntimeException e) {
            return ErrorUtils.getHttpStatusCode(e);
        }
        // This is reached only when the call emitted a value, so a call that unexpectedly succeeds
        // fails the test instead of yielding a status.
        throw new AssertionError("call did not fail");
    }

    private static AccountRegister account(String email) {
        // Only the username varies. The password "Secret-22" is fixed and is reused by the later
        // logins in L4, L6 and S14.
        AccountRegister account = new AccountRegister();
        account.user.username = email;
        account.user.password = "Secret-22";
        account.resident.name = "Kees Bakker";
        account.resident.phoneNumber = "0687654321";
        return account;
    }

    @Test
    public void L1_loginChecksPasswordAndCallsNeedTheToken() {
        // A wrong password comes back as a Response with code 401, not as an error, because login
        // is typed Response<LoginRequest>.
        assertEquals(401, login(USER, "wrong").code());
        LoginRequest ok = login(USER, PASSWORD).body();
        assertEquals(GW, ok.getGatewayId());
        assertTrue(ok.getAvailEvents().contains("sleep"));
        // The login sent "token-1" as its notification token, so the server now holds that device
        // token for USER.
        assertEquals("token-1", StubServer.deviceToken(USER));

        // With the stored token blanked, getRoles is refused with 401. That shows the services
        // take user_token from the store when they are called.
        SecurePropertyStore.saveProperty("user_token", "");
        assertEquals(401, failure(UserAPI.getService().getRoles()));
    }

    @Test
    public void L6_registerRefusesTakenEmail() {
        get(AccountAPI.getService().registerAccount(account("kees@example.org")));
        // The taken-username check ignores case: the upper-case form of the address just
        // registered is refused with 409, and so is USER's own address.
        assertEquals(409, failure(AccountAPI.getService().registerAccount(account("KEES@example.org"))));
        assertEquals(409, failure(AccountAPI.getService().registerAccount(account(USER))));
        // The first registration took effect, since its credentials now log in.
        assertEquals(200, login("kees@example.org", "Secret-22").code());
    }

    @Test
    public void L5_passwordResetKnowsTheEmail() {
        get(AccountAPI.getService().resetPassword(new AccountEmail(USER)));
        // An unknown address is refused with 404, and the next line shows that only USER's request
        // was recorded.
        assertEquals(404, failure(AccountAPI.getService().resetPassword(new AccountEmail("nobody@example.org"))));
        assertEquals(Arrays.asList(USER), StubServer.resetRequests());
    }

    @Test
    public void L4_barcodeActivationLinksTheSystem() {
        get(AccountAPI.getService().registerAccount(account("new@example.org")));
        // A freshly registered account has no system linked yet, so its login carries a null
        // gateway id.
        assertNull(login("new@example.org", "Secret-22").body().getGatewayId());

        // sendBarcodeData takes a Basic header directly rather than the stored token, because the
        // new account is not the signed-in one.
        String basic = Credentials.basic("new@example.org", "Secret-22");
        // Two codes are refused first, one with 404 and one with 409. Only the third is accepted.
        assertEquals(404, failure(LoginAPI.getService().sendBarcodeData(basic, barcode("00000-XXXX"))));
        assertEquals(409, failure(LoginAPI.getService().sendBarcodeData(basic, barcode("40021-K7PQ"))));
        get(LoginAPI.getService().sendBarcodeData(basic, barcode("40077-M3XD")));

        // The link is checked through a fresh login, which now carries the gateway that the
        // accepted code activated.
        assertEquals("GW-40077", login("new@example.org", "Secret-22").body().getGatewayId());
    }

    private static Barcode barcode(String code) {
        Barcode barcode = new Barcode();
        barcode.barcode = code;
        return barcode;
    }

    @Test
    public void M3_dashboardShowsStatusLastSeenAndAlerts() {
        Dashboard dashboard = get(DashboardAPI.getService().getDashboard());
        assertEquals(Deviation.SLIGHT, dashboard.residentStatus);
        assertEquals("Kitchen", dashboard.lastSeen.location);
        // alerts.get(0) depends on the order in which the server lists the alerts of the reset
        // data.
        assertEquals("ST_ACTIVITY_SHORT_INACTIVITY", dashboard.alerts.get(0).type);
    }

    @Test
    public void M6_eventsAndAlertsHonourMaxEntries() {
        // maxEntries caps the list at exactly five. The first event's end sorts after the fifth's,
        // so events arrive newest first.
        EventsData events = get(DataAPI.getService().getEventsData(GW, 5));
        assertEquals(5, events.data.size());
        assertTrue(events.data.get(0).end.compareTo(events.data.get(4).end) > 0);
        // valueOf throws IllegalArgumentException for a type that EventType lacks, so this line
        // alone checks that the server's event types are ones the app knows.
        EventType.valueOf(events.data.get(0).eventType);

        // A cap of 50 returns all nine alerts of the reset data. A cap of 2 then trims the list to
        // two, and the second alert's severity must name a Deviation constant.
        assertEquals(9, get(DataAPI.getService().getNotificationsData(GW, 50)).alerts.size());
        NotificationsData alerts = get(DataAPI.getService().getNotificationsData(GW, 2));
        assertEquals(2, alerts.alerts.size());
        assertEquals(Deviation.SLIGHT, Deviation.valueOf(alerts.alerts.get(1).severity));
        // A gateway id other than the signed-in one is refused with 403, even though the token is
        // valid.
        assertEquals(403, failure(DataAPI.getService().getEventsData("GW-40077", 5)));
    }

    @Test
    public void M8_trendForEachPeriod() {
        // The loop runs over every Period, so a new constant is covered automatically. Each trend
        // must use that period's unit as its x-axis and return exactly getUnitCount() points.
        for (Period period : Period.values()) {
            TrendData.Data data = get(DataAPI.getTrend(TrendType.SLEEP, period)).data;
            assertEquals(period.getUnit(), data.xaxis);
            assertEquals(period.getUnitCount(), data.points.size());
        }
        TrendData.Point meal = get(DataAPI.getTrend(TrendType.EAT, Period.TWO_WEEKS)).data.points.get(0);
        // Besides the count, the first point of the two-week eating trend must have a y of at
        // least 1, and its severity must parse as a Deviation.
        assertTrue(meal.y.y >= 1);
        Deviation.valueOf(meal.severity);
    }

    @Test
    public void S13_S17_S20_configReadsAndWrites() {
        List<TrendType> available = get(ConfigAPI.getAvailableEvents()).availableTrends;
        assertTrue(available.contains(TrendType.TRACKING));
        // Each config value has its own call. The version, the help link prefix and the two phone
        // numbers are all fixed values in the reset data.
        assertEquals("2.4.1", get(ConfigAPI.getServerVersion()).version);
        assertTrue(get(ConfigAPI.getAbout()).help.startsWith("https://"));
        assertEquals(2, get(ConfigAPI.getTelephoneNumbers()).numbers.size());

        TelephoneNumbers phones = new TelephoneNumbers();
        // Five slots with blanks between them are sent. getConfig below shows only the two filled
        // numbers, in their original order, so the blanks are dropped.
        phones.numbers = new ArrayList<>(Arrays.asList("0611111111", "", "0622222222", "", ""));
        get(ConfigAPI.putTelephoneNumbers(phones));
        // Each flag is read before it is flipped, so the Config check below proves both writes
        // landed: bedroom goes true to false, bathroom false to true.
        assertTrue(get(ConfigAPI.getCombinedBedroom()).combinedBedroom);
        get(ConfigAPI.putCombinedBedroom(false));
        assertFalse(get(ConfigAPI.getCombinedBathroom()).combinedBathroom);
        get(ConfigAPI.putCombinedBathroom(true));

        // resident names: written and read the way the sync adapter does, read back by the screens' call
        Gateway gateway = GatewayHolder.getGateway();
        // Both rest calls report failure through hasErrors instead of throwing, so the flag is
        // checked after each run. The renamed resident then appears second in the names that
        // ConfigAPI returns.
        assertFalse(new PutResidentNameRestCall("1", "Pieter Jansen").run(new PutResidentNameProcessor("1"), gateway.getConfigUrl()).hasErrors());
        assertFalse(new GetResidentsRestCall().run(new GetResidentsProcessor(), gateway.getConfigUrl()).hasErrors());
        assertEquals(Arrays.asList("Anna Jansen", "Pieter Jansen"), get(ConfigAPI.getResidents()).getNames());

        // getConfig returns all of these values at once, so this single read confirms the phone,
        // bedroom and bathroom writes. SAFE is the reset data's service type.
        Config config = get(ConfigAPI.getConfig());
        assertEquals(Arrays.asList("0611111111", "0622222222"), config.telephoneNumbers);
        assertFalse(config.combinedBedroom);
        assertTrue(config.combinedBathroom);
        assertEquals(Config.ServiceType.SAFE, config.serviceType);
    }

    @Test
    public void S8_S9_settingsPeriodAddedAndDeleted() {
        Settings settings = get(SettingsAPI.getPushSettings());
        // The reset data starts with a single wandering period.
        assertEquals(1, settings.wanderingPeriods.size());

        Settings.DetectionPeriod period = new Settings.DetectionPeriod();
        // A random id lets this period be found again in the lists read back later.
        period.id = UUID.randomUUID().toString();
        period.active = true;
        period.start = Arrays.asList(21, 30, 0, 0);
        period.end = Arrays.asList(6, 0, 0, 0);
        get(SettingsAPI.addWanderingPeriod(period));
        get(SettingsAPI.addNotReturnedToBedPeriod(period));
        // urgentSleep is saved by putting back the whole Settings object read at the start. By
        // then the same period has already been added to both the wandering and the out-of-bed
        // lists.
        settings.notifications.urgentSleep = true;
        get(SettingsAPI.putPushSettings(settings));

        // Dropping the cache makes the next getPushSettings read from the server. Without it, the
        // read might return the object cached at the start of this test.
        SettingsAPI.removeCache();
        settings = get(SettingsAPI.getPushSettings());
        // The new period is appended after the existing one, at index 1, and the out-of-bed list
        // now holds two periods.
        assertEquals(period.id, settings.wanderingPeriods.get(1).id);
        assertEquals(2, settings.outOfBedPeriods.size());
        assertTrue(settings.notifications.urgentSleep);

        get(SettingsAPI.deleteWanderingPeriod(period.id));
        get(SettingsAPI.deleteNotReturnedToBedPeriod("b-1"));
        // Deleting the same id a second time finds nothing, so the server answers 404.
        assertEquals(404, failure(SettingsAPI.deleteWanderingPeriod(period.id)));
        SettingsAPI.removeCache();
        settings = get(SettingsAPI.getPushSettings());
        assertEquals(1, settings.wanderingPeriods.size());
        // The pre-existing out-of-bed period "b-1" is deleted, so the period added here is the
        // only one left, at index 0.
        assertEquals(period.id, settings.outOfBedPeriods.get(0).id);
    }

    @Test
    public void S15_S16_absencesAddedAndRemoved() {
        OutOfHome.Absence absence = new OutOfHome.Absence();
        absence.setTitle("Hospital");
        absence.setStart("20270110T080000");
        absence.setEnd("20270114T170000");
        absence.getResidents().add(1);
        // saveAbsence yields a Response, so success is read from its 201 code rather than by the
        // absence of an error.
        assertEquals(201, get(OutOfHomeAPI.INSTANCE.saveAbsence(new NewOutOfHome(absence))).code());

        List<OutOfHome.Absence> list = get(OutOfHomeAPI.INSTANCE.getList()).getAbsenceList();
        // The list holds the reset data's one absence plus the new one, which is appended last.
        assertEquals(2, list.size());
        assertEquals("Hospital", list.get(1).getTitle());

        assertEquals(200, get(OutOfHomeAPI.INSTANCE.removeAbsence(list.get(0))).code());
        // Removing the same absence again yields 404 as a Response code, unlike the services
        // checked with failure(), which report through an error.
        assertEquals(404, get(OutOfHomeAPI.INSTANCE.removeAbsence(list.get(0))).code());
        list = get(OutOfHomeAPI.INSTANCE.getList()).getAbsenceList();
        // Only the absence saved above remains, and the server gave it id 2.
        assertEquals(Integer.valueOf(2), list.get(0).getId());
    }

    @Test
    public void S19_sensorsListedRelabelledAndRemoved() {
        List<Sensor> sensors = get(GatewayAPI.getService().getSensors(GW));
        // The reset gateway has six sensors. The indices below pick sensors by their position in
        // this list.
        assertEquals(6, sensors.size());

        Sensor label = new Sensor();
        label.label = "Hallway";
        // Relabelling must return a body: the content length is checked to be non-zero.
        assertTrue(get(GatewayAPI.getService().updateSensors(GW, sensors.get(3).mac, label)).contentLength() != 0);
        Sensor remove = new Sensor();
        // A DECOMMISSIONED status sent through updateSensors removes the sixth sensor. The rest
        // call on the next line does the same for the fifth.
        remove.status = Status.DECOMMISSIONED;
        get(GatewayAPI.getService().updateSensors(GW, sensors.get(5).mac, remove));
        // No processor is passed, because nothing is read back from these updates.
        new PostSensorUpdateRestCall(sensors.get(4).mac, Status.DECOMMISSIONED).run(null, GatewayHolder.getGateway().getBaseURL());
        // an update with another status keeps the sensor
        new PostSensorUpdateRestCall(sensors.get(0).mac, Status.VERIFIED).run(null, GatewayHolder.getGateway().getBaseURL());

        GetSensorsProcessor listed = (GetSensorsProcessor) new GetSensorsRestCall().run(new GetSensorsProcessor(), GatewayHolder.getGateway().getBaseURL());
        assertFalse(listed.hasErrors());
        // Two of the six sensors were removed, leaving four. The VERIFIED one stays, and the
        // relabelled sensor keeps its label at index 3.
        assertEquals(4, listed.getSensors().size());
        assertEquals("Hallway", listed.getSensors().get(3).getLabel());
        // The sensor removed through updateSensors can no longer be updated, so the server answers
        // 404.
        assertEquals(404, failure(GatewayAPI.getService().updateSensors(GW, sensors.get(5).mac, label)));
    }

    @Test
    public void L10_L12_recentSensorEvents() {
        List<RecentEvent> events = get(GatewayAPI.getService().getRecentEvents(GW));
        assertEquals(3, events.size());
        assertTrue(events.get(0).value);
        // The first event must carry a timestamp within the last minute, so the server cannot be
        // returning a fixed old time.
        assertTrue(events.get(0).timestamp > Instant.now().toEpochMilli() - 60_000);

        GetSensorRecentEventsProcessor processor = (GetSensorRecentEventsProcessor)
                new GetSensorRecentEventsRestCall().run(new GetSensorRecentEventsProcessor(), GatewayHolder.getGateway().getBaseURL());
        assertFalse(processor.hasErrors());
        // The rest-call path must return the same recent events, the first coming from this MAC
        // address.
        assertEquals("00:17:88:01:00:aa:03", processor.getRecentEvents().get(0).getMACAddress());
    }

    @Test
    public void S1_rolesFromTheAccount() {
        // The roles list is compared in full, including its order.
        assertEquals(Arrays.asList("ACCOUNTMANAGER", "USER"), get(UserAPI.getService().getRoles()));
    }

    @Test
    public void S14_inviteOnce() {
        // sendInvite reports every outcome as a Response code: 204 the first time, 409 for a
        // repeat of the same address, and 400 for text that is not an address.
        assertEquals(204, get(UserAPI.getService().sendInvite(new Email("helper@example.org"))).code());
        assertEquals(409, get(UserAPI.getService().sendInvite(new Email("helper@example.org"))).code());
        assertEquals(400, get(UserAPI.getService().sendInvite(new Email("not-an-address"))).code());
        // the invited user registers and gets the same system
        get(AccountAPI.getService().registerAccount(account("helper@example.org")));
        // An invited address that registers logs in already linked to USER's gateway.
        assertEquals(GW, login("helper@example.org", "Secret-22").body().getGatewayId());
    }

    @Test
    public void M2_deviceTokenStoredUntilLogout() {
        assertEquals(200, get(UserAPI.getService().updateFCMToken(new NotificationToken(NotificationToken.FIREBASE, "token-2"))).code());
        // updateFCMToken replaces the "token-1" stored by the login in signIn.
        assertEquals("token-2", StubServer.deviceToken(USER));

        assertEquals(200, get(UserAPI.getService().logout(new NotificationToken(NotificationToken.FIREBASE, "token-2"))).code());
        // Logout clears the stored device token.
        assertNull(StubServer.deviceToken(USER));
        // The access token also stops working after logout: a later authorised call answers 401,
        // although user_token is still in the store.
        assertEquals(401, get(UserAPI.getService().sendInvite(new Email("helper@example.org"))).code());
    }

    @Test
    public void S22_helpTextPerLanguage() {
        HelpText english = get(HelpTextAPI.getService().getHelpText("en", "STATUS_NORMAL")).body();
        HelpText dutch = get(HelpTextAPI.getService().getHelpText("nl", "STATUS_NORMAL")).body();
        assertEquals("STATUS_NORMAL", english.translationKey);
        // The descriptions for the two languages must differ, which shows the language argument is
        // honoured and not ignored.
        assertFalse(english.description.equals(dutch.description));
        // An unknown key comes back as a Response with code 404 rather than as an error.
        assertEquals(404, get(HelpTextAPI.getService().getHelpText("en", "NO_SUCH_KEY")).code());
    }

    @Test
    public void S21_gpsTrackerSettings() {
        assertEquals("Z-40021", get(GPSTrackerSettingsAPI.getService().getSettings()).settings.zid);
    }
}

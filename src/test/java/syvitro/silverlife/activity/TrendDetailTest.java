/*
 * Opens the trend detail screen for one trend type and checks that its chart holds the same points
 * the data API returns for each period. open builds the activity from an intent extra and stores
 * the activity and its plot in fields. series and the assertions read those fields, so open must
 * run first. Waits go through MainScreenTest.settle, and chart series are looked up by title in
 * the plot's series set. Other tests cover a failed load, a direct showData call, and leaving the
 * screen while a load is running.
 */
package syvitro.silverlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.MainScreenTest.settle;
import static syvitro.silverlife.activity.SignInSupport.*;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import java.time.Duration;
import java.util.List;

import app.helpers.SecurePropertyStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.trenddetail.GraphFragment;
import syvitro.silverlife.data.DataAPI;
import syvitro.silverlife.data.pojo.data.TrendData;
import syvitro.silverlife.domain.Period;
import syvitro.silverlife.domain.TrendType;

/** M8: the trend detail chart for the three periods. */
@RunWith(RobolectricTestRunner.class)
public class TrendDetailTest {

    /**
     * Set by open and read by the other helpers, so each test assigns these before using them.
     */
    private TrendDetailActivity detail;
    private XYPlot plot;

    @Before
    public void setUp() throws Exception {
        cleanStart();
        signIn();
    }

    private void open(TrendType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendDetailActivity.class)
                .putExtra("syvitro.silverlife.activity.TrendDetail.eventType", type);
        detail = Robolectric.buildActivity(TrendDetailActivity.class, intent).setup().get();
        plot = detail.findViewById(R.id.mySimpleXYPlot);
    }

    private SimpleXYSeries series(String title) {
        // Linear search by title that returns null when no series matches, for example before the
        // first data arrives. The cast assumes every matching series is a SimpleXYSeries.
        for (XYSeries s : plot.getSeriesSet()) if (title.equals(s.getTitle())) return (SimpleXYSeries) s;
        return null;
    }

    /** Waits for the chart of a period and checks its bars against the stand-in's points. */
    private void assertChartHoldsTheServersPoints(TrendType type, Period period, int title) {
        // Fetches the expected points through the same DataAPI the screen uses, blocking until the
        // single response arrives.
        List<TrendData.Point> points = DataAPI.getTrend(type, period).toBlocking().single().data.points;
        // The wait ends when the plot is visible and the "invalid" series has one entry per server
        // point, which shows this period has been drawn.
        settle(() -> plot.getVisibility() == View.VISIBLE && series("invalid") != null
                && series("invalid").size() == points.size());
        assertTrue(points.size() > 0);
        SimpleXYSeries bars = series("b_default");
        for (int i = 0; i < points.size(); i++) {
            // Bars are placed at x equal to their index: point i is drawn at x = i, and its y must
            // match the server's value within 0.001.
            assertEquals(i, bars.getX(i).intValue());
            assertEquals(points.get(i).y.y, bars.getY(i).doubleValue(), 0.001);
        }
        assertEquals(detail.getString(title), ((TextView) detail.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void M8_chartShowsTheTrendForTwoWeeksTwoMonthsAndAYear() {
        open(TrendType.EAT);
        assertChartHoldsTheServersPoints(TrendType.EAT, Period.TWO_WEEKS, R.string.GRAPH_TRENDTITLE_EATING_2WEEKS);

        // button2 selects the two-month period and must be marked activated.
        detail.findViewById(android.R.id.button2).performClick();
        assertTrue(detail.findViewById(android.R.id.button2).isActivated());
        assertChartHoldsTheServersPoints(TrendType.EAT, Period.TWO_MONTHS, R.string.GRAPH_TRENDTITLE_EATING_2MONTHS);

        detail.findViewById(android.R.id.button3).performClick();
        assertChartHoldsTheServersPoints(TrendType.EAT, Period.YEAR, R.string.GRAPH_TRENDTITLE_EATING_YEAR);
    }

    @Test
    public void fluSymptomsAlertOpensTheSleepChart() {
        open(TrendType.FLU_SYMPTOMS);
        // Opening FLU_SYMPTOMS is expected to show the two-week SLEEP chart rather than a chart of
        // its own.
        assertChartHoldsTheServersPoints(TrendType.SLEEP, Period.TWO_WEEKS, R.string.GRAPH_TRENDTITLE_SLEEPING_2WEEKS);
    }

    @Test
    public void failedLoadClosesTheProgressAndShowsThePlotAgain() {
        // An invalid token makes the trend request fail.
        SecurePropertyStore.saveProperty("user_token", "expired");
        open(TrendType.GAIT);
        settle(() -> plot.getVisibility() == View.VISIBLE);
        // After the failure the plot is visible again but holds no series.
        assertTrue(plot.getSeriesSet().isEmpty());
    }

    @Test
    public void unknownPointAtAnEvenPositionRaisesTheAxisTop() {
        open(TrendType.EAT);
        settle(() -> plot.getVisibility() == View.VISIBLE && series("invalid") != null);
        TrendData.Data data = new TrendData.Data();
        // Two points: UNKNOWN at index 0, an even position, with y 12, followed by NORMAL with y
        // 3.
        data.points = java.util.Arrays.asList(point("UNKNOWN", 12), point("NORMAL", 3));

        ((GraphFragment) detail.getSupportFragmentManager().findFragmentById(R.id.trend_detail_graph_fragment)).showData(data);

        // The highest value is 12, so the range top must rise above it for the unknown bar to fit.
        assertTrue(plot.getRangeTopMax().intValue() > 12);
    }

    private static TrendData.Point point(String severity, double y) {
        TrendData.Point point = new TrendData.Point();
        point.severity = severity;
        point.x = "20261201T000000";
        point.y = new TrendData.Y();
        point.y.y = y;
        return point;
    }

    @Test
    public void leavingWhileTheTrendLoadsDrawsNothingAfterwards() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendDetailActivity.class)
                .putExtra("syvitro.silverlife.activity.TrendDetail.eventType", TrendType.EAT);
        ActivityController<TrendDetailActivity> screen = Robolectric.buildActivity(TrendDetailActivity.class, intent).setup();
        plot = screen.get().findViewById(R.id.mySimpleXYPlot);
        settle(() -> plot.getVisibility() == View.VISIBLE && series("invalid") != null);
        // The cache is dropped so the two-month data requested by the click below is not served
        // from cache.
        DataAPI.removeCache();

        screen.get().findViewById(android.R.id.button2).performClick();
        // The screen is destroyed while the request started by the click may still be running.
        screen.pause().stop().destroy();

        // Blocking on the same request gives the screen's own request time to finish as well.
        DataAPI.getTrend(TrendType.EAT, Period.TWO_MONTHS).toBlocking().single();
        // Half a second of looper idling in 20 ms steps (25 × 20 ms) delivers any late result to
        // the main thread before the check.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // An empty series set means the earlier two-week series were cleared and nothing was drawn
        // after the screen was destroyed.
        assertTrue(plot.getSeriesSet().isEmpty());
    }
}

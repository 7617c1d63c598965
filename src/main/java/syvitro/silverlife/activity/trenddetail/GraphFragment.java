/*
 * Shows a bar chart of one trend over a chosen period: two weeks, two months or a year.
 * onCreateView reads the trend type from the activity's intent, wires the three period buttons and
 * starts loadTrend, and each button tap clears the plot and reloads for the new period. showData
 * turns the loaded points into an interleaved index/value series and a values-only "invalid"
 * series, and renderGraph stacks them through DeviationBarRenderer, which colours each bar from
 * the deviations field. A progress dialog hides the plot while data loads and is dismissed on
 * success and on error.
 */
package syvitro.silverlife.activity.trenddetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.helpers.DateFormatter;
import app.helpers.TrendGraphs;
import logging.Logger;

import com.androidplot.exception.PlotRenderException;
import com.androidplot.xy.XYPlot;
import com.androidplot.ui.SeriesRenderer;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;

import syvitro.silverlife.R;
import syvitro.silverlife.data.DataAPI;
import syvitro.silverlife.data.pojo.data.TrendData;
import syvitro.silverlife.domain.Deviation;
import syvitro.silverlife.domain.Period;
import syvitro.silverlife.domain.TrendType;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import androidx.core.content.res.ResourcesCompat;

public class GraphFragment extends Fragment implements View.OnClickListener {
    private TrendType trendType;
    private Period period;
    /**
     * Read by the domain value Format each time the plot draws, indexed by bar position, so
     * renderGraph sets it before redrawing.
     */
    private List<String> domainLabels;
    /**
     * Parallel to the series indices: entry i gives the colour of bar i in
     * DeviationBarRenderer.getFormatter.
     */
    private List<Deviation> deviations;

    private Button twoWeeksButton, twoMonthsButton, yearButton;

    private TextView statusText;
    private XYPlot plot;

    private ContentObserver contentObserver = null;

    /**
     * Created lazily by showProgress and reused for later loads.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Held so onDestroyView can stop result delivery once the views are gone.
     */
    private Subscription trendSubscription = null;

    public GraphFragment() {
    }

    /**
     * Removes every series and redraws, so an empty chart shows while the next period loads.
     */
    private void clearPlot(){
        plot.getSeriesSet().clear();
        plot.clear();
        plot.redraw();
    }

    private void loadTrend(){
        showProgress();

        // Results are observed on the main thread because both callbacks touch views and the
        // progress dialog. The subscription ends with the views, in onDestroyView.
        trendSubscription = DataAPI.getTrend(trendType, period)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (data) -> onTrendLoaded(data),
                        (error) -> showTrendError(error)
                );
    }

    /**
     * Acts only while the dialog is showing, and makes the plot visible again, undoing the
     * INVISIBLE set in showProgress. On success it runs twice, from showData and from
     * onTrendLoaded; the second call does nothing because the dialog is no longer showing.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (plot.getVisibility() != View.VISIBLE) {
                plot.setVisibility(View.VISIBLE);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void onTrendLoaded(TrendData data){
        showData(data.data);
        dismissProgress();
    }

    /**
     * The dialog is still dismissed on failure, so the screen is not left blocked behind it.
     */
    private void showTrendError(Throwable error){
        Logger.error(error, "Failed to fetch trend data %s for period %s", trendType.toString(), period.toString());
        dismissProgress();
    }

    /**
     * The early return keeps repeated taps from stacking dialogs. The first call creates the
     * dialog, and later calls show the same instance again.
     */
    private void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                plot.setVisibility(View.INVISIBLE);
                if (progressDialog == null) {
                    progressDialog =  ProgressDialog.show(getActivity(), getResources().getString(R.string.general_please_wait),
                            getResources().getString(R.string.graph_loading_data));
                } else if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Colours bars one at a time. Its six formatters are built once per renderer instance, each
     * with a stroke colour of 0.
     */
    class DeviationBarRenderer extends BarRenderer<DeviationFormatter> {

        private DeviationFormatter normalFormatter = new DeviationFormatter(ResourcesCompat.getColor(getResources(), R.color.trend_graph_normal, null),0);
        private DeviationFormatter visitFormatter = new DeviationFormatter(ResourcesCompat.getColor(getResources(), R.color.trend_graph_visitor_detected, null),0);
        private DeviationFormatter absentFormatter = new DeviationFormatter(ResourcesCompat.getColor(getResources(), R.color.trend_graph_out_of_home, null),0);
        private DeviationFormatter technicalFailureFormatter = new DeviationFormatter(ResourcesCompat.getColor(getResources(), R.color.trend_graph_technical_failure, null),0);
        private DeviationFormatter littleActivityFormatter = new DeviationFormatter(ResourcesCompat.getColor(getResources(), R.color.trend_graph_little_activity, null),0);
        private DeviationFormatter noDataFormatter = new DeviationFormatter(ResourcesCompat.getColor(getResources(), R.color.trend_graph_no_data, null),0);

        public DeviationBarRenderer(XYPlot plot) {
            super(plot);
        }

        @Override
        public void onRender(Canvas canvas, RectF plotArea) throws PlotRenderException {
            super.onRender(canvas, plotArea);
        }

        /**
         * A bar from the "invalid" series with a positive value always gets the technical-failure
         * colour. Any other bar is coloured by the deviation at the same index. For example, an
         * UNKNOWN point with y 3 puts 3 in the invalid series, so that bar takes the
         * technical-failure colour.
         */
        @Override
        public DeviationFormatter getFormatter(int i, XYSeries series) {
            if (((SimpleXYSeries)series).getTitle().equals("invalid") && ((Double)series.getY(i)) > 0) {
                return technicalFailureFormatter;
            }
            Deviation deviation = deviations.get(i);
            switch (deviation) {
                case NORMAL:
                    return normalFormatter;
                case ABSENT:
                    return absentFormatter;
                case FEW_ACTIVITY:
                    return littleActivityFormatter;
                case TECHNICAL_FAILURE:
                    return technicalFailureFormatter;
                case VISIT:
                    return visitFormatter;
                case NO_DATA:
                    return noDataFormatter;
                // Covers any deviation not listed above, UNKNOWN included.
                default:
                    return technicalFailureFormatter;
            }
        }
    }
    /**
     * renderGraph looks up the renderer by the same class that getRendererClass() returns here.
     */
    class DeviationFormatter extends BarFormatter {
        public DeviationFormatter(int fillColor, int strokeColor) {
            super(fillColor, strokeColor);
        }

        @Override
        public Class<? extends SeriesRenderer> getRendererClass() {
            return DeviationBarRenderer.class;
        }

        @Override
        public SeriesRenderer getRendererInstance(XYPlot plot) {
            return new DeviationBarRenderer(plot);
        }
    }

    private void renderGraph(List<Double> yElements,
                             List<Double> breakfastElements,
                             List<Double> invalidElements,
                             List<String> domainLabels,
                             List<Deviation> severities) {
        // Stored before any drawing, because the renderer and the label formatter read these
        // fields during redraw.
        this.deviations = severities;
        this.domainLabels = domainLabels;

        clearPlot();

        DeviationFormatter defaultFormatter = new DeviationFormatter(0,0);
        // Rounds each tick value to the nearest bar index and formats that day's label for the
        // current period. For example, a tick of 2.9999997 rounds to 3 and uses labels.get(3).
        // With no labels it returns a new, empty buffer instead of appending.
        plot.setDomainValueFormat(new Format() {
            @Override
            public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
                List<String> labels = GraphFragment.this.domainLabels;
                if(labels != null && labels.size() != 0) {
                    int idx = Math.round(((Number) obj).floatValue());
                    String domainDate = labels.get(idx);
                    String label = null;
                    switch (period) {
                        case TWO_WEEKS:
                            label = DateFormatter.formatDayOfMonth(domainDate);
                            break;
                        case TWO_MONTHS:
                            label = "   wk " + DateFormatter.formatWeekOfYear(domainDate);
                            break;
                        case YEAR:
                            label = DateFormatter.formatShortMonth(domainDate);
                            break;
                    }
                    toAppendTo.append(label);
                } else {
                    toAppendTo = new StringBuffer();
                }
                return toAppendTo;
            }

            @Override
            public Object parseObject(String source, ParsePosition pos) {
                return null;
            }
        });
        plot.setTicksPerRangeLabel(1);
        plot.setTicksPerDomainLabel(1);

        XYStepMode incrementBy = XYStepMode.INCREMENT_BY_VAL;

        // Steps just under one give one domain tick per bar, and the formatter's rounding maps
        // each tick back to its index.
        plot.setDomainStep(incrementBy, 0.9999999);

        // add a new series' to the xyplot:
        SimpleXYSeries defaultSeries = new SimpleXYSeries(
                yElements,
                SimpleXYSeries.ArrayFormat.XY_VALS_INTERLEAVED,
                "b_default");

        SimpleXYSeries invalidSeries = new SimpleXYSeries(
                invalidElements,
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
                "invalid");

        // Both series share a DeviationFormatter, so the plot draws both with a single
        // DeviationBarRenderer, which is fetched by class below.
        plot.addSeries(defaultSeries, defaultFormatter);
        plot.addSeries(invalidSeries, defaultFormatter);

        int maxValue;
        // In the interleaved yElements the odd indices hold the values, e.g. [0, 4, 1, 7] gives 7.
        // invalidElements holds values only, so all of them count.
        int invalidMax = invalidElements.isEmpty() ? 0 : Collections.max(invalidElements).intValue();
        if (TrendGraphs.getMaxOddIndexed(yElements) > invalidMax) {
            maxValue = TrendGraphs.getMaxOddIndexed(yElements);
        } else {
            maxValue = invalidMax;
        }

        // Adds one axis step of headroom above the largest bar. The step is then recomputed from
        // the padded value and used for the range ticks.
        maxValue = maxValue + TrendGraphs.computeAxisStep(maxValue);
        int axisStep = TrendGraphs.computeAxisStep(maxValue);
        plot.setRangeTopMax(maxValue);
        plot.setRangeUpperBoundary(maxValue, BoundaryMode.FIXED);
        plot.setRangeStep(incrementBy, axisStep);

        // STACKED puts the invalid bar on top of the default bar at the same index. showData makes
        // one of each pair zero, so each visible bar shows a single colour.
        BarRenderer r = (BarRenderer) plot.getRenderer(DeviationBarRenderer.class);

        r.setBarRenderStyle(BarRenderer.BarRenderStyle.STACKED);

        r.setBarWidthStyle(BarRenderer.BarWidthStyle.FIXED_WIDTH);
        r.setBarWidth(TrendGraphs.dpToPx(getActivity(),10));

        // For two weeks, the axis title is the long month name of the last label with its first
        // letter upper-cased, and the labels stay horizontal. With no labels, no title is set. Two
        // months and a year drop the title and tilt the labels to 65 degrees.
        switch (period) {
            case TWO_WEEKS:
                if (domainLabels.size() == 0) {
                    break;
                }
                String label = domainLabels.get(domainLabels.size() - 1);
                label = DateFormatter.formatLongMonth(label);
                label = Character.toUpperCase(label.charAt(0)) + label.substring(1);
                plot.setDomainLabel(label);
                plot.getGraphWidget().setDomainLabelOrientation(0);
                break;
            case TWO_MONTHS:
                plot.setDomainLabel("");
                plot.getGraphWidget().setDomainLabelOrientation(65);
                break;
            case YEAR:
                plot.setDomainLabel("");
                plot.getGraphWidget().setDomainLabelOrientation(65);
                break;
        }

        // Resizes the label widgets to fit the text just set.
        plot.getDomainLabelWidget().pack();
        plot.getRangeLabelWidget().pack();

        // Updates the title for the period that was just rendered.
        String trendTitle = TrendGraphs.getTrendTitle(getActivity(), trendType, period);
        statusText.setText(trendTitle);
        plot.redraw();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before any load has started.
        if (trendSubscription != null) {
            trendSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Converts the loaded trend points into plot series and renders them.
     */
    public void showData(TrendData.Data trendData) {

        // Builds parallel lists with one entry per point. An UNKNOWN point puts its y in the
        // invalid list and 0 in the default series, and every other point does the reverse. For
        // example, (UNKNOWN, 3) followed by (NORMAL, 5) gives yElements [0, 0, 1, 5] and
        // invalidElements [3, 0].
        List<Double> yElements = new ArrayList<>(trendData.points.size());
        List<Double> breakfastElements = new ArrayList<>(trendData.points.size());
        List<Double> invalidElements = new ArrayList<>(trendData.points.size());
        List<String> labels = new ArrayList<>(trendData.points.size());
        List<Deviation> severities = new ArrayList<>(trendData.points.size());
        int idx = 0;
        for (TrendData.Point point : trendData.points) {
            // Deviation.valueOf throws IllegalArgumentException for a severity that, once
            // upper-cased, matches no enum name.
            Deviation deviation = Deviation.valueOf(point.severity.toUpperCase());

            // The running index is the x of each pair, and the matching y is appended right after
            // it.
            yElements.add((double)idx);
            idx++;

            if (deviation == Deviation.UNKNOWN) {
                yElements.add(0.0);
                invalidElements.add(point.y.y);
            } else {
                yElements.add(point.y.y);
                invalidElements.add(0.0);
            }
            breakfastElements.add(point.y.breakfast ? 1.0 : 0.0);


            labels.add(point.x);
            severities.add(deviation);
        }
        renderGraph(yElements, breakfastElements, invalidElements, labels, severities);
        dismissProgress();
    }

    /**
     * Clears the activated state of all three buttons, then sets it on the tapped one. An
     * unmatched id leaves the period unchanged but still clears the plot and reloads it.
     */
    @Override
    public void onClick(View view) {
        twoWeeksButton.setActivated(false);
        twoMonthsButton.setActivated(false);
        yearButton.setActivated(false);

        if(view.getId() == android.R.id.button1) {
            period = Period.TWO_WEEKS;
            twoWeeksButton.setActivated(true);
        } else if(view.getId() == android.R.id.button2) {
            period = Period.TWO_MONTHS;
            twoMonthsButton.setActivated(true);
        } else if (view.getId() == android.R.id.button3) {
            period = Period.YEAR;
            yearButton.setActivated(true);
        }

        clearPlot();
        loadTrend();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trenddetail_graph, container, false);
        Activity activity = getActivity();

        // The trend type comes from the hosting activity's intent, so the fragment depends on that
        // extra being present.
        trendType = (TrendType) activity.getIntent()
                .getSerializableExtra("syvitro.silverlife.activity.TrendDetail.eventType");
        // Not-returned-to-bed and flu symptoms are shown with the sleep trend.
        if (trendType == TrendType.NOT_RETURNED_TO_BED || trendType == TrendType.FLU_SYMPTOMS) {
            trendType = TrendType.SLEEP;
        }

        // Starts at two weeks, matching the button activated below.
        period = Period.TWO_WEEKS;

        // initialize our XYPlot reference:
        plot = rootView.findViewById(R.id.mySimpleXYPlot);
        statusText = rootView.findViewById(android.R.id.text1);
        String trendTitle = TrendGraphs.getTrendTitle(getActivity(), trendType, period);
        statusText.setText(trendTitle);

        twoWeeksButton = rootView.findViewById(android.R.id.button1);
        twoWeeksButton.setOnClickListener(this);
        twoMonthsButton = rootView.findViewById(android.R.id.button2);
        twoMonthsButton.setOnClickListener(this);
        yearButton = rootView.findViewById(android.R.id.button3);
        yearButton.setOnClickListener(this);

        twoWeeksButton.setActivated(true);

        // Styling runs before the first load, so the data is drawn onto an already configured
        // plot.
        TrendGraphs.styleTrendPlot(plot, getActivity());

        loadTrend();

        return rootView;
    }
}

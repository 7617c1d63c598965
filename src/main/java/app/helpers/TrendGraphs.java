/*
 * Static helpers for the trend graph screens, mostly independent of each other. They look up a
 * localized title by composing a string resource name, derive y-axis scaling values from data, and
 * give an androidplot XYPlot a fixed white, gridless look. Every size that styleTrendPlot sets
 * goes through dpToPx, so the layout scales with screen density.
 */
package app.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.XYPlot;

import syvitro.silverlife.R;
import syvitro.silverlife.domain.Period;
import syvitro.silverlife.domain.TrendType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.Plot;

public class TrendGraphs {

  /**
   * Builds a resource name from trend and period: SLEEP with TWO_WEEKS gives
   * GRAPH_TRENDTITLE_SLEEPING_2WEEKS. NOT_RETURNED_TO_BED reuses the sleeping title, and a trend
   * or period with no case adds nothing to the name.
   */
  public static String getTrendTitle(Context context, TrendType trend, Period period) {
    String prefix = "GRAPH_TRENDTITLE";
    switch (trend) {
      case SLEEP:
        prefix += "_SLEEPING_";
        break;
      case NOT_RETURNED_TO_BED:
        prefix += "_SLEEPING_";
        break;
      case ACTIVE:
        prefix += "_GENERALACTIVITY_";
        break;
      case OUT:
        prefix += "_GOINGOUT_";
        break;
      case EAT:
        prefix += "_EATING_";
        break;
      case TOILET:
        prefix += "_TOILETING_";
        break;
      case ALARMBUTTON:
        prefix += "_ALARMBUTTON_";
        break;
      case VISITS:
        prefix += "_VISITS_";
        break;
      case GAIT:
        prefix += "_GAIT_";
        break;
      case SOCIAL:
        prefix += "_SOCIAL_";
        break;
    }

    switch (period) {
      case TWO_WEEKS:
        prefix += "2WEEKS";
        break;
      case TWO_MONTHS:
        prefix += "2MONTHS";
        break;
      case YEAR:
        prefix += "YEAR";
        break;
    }

    // getIdentifier returns 0 when no resource has this name, and getString then throws
    // Resources.NotFoundException, so every trend and period pairing needs a matching string.
    int stringRef = context.getResources().getIdentifier(prefix, "string", context.getPackageName());
    return context.getResources().getString(stringRef);
  }

  /**
   * Rounds yMax up to a multiple of its leading power of ten and takes a tenth of that. 347
   * becomes 400 with step 40, and 95 becomes 100 with step 10. 7 stays 7, which is under 10, so
   * the step is 1.
   */
  public static int computeAxisStep(int yMax) {
    double roundedUpYMax = Math.ceil(yMax / Double.valueOf(Math.pow(10, Double.valueOf(Math.log10(Double.valueOf(yMax))).intValue()))) *
        Double.valueOf(Math.pow(10, Double.valueOf(Math.log10(Double.valueOf(yMax))).intValue()));

    int yStep = Double.valueOf(roundedUpYMax).intValue() / 10;
    return Double.valueOf(roundedUpYMax).intValue() < 10 ? 1 : yStep;
  }

  /**
   * Only positions 1, 3, 5 and so on count. [2.0, 4.5, 9.0, 7.9] gives 7, because position 2 is
   * skipped and the maximum is truncated. An empty or one-element list gives 0.
   */
  public static int getMaxOddIndexed(List<Double> values) {
    List<Double> oddInputValues = new ArrayList<>();
    for (int i = 0; i < values.size(); i++)
      if (i % 2 != 0)
        oddInputValues.add(values.get(i));

    Double oddInputAsMax = (oddInputValues.size() != 0 ? Collections.max(oddInputValues) : 0d);
    return oddInputAsMax.intValue();
  }

  /**
   * The cast truncates, so 15 dp at density 2.625 (39.375 px) becomes 39 pixels.
   */
  public static int dpToPx(Context context, int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  @SuppressLint("RtlHardcoded")
  public static void styleTrendPlot(XYPlot plot, Activity activity) {
    int yAxisLabelFontSize = 12;
    int rangeAxisLabelFontSize = 12;
    int domainAxisPadding = 15;
    int axisLineThickness = 1;

    plot.getGraphWidget().setSize(new SizeMetrics(0f, SizeLayoutType.FILL, 0f, SizeLayoutType.FILL));
    plot.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
    plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
    plot.getGraphWidget().setMarginBottom(dpToPx(activity, 15));
    plot.setBorderStyle(Plot.BorderStyle.NONE, null, null);
    // Title, legend and both axis-label widgets leave the layout, so the graph widget, sized to
    // fill, takes the whole plot area.
    plot.getLayoutManager().remove(plot.getTitleWidget());
    plot.getLayoutManager().remove(plot.getLegendWidget());
    plot.getLayoutManager().remove(plot.getDomainLabelWidget());
    plot.getLayoutManager().remove(plot.getRangeLabelWidget());

    plot.getDomainLabelWidget().getLabelPaint().setColor(activity.getResources().getColor(R.color.text_dark));
    plot.getDomainLabelWidget().getLabelPaint().setAntiAlias(true);
    plot.getDomainLabelWidget().getLabelPaint().setTextSize(dpToPx(activity, yAxisLabelFontSize));
    plot.getDomainLabelWidget().position(dpToPx(activity, domainAxisPadding), XLayoutStyle.ABSOLUTE_FROM_RIGHT,
        -10, YLayoutStyle.ABSOLUTE_FROM_BOTTOM, AnchorPosition.RIGHT_BOTTOM);

    plot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
    plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
    plot.getGraphWidget().getDomainLabelPaint().setTextSize(dpToPx(
        activity, rangeAxisLabelFontSize));
    plot.getGraphWidget().getRangeLabelPaint().setTextSize(dpToPx(
        activity, rangeAxisLabelFontSize));
    plot.getGraphWidget().getRangeLabelPaint().setTextAlign(Paint.Align.RIGHT);

    // Main grid lines are made transparent, so only the axes and the grey sub-grid remain visible.
    plot.getGraphWidget().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
    plot.getGraphWidget().getRangeGridLinePaint().setColor(Color.TRANSPARENT);
    plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
    plot.getGraphWidget().getDomainOriginLinePaint().setAntiAlias(true);
    plot.getGraphWidget().getDomainOriginLinePaint().setStrokeWidth(axisLineThickness);
    // The range axis shares the domain origin Paint object itself, so a later change to either
    // line's paint changes both.
    plot.getGraphWidget().setRangeOriginLinePaint(plot.getGraphWidget().getDomainOriginLinePaint());
    plot.getGraphWidget().setRangeLabelWidth(dpToPx(activity, 20));
    plot.getGraphWidget().setDomainLabelWidth(dpToPx(activity, 16));
    plot.getGraphWidget().setMarginLeft(dpToPx(activity, 15));
    plot.getGraphWidget().setRangeLabelHorizontalOffset(dpToPx(activity, 10));
    int plotPadding = 10;

    // The first three sides get 10 dp of padding and the last none.
    plot.getGraphWidget().setGridPadding(
        dpToPx(activity, plotPadding),
        dpToPx(activity, plotPadding),
        dpToPx(activity, plotPadding),
        dpToPx(activity, 0));
    // Range labels print as whole numbers, and the range axis always starts at 0.
    plot.setRangeValueFormat(new DecimalFormat("#"));
    plot.setRangeLowerBoundary(0, BoundaryMode.FIXED);
    plot.getGraphWidget().getRangeSubGridLinePaint().setColor(Color.GRAY);
  }
}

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

import plotlayout.AnchorPosition;
import plotlayout.FillType;
import plotlayout.HorizontalAnchor;
import plotlayout.PaddingStyle;
import plotlayout.VerticalAnchor;
import plotting.BasePlot;

public class TrendGraphs {

  /**
   * Builds a resource name such as "GRAPH_TRENDTITLE_SLEEPING_2WEEKS". SLEEP and
   * NOT_RETURNED_TO_BED share titles. If no such string exists, getIdentifier returns 0 and
   * getString throws Resources.NotFoundException.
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

    int stringRef = context.getResources().getIdentifier(prefix, "string", context.getPackageName());
    return context.getResources().getString(stringRef);
  }

  /**
   * Rounds yMax up at its leading power of ten and steps by a tenth: 347 becomes 400, giving step
   * 40. Any yMax under 10, including 0 and negatives, gives step 1.
   */
  public static int computeAxisStep(int yMax) {
    double roundedUpYMax = Math.ceil(yMax / Double.valueOf(Math.pow(10, Double.valueOf(Math.log10(Double.valueOf(yMax))).intValue()))) *
        Double.valueOf(Math.pow(10, Double.valueOf(Math.log10(Double.valueOf(yMax))).intValue()));

    int yStep = Double.valueOf(roundedUpYMax).intValue() / 10;
    return Double.valueOf(roundedUpYMax).intValue() < 10 ? 1 : yStep;
  }

  /**
   * Only positions 1, 3, 5, … are considered. An empty result gives 0. The maximum is truncated
   * toward zero: [0, 2.7, 1, 5.9] gives 5.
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
   * Truncates: 15 dp at density 2.75 gives 41.25, which becomes 41 px.
   */
  public static int dpToPx(Context context, int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  @SuppressLint("RtlHardcoded")
  public static void styleTrendPlot(XYPlot plot, Activity activity) {
    // Every size below is given in dp and converted with dpToPx, so the layout scales with screen
    // density.
    int yAxisLabelFontSize = 12;
    int rangeAxisLabelFontSize = 12;
    int domainAxisPadding = 15;
    int axisLineThickness = 1;

    plot.getGraphWidget().D(new PaddingStyle(0f, FillType.FILL, 0f, FillType.FILL));
    plot.getGraphWidget().h().setColor(Color.WHITE);
    plot.getGraphWidget().X().setColor(Color.WHITE);
    plot.getGraphWidget().B(dpToPx(activity, 15));
    plot.y(BasePlot.LegendPosition.NONE, null, null);
    plot.getLayoutManager().remove(plot.getTitleWidget());
    plot.getLayoutManager().remove(plot.getLegendWidget());
    plot.getLayoutManager().remove(plot.getDomainLabelWidget());
    plot.getLayoutManager().remove(plot.getRangeLabelWidget());

    plot.getDomainLabelWidget().E().setColor(activity.getResources().getColor(R.color.text_dark));
    plot.getDomainLabelWidget().E().setAntiAlias(true);
    plot.getDomainLabelWidget().E().setTextSize(dpToPx(activity, yAxisLabelFontSize));
    // The -10 vertical offset is passed as raw pixels, unlike the dp-converted padding beside it.
    plot.getDomainLabelWidget().u(dpToPx(activity, domainAxisPadding), HorizontalAnchor.ABSOLUTE_FROM_RIGHT,
        -10, VerticalAnchor.ABSOLUTE_FROM_BOTTOM, AnchorPosition.RIGHT_BOTTOM);

    plot.getGraphWidget().S().setColor(Color.BLACK);
    plot.getGraphWidget().e0().setColor(Color.BLACK);
    plot.getGraphWidget().S().setTextSize(dpToPx(
        activity, rangeAxisLabelFontSize));
    plot.getGraphWidget().e0().setTextSize(dpToPx(
        activity, rangeAxisLabelFontSize));
    plot.getGraphWidget().e0().setTextAlign(Paint.Align.RIGHT);

    plot.getGraphWidget().T().setColor(Color.TRANSPARENT);
    plot.getGraphWidget().Q().setColor(Color.TRANSPARENT);
    plot.getGraphWidget().c0().setColor(Color.BLACK);
    plot.getGraphWidget().c0().setAntiAlias(true);
    plot.getGraphWidget().c0().setStrokeWidth(axisLineThickness);
    plot.getGraphWidget().x0(plot.getGraphWidget().c0());
    plot.getGraphWidget().z(dpToPx(activity, 20));
    plot.getGraphWidget().y(dpToPx(activity, 16));
    plot.getGraphWidget().x(dpToPx(activity, 15));
    plot.getGraphWidget().A(dpToPx(activity, 10));
    int plotPadding = 10;

    // The last argument is 0 dp while the other three are 10 dp.
    plot.getGraphWidget().r0(
        dpToPx(activity, plotPadding),
        dpToPx(activity, plotPadding),
        dpToPx(activity, plotPadding),
        dpToPx(activity, 0));
    // "#" shows whole numbers with DecimalFormat's default HALF_EVEN rounding: 2.5 shows as "2",
    // 3.5 as "4".
    plot.setRangeValueFormat(new DecimalFormat("#"));
    plot.I(0, BoundaryMode.FIXED);
    plot.getGraphWidget().f0().setColor(Color.GRAY);
  }
}

/*
 * Gson model of a chart payload. Data carries the axis labels and a list of points. Each point has
 * an x string, a severity string and a nested Y holding the numeric y value and a breakfast flag.
 * Points stays null when the key is absent.
 */
package syvitro.silverlife.data.pojo.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TrendData {

    @SerializedName("data")
    public Data data;

    public static class Y {

        @SerializedName("breakfast")
        public boolean breakfast;
        @SerializedName("y")
        public double y;

    }

    public static class Point {

        @SerializedName("y")
        public Y y;
        @SerializedName("x")
        public String x;
        @SerializedName("severity")
        public String severity;

    }

    public static class Data {

        @SerializedName("xaxis")
        public String xaxis;
        @SerializedName("yaxis")
        public String yaxis;
        @SerializedName("points")
        public List<Point> points = null;

    }

}

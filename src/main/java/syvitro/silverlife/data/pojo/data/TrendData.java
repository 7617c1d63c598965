package syvitro.silverlife.data.pojo.data;

import java.util.List;

import w4.c_2;

/**
 * points starts null, so callers must check it before iterating.
 */
public class TrendData {

    @c_2("data")
    public Data data;

    /**
     * One point value: the numeric y plus a breakfast flag, which defaults to false.
     */
    public static class Y {

        @c_2("breakfast")
        public boolean breakfast;
        @c_2("y")
        public double y;

    }

    public static class Point {

        @c_2("y")
        public Y y;
        @c_2("x")
        public String x;
        @c_2("severity")
        public String severity;

    }

    public static class Data {

        @c_2("xaxis")
        public String xaxis;
        @c_2("yaxis")
        public String yaxis;
        @c_2("points")
        public List<Point> points = null;

    }

}

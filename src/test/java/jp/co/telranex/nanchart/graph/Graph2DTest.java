/*
 * Checks that each chart type really draws its data by rendering a series into an image and
 * counting pixels of one colour. redPixels makes the series red, draws it alone in a 200x150 image
 * with a 180x130 plot area and counts the pixels that are exactly red; withData fills a series
 * with two lines of four points. The tests cover every chart type, redrawing of stacked charts,
 * and a storage reached only through its interface.
 */
package jp.co.telranex.nanchart.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.Calendar;

import jp.co.telranex.util.common.CmnDate;

import org.junit.Test;

public class Graph2DTest {

    /** Red pixels in the image of the series drawn from the data, with the ranges taken from the data. */
    static int redPixels(GraphSeries series) {
        // Line and fill are both red, so bars, lines and areas all count, whichever a chart type
        // draws.
        series.setLineColor(Color.red);
        series.setFillColor(Color.red);
        Graph2D graph = new Graph2D();
        graph.addSeries(series);
        // TYPE_INT_RGB has no alpha, so an opaque red pixel compares equal to Color.red.getRGB().
        BufferedImage img = graph.getImage(200, 150, new Rectangle(10, 10, 180, 130), BufferedImage.TYPE_INT_RGB);
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if (img.getRGB(x, y) == Color.red.getRGB()) {
                    n++;
                }
            }
        }
        return n;
    }

    static GraphSeries withData(GraphSeries series) {
        // Two series named s0 and s1 with x from 0 to 3 and y from the rows, so stacked types have
        // two layers to add.
        double[][] data = {{1, 4, 2, 5}, {3, 1, 4, 2}};
        for (int s = 0; s < data.length; s++) {
            for (int x = 0; x < data[s].length; x++) {
                series.getStorage().add("s" + s, Double.valueOf(x), Double.valueOf(data[s][x]));
            }
        }
        return series;
    }

    @Test
    public void drawsEachChartTypeFromItsData() {
        GraphSeries[] xy = {new LineGraph(), new LineStackGraph(), new LineStack100Graph(), new BarGraph(),
            new BarStackGraph(), new BarStack100Graph(), new AreaGraph(), new AreaStackGraph(),
            new AreaStack100Graph(), new RaderGraph(), new StairGraph()};
        for (GraphSeries series : xy) {
            // More than 20 pixels rules out a few stray marks; the message names the class that
            // failed.
            assertTrue(series.getClass().getSimpleName(), redPixels(withData(series)) > 20);
        }

        ScatterGraph scatter = new ScatterGraph();
        for (int i = 0; i < 5; i++) {
            // A scatter storage takes points rather than a single value: (0,0), (1.5,1), (3,4),
            // (4.5,9), (6,16).
            scatter.getStorage().add("s", Integer.valueOf(i), new java.awt.geom.Point2D.Double(i * 1.5, i * i));
        }
        scatter.setPointSize(6);
        // Scatter points are coloured per series name, so red is set for s as well.
        scatter.setPointColor("s", Color.red);
        assertTrue("ScatterGraph", redPixels(scatter) > 20);

        PieGraph pie = new PieGraph();
        pie.getStorage().add(Integer.valueOf(0), new PieData(3, "a", Color.red, false));
        pie.getStorage().add(Integer.valueOf(1), new PieData(1, "b", Color.blue, false));
        // The red slice is 3 of 4 units, so it covers far more than 1000 pixels; the second draw
        // checks that drawing the pie does not consume or spoil its data.
        assertTrue("PieGraph", redPixels(pie) > 1000);
        assertTrue("PieGraph drawn again", redPixels(pie) > 1000);

        RosokuGraph rosoku = new RosokuGraph();
        RosokuStorage store = (RosokuStorage) rosoku.getStorage();
        CmnDate day = new CmnDate();
        for (int i = 0; i < 5; i++) {
            day.add(Calendar.DATE, 1);
            // Each entry gets its own clone of the date, so the five entries do not all share the
            // one CmnDate that keeps being advanced.
            store.add((CmnDate) day.clone(), 110 + i, 100 + i, 102 + i, 108 + i);
        }
        rosoku.setUpColor(Color.red);
        assertTrue("RosokuGraph", redPixels(rosoku) > 20);
    }

    @Test
    public void stackedChartsAreDrawnAgainFromTheirCurrentData() {
        GraphSeries stack = withData(new BarStackGraph());
        int first = redPixels(stack);
        // Drawing the same data twice must give the same count, so stacking must not build up
        // between draws.
        assertEquals(first, redPixels(stack));

        GraphSeries stack100 = new BarStack100Graph();
        for (int x = 0; x < 4; x++) {
            stack100.getStorage().add("s", Double.valueOf(x), Double.valueOf(x + 1));
        }
        first = redPixels(stack100);
        // With one series every x fills 100% of its stack, so adding 1 at x=3 must leave the image
        // unchanged.
        stack100.getStorage().add("s", Double.valueOf(3), Double.valueOf(1));
        assertEquals(first, redPixels(stack100));
    }

    @Test
    public void aSeriesDrawsFromAnyStorageOfTheInterface() {
        DefaultStorage data = new DefaultStorage();
        // The proxy forwards each call to a DefaultStorage, so LineGraph sees only the
        // GraphStorage interface and not a concrete storage class.
        GraphStorage storage = (GraphStorage) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GraphStorage.class}, (proxy, method, args) -> method.invoke(data, args));
        assertTrue(redPixels(withData(new LineGraph(storage))) > 20);
    }
}

/*
 * Plain stand-in for the map server's client: it keeps the settings and features it is given,
 * and run() draws the features with java.awt into an image of the device size, the square view
 * set by setCenterAndSize mapped onto it. No base map is drawn and nothing is sent anywhere;
 * polygons, lines and points each get one colour, and styles are not used.
 */
package oracle.lbs.mapclient;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class MapViewer
{
  // Settings
  private String serviceURL;
  private String dataSourceName;
  private String baseMapName;
  private int imageFormat;
  private Dimension deviceSize;
  // The square view: its center and side
  private double centerX;
  private double centerY;
  private double size;
  // Features to draw, kind by kind
  private final List<Feature> pointFeatures = new ArrayList<Feature>();
  private final List<Feature> linearFeatures = new ArrayList<Feature>();
  private final List<Feature> polygonFeatures = new ArrayList<Feature>();
  // The last image drawn
  private Image generatedMapImage;

  public MapViewer(String serviceURL)
  {
    this.serviceURL = serviceURL;
  }


  public String getServiceURL()
  {
    return serviceURL;
  }


  public void setServiceURL(String serviceURL)
  {
    this.serviceURL = serviceURL;
  }


  public String getDataSourceName()
  {
    return dataSourceName;
  }


  public void setDataSourceName(String dataSourceName)
  {
    this.dataSourceName = dataSourceName;
  }


  public void setImageFormat(int imageFormat)
  {
    this.imageFormat = imageFormat;
  }


  public Dimension getDeviceSize()
  {
    return deviceSize;
  }


  public void setDeviceSize(Dimension deviceSize)
  {
    this.deviceSize = deviceSize;
  }


  public String getBaseMapName()
  {
    return baseMapName;
  }


  public void setBaseMapName(String baseMapName)
  {
    this.baseMapName = baseMapName;
  }


  public void removeAllPointFeatures()
  {
    pointFeatures.clear();
  }


  public void removeAllLinearFeatures()
  {
    linearFeatures.clear();
  }


  public void removeAllPolygonFeatures()
  {
    polygonFeatures.clear();
  }


  public void addPointFeature(double x, double y, int srid, String style, String label,
                              String labelStyle, String[] properties)
  {
    pointFeatures.add(new Feature(new double[] {x, y}, label));
  }


  public void addLinearFeature(double[] ordinates, int srid, String style, String label,
                               String labelStyle)
  {
    linearFeatures.add(new Feature(ordinates, label));
  }


  /**
   * A polygon from its rings, of which the first, the outer one, is drawn
   */
  public void addPolygonFeature(double[][] ordinateArrays, int srid, String style, String label,
                                String labelStyle, boolean labelAlways)
  {
    polygonFeatures.add(new Feature(ordinateArrays[0], label));
  }


  public void setCenterAndSize(double centerX, double centerY, double size)
  {
    this.centerX = centerX;
    this.centerY = centerY;
    this.size = size;
  }


  /**
   * Draw the features, polygons under lines under points
   */
  public void run()
  {
    BufferedImage image = new BufferedImage(deviceSize.width, deviceSize.height,
                                            BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // A white page
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, deviceSize.width, deviceSize.height);
    g.setStroke(new BasicStroke(2));
    draw(g, polygonFeatures, Color.BLUE, true);
    draw(g, linearFeatures, Color.RED, false);
    draw(g, pointFeatures, new Color(0, 128, 0), false);
    g.dispose();
    generatedMapImage = image;
  }


  public Image getGeneratedMapImage()
  {
    return generatedMapImage;
  }


  /*
   * Draw features of one kind with their labels beside their first point
   */
  private void draw(Graphics2D g, List<Feature> features, Color color, boolean closed)
  {
    // The view's side fits the shorter side of the device, its center at the device's center
    double scale = (Math.min(deviceSize.width, deviceSize.height) - 1) / size;
    g.setColor(color);
    for (Feature feature : features)
    {
      int n = feature.ordinates.length / 2;
      int[] xs = new int[n];
      int[] ys = new int[n];
      for (int i = 0; i < n; i++)
      {
        xs[i] = (int) Math.round((deviceSize.width - 1) / 2.0 +
                                 (feature.ordinates[2 * i] - centerX) * scale);
        ys[i] = (int) Math.round((deviceSize.height - 1) / 2.0 -
                                 (feature.ordinates[2 * i + 1] - centerY) * scale);
      }
      // A point is a dot, a ring a closed outline, anything else a line
      if (n == 1)
      {
        g.fillOval(xs[0] - 5, ys[0] - 5, 10, 10);
      }
      else if (closed)
      {
        g.drawPolygon(xs, ys, n);
      }
      else
      {
        g.drawPolyline(xs, ys, n);
      }
      if (feature.label != null)
      {
        g.drawString(feature.label, xs[0] + 6, ys[0] - 6);
      }
    }
  }


  /*
   * One feature: its ordinates and its label
   */
  private static class Feature
  {
    final double[] ordinates;
    final String label;

    Feature(double[] ordinates, String label)
    {
      this.ordinates = ordinates;
      this.label = label;
    }
  }
}

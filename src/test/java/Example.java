/*
 * The README's example: loads the catalog and the sample networks into an in-memory H2
 * database, opens the GRID network, prints its information and a shortest path, and writes the
 * partition view and the path's map to PNG files.
 */
import java.awt.Dimension;
import java.awt.image.RenderedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.imageio.ImageIO;

public class Example
{
  public static void main(String[] args)
    throws Exception
  {
    String url = "jdbc:h2:mem:ndm;DB_CLOSE_DELAY=-1;NON_KEYWORDS=CONSTRAINT";
    // Load the catalog and the sample networks
    try (Connection connection = DriverManager.getConnection(url, "sa", "");
         Statement stmt = connection.createStatement())
    {
      stmt.execute("RUNSCRIPT FROM 'classpath:/catalog.sql'");
      stmt.execute("RUNSCRIPT FROM 'classpath:/sample_network.sql'");
    }

    // Open the GRID network and print its information
    Dimension size = new Dimension(600, 600);
    NetworkContext context = new NetworkContext(url, "sa", "", "GRID", "http://localhost/map",
                                                "ndm", null, size, 4);
    context.refreshDataSource(url, "sa", "", "GRID", "http://localhost/map", "ndm", null,
                              size, 4);
    System.out.println(context.getNetworkInfo());

    // Draw the partitions of level 1, then the shortest path from node 1 to node 12 over them
    context.readPartitionMBRs(1);
    context.setOperation(NetworkContext.ANALYSIS_SHORTEST_PATH);
    context.setStartNodeId(1);
    context.setEndNodeId(12);
    context.analyze();
    System.out.println(context.getResultText());

    // Write both images
    ImageIO.write((RenderedImage) context.getPartitionImage(), "png", new File("partitions.png"));
    ImageIO.write((RenderedImage) context.getResultImage(), "png", new File("path.png"));
    System.out.println("Wrote partitions.png and path.png in " + new File("").getAbsolutePath());
  }
}

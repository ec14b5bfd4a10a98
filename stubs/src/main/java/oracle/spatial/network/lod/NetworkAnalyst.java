/*
 * Stand-in for the network library's analyst: shortest paths and network expansions over the
 * links of a link level that a constraint accepts, searched with JGraphT's Dijkstra. A point on
 * a link cuts the link in two there. The reaching variants and trace in search against the link
 * direction and give the paths from the nodes found to the start.
 */
package oracle.spatial.network.lod;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jgrapht.Graph;
import org.jgrapht.GraphPath;
import org.jgrapht.alg.interfaces.ShortestPathAlgorithm.SingleSourcePaths;
import org.jgrapht.alg.shortestpath.DijkstraShortestPath;
import org.jgrapht.graph.DirectedWeightedPseudograph;
import org.jgrapht.graph.EdgeReversedGraph;

public class NetworkAnalyst
{
  // Where the links come from
  private final NetworkIO networkIO;

  NetworkAnalyst(NetworkIO networkIO)
  {
    this.networkIO = networkIO;
  }


  /**
   * The cheapest path from start to end, or null when there is none
   */
  public LogicalSubPath shortestPathDijkstra(PointOnNet start, PointOnNet end, int linkLevel,
                                             LODNetworkConstraint constraint)
    throws SQLException
  {
    Graph<Object, Piece> graph = buildGraph(linkLevel, constraint, start, end);
    GraphPath<Object, Piece> path =
      new DijkstraShortestPath<Object, Piece>(graph).getPath(vertex(start), vertex(end));
    return path == null ? null : toSubPath(path.getEdgeList(), path.getStartVertex());
  }


  /**
   * The paths to the k nodes cheapest to reach from the start, cheapest first; options are not
   * used by the stand-in
   */
  public LogicalSubPath[] nearestNeighbors(PointOnNet start, int k, int linkLevel,
                                           LODNetworkConstraint constraint, Object options)
    throws SQLException
  {
    return expand(start, Double.POSITIVE_INFINITY, k, false, false, linkLevel, constraint);
  }


  /**
   * The paths from the k nodes that reach the start most cheaply, cheapest first
   */
  public LogicalSubPath[] nearestReachingNeighbors(PointOnNet start, int k, int linkLevel,
                                                   LODNetworkConstraint constraint,
                                                   Object options)
    throws SQLException
  {
    return expand(start, Double.POSITIVE_INFINITY, k, false, true, linkLevel, constraint);
  }


  /**
   * The paths to every node reached from the start within the cost
   */
  public LogicalSubPath[] withinCost(PointOnNet start, double cost, int linkLevel,
                                     LODNetworkConstraint constraint, Object options)
    throws SQLException
  {
    return expand(start, cost, Integer.MAX_VALUE, false, false, linkLevel, constraint);
  }


  /**
   * The paths from every node that reaches the start within the cost
   */
  public LogicalSubPath[] withinReachingCost(PointOnNet start, double cost, int linkLevel,
                                             LODNetworkConstraint constraint, Object options)
    throws SQLException
  {
    return expand(start, cost, Integer.MAX_VALUE, false, true, linkLevel, constraint);
  }


  /**
   * withinCost, plus the links out of the nodes reached, up to where the cost runs out
   */
  public LogicalSubPath[] traceOut(PointOnNet start, double cost, int linkLevel,
                                   LODNetworkConstraint constraint, Object options)
    throws SQLException
  {
    return expand(start, cost, Integer.MAX_VALUE, true, false, linkLevel, constraint);
  }


  /**
   * withinReachingCost, plus the links into the nodes reached, from where the cost runs out
   */
  public LogicalSubPath[] traceIn(PointOnNet start, double cost, int linkLevel,
                                  LODNetworkConstraint constraint, Object options)
    throws SQLException
  {
    return expand(start, cost, Integer.MAX_VALUE, true, true, linkLevel, constraint);
  }


  /*
   * The paths to at most count nodes within the cost, cheapest first, then the partial links
   */
  private LogicalSubPath[] expand(PointOnNet start, double cost, int count,
                                  boolean partialLinks, boolean reaching, int linkLevel,
                                  LODNetworkConstraint constraint)
    throws SQLException
  {
    // Search from the start, against the link direction for the reaching variants
    Graph<Object, Piece> graph = buildGraph(linkLevel, constraint, start);
    if (reaching)
    {
      graph = new EdgeReversedGraph<Object, Piece>(graph);
    }
    Object source = vertex(start);
    SingleSourcePaths<Object, Piece> tree =
      new DijkstraShortestPath<Object, Piece>(graph).getPaths(source);

    // The nodes within the cost, the start left out, cheapest first
    List<Object> reached = new ArrayList<Object>();
    for (Object v : graph.vertexSet())
    {
      if (v instanceof Long && !v.equals(source) && tree.getWeight(v) <= cost)
      {
        reached.add(v);
      }
    }
    reached.sort(Comparator.comparingDouble(tree::getWeight));
    List<LogicalSubPath> paths = new ArrayList<LogicalSubPath>();
    for (Object v : reached.subList(0, Math.min(count, reached.size())))
    {
      paths.add(toSubPath(inLinkDirection(tree.getPath(v).getEdgeList(), reaching), v));
    }

    // A link out of a point within the cost, whose far end lies past it, is taken up to the cost
    for (Object v : graph.vertexSet())
    {
      double left = cost - tree.getWeight(v);
      for (Piece piece : graph.outgoingEdgesOf(v))
      {
        if (partialLinks && left >= 0 && tree.getWeight(graph.getEdgeTarget(piece)) > cost)
        {
          List<Piece> pieces = new ArrayList<Piece>(tree.getPath(v).getEdgeList());
          pieces.add(piece.cut(left, reaching));
          paths.add(toSubPath(inLinkDirection(pieces, reaching), v));
        }
      }
    }
    return paths.toArray(new LogicalSubPath[0]);
  }


  /*
   * The links of the level that the constraint accepts, each cut at the points on it
   */
  private Graph<Object, Piece> buildGraph(int linkLevel, LODNetworkConstraint constraint,
                                          PointOnNet... points)
    throws SQLException
  {
    Graph<Object, Piece> graph = new DirectedWeightedPseudograph<Object, Piece>(Piece.class);
    // The points are vertices even where no link reaches them
    for (PointOnNet point : points)
    {
      graph.addVertex(vertex(point));
    }
    for (LogicalLink link : networkIO.readLogicalLinks(linkLevel))
    {
      if (constraint != null && !constraint.isSatisfied(link))
      {
        continue;
      }
      // Pieces from the start node through the points on the link, in order, to the end node
      Object from = link.getStartNodeId();
      double fraction = 0;
      List<PointOnNet> onLink = new ArrayList<PointOnNet>();
      for (PointOnNet point : points)
      {
        if (point.isOnLink() && point.getId() == link.getId())
        {
          onLink.add(point);
        }
      }
      onLink.sort(Comparator.comparingDouble(PointOnNet::getPercentage));
      for (PointOnNet point : onLink)
      {
        addPiece(graph, from, point, new Piece(link, fraction, point.getPercentage()));
        from = point;
        fraction = point.getPercentage();
      }
      addPiece(graph, from, link.getEndNodeId(), new Piece(link, fraction, 1));
    }
    return graph;
  }


  /*
   * Add a piece of a link with its cost as the weight
   */
  private static void addPiece(Graph<Object, Piece> graph, Object from, Object to, Piece piece)
  {
    graph.addVertex(from);
    graph.addVertex(to);
    graph.addEdge(from, to, piece);
    graph.setEdgeWeight(piece, piece.getCost());
  }


  /*
   * A node is its ID in the graph, a point on a link the point itself
   */
  private static Object vertex(PointOnNet point)
  {
    return point.isOnLink() ? point : Long.valueOf(point.getId());
  }


  /*
   * A path found against the link direction turned around
   */
  private static List<Piece> inLinkDirection(List<Piece> pieces, boolean reaching)
  {
    List<Piece> ordered = new ArrayList<Piece>(pieces);
    if (reaching)
    {
      Collections.reverse(ordered);
    }
    return ordered;
  }


  /*
   * The subpath over the pieces' links, with where it starts and ends on them
   */
  private static LogicalSubPath toSubPath(List<Piece> pieces, Object startNode)
  {
    List<LogicalLink> links = new ArrayList<LogicalLink>();
    double cost = 0;
    for (Piece piece : pieces)
    {
      links.add(piece.link);
      cost += piece.getCost();
    }
    // A path from a node to itself has no links
    if (pieces.isEmpty())
    {
      return new LogicalSubPath(new LogicalPath((Long) startNode, links), 0, 1, 0);
    }
    Piece first = pieces.get(0);
    Piece last = pieces.get(pieces.size() - 1);
    LogicalPath reference = new LogicalPath(first.link.getStartNodeId(), links);
    // Fractions of the reference path's cost before the start and after the end
    double before = first.from * first.link.getCost() / reference.getCost();
    double after = (1 - last.to) * last.link.getCost() / reference.getCost();
    return new LogicalSubPath(reference, before, 1 - after, cost);
  }


  /*
   * The stretch of a link between two fractions of its way
   */
  static class Piece
  {
    final LogicalLink link;
    final double from;
    final double to;

    Piece(LogicalLink link, double from, double to)
    {
      this.link = link;
      this.from = from;
      this.to = to;
    }


    double getCost()
    {
      return (to - from) * link.getCost();
    }


    /*
     * The first part of the piece that costs the amount, or the last part when reaching
     */
    Piece cut(double amount, boolean reaching)
    {
      double fraction = amount / link.getCost();
      return reaching ? new Piece(link, to - fraction, to) : new Piece(link, from, from + fraction);
    }
  }
}

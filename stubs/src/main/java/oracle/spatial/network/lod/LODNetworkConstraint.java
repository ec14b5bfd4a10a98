/*
 * Stand-in for the network library's constraint type. A constraint is the caller's own class,
 * registered by name in ALL_SDO_NETWORK_CONSTRAINTS; the analyst asks it about each link a
 * search would take.
 */
package oracle.spatial.network.lod;

public interface LODNetworkConstraint
{
  /**
   * Whether a search may take this link
   */
  boolean isSatisfied(LogicalLink link);
}

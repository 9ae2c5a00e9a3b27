import geom.Edge;

import java.util.List;

/**
 * The edges of a graph: every Graph is one.
 */
public interface Edges extends List<Edge> {
}

/*
 * Links each node by a directed blue edge to its closest other node, found by scanning all nodes
 * for every node.
 */
import geom.CPoint;

import java.awt.Color;

// Defines the nearest neighbor graph
class NearestNeighborGraph extends UnitDiskGraph {

	private static final long serialVersionUID = 1L;

	public NearestNeighborGraph(Nodes nodes) {
		super(nodes);
		drawArrow = true;
	}

	@Override
	protected void generateEdges() {
		removeAllElements();
		CPoint best;
		for (CPoint n: nodes) {
			best = n;
			for (CPoint m: nodes) {
				// best stays equal to n until the loop meets another node, which becomes the first
				// candidate.
				if (best.equals(n)) best = m;
				// points at the same location are skipped
				else if (n.distance(m) == 0) continue;
				else if (n.distance(m) < n.distance(best)) best = m;
			}
			
			if (best != n) {
				makeDEdge(Color.blue, n,best);
			}
		}
	}
}

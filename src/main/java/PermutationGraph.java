/*
 * Draws a blue directed edge from each finite node to every finite node strictly up-right or
 * down-left of it, so each such pair is linked both ways.
 */
import geom.CPoint;

import java.awt.Color;

class PermutationGraph extends FusyGraph {
	private static final long serialVersionUID = 1L;

	public PermutationGraph(Nodes nodes) {
		super(nodes);
	}

	boolean newDest(CPoint ptOrg, CPoint newDest) {

		final double dx = newDest.x - ptOrg.x;
		final double dy = newDest.y - ptOrg.y;
		// Equal x or y gives no edge.
		if ((dx * dy) > 0)
			return true;
		return false;
	}

	@Override
	protected void generateEdges() {
		this.removeAllElements();
		for (CPoint ptOrg : nodes)
			if (!ptOrg.isInf) {
				for (CPoint ptDest : nodes) {
					if ((newDest(ptOrg, ptDest) && !ptDest.isInf))
						makeDEdge(Color.blue, ptOrg, ptDest);
				}
			}

	}
}

import geom.CPoint;

import java.awt.Color;
import java.util.Comparator;
import java.util.TreeSet;

class HasseGraph extends Graph {

	private static final long serialVersionUID = 1L;
	public HasseGraph(Nodes nodes) {
		super(nodes);
	}

	@Override
	protected void generateEdges() {
		removeAllElements();
		// Ordered by x, then by y, so points sharing an x all take part.
		Comparator<CPoint> compareX = new ComparePoint(true).thenComparing(new ComparePoint(false));
		TreeSet<CPoint> xOrdered = new TreeSet<CPoint>(compareX);
		xOrdered.addAll(nodes);
		for (CPoint ptOrg : nodes) {
			CPoint ptPrev = null;
			for (CPoint ptDest : xOrdered) {
				// Only points strictly right of and below ptOrg qualify.
				if (ptDest.x > ptOrg.x && ptDest.y < ptOrg.y) {
					if (ptPrev == null) {
						makeDEdge(Color.blue, ptDest, ptOrg);
						ptPrev = ptDest;
						continue;
					}
					// ptPrev has the highest y linked so far; a point below it is reached
					// through ptPrev, so it gets no edge.
					if (ptDest.y >= ptPrev.y) {
						makeDEdge(Color.blue, ptDest, ptOrg);
						ptPrev = ptDest;
					}
				}
			}
		}
	}

}

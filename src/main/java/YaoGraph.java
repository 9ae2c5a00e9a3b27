/*
 * Builds a directed three-cone Yao-style graph, in which each finite point gets an edge to the
 * nearest other point in each of three cones, coloured blue, red and green. The cones are set by
 * the signs of dot products with dir1, dir2 and dir3. Each search starts from a far-off point
 * flagged isInf, so a cone that holds no point gets an edge to that point instead.
 */
import geom.CPoint;

import java.awt.Color;
import java.awt.Point;

class YaoGraph extends Graph {
	private static final long serialVersionUID = 1L;
	protected CPoint infPt1;
	protected CPoint infPt2;
	protected CPoint infPt3;

	protected CPoint dir1 = new CPoint(0, 10);
	protected CPoint dir2 = new CPoint(-5, -3);
	protected CPoint dir3 = new CPoint(5, -3);

	public YaoGraph(Nodes nodes) {
		super(nodes);
		// Multiplying each direction by 16384 puts the far-off points well away from ordinary
		// coordinates: dir1 has length 10, so infPt1 lies 163840 from the origin.
		infPt1 = new CPoint(16384.0 * dir1.x, 16384.0 * dir1.y);
		infPt1.isInf = true;
		infPt2 = new CPoint(16384.0 * dir2.x, 16384.0 * dir2.y);
		infPt2.isInf = true;
		infPt3 = new CPoint(16384.0 * dir3.x, 16384.0 * dir3.y);
		infPt3.isInf = true;
	}

	/**
	 * Dot product of the vector from pt1 to pt2 with dir; its sign tells on which side of the line
	 * through pt1, perpendicular to dir, pt2 lies.
	 */
	double scalarProduct(Point pt1, Point pt2, Point dir) {
		return (1.0 * (pt2.x - pt1.x) * dir.x + (pt2.y - pt1.y) * dir.y);
	}

	@Override
	protected void generateEdges() {
		removeAllElements();

		// Edges from points to their nearest neighbor in each of the three
		// directions
		for (CPoint ptOrg : nodes) {
			// Far-off points get no edges of their own.
			if(ptOrg.isInf) {
				continue;
			}
			
			// Nearest point in each direction, starting from the points at infinity
			CPoint pt1 = infPt1;
			double d1 = ptOrg.distance(pt1);
			CPoint pt2 = infPt2;
			double d2 = ptOrg.distance(pt2);
			CPoint pt3 = infPt3;
			double d3 = ptOrg.distance(pt3);

			for (CPoint ptDest : nodes)
				if (!ptDest.equals(ptOrg)) {

					// The mix of strict and non-strict sign tests decides which cone takes a point
					// lying on a boundary line. On an exact distance tie, the candidate replaces
					// the current best only if its dot product with the next direction, measured
					// from that best, is negative.
					if (ptOrg.distance(ptDest) <= d1
							&& scalarProduct(ptOrg, ptDest, dir1) > 0
							&& scalarProduct(ptOrg, ptDest, dir2) <= 0
							&& scalarProduct(ptOrg, ptDest, dir3) < 0
							&& (ptOrg.distance(ptDest) != d1 || scalarProduct(
									pt1, ptDest, dir2) < 0)) {
						pt1 = ptDest;
						d1 = ptOrg.distance(ptDest);
					}

					if (ptOrg.distance(ptDest) <= d2
							&& scalarProduct(ptOrg, ptDest, dir1) < 0
							&& scalarProduct(ptOrg, ptDest, dir2) > 0
							&& scalarProduct(ptOrg, ptDest, dir3) <= 0
							&& (ptOrg.distance(ptDest) != d2 || scalarProduct(
									pt2, ptDest, dir3) < 0)) {
						pt2 = ptDest;
						d2 = ptOrg.distance(ptDest);
					}

					if (ptOrg.distance(ptDest) <= d3
							&& scalarProduct(ptOrg, ptDest, dir1) <= 0
							&& scalarProduct(ptOrg, ptDest, dir2) < 0
							&& scalarProduct(ptOrg, ptDest, dir3) > 0
							&& (ptOrg.distance(ptDest) != d3 || scalarProduct(
									pt3, ptDest, dir1) < 0)) {
						pt3 = ptDest;
						d3 = ptOrg.distance(ptDest);
					}
				}
			// Edges are added even when the nearest point is still the far-off point, so every
			// finite point gets three edges.
			makeDEdge(Color.blue, ptOrg, pt1);
			makeDEdge(Color.red, ptOrg, pt2);
			makeDEdge(Color.green, ptOrg, pt3);

		}
	}
}

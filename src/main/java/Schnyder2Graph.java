/*
 * For each finite node and each of three cones, draws an edge in the cone's colour to the
 * qualifying node nearest along the cone's direction, or to the cone's point at infinity if none
 * qualifies.
 */
import geom.CPoint;

class Schnyder2Graph extends SchnyderGraph {

	private static final long serialVersionUID = 1L;

	public Schnyder2Graph(Nodes nodes) {
		super(nodes);
	}

	protected void generateEdges() {
		this.removeAllElements();
		CPoint pts[] = new CPoint[4];
		double d[] = new double[4];

		for (CPoint ptOrg : nodes)
			if (!ptOrg.isInf) {
				// regions for edges
				for (int i = 1; i <= 3; i++) {
					// start from the points at infinity
					pts[i] = infPts[i];
					d[i] = scalarProduct(ptOrg, pts[i], dir(i));
				}

				for (CPoint ptDest : nodes) {
					if (!ptDest.equals(ptOrg)) {
						for (int i = 1; i <= 3; i++) {
							// On an exact tie in projection, the new node replaces the current
							// best only if its projection from that best on dir(i+1) is negative.
							if (scalarProduct(ptOrg, ptDest, dir(i)) <= d[i]
									&& scalarProduct(ptOrg, ptDest, dir(i)) > 0
									&& scalarProduct(ptOrg, ptDest, dir(i + 1)) <= 0
									&& scalarProduct(ptOrg, ptDest, dir(i - 1)) <= 0) {
								// On Border
								if (scalarProduct(ptOrg, ptDest, dir(i)) == d[i]
										&& scalarProduct(pts[i], ptDest,
												dir(i + 1)) >= 0)
									continue;
								pts[i] = ptDest;
								d[i] = scalarProduct(ptOrg, ptDest, dir(i));
							}
						}
					}
				}
				for (int i = 1; i <= 3; i++) {
					makeDEdge(colorEdge(i), ptOrg, pts[i]);
				}
			}
	}
}

import geom.CPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Observable;

class FusyGraph extends Graph {
	private static final long serialVersionUID = 1L;

	// region ATTRIBUTES

	protected Color[] ColorEdge = new Color[] { Color.red,
			Color.blue, Color.red, Color.blue};

	/**
	 * infPts[0] : NO<br/>
	 * infPts[1] : NE<br/>
	 * infPts[2] : SE<br/>
	 * infPts[3] : SO
	 */
	protected CPoint[] infPts = new CPoint[4];

	/**
	 * direction along which to look for close vertices.<br/>
	 * dirs[0] : NO<br/>
	 * dirs[1] : NE<br/>
	 * dirs[2] : SE<br/>
	 * dirs[3] : SO
	 */
	protected CPoint[] dirs = new CPoint[4];
	protected boolean showInfPoints = true;

	// endregion ATTRIBUTES

	// region CONSTRUCTORS

	public FusyGraph(final Nodes nodes) {
		super(nodes);
		dirs[0] = new CPoint(-1, -1);
		dirs[1] = new CPoint(1, -1);
		dirs[2] = new CPoint(1, 1);
		dirs[3] = new CPoint(-1, 1);
		for (int i = 0; i <= 3; ++i) {
			// Pushes each corner point far along its diagonal, e.g. dirs[2] (1,1) gives
			// (16384,16384).
			infPts[i] = new CPoint( ((int) Math.round(dirs[i].x * 16384)),
					((int) Math.round(dirs[i].y * 16384)));
			infPts[i].isInf = true;
		}
	}

	// endregion CONSTRUCTORS

	// region COMPUTATION

	@Override
	public void update(final Nodes nodes, final int width, final int height,
			final Observable observed, final Object data) {

		final int border = nodes.nodeRadius + (nodes.nodeStroke * 2);

		// The corner points are replaced with new objects on every update, so references held from
		// an earlier run no longer match infPts.
		infPts[0] = new CPoint(-10000, -10000);
		infPts[0].isInf = true;
		infPts[0].oval = false;

		infPts[1] = new CPoint(width + 10000, -10000);
		infPts[1].isInf = true;
		infPts[1].oval = false;

		infPts[2] = new CPoint(width + 10000, height + 10000);
		infPts[2].isInf = true;
		infPts[2].oval = false;

		infPts[3] = new CPoint(-10000, height + 10000);
		infPts[3].isInf = true;
		infPts[3].oval = false;

		super.update(nodes, width, height, observed, data);
	}

	// endregion COMPUTATION

	// region FUNCTIONS

	@Override
	public void draw(final Graphics2D g) {
		super.draw(g);
		isUniColor = false;

		g.setColor(Color.black);
		// A zero-length line marks each corner point even when showInfPoints is false.
		for (int i = 0; i <= 3; ++i) {
			g.drawLine((int) infPts[i].x, (int) infPts[i].y, (int) infPts[i].x,
					(int) infPts[i].y);
		}

		g.setStroke(new BasicStroke(edgeStroke));

		if (this.showInfPoints) {
			for (int i = 0; i <= 3; ++i) {
				infPts[i].draw(g, Color.yellow, nodes.nodeRadius,
						nodes.nodeStroke);
			}
		}
	}

	boolean newDest(final CPoint ptOrg, final CPoint oldDest,
			final CPoint newDest, final CPoint dir) {

		if (ptOrg.equals(newDest))
			return false;
		// For a candidate strictly below the origin, the x offset along dir must be at least one
		// unit. For one strictly right of it, the y offset must be. With origin (0,0) and dir SE,
		// both (0,5) and (5,0) are rejected.
		int espY = 0;
		int espX = 0;
		if (newDest.y - ptOrg.y > 0)
			espX = 1;
		if (newDest.x - ptOrg.x > 0)
			espY = 1;

		// NO and SE prefer the smallest offset along x, with ties broken on y. NE and SO prefer
		// the smallest offset along y first. Any point in the quadrant beats a point at infinity,
		// wherever update placed it.
		if (dir.x * dir.y > 0) { // NO, SE
			if (((newDest.x - ptOrg.x) * dir.x >= espX)
					&& ((newDest.y - ptOrg.y) * dir.y >= espY)) {
				final double dx = (newDest.x - oldDest.x) * dir.x;
				final double dy = (newDest.y - oldDest.y) * dir.y;
				if (oldDest.isInf || (dx < 0) || ((dx == 0) && (dy < 0)))
					return true;
			}
		} else { // NE, SO
			if (((newDest.x - ptOrg.x) * dir.x >= espX)
					&& ((newDest.y - ptOrg.y) * dir.y >= espY)) {
				final double dx = (newDest.x - oldDest.x) * dir.x;
				final double dy = (newDest.y - oldDest.y) * dir.y;
				if (oldDest.isInf || (dy < 0) || ((dy == 0) && (dx < 0)))
					return true;
			}
		}
		return false;
	}

	// endregion FUNCTIONS

	@Override
	protected void generateEdges() {
		removeAllElements();

		final CPoint[] pts = new CPoint[4];

		for (final CPoint ptOrg : nodes) {
			if (!ptOrg.isInf) {
				for (int i = 0; i <= 3; ++i) {
					pts[i] = infPts[i];
				}

				for (final CPoint ptDest : nodes) {
					for (int i = 0; i <= 3; ++i) {
						if (newDest(ptOrg, pts[i], ptDest, dirs[i]))
							pts[i] = ptDest;
					}

				}

				for (int i = 0; i <= 3; ++i) {
					makeDEdge(ColorEdge[i], ptOrg, pts[i]);
				}
			}
		}
	}

}

/*
 * Joins each node by a blue directed edge to its nearest node, by Manhattan distance, in each of
 * four zones around the directions -x, -y, +x and +y. Four far points, 16384 away along those
 * directions, are the starting candidates, and any closer node in the zone replaces them. They
 * never receive edges.
 */
import geom.CPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Observable;

class CyrilGraph extends Graph {

	private static final long serialVersionUID = 1L;

	protected CPoint infPt1, infPt2, infPt3, infPt4;
	
	protected CPoint dir1 = new CPoint(-1, 0), dir2 = new CPoint(0, -1),
			dir3 = new CPoint(1, 0), dir4 = new CPoint(0, 1);

	/**
	 * Marks the four far points as infinite and without ovals again before the base update runs.
	 */
	@Override
	public void update(Nodes nodes, int width, int height, Observable o, Object arg) {
		infPt1.isInf = true;
		infPt1.oval = false;
		infPt2.isInf = true;
		infPt2.oval = false;
		infPt3.isInf = true;
		infPt3.oval = false;
		infPt4.isInf = true;
		infPt4.oval = false;
		super.update(nodes, width, height, o, arg);
	}
	
	@Override
	public void draw(Graphics2D g) {
		super.draw(g);
	}

	public CyrilGraph(Nodes nodes) {
		super(nodes);
		infPt1 = new CPoint(dir1.x * 16384, dir1.y * 16384);
		infPt1.isInf = true;
		infPt2 = new CPoint(dir2.x * 16384, dir2.y * 16384);
		infPt2.isInf = true;
		infPt3 = new CPoint(dir3.x * 16384, dir3.y * 16384);
		infPt3.isInf = true;
		infPt4 = new CPoint(dir4.x * 16384, dir4.y * 16384);
		infPt4.isInf = true;
	}

	// ----------Custom functions-----------------------//
	double ManhattanDistance(CPoint pt1, CPoint pt2) {
		double ManhattanDist = Math.abs(pt2.x - pt1.x) + Math.abs(pt2.y - pt1.y);
		return ManhattanDist;
	}

	/**
	 * Steps through the directions: dir1 (-1,0) gives (0,-1) = dir2, then dir3 (1,0), then dir4
	 * (0,1), and then back to dir1.
	 */
	CPoint nextDir(CPoint dir) { // Rotate 90° clockwise
		CPoint nextDir = new CPoint(-dir.y, dir.x);
		return nextDir;
	}

	// ---------------Zone functions-------------------//

	boolean inZone(CPoint ptOrg, CPoint ptDest, CPoint dir) {
		double scalar = scalarProduct(ptOrg, ptDest, dir);
		CPoint nextDir = nextDir(dir);
		double nextScalar = scalarProduct(ptOrg, ptDest, nextDir);
		double MDist = ManhattanDistance(ptOrg, ptDest);

		// A target is in the zone when its scalar is positive and more than half the Manhattan
		// distance; at exactly half it counts only if its scalar on the next direction is
		// positive.
		if (scalar <= 0)
			return false;

		if (scalar > MDist - scalar)
			return true;

		if (scalar >= MDist - scalar) {
			if (nextScalar > 0) {
				return true;
			}
		}

		return false;
	}// inZone

	boolean newDest(CPoint ptOrg, CPoint oldDest, CPoint newDest, CPoint dir) {
		if (inZone(ptOrg, newDest, dir)) {
			// A strictly closer node wins; at equal distance the new node wins when its scalar
			// from the old one along the next direction is positive.
			if (ManhattanDistance(ptOrg, oldDest) > ManhattanDistance(ptOrg, newDest))
				return true;

			if (ManhattanDistance(ptOrg, oldDest) == ManhattanDistance(ptOrg, newDest)) {
				CPoint nextDir = nextDir(dir);
				if (scalarProduct(oldDest, newDest, nextDir) > 0)
					return true;
			}
		}
		return false;
	}// newDest

	protected void generateEdges() {
		removeAllElements();

		for (CPoint ptOrg : nodes) {
			if (ptOrg.isInf) continue;
			// Each search starts from a far point, so a zone with no node in it gets no edge.
			CPoint pt1 = infPt1, pt2 = infPt2, pt3 = infPt3, pt4 = infPt4;
			for (CPoint ptDest : nodes) {
				if (newDest(ptOrg, pt1, ptDest, dir1)) {
					pt1 = ptDest;
				}
				if (newDest(ptOrg, pt2, ptDest, dir2)) {
					pt2 = ptDest;
				}
				if (newDest(ptOrg, pt3, ptDest, dir3)) {
					pt3 = ptDest;
				}
				if (newDest(ptOrg, pt4, ptDest, dir4)) {
					pt4 = ptDest;
				}
			}//for ptDest

			if (!pt1.isInf)
				makeDEdge(Color.blue, ptOrg, pt1);
			if (!pt2.isInf)
				makeDEdge(Color.blue, ptOrg, pt2);
			if (!pt3.isInf)
				makeDEdge(Color.blue, ptOrg, pt3);
			if (!pt4.isInf)
				makeDEdge(Color.blue, ptOrg, pt4);
		}		
	}//generateEdges

}//class CyrilGraph

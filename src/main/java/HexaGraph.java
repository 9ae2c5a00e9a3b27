/*
 * Builds and draws a directed, cone-based neighbour graph over the point set. changePtheta splits
 * the plane into ptheta equal cones and fills the shared direction tables, the far sentinel points
 * and the per-cone parent maps. generateEdges then takes each point and each of the first ktheta
 * cones, keeps the node with the smallest distanceNeighbor value, and stores the edge from
 * makeDEdge in that cone's parent map. draw paints sector rays, edges and the source (node 0) and
 * target (node 1) according to the show flags, which update copies from the options panel before
 * it calls changePtheta and the superclass update.
 */
import geom.CPoint;
import geom.Edge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class HexaGraph extends Graph {

	/**
	 * Fill colour for the sector wedges that fillEdgeSector paints when asked to fill.
	 */
	private Color COLOR_NEAREST = new Color(220, 220, 220);
	/**
	 * Edge colour per cone index, taken modulo the array length, so cones 11 and up reuse colours
	 * from the start.
	 */
	private Color[] EDGE_COLORS = { Color.blue, Color.pink, Color.green,
			Color.cyan, Color.red, Color.yellow, Color.yellow, Color.orange,
			Color.orange, Color.darkGray, Color.pink };
	/**
	 * Stroke widths alternate by cone parity: even cones get 4, odd cones 2. draw uses these two
	 * values to paint the wide edges before the narrow ones.
	 */
	private int[] EDGE_STROKE = { 4, 2 };

	private static final long serialVersionUID = 1L;

	// number of cones
	protected int ptheta;
	// number of cones in which a neighbor is searched
	protected int ktheta;

	protected double zFactor = 1.0;

	protected List<Edge> nicoEdges;
	protected List<Edge> nico2Edges;
	protected List<Edge> compassEdges;
	protected List<Edge> nico3Edges;
	protected List<Edge> straightEdges;

	protected List<Edge> compassTree;
	protected List<Edge> straightTree;

	/**
	 * Unit vectors along the cone bisectors, at angles (i + 0.5)·360/ptheta degrees; for ptheta 6
	 * these are 30°, 90°, 150° and so on.
	 */
	protected List<Point3D> dirList;
	/**
	 * Each bisector turned by −90°.
	 */
	protected List<Point3D> dirOrthoList;
	/**
	 * Unit vectors along the cone boundaries, at i·360/ptheta degrees (0°, 60°, … for ptheta 6);
	 * antiOrthoDirList holds each one turned by −90°.
	 */
	protected List<Point3D> antiDirList;
	protected List<Point3D> antiOrthoDirList;

	/**
	 * One far point per cone, on that cone's bisector at radius 16384, used in generateEdges as
	 * the starting candidate before any real node is found.
	 */
	protected List<CPoint> infPtList;
	/**
	 * One map per cone, from an origin node to the directed edge chosen for it in that cone.
	 */
	protected List<Map<CPoint, Edge>> parents;

	public boolean showSectors = false;
	public boolean showTriangles = false;
	public boolean showAntiSectors = true;
	public boolean showNodes = true;
	public boolean showEdges = false;
	public boolean showUni = true;
	public boolean showColor = true;
	public boolean showDirectedTree = true;
	public boolean showStraightTree = true;
	public boolean showCompassTree = false;
	public boolean showTarget = true;
	public boolean showSource = true;
	public boolean showHelp = true;
	public boolean allowLongJump = false;

	// An option JPanel for this class
	class ThetaGraphOptionsPanel extends JPanel implements ActionListener {

		private static final long serialVersionUID = 1L;
		public JCheckBox showSectors;
		public JCheckBox showAntiSectors;
		public JCheckBox showNodes;
		public JCheckBox showEdges;
		public JCheckBox showUni;
		public JCheckBox showColor;
		public JCheckBox showSource;
		public JCheckBox showTarget;
		public JCheckBox showHelp;
		public JCheckBox showTriangles;
		public JCheckBox showDirectedTree;
		public JCheckBox showStraightTree;
		public JCheckBox showCompassTree;
		public JCheckBox allowLongJump;
		public JSpinner jspPTheta;
		public JSpinner jspKTheta;

		/**
		 * Spinner defaults match the 6/6 the graph is built with, and values stay within 3..20 in
		 * steps of 1. Several checkbox defaults differ from the outer fields' initial values;
		 * those initial values hold until update copies the boxes over.
		 */
		public ThetaGraphOptionsPanel() {

			// Affichage
			setLayout(new GridLayout(6, 2));

			jspPTheta = new JSpinner();
			jspPTheta.setModel(new SpinnerNumberModel(6, 3, 20, 1));
			jspPTheta.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// The listener carries no value, because update reads the spinner back from
					// its model.
					observable.notifyObservers();
				}
			});
			add(jspPTheta);

			jspKTheta = new JSpinner();
			jspKTheta.setModel(new SpinnerNumberModel(6, 3, 20, 1));
			jspKTheta.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					observable.notifyObservers();
				}
			});
			add(jspKTheta);

			allowLongJump = new JCheckBox("allowLongJump");
			allowLongJump.setSelected(false);
			allowLongJump.addActionListener(this);
			add(allowLongJump);

			showSectors = new JCheckBox("show Sectors");
			showSectors.setSelected(false);
			showSectors.addActionListener(this);
			add(showSectors);

			showAntiSectors = new JCheckBox("show Anti Sectors");
			showAntiSectors.setSelected(false);
			showAntiSectors.addActionListener(this);
			add(showAntiSectors);

			showNodes = new JCheckBox("show Nodes");
			showNodes.setSelected(true);
			showNodes.addActionListener(this);
			add(showNodes);

			showEdges = new JCheckBox("show Edges");
			showEdges.setSelected(true);
			showEdges.addActionListener(this);
			add(showEdges);

			showUni = new JCheckBox("show Uni");
			showUni.setSelected(false);
			showUni.addActionListener(this);
			add(showUni);

			showColor = new JCheckBox("show Color");
			showColor.setSelected(true);
			showColor.addActionListener(this);
			add(showColor);

			showSource = new JCheckBox("show Source");
			showSource.setSelected(true);
			showSource.addActionListener(this);
			add(showSource);

			showTarget = new JCheckBox("show Target");
			showTarget.setSelected(true);
			showTarget.addActionListener(this);
			add(showTarget);

			showHelp = new JCheckBox("show Help");
			showHelp.setSelected(false);
			showHelp.addActionListener(this);
			add(showHelp);

			showTriangles = new JCheckBox("show Triangles");
			showTriangles.setSelected(false);
			showTriangles.addActionListener(this);
			add(showTriangles);

			showDirectedTree = new JCheckBox("show Directed Tree");
			showDirectedTree.setSelected(false);
			showDirectedTree.addActionListener(this);
			add(showDirectedTree);

			showStraightTree = new JCheckBox("show Straight Tree");
			showStraightTree.setSelected(false);
			showStraightTree.addActionListener(this);
			add(showStraightTree);

			showCompassTree = new JCheckBox("show Compass Tree");
			showCompassTree.setSelected(false);
			showCompassTree.addActionListener(this);
			add(showCompassTree);
		}

		/**
		 * Every checkbox shares this listener. It only signals a change, and update reads all the
		 * boxes afterwards.
		 */
		@Override
		public void actionPerformed(ActionEvent evt) {
			observable.notifyObservers();
		}
	}

	ThetaGraphOptionsPanel optionsPanel;

	public HexaGraph(Nodes nodes) {
		super(nodes);
		// With half set, drawEdgesOrdered draws each edge only from its origin to its midpoint.
		half = true;
		optionsPanel = new ThetaGraphOptionsPanel();
		// The lists must exist before changePtheta runs, because it clears them rather than
		// creating them.
		dirList = new ArrayList<Point3D>();
		dirOrthoList = new ArrayList<Point3D>();
		antiDirList = new ArrayList<Point3D>();
		antiOrthoDirList = new ArrayList<Point3D>();
		parents = new ArrayList<Map<CPoint, Edge>>();
		infPtList = new ArrayList<CPoint>();

		nicoEdges = new ArrayList<Edge>();
		nico2Edges = new ArrayList<Edge>();
		nico3Edges = new ArrayList<Edge>();
		compassEdges = new ArrayList<Edge>();
		straightEdges = new ArrayList<Edge>();
		straightTree = new ArrayList<Edge>();
		compassTree = new ArrayList<Edge>();
		changePtheta(6, 6);
	}

	/**
	 * Rebuilds every direction table for ptheta cones. ktheta is capped at ptheta because
	 * generateEdges uses cone numbers below ktheta to index ptheta-sized tables; for example, (4,
	 * 6) gives ktheta 4.
	 */
	private void changePtheta(int ptheta, int ktheta) {
		this.ptheta = ptheta;
		this.ktheta = Math.min(ktheta, ptheta);
		dirList.clear();
		dirOrthoList.clear();
		for (int i = 0; i < ptheta; i++) {
			dirList.add(new Point3D(Math.cos(Math.PI * (i + 0.5) * 2 / ptheta),
					Math.sin(Math.PI * (i + 0.5) * 2 / ptheta), 0));
			dirOrthoList.add(new Point3D(Math.cos(Math.PI * (-0.5 + (i + 0.5)
					* 2 / ptheta)), Math.sin(Math.PI * (-0.5 + (i + 0.5) * 2
					/ ptheta)), 0));
		}
		antiDirList.clear();
		antiOrthoDirList.clear();
		for (int i = 0; i < ptheta; i++) {
			antiDirList.add(new Point3D(Math.cos(Math.PI * i * 2 / ptheta),
					Math.sin(Math.PI * i * 2 / ptheta), 0));
			antiOrthoDirList
					.add(new Point3D(Math.cos(Math.PI * (-0.5 + i * 2.0 / ptheta)),
							Math.sin(Math.PI * (-0.5 + i * 2.0 / ptheta)), 0));
		}
		infPtList.clear();
		for (int i = 0; i < ptheta; i++) {
			// Rounded to integer coordinates: for ptheta 6, cone 0's bisector (cos 30°, sin 30°)
			// gives (14189, 8192).
			infPtList.add(new CPoint((int) Math.round(dirList.get(i).x * 16384),
					(int) Math.round(dirList.get(i).y * 16384)));
		}
		parents.clear();
		// A fresh map per cone, so entries from an earlier cone count do not survive.
		for (int i = 0; i < ptheta; i++) {
			parents.add(new HashMap<CPoint, Edge>());
		}
	}

	// ===========================================
	double distanceNeighbor(CPoint pt1, CPoint pt2, int i) {
		// Measures pt1→pt2 for cone i by where its sine against boundary ray antiDirList[i] falls.
		// For |sine| in [0.5, √3/2] the result is the full projection on antiOrthoDirList[i]. For
		// |sine| up to 0.5 it is half the projection on the neighbouring boundary's orthogonal:
		// i−1 for negative sines, i+1 for positive ones. Ranges share endpoints and the first
		// matching test wins, so a sine of exactly 0 uses i−1. Example, ptheta 6, i 0,
		// (0,0)→(10,−2): the sine is 0.196, the projection on (0.866, −0.5) is 9.66, and the
		// result is 4.83.
		double angle;
		angle = sinDir(pt1, pt2, antiDirList.get(i));
		if (angle >= -Math.sqrt(3) / 2 && angle <= -0.5)
			return Math.abs(scalarProduct(pt1, pt2, antiOrthoDirList.get(i)));
		else if (angle >= -0.5 && angle <= 0)
			return 0.5 * Math.abs(scalarProduct(pt1, pt2,
					antiOrthoDirList.get((i + ptheta - 1) % ptheta)));
		else if (angle >= 0 && angle <= 0.5)
			return 0.5 * Math.abs(scalarProduct(pt1, pt2,
					antiOrthoDirList.get((i + 1) % ptheta)));
		else if (angle >= 0.5 && angle <= Math.sqrt(3) / 2)
			return Math.abs(scalarProduct(pt1, pt2, antiOrthoDirList.get(i)));
		else if (Math.abs(angle) > 1 + 1e-9) { // a sine may pass 1 by rounding
			throw new Error("wrong angle :  " + angle);
		}
		// Reached for |sine| between √3/2 and 1, and also when pt1 equals pt2. In that case the
		// sine is NaN, every comparison fails and no Error is thrown.
		return Math.abs(scalarProduct(pt1, pt2, antiOrthoDirList.get(i)));
	}

	/**
	 * target is ignored; the result is the plain Euclidean distance.
	 */
	double distanceDirected(Point pt1, Point pt2, Point target) {
		return (pt1.distance(pt2));
	}

	@Override
	double scalarProduct(CPoint pt1, CPoint pt2, Point3D dir) {
		// Projection of pt1→pt2 onto dir. It is a true length only when dir is a unit vector, as
		// all the tables built by changePtheta are.
		return ((pt2.x - pt1.x) * dir.x + (pt2.y - pt1.y) * dir.y);
	}

	double scalarProductNorm(CPoint pt1, CPoint pt2, Point3D dir) {
		return (scalarProduct(pt1, pt2, dir) / dir.norm());
	}

	@Override
	double vectorProduct(CPoint pt1, CPoint pt2, Point3D dir) {
		// Cross product of pt1→pt2 with dir. Its sign tells which side of dir's line the vector
		// lies on, which getDirNum and generateEdges use to place points in cones.
		return ((pt2.x - pt1.x) * dir.y - (pt2.y - pt1.y) * dir.x);
	}

	double vectorProductNorm(CPoint pt1, CPoint pt2, Point3D dir) {
		return ((pt2.x - pt1.x) * dir.y - (pt2.y - pt1.y) * dir.x)
				/ dir.norm();
	}

	double sinDir(CPoint pt1, CPoint pt2, Point3D dir) {
		// Sine of the angle from dir to pt1→pt2; it is NaN when the points coincide.
		return vectorProductNorm(pt1, pt2, dir) / pt1.distance(pt2);
	}

	/*****************************************************/
	@Override
	double scalarProduct(CPoint pt1, CPoint pt2, CPoint target) {
		// Dot product of pt1→pt2 with pt1→target.
		return (pt2.x - pt1.x) * (target.x - pt1.x) + (pt2.y - pt1.y)
				* (target.y - pt1.y);
	}

	@Override
	double cosAngle(CPoint pt1, CPoint pt2, CPoint target) {
		// Cosine of the angle at pt1 between the two vectors; it is 0/0, so NaN, when either
		// vector has zero length.
		return scalarProduct(pt1, pt2, target)
				/ Math.sqrt((((pt2.x - pt1.x) * (pt2.x - pt1.x) + (pt2.y - pt1.y)
						* (pt2.y - pt1.y))
						* 1.0 * ((target.x - pt1.x) * (target.x - pt1.x) + (target.y - pt1.y)
						* (target.y - pt1.y))));
	}

	int angle(CPoint pt1, CPoint pt2) {
		// Angle in whole degrees, truncated, between pt1→pt2 and antiDirList[0], which is always
		// (1, 0); the result lies in −180..180.
		int angleTmp = (int) (180 / Math.PI * Math.acos(scalarProduct(pt1, pt2,
				antiDirList.get(0))
				/ Math.sqrt((pt2.x - pt1.x) * (pt2.x - pt1.x) + (pt2.y - pt1.y)
						* (pt2.y - pt1.y))
				/ antiDirList.get(0).norm()));
		// Negated when pt2 has the larger y, since screen y grows downward while java.awt arc
		// angles run counterclockwise; for example, (0,0)→(0,10) gives −90.
		if (pt1.y < pt2.y)
			return -angleTmp;
		else
			return angleTmp;
	}

	double scalarProduct(Point pt, Point3D dir) {
		return pt.x * dir.x + pt.y * dir.y;
	}

	@Override
	double scalarProduct(Point3D pt, Point3D dir) {
		return pt.x * dir.x + pt.y * dir.y + pt.z * dir.z;
	}

	double dtheta(CPoint pt1, CPoint pt2) {
		// Largest projection of pt1→pt2 onto its cone's two boundary rays.
		int i = getDirNum(pt1, pt2);
		return Math.max(scalarProduct(pt1, pt2, antiDirList.get(i)),
				scalarProduct(pt1, pt2, antiDirList.get((i + 1) % ptheta)));
	}

	// ===========================================

	@Override
	protected void generateEdges() {
		// The edge set is rebuilt from scratch on every call.
		removeAllElements();
		// pts holds the best candidate so far for each cone and ds its distanceNeighbor value. pts
		// is filled with ktheta entries here so that set(i) below has slots to replace.
		List<CPoint> pts = new ArrayList<CPoint>();
		double[] ds = new double[ptheta];
		// ds, infPtList and parents hold ptheta entries; changePtheta keeps ktheta ≤ ptheta.
		for (int i = 0; i < ktheta; i++) {
			parents.get(i).clear();
			pts.add(infPtList.get(i));
			ds[i] = 0.0;
		}
		for (CPoint ptOrg : nodes) {
			// Sentinel points are never origins.
			if (ptOrg.isInf)
				continue;
			// Each search starts at the cone's far sentinel, so any node nearer than it replaces
			// it.
			for (int i = 0; i < ktheta; i++) {
				pts.set(i, infPtList.get(i));
				ds[i] = distanceNeighbor(ptOrg, pts.get(i), i);
			}
			for (CPoint ptDest : nodes) {
				if (ptDest.equals(ptOrg))
					continue;
				for (int i = 0; i < ktheta; i++) {
					// A node is accepted when it lies on the non-negative side of boundary i+1, on
					// the negative side of boundary i−1, and its value is no larger than the best
					// so far. Because the test uses <=, a later node with an equal value replaces
					// an earlier one.
					if (distanceNeighbor(ptOrg, ptDest, i) <= ds[i]
							&& vectorProduct(ptOrg, ptDest, antiDirList.get((i + 1)
									% ptheta)) >= 0 && 
									vectorProduct(ptOrg, ptDest, antiDirList.get((i + ptheta - 1) % ptheta)) < 0){
						pts.set(i, ptDest);
						ds[i] = distanceNeighbor(ptOrg, ptDest, i);
					}
				}
			}
			for (int i = 0; i < ktheta; i++) {
				// Identity test: if the sentinel object is still in place, no node was found in
				// the cone and no edge is made. Edge colour follows the cone and stroke follows
				// its parity.
				if (pts.get(i) != infPtList.get(i))
					parents.get(i).put(
							ptOrg,
							makeDEdge(EDGE_COLORS[i % EDGE_COLORS.length], ptOrg,
									pts.get(i), true, EDGE_STROKE[i % 2]));
			}
		}
		double stretchGreedy = 0;
		if (nodes.size() != 0)
			System.out.println(stretchGreedy + " " + compassEdges.size());
	}

	// =========== Divers ===============
	double distance2(CPoint ptOrg, CPoint ptDest) {
		double dist = 0.0;
		// Largest absolute projection onto the bisector directions; for ptheta 6, (0,0)→(10,0)
		// gives 10·cos 30° ≈ 8.66.
		for (Point3D dir : dirList)
			dist = Math.max(dist, Math.abs(scalarProduct(ptOrg, ptDest, dir)));
		return dist;
	}

	double distanceDirected(CPoint ptOrg, CPoint ptDest) {
		double dist = 0.0;
		// Computes the same value as distance2.
		for (Point3D dir : dirList)
			dist = Math.max(dist, Math.abs(scalarProduct(ptOrg, ptDest, dir)));
		return dist;
	}

	int getDirNum(CPoint ptOrg, CPoint ptDest) {
		// Returns the first i whose boundaries i and i+1 bracket pt1→pt2 by cross-product sign.
		// For coinciding points both products are 0, the < 0 test never holds, and the Error is
		// thrown.
		for (int i = 0; i < ptheta; i++) {
			if (vectorProduct(ptOrg, ptDest, antiDirList.get((i + 1) % ptheta)) >= 0
					&& vectorProduct(ptOrg, ptDest, antiDirList.get(i % ptheta)) < 0) {
				return i;
			}
		}
		throw new Error("internal error");
	}

	double distance3(CPoint ptOrg, CPoint ptDest) {
		double dist = 0.0;
		// Same as distance2 but over the boundary rays; for ptheta 6, (0,0)→(10,0) gives 10.
		for (Point3D dir : antiDirList)
			dist = Math.max(dist, Math.abs(scalarProduct(ptOrg, ptDest, dir)));
		return dist;
	}

	// ============

	double getX0(int dirNum, CPoint pt) {
		// Coordinate of pt relative to node 0 along the rotated bisector; node 0 must exist.
		Point3D dir = dirList.get(dirNum).directRotation();
		return dir.x * (pt.x - nodes.get(0).x) + dir.y * (pt.y - nodes.get(0).y);
	}

	double getY0(int dirNum, CPoint pt) {
		Point3D dir = dirList.get(dirNum);
		// Negated projection of pt, relative to node 0, onto bisector dirNum.
		return -(dir.x * (pt.x - nodes.get(0).x) + dir.y * (pt.y - nodes.get(0).y));
	}

	void drawSectorLine(Graphics2D g2, CPoint ptDest, Point3D dir) {
		// Draws a ray 1000 pixels long from ptDest, since the direction tables hold unit vectors.
		g2.drawLine((int) ptDest.x, (int) ptDest.y, (int) (ptDest.x + dir.x
				* 1000), (int) (ptDest.y + dir.y * 1000));
	}

	void fillEdgeSector(Graphics2D g, Edge e, boolean compass, boolean fill) {
		// Integer division: ptheta 7 gives 51° per sector.
		int angleDivisor = 360 / ptheta;
		// start angle of the sector, in degrees
		int angle = angle(e.getOrg(), nodes.get(1)) - angleDivisor / 2;

		if (fill) {
			g.setColor(COLOR_NEAREST);
			// The arc radius is the edge length, truncated to int.
			g.fillArc((int) e.getOrg().x - (int) e.length(),
					(int) e.getOrg().y - (int) e.length(), 2 * (int) e.length(),
					2 * (int) e.length(), angle, angleDivisor);
		} else {
			g.setColor(Color.gray);
			g.drawArc((int) e.getOrg().x - (int) e.length(),
					(int) e.getOrg().y - (int) e.length(), 2 * (int) e.length(),
					2 * (int) e.length(), angle, angleDivisor);
		}
	}

	/**
	 * Draws only the edges whose stroke equals the argument, so callers choose the paint order by
	 * width.
	 */
	public synchronized void drawEdgesOrdered(Graphics2D g, int stroke) {
		g.setStroke(new BasicStroke(edgeStroke));
		for (Edge e : this) {
			if (e.stroke != stroke)
				continue;
			// Edges touching a sentinel point are hidden unless showInf is set.
			if (!showInf
					&& (e.getOrg().isInf || e.getDest().isInf))
				continue;
			if (!e.isVisible)
				continue;
			if (isUniColor)
				g.setColor(uniColor);
			else
				g.setColor(e.color);
			// Stroke 0 falls back to the graph-wide edgeStroke.
			if (e.stroke == 0)
				g.setStroke(new BasicStroke(edgeStroke));
			else
				g.setStroke(new BasicStroke(e.stroke));
			if (half) {
				// The cast applies to the sum before the integer division, so x values 3 and 4
				// give a midpoint of 3.
				g.drawLine((int) e.getOrg().x, (int) e.getOrg().y,
						(int) (e.getDest().x + e.getOrg().x) / 2,
						(int) (e.getDest().y + e.getOrg().y) / 2);
				if (drawArrow)
					drawArrow(g, (int) e.getOrg().x, (int) e.getOrg().y,
							(int) (e.getDest().x + e.getOrg().x) / 2,
							(int) (e.getDest().y + e.getOrg().y) / 2,
							nodeRadius, arrowLength);
			} else {
				g.drawLine((int) e.getOrg().x, (int) e.getOrg().y,
						(int) e.getDest().x, (int) e.getDest().y);
				if (drawArrow)
					drawArrow(g, (int) e.getOrg().x, (int) e.getOrg().y,
							(int) e.getDest().x, (int) e.getDest().y,
							nodeRadius, arrowLength);
			}
		}
	}

	@Override
	public void draw(Graphics2D g) {

		if (nodes.size() > 1 && showTriangles)
			g.setColor(COLOR_NEAREST);

		if (nodes.size() > 1 && showSectors) {
			g.setColor(Color.LIGHT_GRAY);
			drawSectorLine(g, nodes.get(0), antiDirList.get(0));
			drawSectorLine(g, nodes.get(0), antiDirList.get(1));
			drawSectorLine(g, nodes.get(0), dirList.get(0));
			// For ptheta 6 this is boundary 4, at 240°, drawn from node 1.
			drawSectorLine(g, nodes.get(1), antiDirList.get(ptheta / 2 + 1));
		}
		if (nodes.size() > 0 && showAntiSectors) {
			g.setColor(Color.LIGHT_GRAY);
			for (Point3D dir : antiDirList)
				drawSectorLine(g, nodes.get(0), dir);
		}
		// Both edge modes overwrite the shared isUniColor, half and drawArrow fields, and those
		// values persist after draw returns.
		if (showEdges)
			if (showUni) {
				isUniColor = true;
				half = false;
				drawArrow = false;
				uniColor = Color.blue;
				drawEdges(g);
			}
		if (showEdges)
			if (showColor) {
				isUniColor = false;
				half = true;
				drawArrow = true;
				// Wide edges are drawn first so the narrow ones stay visible on top.
				drawEdgesOrdered(g, EDGE_STROKE[0]);
				drawEdgesOrdered(g, EDGE_STROKE[1]);
			}
		if (nodes.size() > 1)
			g.setColor(Color.blue);
		// Nodes are drawn after the edges so they cover the edge ends; the source and target are
		// then redrawn in their own colours.
		if (nodes != null && showNodes)
			nodes.draw(g, Color.yellow);
		// draw the source node on the graph
		if (nodes.size() > 0 && showSource) {
			nodes.get(0).draw(g, Color.red, nodes.nodeRadius, nodes.nodeStroke);
		}
		// draw the target node on the graph
		if (nodes.size() > 1 && showTarget) {
			nodes.get(1).draw(g, Color.blue, nodes.nodeRadius, nodes.nodeStroke);
		}
	}

	@Override
	public JPanel getOptionsPanel() {
		return optionsPanel;
	}

	@Override
	public void update(Nodes nodes, int width, int height, Observable arg0,
		Object arg1) {

		// Copies every control into the fields, then rebuilds the cone tables, so they match the
		// spinners before super.update runs.
		if (optionsPanel != null) {
			allowLongJump = optionsPanel.allowLongJump.isSelected();
			showSectors = optionsPanel.showSectors.isSelected();
			showAntiSectors = optionsPanel.showAntiSectors.isSelected();
			showNodes = optionsPanel.showNodes.isSelected();
			showEdges = optionsPanel.showEdges.isSelected();
			showUni = optionsPanel.showUni.isSelected();
			showColor = optionsPanel.showColor.isSelected();
			showSource = optionsPanel.showSource.isSelected();
			showTarget = optionsPanel.showTarget.isSelected();
			showCompassTree = optionsPanel.showCompassTree.isSelected();
			showDirectedTree = optionsPanel.showDirectedTree.isSelected();
			showStraightTree = optionsPanel.showStraightTree.isSelected();
			showHelp = optionsPanel.showHelp.isSelected();
			showTriangles = optionsPanel.showTriangles.isSelected();
			ptheta = ((SpinnerNumberModel) (optionsPanel.jspPTheta.getModel()))
					.getNumber().intValue();
			ktheta = ((SpinnerNumberModel) (optionsPanel.jspKTheta.getModel()))
					.getNumber().intValue();
			// A ktheta above ptheta is capped here.
			changePtheta(ptheta, ktheta);
		}
		super.update(nodes, width, height, arg0, arg1);
	}
}

/*
 * Keeps the edges of a graph as a Vector of Edge built over a shared Nodes collection; subclasses
 * fill it in generateEdges, which update runs while holding the Nodes lock. Text load skips a
 * header line, reads node lines up to "END NODES", then hands the same reader to loadEdges, while
 * save writes the class name, the nodes and the edges in that order. Drawing flows from draw
 * through drawEdges, drawEdge and drawEdgeWithoutStroke to drawArrow, with drawSpline as a curved
 * variant. Edges are created as pairs of linked half-edges by makeDEdge, and an Observable tells
 * registered views about changes.
 */
import geom.CPoint;
import geom.Edge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class Graph extends Vector<Edge> implements Edges {
	JPanel optionsPanel = null; // vue d'ensemble des propriétés du graphe
	
	// la taille d'un noeud lors du tracé
	int nodeRadius = 2;
	int arrowLength = 10;
	boolean half = false;
	
	// if true, every edge is drawn with uniColor
	boolean isUniColor =true;
	boolean showNodes = true;
	boolean showLabels = false;
	Color uniColor = Color.blue;
	boolean showInf = false;
	
	Map<CPoint, String> labels = null;

	/**
	 * Observable ignores notifyObservers unless its changed flag is set, so setting it first makes
	 * every call reach the observers.
	 */
	protected Observable observable = new Observable() {
		@Override
		public void notifyObservers() {
			setChanged();
			super.notifyObservers();
		}
	};

	public Observable getObservable() {
		return observable;
	}

	public void addObserver(Observer o) {
		observable.addObserver(o);
	}

	public void deleteObserver(Observer o) {
		observable.deleteObserver(o);
	}

	public JPanel getOptionsPanel() {
		return null;
	}

	// Serialization id
	private static final long serialVersionUID = 1L;
	public int edgeStroke = 2;
	public boolean drawArrow = true;
	protected Nodes nodes;

	public Graph(Nodes nodes) {
		this.nodes = nodes;
	};

	public void load(InputStream in) {
		InputStreamReader reader =new InputStreamReader(in);
		load(reader);
	}

	/**
	 * Reads nothing by default, so any lines after the node block are ignored unless a subclass
	 * overrides this.
	 */
	protected void loadEdges(BufferedReader inBR) {

	};

	public void load(Reader reader) {

		try {
			BufferedReader inBR = new BufferedReader(reader);
			// Parsed points are collected apart and added only after the loop, so if reading fails
			// midway the node set is left empty.
			nodes.removeAllElements();

			// The first line is the header that save writes (the class name) and is discarded; the
			// second is the first node line.
			String line = inBR.readLine();
			line = inBR.readLine();
			Collection<CPoint> newNodes = new ArrayList<CPoint>();
			while (line != null) {
				if (line.equals("END NODES")) {
					// Ends the loop without reading further, leaving the reader just past the
					// marker for loadEdges; without the marker every remaining line is parsed as a
					// node.
					line = null;
					continue;
				}
				// Each line is split on spaces and tabs and the tokenizer is passed to the CPoint
				// constructor; a bad number surfaces as the NumberFormatException caught below.
				StringTokenizer st = new StringTokenizer(line, " \t");
				newNodes.add(new CPoint(st));
				line = inBR.readLine();
			}
			nodes.addAll(newNodes);
			// This graph's own edges are cleared before loadEdges rebuilds them against the new
			// nodes.
			removeAllElements();
			loadEdges(inBR);
			// Observers of the nodes are told only after both nodes and edges are in place.
			nodes.observable.notifyObservers();
			inBR.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveNodes(PrintWriter outPR) {
		Enumeration<CPoint> em = this.nodes.elements();
		while (em.hasMoreElements()) {
			CPoint pt = em.nextElement();
			pt.save(outPR);
		}
	}

	public void saveEdges(PrintWriter outPR) {
	}

	public void loadEdges(PrintWriter outPR) {
	}

	public void save(OutputStream out) {
		PrintWriter outPR = new PrintWriter(out);
		// The class name goes first, matching the header line that load skips.
		outPR.println(this.getClass().getName());
		saveNodes(outPR);
		saveEdges(outPR);
		outPR.flush();
		outPR.close();
	}

	public void update(Nodes nodes, int width, int height, Observable observed, Object arg) {
		this.nodes = nodes;
		// Edges are regenerated while holding the lock on nodes, so other code synchronizing on
		// the same object cannot change it mid-generation.
		synchronized (nodes) {
			generateEdges();
		}
	}

	protected abstract void generateEdges();

	public void drawSpline(Graphics2D g, Edge e, CPoint ptInterm,
			boolean drawArrow) {
		// An arrow is drawn only if both the caller asks for it and the edge is oriented; both
		// halves of the curve use the edge color.
		drawSpline(g, e.getOrg(), ptInterm, e.getDest(), drawArrow && e.oriented,
				e.color, e.color, true);
	}

	public void drawSpline(Graphics2D g, CPoint pt1, CPoint pt2, CPoint pt3,
			boolean drawArrow, Color clr1, Color clr2, boolean showBlackPt) {
		g.setStroke(new BasicStroke(this.edgeStroke));
		g.setColor(clr1);
		CPoint blackPt = null;
		// Draws a cubic Bezier with control points pt1, pt2, pt2, pt3, sampled at t = step/15 for
		// 16 values, giving 15 segments. Example: pt1=(0,0), pt2=(10,10), pt3=(20,0) at t=0.5
		// gives weights 0.125, 0.375, 0.375, 0.125 and the point (10, 7.5).
		int nsteps = 15;
		double[] B = new double[4];
		CPoint[] ctrlPts = {pt1, pt2, pt2, pt3};
		CPoint lastPt = new CPoint();
		
		for (int step = 0; step <= nsteps; step++) {
			// At step 8 (1 + 15/2) the color switches to clr2, and blackPt takes the point at
			// t=7/15, where the color changes.
			if (step == 1 + nsteps / 2) {
				g.setColor(clr2);
				blackPt = new CPoint(lastPt.x, lastPt.y);
			}
			double t = (double) step / nsteps;
			double at = 1 - t;

			B[0] = at * at * at;
			B[1] = 3 * t * at * at;
			B[2] = 3 * t * t * at;
			B[3] = t * t * t;
			CPoint nextPt = new CPoint(0, 0);
			for (int p = 0; p < 4; p++) {
				nextPt.x += ctrlPts[p].x * B[p];
				nextPt.y += ctrlPts[p].y * B[p];
			}
			// Step 0 only fixes the start point; adding 0.5 before the int cast rounds
			// non-negative coordinates to the nearest pixel.
			if (step > 0) {
				g.drawLine((int) (lastPt.x + 0.5), (int) (lastPt.y + 0.5),
						(int) (nextPt.x + 0.5), (int) (nextPt.y + 0.5));

			}
			if (step == nsteps) {
				// The arrow takes the direction of the last segment, so its head follows the
				// curve's end.
				if (drawArrow) {
					drawArrow(g, (int) (lastPt.x + 0.5),
							(int) (lastPt.y + 0.5), (int) (nextPt.x + 0.5),
							(int) (nextPt.y + 0.5), this.nodeRadius,
							this.arrowLength);
				} else
					g.drawLine((int) (lastPt.x + 0.5),
							(int) (lastPt.y + 0.5), (int) (nextPt.x + 0.5),
							(int) (nextPt.y + 0.5));
			}
			
			lastPt.x = nextPt.x;
			lastPt.y = nextPt.y;
		}
		if (showBlackPt)
			blackPt.draw(g, Color.black, 4, 1);

	}

	public void drawArrow(Graphics2D g, int x1, int y1, int x2, int y2,
			int nodeRadius, int arrowLength) {
		drawArrow(g, x1, y1, x2, y2, nodeRadius, arrowLength, this.edgeStroke);
	}

	public void drawArrow(Graphics2D g, int x1, int y1, int x2, int y2,
			int nodeRadius, int arrowLength, int stroke) {
		// The tip is pulled back by nodeRadius from (x2,y2), the barb base lies
		// nodeRadius+arrowLength back, and the sideways offset arrowLength/1.73 gives barbs about
		// 30 degrees off the line. Example: (0,0)→(100,0), radius 2, length 10: tip (98,0), barbs
		// from (88,5) and (88,-5).
		int c = nodeRadius;
		int a = arrowLength;
		double dd = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		int ax = (int) (x2 - c / dd * (x2 - x1));
		int ay = (int) (y2 - c / dd * (y2 - y1));
		double bx = x2 - (c + a) / dd * (x2 - x1);
		double by = y2 - (c + a) / dd * (y2 - y1);
		double ox = a / (1.73 * dd) * (y2 - y1);
		double oy = a / (1.73 * dd) * (x2 - x1);
		// The caller's stroke is saved and restored at the end so the arrow's stroke does not leak
		// out.
		Stroke st = g.getStroke();
		g.setStroke(new BasicStroke(stroke));
		g.drawLine((int) (bx - ox), (int) (by + oy), ax, ay);
		g.drawLine((int) (bx + ox), (int) (by - oy), ax, ay);

		g.setStroke(st);
	}

	public synchronized void drawEdge(Graphics2D g, Edge e) {
		// Skips hidden edges, and edges with an endpoint flagged isInf unless showInf is set.
		if (!((this.showInf || e != null && !e.getOrg().isInf && !e.getDest().isInf)
				&& e.isVisible)) {
			return;
		}
		if (this.isUniColor) {
			g.setColor(this.uniColor);
		} else {
			g.setColor(e.color);
		}
		// A stroke of 0 on the edge means use the graph's edgeStroke.
		if (e.stroke == 0)
			drawEdgeWithoutStroke(g, e, new BasicStroke(
					this.edgeStroke));
		else
			drawEdgeWithoutStroke(g, e, new BasicStroke(e.stroke));

	}

	/**
	 * Trace l'arête avec le stroke donné en paramètre.
	 */
	public synchronized void drawEdgeWithoutStroke(Graphics2D g, Edge e,
			BasicStroke stroke) {
		g.setStroke(stroke);
		// In half mode only origin to midpoint is drawn, with an arrow at the midpoint whatever
		// the oriented flag. The midpoint casts before halving, so x values 3 and 4 give
		// (int)7.0/2 = 3.
		if (half) {
			g.drawLine((int) e.getOrg().x, (int) e.getOrg().y,
					(int) (e.getDest().x + e.getOrg().x) / 2,
					(int) (e.getDest().y + e.getOrg().y) / 2);
			if (this.drawArrow) {
				drawArrow(g, (int) e.getOrg().x, (int) e.getOrg().y,
						(int) (e.getDest().x + e.getOrg().x) / 2,
						(int) (e.getDest().y + e.getOrg().y) / 2,
						this.nodeRadius, e.arrowLength, (int) stroke.getLineWidth());
			}
		} else {
			g.drawLine((int) e.getOrg().x, (int) e.getOrg().y,
					(int) e.getDest().x, (int) e.getDest().y);
			// Arrows go only on oriented edges; middleArrow puts the tip at the midpoint instead
			// of the destination.
			if (this.drawArrow && e.oriented) {
				if (e.middleArrow) {
					drawArrow(g, (int) e.getOrg().x, (int) e.getOrg().y,
							(int) (e.getDest().x + e.getOrg().x) / 2,
							(int) (e.getDest().y + e.getOrg().y) / 2,
							this.nodeRadius, e.arrowLength, (int) stroke.getLineWidth());
				} else {
					drawArrow(g, (int) e.getOrg().x, (int) e.getOrg().y,
							(int) e.getDest().x, (int) e.getDest().y,
							this.nodeRadius, e.arrowLength, (int) stroke.getLineWidth());
				}
			}
		}
	}

	public synchronized void drawEdges(Graphics2D g) {
		g.setStroke(new BasicStroke(this.edgeStroke));
		for (Edge e : this)
			drawEdge(g, e);
	}

	public void draw(Graphics2D g) {
		drawEdges(g);
		// Nodes are drawn after the edges, so they appear on top.
		if (this.nodes != null && this.showNodes)
			this.nodes.draw(g, Color.YELLOW);
	}

	public Edge makeDEdge() {
		return makeDEdge(Color.blue);
	}

	public Edge makeDEdge(CPoint ptOrg, CPoint ptDest) {
		return makeDEdge(Color.blue, ptOrg, ptDest);
	}

	public Edge makeDEdge(Color dcl, CPoint ptOrg, CPoint ptDest,
			Boolean visible, int stroke) {
		// Only the returned half-edge gets the endpoints, visibility and stroke; its reverse half
		// keeps the defaults set in makeDEdge(Color).
		Edge e = makeDEdge(dcl);
		e.isVisible = visible;
		e.setOrg(ptOrg);
		e.setDest(ptDest);
		e.stroke = stroke;
		return e;
	}
	
	public Edge makeDEdge(Color dcl, CPoint ptOrg, CPoint ptDest,
			Boolean visible) {
		return makeDEdge(dcl, ptOrg, ptDest, visible, 0);
	}

	public Edge makeDEdge(Color dcl, CPoint ptOrg, CPoint ptDest) {
		return makeDEdge(dcl, ptOrg, ptDest, true);
	}

	/**
	 * construct a directed edge from a pair of symmetric half-edges
	 * 
	 * @param dcl the color of the edge
	 * @return a oriented edge
	 */
	public Edge makeDEdge(Color dcl) {
		// one edge per direction
		Edge[] e = new Edge[2];
		for (int i = 0; i < 2; i++)
			e[i] = new Edge();

		e[0].color = dcl;
		e[1].color = dcl;
		// The reverse half is hidden, so drawEdges draws each pair once even though both halves
		// are in this vector.
		e[1].isVisible = false;

		e[0].setSym(e[1]);
		e[1].setSym(e[0]);

		// Each half-edge starts as the only member of its own onext/oprev ring, pointing at
		// itself.
		e[0].setOnext(e[0]);
		e[1].setOnext(e[1]);
		e[0].setOprev(e[0]);
		e[1].setOprev(e[1]);

		// Both halves are appended, so the vector holds two entries per edge, the visible one
		// first.
		for (int i = 0; i < 2; i++)
			this.addElement(e[i]);

		return e[0];
	}

	public void saveGML(OutputStream out) {
		PrintWriter outPR = new PrintWriter(out);
		outPR.println("graph [");
		outPR.println("  label \"\"");
		outPR.println("  directed 1");
		int i = 0;

		// Node ids are positions in nodes, which the edge entries below reuse through indexOf; an
		// endpoint not in nodes gives -1.
		for (CPoint pt : this.nodes) {
			outPR.println("  node [");
			outPR.println("    id " + i);
			outPR.println("    graphics [");
			outPR.println("      x " + pt.x);
			outPR.println("      y " + pt.y);
			outPR.println("      h 3");
			outPR.println("      w 3");
			outPR.println("      type \"oval\"");
			outPR.println("      width 1.15");
			outPR.println("      fill \"#FFFFFF\"");
			outPR.println("      outline \"#000000\"");
			outPR.println("    ]");
			outPR.println("  ]");
			i++;
		}
		// Every element is written, hidden reverse halves included, so each pair yields two edge
		// entries in opposite directions.
		for (Edge e : this) {
			outPR.println("  edge [");
			outPR.println("    source " + this.nodes.indexOf(e.org));
			outPR.println("    target " + this.nodes.indexOf(e.Sym.org));
			outPR.println("    graphics [");
			outPR.println("      type \"line\"");
			outPR.println("      arrow \"none\"");
			outPR.println("    ]");
			outPR.println("  ]");
		}
		outPR.println("]");
		outPR.flush();
		outPR.close();
	}

	/**
	 * Tells whether e2 lies clockwise after e1, both edges ending at the
	 * same point
	 * 
	 * @param e1
	 *            an Edge ending on a point
	 * @param e2
	 *            an Edge ending on the same point
	 * @return true if the orientation determinant is negative
	 */
	boolean cwAfter(Edge e1, Edge e2) {
		return cwAfter(e1, e2, false);
	}

	/**
	 * Same as cwAfter(e1, e2), but if reverseE2 is true, e2 starts at the
	 * end of e1 and is taken in the reverse direction
	 */
	boolean cwAfter(Edge e1, Edge e2, boolean reverseE2) {

		assert (e1 != null && e2 != null);
		CPoint org2;
		double determinant;
		CPoint dest = e1.getDest();
		CPoint org1 = e1.getOrg();
		if (reverseE2) {
			assert (e1.getDest() == e2.getOrg());
			org2 = e2.getDest();
		} else {
			assert (e1.getDest() == e2.getDest());
			org2 = e2.getOrg();
		}
		// Cross product of dest-org1 and dest-org2. Example: dest=(0,0), org1=(1,0), org2=(0,-1)
		// gives -1, so true; org2=(0,1) gives 1, so false; collinear points give 0 and false.
		determinant = (dest.x - org1.x) * (dest.y - org2.y)
				- (dest.x - org2.x) * (dest.y - org1.y);

		if (determinant < 0)
			return true;
		else
			return false;
	}

	double scalarProduct(CPoint pt1, CPoint pt2, CPoint dir) {
		// Dot product of the vector pt1→pt2 with dir's x and y.
		return 1.0 * (pt2.x - pt1.x) * dir.x + (pt2.y - pt1.y) * dir.y;
	}

	double scalarProduct(CPoint pt1, CPoint pt2, Point3D dir) {
		return (pt2.x - pt1.x) * dir.x + (pt2.y - pt1.y) * dir.y;
	}

	double scalarProduct(CPoint pt, Point3D dir) {
		return pt.x * dir.x + pt.y * dir.y;
	}

	double scalarProduct(Point3D pt, Point3D dir) {
		return pt.x * dir.x + pt.y * dir.y + pt.z * dir.z;
	}

	double vectorProduct(CPoint pt1, CPoint pt2, Point3D dir) {
		// Z component of the cross product of pt1→pt2 with dir, positive when dir turns
		// counterclockwise from that vector.
		return (pt2.x - pt1.x) * dir.y - (pt2.y - pt1.y) * dir.x;
	}

	double cosAngle(CPoint pt1, CPoint pt2, CPoint target) {
		// Cosine of the angle at pt1 between pt1→pt2 and pt1→target; a zero-length vector gives
		// 0/0, which is NaN.
		return ((pt2.x - pt1.x) * (target.x - pt1.x) + (pt2.y - pt1.y) * (target.y - pt1.y))
				/ Math.sqrt(((pt2.x - pt1.x) * (pt2.x - pt1.x) + (pt2.y - pt1.y)
						* (pt2.y - pt1.y))
						* 1.0
						* ((target.x - pt1.x) * (target.x - pt1.x) + (target.y - pt1.y)
								* (target.y - pt1.y)));

	}

	public String dump() {
		// Only the nodes are shown; the edges are not included.
		return nodes.toString();
	}
}

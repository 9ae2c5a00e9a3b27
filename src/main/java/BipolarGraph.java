/*
 * Builds and draws a graph that runs from a source point, through added ascent points (the white
 * nodes, drawn yellow), to a sink point. update pins source and sink near the corners of the area
 * before the superclass update runs. generateEdges sweeps the points by x with a stack of maxima
 * and a stack of ascents, creating edges with makeDEdge and recording, per point, the last edge
 * into it (inEdge) and out of it (outEdge). draw then shows either plain edges or, per point, a
 * spline through its in-edge origin, the point and its out-edge destination, as the checkboxes of
 * the options panel choose.
 */
import geom.CPoint;
import geom.Edge;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Stack;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class BipolarGraph extends Graph {
	private Color edgeColor = new Color(0,0x80,0);
	private static final long serialVersionUID = 1L;

	/**
	 * Six checkboxes in a 3 by 3 grid; Ascents, Points and Edges start selected, and every toggle
	 * goes through actionPerformed.
	 */
	class BipolarOptionsPanel extends JPanel implements ActionListener {
		private static final long serialVersionUID = 1L;
		public JCheckBox showAscents;
		public JCheckBox showPoints;
		public JCheckBox drawEdges;
		public JCheckBox curve;
		public JCheckBox treeX;
		public JCheckBox treeY;
		
		public BipolarOptionsPanel() {
			setLayout(new GridLayout(3, 3));
			showAscents = new JCheckBox("Ascents");
			showAscents.setSelected(true);
			showAscents.addActionListener(this);
			add(showAscents);
			
			showPoints = new JCheckBox("Points");
			showPoints.setSelected(true);
			showPoints.addActionListener(this);
			add(showPoints);

			drawEdges = new JCheckBox("Edges");
			drawEdges.setSelected(true);
			drawEdges.addActionListener(this);
			add(drawEdges);

			curve = new JCheckBox("draw Curve");
			curve.addActionListener(this);
			add(curve);

			treeX = new JCheckBox("Tree X");
			treeX.addActionListener(this);
			add(treeX);

			treeY = new JCheckBox("Tree Y");
			treeY.addActionListener(this);
			add(treeY);
			
		}

		/**
		 * A toggle only notifies the observers of the inherited observable; the new settings take
		 * effect when draw or generateEdges next reads the boxes.
		 */
		public void actionPerformed(ActionEvent arg0) {
			observable.notifyObservers();			
			
		}
	}
	
	/**
	 * source is replaced by the first ascent at the end of each generateEdges, while sink stays
	 * the same object throughout.
	 */
	protected AscentPoint source;
	protected AscentPoint sink;
	/**
	 * Holds the ascents made by generateEdges, then the sink, and also the source when no ascent
	 * was made.
	 */
	protected Nodes whiteNodes;
	/**
	 * draw needs both maps to curve through a point; a point missing either entry gets no spline.
	 */
	protected Map<CPoint, Edge> inEdge;
	protected Map<CPoint, Edge> outEdge;
	
	// Options panel
	private BipolarOptionsPanel optionsPanel = new BipolarOptionsPanel();
	
	/**
	 * update overwrites these start positions with spots near the area's corners; oval is cleared
	 * on both.
	 */
	public BipolarGraph(Nodes nodes) {
		super(nodes);
		source = new AscentPoint(10,10,10);
		sink = new AscentPoint(500,500,10);
		source.oval = false; sink.oval = false;
		whiteNodes = new Nodes();
		inEdge = new HashMap<CPoint, Edge>();
		outEdge = new HashMap<CPoint, Edge>();
	}

	@Override
	public JPanel getOptionsPanel() {
		return optionsPanel;
	}
	/**
	 * With curve on, a point gets a spline only when it has both an in-edge and an out-edge, and
	 * the flag passed is true only when neither tree option is on. Black points are drawn only
	 * while curve is off; ascents are drawn yellow.
	 */
	@Override
	public void draw(Graphics2D g) {
		if(optionsPanel.drawEdges.isSelected()) {
			if(optionsPanel.curve.isSelected()) {
				for (CPoint blackPt: nodes) {
					Edge e1 = inEdge.get(blackPt);
					Edge e2 = outEdge.get(blackPt);
					
					if(e1 != null && e2 != null) {
						drawSpline(g, e1.getOrg(), blackPt, e2.getDest(), 
								!optionsPanel.treeX.isSelected() && !optionsPanel.treeY.isSelected(),
								e1.color, e2.color, optionsPanel.showPoints.isSelected());
					}
				}
			} else {
				drawEdges(g);
			}
		}
		if (optionsPanel.showPoints.isSelected() && !optionsPanel.curve.isSelected()) {
			nodes.draw(g, Color.black);
		}
		if(optionsPanel.showAscents.isSelected())
			whiteNodes.draw(g, Color.yellow);
	}

	/**
	 * With radius 8 and stroke 2 the margin is 8 + 2*2 = 12, so source sits at (12, 12) and, for a
	 * 400 by 400 area, sink at (388, 388). They are set before super.update so they are in place
	 * when it runs.
	 */
	@Override
	public void update(Nodes nodes, int width, int height, Observable observed, Object arg) {
		whiteNodes.nodeRadius = 8;
		whiteNodes.nodeStroke = 2;
		sink.x = width - whiteNodes.nodeRadius - whiteNodes.nodeStroke*2;
		sink.y = height - whiteNodes.nodeRadius - whiteNodes.nodeStroke*2;
		source.x = whiteNodes.nodeRadius + whiteNodes.nodeStroke*2;
		source.y = whiteNodes.nodeRadius + whiteNodes.nodeStroke*2;
		super.update(nodes, width, height, observed, arg);
	}

	/**
	 * Rebuilds every edge from scratch. Points sorted by x, then y, are swept left to right;
	 * maxima holds points still waiting for an out-edge, ascents the open ascent points. A point
	 * with a larger y than the top of maxima opens a new ascent, and every maximum with a smaller
	 * y is popped and linked to it; any other point hangs from the nearest ascent whose ascentMax
	 * does not exceed its y. Leftover maxima link to the sink.
	 */
	protected void generateEdges() {
		Color edgesX = edgeColor;
		Color edgesY = edgeColor;
		// Tree X greys the joining edge from the deepest popped maximum, Tree Y the first edge
		// from the top maximum.
		if(optionsPanel.treeX.isSelected()) {
			edgesX = Color.lightGray;
		}
		if(optionsPanel.treeY.isSelected()) {
			edgesY = Color.lightGray;
		}

		Stack<CPoint> maxima = new Stack<CPoint>();
		Stack<CPoint> ascents = new Stack<CPoint>();
		removeAllElements();
		inEdge.clear();
		outEdge.clear();
		whiteNodes.removeAllElements();
		// Ordered by x, then by y, so points sharing an x all take part.
		Comparator<CPoint> compareX = new ComparePoint(true).thenComparing(new ComparePoint(false));
		TreeSet<CPoint> xOrdered = new TreeSet<CPoint>(compareX);
		
		xOrdered.addAll(nodes);
		
		/* ponemos el punto source como rompedor inicial */
		// It lies at 0 or below the lowest point, so every point is above it.
		source.y=0;
		for (CPoint pt : xOrdered)
			source.y = Math.min(source.y, pt.y - 1);
		source.ascentMax=source.y;
		source.lastIn = null;
		maxima.push(source);

		// Each new ascent sits 17 to the right of the current top of maxima and 17 less in y than
		// the point that opened it.
		int dx = 17;
		for (CPoint blackPt: xOrdered) {
			// Example with source.y 0 and points (10,50), (20,30), (30,70): (10,50) opens ascent
			// W1 at y 33; (20,30) is not above (10,50), so it hangs from W1, which moves to y 30;
			// (30,70) is above (20,30), so (20,30) and then (10,50) are popped into a new ascent
			// W2 with ascentMax 30.
			if(blackPt.y>maxima.peek().y) {
				AscentPoint newWhitePt = new AscentPoint(maxima.peek().x,blackPt.y,maxima.peek().y,dx,-dx);
				Edge e = makeDEdge(edgesY,maxima.peek(),newWhitePt); // barra vertical a ln punto
				CPoint lastPeek = maxima.peek();
				CPoint firstPeek = maxima.peek();
				outEdge.put(maxima.peek(), e);
				
				maxima.pop();
				while (!maxima.empty() && maxima.peek().y<blackPt.y) {
					if(!optionsPanel.treeX.isSelected() && !optionsPanel.treeY.isSelected())
						e = makeDEdge(edgeColor,maxima.peek(),newWhitePt); // barra horizontal al ln punto
					else {
						e = makeDEdge(Color.lightGray, maxima.peek(), newWhitePt);
					}
					outEdge.put(maxima.peek(), e);
					lastPeek = maxima.peek();
					maxima.pop();
				}
				// The last edge from the deepest popped point replaces its outEdge entry; it takes
				// edgesX only when more than one maximum was popped.
				if(firstPeek != lastPeek) {
					 //conexion breaker to ascent
					e = makeDEdge(edgesX,lastPeek,newWhitePt);
				} else {
					e = makeDEdge(edgeColor,lastPeek,newWhitePt);				
				}						
				outEdge.put(lastPeek, e);
				whiteNodes.add(newWhitePt);
				
				e = makeDEdge(edgeColor,newWhitePt,blackPt);
				ascents.push(newWhitePt);
				newWhitePt.lastIn = blackPt;
				inEdge.put(blackPt, e);
			} else { // FILTER
				// Ascents whose ascentMax is above this point cannot feed it. The first ascent has
				// the source's y, below every point, so it stops this loop.
				while(((AscentPoint) ascents.peek()).ascentMax > blackPt.y) {
					ascents.pop();
				}
				Edge e = makeDEdge(edgeColor,ascents.peek(),blackPt); // barra vertical de abajo al branch actual
				// The ascent moves to this point's y, and lastIn records this point as the latest
				// one it feeds.
				ascents.peek().y = blackPt.y;
				((AscentPoint)ascents.peek()).lastIn = blackPt;
				inEdge.put(blackPt, e);
			}
			// Every point becomes a maximum candidate, whichever branch it took.
			maxima.push(blackPt);
		}
		// Mirrors the loop's popping, with the sink as target. No ascents means no points at all,
		// since the first point always lies above source; the source is then kept as the only
		// white node.
		if(whiteNodes.size() != 0) {
			CPoint lastPeek = maxima.peek();
			CPoint firstPeek = maxima.peek();
			Edge e = makeDEdge(edgesY,maxima.peek(),sink);
			outEdge.put(maxima.peek(), e);
			maxima.pop();
			while(!maxima.empty()) {
				if(!optionsPanel.treeX.isSelected() && !optionsPanel.treeY.isSelected())
					e = makeDEdge(edgeColor,maxima.peek(),sink);
				else
					e = makeDEdge(Color.lightGray,maxima.peek(),sink);		
				outEdge.put(maxima.peek(), e);
				lastPeek = maxima.peek();
				maxima.pop();
			}
			if(firstPeek != lastPeek) {
				 //conexion breaker to ascent
				e = makeDEdge(edgesX,lastPeek,sink);
			} else {
				e = makeDEdge(edgeColor,lastPeek,sink);				
			}						
			outEdge.put(lastPeek, e);
		} else {
			whiteNodes.add(source);
		}
		
		for(CPoint pt: whiteNodes) {
			if (((AscentPoint) pt).lastIn != null)
				inEdge.get(((AscentPoint) pt).lastIn).color = edgeColor;
		}
		
		// The sink is always added last, after every ascent.
		whiteNodes.add(sink);
		// The first white node becomes the new source. The next update puts it back in its
		// corner before the edges are generated again.
		source = (AscentPoint) whiteNodes.get(0);
		source.oval = false;
		
	}
	

}

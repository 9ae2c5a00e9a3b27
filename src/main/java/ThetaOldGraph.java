/*
 * Builds and draws a six-cone proximity graph over the shared node list, then routes between its
 * first two nodes. generateEdges gives each non-sentinel node at most one outgoing edge per
 * 60-degree cone and stores it in six parent maps keyed by origin. The nearest candidate is chosen
 * by projection onto the cone axis, or by Euclidean distance when isYao is set. The path methods
 * read those maps: the greedy compass route walks from node 0 to node 1 through the cone that
 * holds the target, and the three quality-based routes walk from node 1 to node 0. draw layers
 * triangles, rays, hexagons, edges, paths and nodes according to flags that update copies from the
 * options panel before it delegates to the superclass.
 */
import geom.CPoint;
import geom.Edge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

@SuppressWarnings("serial")
class ThetaOldGraph extends Graph {
    /**
     * COLOR_RATE fills the extra triangles drawn by drawTriangleNico3; COLOR_NEAREST fills edge
     * triangles and Yao arcs.
     */
    private Color COLOR_RATE = new Color(220, 220, 55);
    private Color COLOR_NEAREST = new Color(220,220,220);

    private static final long serialVersionUID = 1L;
    //directions (3 Yaos and 3 anti Yaos)
    protected CPoint infPt1;
    /**
     * Like infPt1, each of these is a sentinel placed 16384 units out along one cone axis and
     * flagged isInf. It starts as the provisional neighbour of its cone, so the projection toward
     * it is the first search bound.
     */
    protected CPoint infPt2;
    protected CPoint infPt3;
    protected CPoint infMPt1;
    protected CPoint infMPt2;
    protected CPoint infMPt3;
    
    /**
     * dir1..dir3 are unit vectors 120 degrees apart, and each dirMk is the negation of dirk; all
     * six are the entries of dirList.
     */
    protected Point3D dir1;
    protected Point3D dir2;
    protected Point3D dir3;
    protected Point3D dirM1;
    protected Point3D dirM2;
    protected Point3D dirM3;
    
    /**
     * zFactor scales only the help hexagons in draw; nothing here changes it from 1.
     */
    protected double zFactor = 1;
        	
    /**
     * Each map holds, per origin node, that node's single edge into one cone. getDirNum(Edge)
     * recovers a cone by finding which map holds the very same edge object.
     */
    protected Map<CPoint,Edge> parent1,parent2,parent3, parentM1,parentM2,parentM3;
    /**
     * These hold the edges of the last computed routes; the path methods clear and refill them,
     * and draw reads them.
     */
    protected List<Edge> nicoEdges,nico2Edges, compassEdges,nico3Edges;
    /**
     * dirList holds the six cone axes at multiples of 60 degrees; antiDirList holds the cone
     * boundaries offset by 30 degrees, so antiDirList[i] and antiDirList[(i+1)%6] bound the cone
     * around dirList[i].
     */
    protected List<Point3D> dirList, antiDirList;
    protected List<CPoint> infPtList;

    // parameters to hide /show elements and functionality
    public boolean showCompass = true;
    /**
     * These defaults last only until the first update call, which overwrites every flag from its
     * checkbox. Several checkboxes start with a different value, for example showAntiSectors and
     * showHelp.
     */
    public boolean showNico = false;
    public boolean showNico2 = false;
    public boolean showNico3 = false;
    public boolean showCompassSectors = false;
    public boolean showSectors = false;
    public boolean showTriangles = false;
    public boolean showAntiSectors = true;
    public boolean showNodes = true;
    public boolean showEdges = false;

    public boolean showUni = true;
    public boolean showColor = true;
    
    public boolean showSource = true;
    public boolean showTarget = true;

    /**
     * isYao switches distanceNeighbor to Euclidean distance, and switches the compass sector
     * drawing from triangles to arcs.
     */
    public boolean isYao = false;

    public boolean showHelp = true;
    public boolean allowLongJump = false;
    
    /**
     * Holds one checkbox per flag. A toggle only notifies observers; the flags are read back in
     * update.
     */
    ThetaGraphOptionsPanel optionsPanel;

    // class for the options panel
    class ThetaGraphOptionsPanel extends JPanel implements ActionListener {
		private static final long serialVersionUID = 1L;
		public JCheckBox showSectors;
		public JCheckBox showAntiSectors;
		public JCheckBox showNicoPath;
		public JCheckBox showNico2Path;
		public JCheckBox showNico3Path;
		public JCheckBox showCompassPath;
		public JCheckBox showCompassSectors;
		
		public JCheckBox showNodes;
		public JCheckBox showEdges;
		
		public JCheckBox showUni;
		public JCheckBox showColor;
		
		public JCheckBox showSource;
		public JCheckBox showTarget;
		
		public JCheckBox showHelp;
		
		public JCheckBox showTriangles;
		
		public JCheckBox isYao;
		
		public JCheckBox allowLongJump;
	
	    public ThetaGraphOptionsPanel() {
	    	// Because the row count is nonzero, GridLayout derives the columns from the component
	    	// count, so the 17 checkboxes fill three columns.
	    	setLayout(new GridLayout(6,2));

			allowLongJump = new JCheckBox("allowLongJump");
			allowLongJump.setSelected(false);
			allowLongJump.addActionListener(this);
			add(allowLongJump);

			showNicoPath = new JCheckBox("Nico Path (Black)");
			showNicoPath.setSelected(false);
			showNicoPath.addActionListener(this);
			add(showNicoPath);
	
			showNico2Path = new JCheckBox("Nico2 Path (Pink)");
			showNico2Path.setSelected(false);
			showNico2Path.addActionListener(this);
			add(showNico2Path);
	
			showNico3Path = new JCheckBox("Nico3 Path (Magenta)");
			showNico3Path.setSelected(false);
			showNico3Path.addActionListener(this);
			add(showNico3Path);
	
			showCompassPath = new JCheckBox("Compass Path (Orange)");
			showCompassPath.setSelected(true);
			showCompassPath.addActionListener(this);
			add(showCompassPath);
			
			showCompassSectors = new JCheckBox("Compass Sectors");
			showCompassSectors.setSelected(true);
			showCompassSectors.addActionListener(this);
			add(showCompassSectors);
			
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
			showEdges.setSelected(false);
			showEdges.addActionListener(this);
			add(showEdges);
			
			showUni = new JCheckBox("show Uni");
			showUni.setSelected(true);
			showUni.addActionListener(this);
			add(showUni);
			
			showColor = new JCheckBox("show Color");
			showColor.setSelected(false);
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
			
			isYao = new JCheckBox("Yao");
			isYao.setSelected(false);
			isYao.addActionListener(this);
			add(isYao);
	    }
	
	    public void actionPerformed(ActionEvent evt) {
	    	// Every checkbox shares this listener, which only notifies the inherited observable;
	    	// the new states reach the fields when update reads them.
	    	observable.notifyObservers();
		}
	}

	public ThetaOldGraph(Nodes nodes) {
    	super(nodes);
    	// half is inherited drawing state; draw may change it when showEdges is on.
    	half = true;
    	optionsPanel = new ThetaGraphOptionsPanel();

        dirList = new ArrayList<Point3D> ();
        for (int i=0;i<6;i++) {
        	// Axis i lies at 60*i degrees from the +y axis, using (sin, cos): i=0 gives (0,1) and
        	// i=1 gives (0.866,0.5). Since screen y grows downward, dir1 points down the screen.
        	dirList.add(new Point3D(Math.sin(Math.PI*i/3),Math.cos(Math.PI*i/3),0));
        }
    	// This assignment makes dirMk = -dirk, for example dir2 = (-0.866,-0.5) and dirM2 =
    	// (0.866,0.5). The list order is the index used by getDirNum(Edge), drawSector and
    	// drawTriangle.
    	dir1 = dirList.get(0);
    	dirM2 = dirList.get(1);
    	dir3 = dirList.get(2);
    	dirM1 = dirList.get(3);
    	dir2 = dirList.get(4);
    	dirM3 = dirList.get(5);

    	
    	antiDirList = new ArrayList<Point3D> ();
        for (int i=0;i<6;i++) {
        	// The half-step shift puts each boundary 30 degrees to either side of an axis: index 0
        	// lies at -30 degrees and index 1 at +30, bracketing axis 0.
        	antiDirList.add(new Point3D(Math.sin(Math.PI*(i-0.5)/3),Math.cos(Math.PI*(i-0.5)/3),0));
        }
    	
    	// The scaled axis is rounded to integers, so dirM2 becomes (14189, 8192). generateEdges
    	// compares against these objects by reference, not by equals.
    	infPt1 = new CPoint((int) Math.round(dir1.x*16384),(int) Math.round(dir1.y*16384));
    	infPt1.isInf = true;
    	infPt2 = new CPoint((int) Math.round(dir2.x*16384),(int) Math.round(dir2.y*16384));
    	infPt2.isInf = true;
    	infPt3 = new CPoint((int) Math.round(dir3.x*16384),(int) Math.round(dir3.y*16384));
    	infPt3.isInf = true;
    	infMPt1 = new CPoint((int) Math.round(dirM1.x*16384),(int) Math.round(dirM1.y*16384));
    	infMPt1.isInf = true;
    	infMPt2 = new CPoint((int) Math.round(dirM2.x*16384),(int) Math.round(dirM2.y*16384));
    	infMPt2.isInf = true;
    	infMPt3 = new CPoint((int) Math.round(dirM3.x*16384),(int) Math.round(dirM3.y*16384));
    	infMPt3.isInf = true;

    	// Kept in dirList order.
    	infPtList = new ArrayList<CPoint> ();
    	infPtList.add(infPt1);
    	infPtList.add(infMPt2);
    	infPtList.add(infPt3);
    	infPtList.add(infMPt1);
    	infPtList.add(infPt2);
    	infPtList.add(infMPt3);
    	
    	nicoEdges  = new ArrayList<Edge> ();
    	nico2Edges = new ArrayList<Edge> ();
    	nico3Edges = new ArrayList<Edge> ();
    	compassEdges  = new ArrayList<Edge> ();

    }    

	/**
	 * In Theta mode this returns the projection of pt2 - pt1 onto the cone axis; in Yao mode it
	 * returns the straight-line distance and ignores dir.
	 */
	double distanceNeighbor(CPoint pt1, CPoint pt2, Point3D dir) {
		if (this.isYao)
			return pt1.distance(pt2);
		else 
			return scalarProduct(pt1,pt2,dir);
	}
	
	/**
	 * Projects the vector pt1->pt2 onto dir and ignores z; from (0,0) to (0,10) onto dir2 this
	 * gives -5.
	 */
	double scalarProduct (Point pt1, Point pt2, Point3D dir) {
		return	(pt2.x-pt1.x)*dir.x+(pt2.y-pt1.y)*dir.y;
	}

	/**
	 * Projects the position vector itself rather than a difference.
	 */
	double scalarProduct (Point pt, Point3D dir) {

		return pt.x*dir.x+pt.y*dir.y;

	}

	@Override
	double scalarProduct (Point3D pt, Point3D dir) {

		return pt.x*dir.x+pt.y*dir.y+pt.z*dir.z;
	}
	
    @Override
	protected void generateEdges() {
		// New maps on each call mean no edge from an earlier node layout survives.
		removeAllElements();
    	parent1 = new HashMap<CPoint,Edge> ();
    	parent2 = new HashMap<CPoint,Edge> ();
    	parent3 = new HashMap<CPoint,Edge> ();
    	parentM1 = new HashMap<CPoint,Edge> ();
    	parentM2 = new HashMap<CPoint,Edge> ();
    	parentM3 = new HashMap<CPoint,Edge> ();
    	// compute nearest neighbors with respect to orientated two-sided cones
    	for (CPoint ptOrg : nodes) {
    		// Sentinels are never origins. The first bound is the projection toward the sentinel:
    		// for ptOrg (100,200), d1 = 16384 - 200 = 16184, and only a candidate measuring at
    		// most that can replace it.
    		if (!ptOrg.isInf){
    			CPoint pt1 = infPt1;
    			double d1 = scalarProduct(ptOrg,pt1,dir1);
    			CPoint pt2 = infPt2;
    			double d2 = scalarProduct(ptOrg,pt2,dir2);
    			CPoint pt3 = infPt3;
    			double d3 = scalarProduct(ptOrg,pt3,dir3);
    			
    			CPoint ptM1 = infMPt1;
    			double dM1 = scalarProduct(ptOrg,ptM1,dirM1);
    			CPoint ptM2 = infMPt2;
    			double dM2 = scalarProduct(ptOrg,ptM2,dirM2);
    			CPoint ptM3 = infMPt3;
    			double dM3 = scalarProduct(ptOrg,ptM3,dirM3);
    			
    			for (CPoint ptDest : nodes) {
    				if (!ptDest.equals(ptOrg)) {
    					// The three sign tests pick the half-open 60-degree wedge within 30
    					// degrees of dir1. It keeps the boundary where the dir2 product is zero
    					// and drops the one where the dir3 product is zero, so a boundary point
    					// falls in one cone only. From (0,0), the node (0,10) gives 10, -5 and -5
    					// and lands here. Because the test uses <=, a tie goes to the node later
    					// in the list.
    					if ((distanceNeighbor(ptOrg,ptDest,dir1) <= d1) && scalarProduct(ptOrg,ptDest,dir1)>0
    							&& scalarProduct(ptOrg,ptDest,dir2)<=0
    							&& scalarProduct(ptOrg,ptDest,dir3)<0)
    					{
    						d1 = distanceNeighbor(ptOrg,ptDest,dir1);
    						pt1 = ptDest;
    					} 
    					// The same wedge test, rotated to the dir2 axis with the included boundary
    					// shifted accordingly.
    					if ((distanceNeighbor(ptOrg,ptDest,dir2) <= d2) 	&& scalarProduct(ptOrg,ptDest,dir1)<0
    							&& scalarProduct(ptOrg,ptDest,dir2)>0
    							&& scalarProduct(ptOrg,ptDest,dir3)<=0)
    					{
    						d2 = distanceNeighbor(ptOrg,ptDest,dir2);
    						pt2 = ptDest;
    					} 
    					if ((distanceNeighbor(ptOrg,ptDest,dir3) <= d3) 	&& scalarProduct(ptOrg,ptDest,dir1)<=0
    							&& scalarProduct(ptOrg,ptDest,dir2)<0
    							&& scalarProduct(ptOrg,ptDest,dir3)>0)
    					{
    						d3 = distanceNeighbor(ptOrg,ptDest,dir3);
    						pt3 = ptDest;
    					}
    					// The anti cones repeat the pattern with the negated axes, so the six
    					// wedges together cover every direction from ptOrg.
    					if ((distanceNeighbor(ptOrg,ptDest,dirM1) <= dM1) 	&& scalarProduct(ptOrg,ptDest,dirM1)>0
    							&& scalarProduct(ptOrg,ptDest,dirM2)<=0
    							&& scalarProduct(ptOrg,ptDest,dirM3)<0)
    					{
    						dM1 = distanceNeighbor(ptOrg,ptDest,dirM1);
    						ptM1 = ptDest;
    					} 
    					if ((distanceNeighbor(ptOrg,ptDest,dirM2) <= dM2) 	&& scalarProduct(ptOrg,ptDest,dirM1)<0
    							&& scalarProduct(ptOrg,ptDest,dirM2)>0
    							&& scalarProduct(ptOrg,ptDest,dirM3)<=0)
    					{
    						dM2 = distanceNeighbor(ptOrg,ptDest,dirM2);
    						ptM2 = ptDest;
    					} 
    					if ((distanceNeighbor(ptOrg,ptDest,dirM3) <= dM3) 	&& scalarProduct(ptOrg,ptDest,dirM1)<=0
    							&& scalarProduct(ptOrg,ptDest,dirM2)<0
    							&& scalarProduct(ptOrg,ptDest,dirM3)>0)
    					{
    						dM3 = distanceNeighbor(ptOrg,ptDest,dirM3);
    						ptM3 = ptDest;
    					}

    				}
    			}
    			// If the cone had no candidate, the sentinel is still in place and no edge is
    			// stored, so that map has no key for ptOrg. Callers treat a null lookup as an
    			// empty cone.
    			if (pt1!= infPt1) {
    				parent1.put(ptOrg,makeDEdge(Color.blue,ptOrg,pt1)); 
    			}
    			if (pt2!= infPt2) {
    				parent2.put(ptOrg,makeDEdge(Color.red,ptOrg,pt2)); 
    			}
    			if (pt3!= infPt3) {
    				parent3.put(ptOrg,makeDEdge(Color.green,ptOrg,pt3)); 
    			}
    			
    			if (ptM1!= infMPt1) {
    				parentM1.put(ptOrg,makeDEdge(Color.cyan,ptOrg,ptM1)); 
    			}
    			if (ptM2!= infMPt2) {
    				parentM2.put(ptOrg,makeDEdge(Color.yellow,ptOrg,ptM2)); 
    			}
    			if (ptM3!= infMPt3) {
    				parentM3.put(ptOrg,makeDEdge(Color.magenta,ptOrg,ptM3)); 
    			}
    		}
    	}
    	// The Nico routes are recomputed only when shown; the greedy route always runs, and its
    	// stretch is printed.
    	if (showNico) computePathNico();
    	if (showNico2) computePathNico2();
    	if (showNico3) computePathNico3();
    	double stretchGreedy = computePathGreedy();
    	if (nodes.size() != 0) System.out.println(stretchGreedy);
	}

	// largest absolute projection of ptDest - ptOrg onto the six cone directions
	double distance2(CPoint ptOrg, CPoint ptDest) {
		// The six axes include opposites, so this is a hexagonal norm. For a point inside a cone,
		// the maximum comes from that cone's own axis, so it equals the Theta projection. (0,10)
		// gives 10 and (10,0) gives 8.66.
		double dist = 0;
		for (Point3D dir : dirList) {
			dist = Math.max(dist, Math.abs(scalarProduct(ptOrg, ptDest, dir)));
		}
		return dist;
	}
	
	/**
	 * Returns the axis with the largest strictly positive projection, and the lower index on a
	 * tie. The vector (10,0) projects 8.66 on axes 1 and 2 and yields 1; coincident points yield
	 * -1.
	 */
	int getDirNum(CPoint ptOrg, CPoint ptDest) {
		double dist = 0;
		int dirNum =-1;
		int i=0;
		for (Point3D dir : dirList) {
			if (dist < scalarProduct(ptOrg, ptDest, dir)) {
				dirNum = i;
				dist = scalarProduct(ptOrg, ptDest, dir);
			}
			i++;
		}
		return dirNum;
	}
	
	/**
	 * The same norm over the boundary directions, giving a hexagon rotated by 30 degrees; (0,10)
	 * gives 8.66 here.
	 */
	double distance3(CPoint ptOrg, CPoint ptDest) {
		double dist = 0;
		for (Point3D dir : antiDirList) {
			dist = Math.max(dist, Math.abs(scalarProduct(ptOrg, ptDest, dir)));
		}
		return dist;
	}

	/**
	 * Returns 0 when currentPt has no edge in this map. Unless allowLongJump is set, it also
	 * returns 0 when the target is nearer in hexagonal norm than the edge's end. Otherwise it
	 * returns Euclidean progress toward the target per unit of edge length, which the triangle
	 * inequality keeps within [-1,1]. Being 10 from the target and taking an edge of length 4 that
	 * ends 7 away gives 0.75.
	 */
	double quality(Map<CPoint,Edge> parent, CPoint ptDest, CPoint currentPt) {
		if (parent.get(currentPt) == null)
			return 0;
		if (!allowLongJump && distance2(currentPt, ptDest) < distance2(currentPt, parent.get(currentPt).getDest()))
			return 0;
		else 
			return (ptDest.distance(currentPt)-ptDest.distance(parent.get(currentPt).getDest()))/currentPt.distance(parent.get(currentPt).getDest());
	}
	
	/**
	 * Same cases as quality, but progress and edge length are both measured in the distance2 norm.
	 */
	double quality2(Map<CPoint,Edge> parent, CPoint ptDest, CPoint currentPt) {
		if (parent.get(currentPt) == null)
			return 0;
		if (!allowLongJump && distance2(currentPt, ptDest) < distance2(currentPt, parent.get(currentPt).getDest()))
			return 0;
		else 
			return (distance2(currentPt, ptDest)-distance2(ptDest, parent.get(currentPt).getDest()))/distance2(currentPt, parent.get(currentPt).getDest());
	}

	/**
	 * Looks up currentPt's edge in the map. The Edge form below measures progress in distance3,
	 * divides by edge length in distance2, and has the same zero cases.
	 */
	double quality3(Map<CPoint,Edge> parent, CPoint ptDest, CPoint currentPt) {
		return quality3(parent.get(currentPt),ptDest, currentPt);
	}
	
	double quality3(Edge e, CPoint ptDest, CPoint currentPt) {
		if (e == null)
			return 0;
		if (!allowLongJump && distance2(currentPt, ptDest) < distance2(e.getDest(), currentPt))
			return 0;
		else 
			return (distance3(currentPt, ptDest)-distance3(ptDest, e.getDest()))/distance2(currentPt, e.getDest());
	}


	
	/**
	 * Routes from node 1 to node 0. Each step takes the edge with the largest strictly positive
	 * quality. A positive quality means the edge's end is strictly closer to the target in
	 * Euclidean distance, so no node repeats and the loop ends. The result is the stretch, total
	 * path length over straight distance; for example, 12/10 gives 1.2.
	 */
	double computePathNico() {
		if (nodes.size()<2)
			return 0;
		CPoint ptDest = nodes.get(0);
		CPoint ptOrg = nodes.get(1);
		CPoint currentPt = ptOrg;
		double distance = ptDest.distance(ptOrg);
		double routingDistance = 0;
		
		Edge newEdge = null;
		nicoEdges.clear();

		// Scanning the maps in this fixed order means the first map wins a tie between equally
		// good edges.
		Map<CPoint,Edge>[] maps = new Map [6];
		maps [0] = parent1;
		maps [1] = parent2;
		maps [2] = parent3;
		maps [3] = parentM1;
		maps [4] = parentM2;
		maps [5] = parentM3;

		// Stops when an edge lands on the target's place, or where no edge has a positive quality.
		while (!currentPt.equals(ptDest)) {
			double currentQuality = 0;
			newEdge = null;
			for (Map<CPoint,Edge> map : maps) {
				if (quality(map,ptDest,currentPt) > currentQuality) {
					newEdge = map.get(currentPt);
					currentQuality = quality(map,ptDest,currentPt);
				}
			}
			if (newEdge == null) break; // no edge gets closer to the target
			nicoEdges.add(newEdge);
			currentPt = newEdge.getDest();
			routingDistance += newEdge.getOrg().distance(newEdge.getDest());
		}
		return routingDistance/distance;
	}
	
	/**
	 * Same walk as computePathNico, but scored by quality2, so the hexagonal distance to the
	 * target strictly drops on each step.
	 */
	double computePathNico2() {
		if (nodes.size()<2)
			return 0;
		CPoint ptDest = nodes.get(0);
		CPoint ptOrg = nodes.get(1);
		CPoint currentPt = ptOrg;
		double distance = ptDest.distance(ptOrg);
		double routingDistance = 0;
		
		Edge newEdge = null;
		nico2Edges.clear();

		Map<CPoint,Edge>[] maps = new Map [6];
		maps [0] = parent1;
		maps [1] = parent2;
		maps [2] = parent3;
		maps [3] = parentM1;
		maps [4] = parentM2;
		maps [5] = parentM3;

		while (!currentPt.equals(ptDest)) {
			double currentQuality = 0;
			newEdge = null;
			for (Map<CPoint,Edge> map : maps) {
				if (quality2(map,ptDest,currentPt) > currentQuality) {
					newEdge = map.get(currentPt);
					currentQuality = quality2(map,ptDest,currentPt);
				}
			}
			if (newEdge == null) break; // no edge gets closer to the target
			nico2Edges.add(newEdge);
			currentPt = newEdge.getDest();
			routingDistance += newEdge.getOrg().distance(newEdge.getDest());
		}
		return routingDistance/distance;
	}
	
	/**
	 * Same walk again, scored by quality3, so the distance3 norm to the target strictly drops on
	 * each step.
	 */
	double computePathNico3() {
		if (nodes.size()<2)
			return 0;
		CPoint ptDest = nodes.get(0);
		CPoint ptOrg = nodes.get(1);
		CPoint currentPt = ptOrg;
		double distance = ptDest.distance(ptOrg);
		double routingDistance = 0;
		
		Edge newEdge = null;
		nico3Edges.clear();

		Map<CPoint,Edge>[] maps = new Map [6];
		maps [0] = parent1;
		maps [1] = parent2;
		maps [2] = parent3;
		maps [3] = parentM1;
		maps [4] = parentM2;
		maps [5] = parentM3;

		while (!currentPt.equals(ptDest)) {
			double currentQuality = 0;
			newEdge = null;
			for (Map<CPoint,Edge> map : maps) {
				if (quality3(map.get(currentPt),ptDest,currentPt) > currentQuality) {
					newEdge = map.get(currentPt);
					currentQuality = quality3(map,ptDest,currentPt);
				}
			}
			if (newEdge == null) break; // no edge gets closer to the target
			nico3Edges.add(newEdge);
			currentPt = newEdge.getDest();
			routingDistance += newEdge.getOrg().distance(newEdge.getDest());
		}
		return routingDistance/distance;
	}
	
	/**
	 * Routes in the opposite sense, from node 0 to node 1. The six tests match the wedges in
	 * generateEdges and are disjoint, so at most one fires; the walk follows the stored edge of
	 * the cone that contains the target. The target itself was a candidate in that cone, so an
	 * edge exists whenever the target is within the sentinel bound.
	 */
	double computePathGreedy() {
		if (nodes.size()<2)
			return 0;
		CPoint ptDest = nodes.get(1);
		CPoint ptOrg = nodes.get(0);
		CPoint currentPt = ptOrg;
		double distance = ptDest.distance(ptOrg);
		double routingDistance = 0;
		
		Edge newEdge = null;
		compassEdges.clear();
		
		while (!currentPt.equals(ptDest)) {
			newEdge = null;
		    if ((scalarProduct(currentPt,ptDest,dir1)>0)
			&& (scalarProduct(currentPt,ptDest,dir2)<=0)
			&& (scalarProduct(currentPt,ptDest,dir3)<0)) {
		    	newEdge = parent1.get(currentPt);
			}
			if ((scalarProduct(currentPt,ptDest,dir1)<0)
			&& (scalarProduct(currentPt,ptDest,dir2)>0)
			&& (scalarProduct(currentPt,ptDest,dir3)<=0)) {
		    	newEdge = parent2.get(currentPt);
			}
			if ((scalarProduct(currentPt,ptDest,dir1)<=0)
			&& (scalarProduct(currentPt,ptDest,dir2)<0)
			&& (scalarProduct(currentPt,ptDest,dir3)>0)) {
		    	newEdge = parent3.get(currentPt);
			}
			
			if ((scalarProduct(currentPt,ptDest,dirM1)>0)
			&& (scalarProduct(currentPt,ptDest,dirM2)<=0)
			&& (scalarProduct(currentPt,ptDest,dirM3)<0)) {
		    	newEdge = parentM1.get(currentPt);
			}
			if ((scalarProduct(currentPt,ptDest,dirM1)<0)
			&& (scalarProduct(currentPt,ptDest,dirM2)>0)
			&& (scalarProduct(currentPt,ptDest,dirM3)<=0)) {
		    	newEdge = parentM2.get(currentPt);
			}
			if ((scalarProduct(currentPt,ptDest,dirM1)<=0)
			&& (scalarProduct(currentPt,ptDest,dirM2)<0)
			&& (scalarProduct(currentPt,ptDest,dirM3)>0)) {
		    	newEdge = parentM3.get(currentPt);
			}
			compassEdges.add(newEdge);
			// Calls makeDEdge in orange for each step and discards the returned edge.
			makeDEdge(Color.orange,currentPt,newEdge.getDest());
			currentPt = newEdge.getDest();
			routingDistance += newEdge.getOrg().distance(newEdge.getDest());
		}
		return routingDistance/distance;
	}

	/**
	 * Draws the two boundary rays of the edge's cone from its origin. The rays are 300 long unless
	 * clip bounds exist, in which case they take the smaller clip side.
	 */
	void drawSector(Graphics2D g2, Edge e) {
        int dirNum = getDirNum(e);
        Point3D dir1 = antiDirList.get(dirNum);
        Point3D dir2 = antiDirList.get((dirNum+1)%6);
		CPoint ptOrg = e.getOrg();
		double length = 300;
		if (g2.getClipBounds() != null) length = Math.min(g2.getClipBounds().height,g2.getClipBounds().width);
		g2.drawLine((int)ptOrg.x, (int)ptOrg.y, (int)(ptOrg.x+dir1.x*length), (int)(ptOrg.y+dir1.y*length));
		g2.drawLine((int)ptOrg.x, (int)ptOrg.y, (int)(ptOrg.x+dir2.x*length), (int)(ptOrg.y+dir2.y*length));
	}
	
	/**
	 * Uses identity comparison against each map, so later matches override earlier ones and an
	 * edge found in no map reports 0. The indices follow dirList: parent1 is 0, parentM2 is 1,
	 * parent3 is 2, parentM1 is 3, parent2 is 4 and parentM3 is 5.
	 */
	int getDirNum(Edge e) {
        int dirNum = 0;
		if (e == parent1.get(e.getOrg()))
			dirNum=0;
		if (e == parentM2.get(e.getOrg()))
			dirNum=1;
		if (e == parent3.get(e.getOrg()))
			dirNum=2;
		if (e == parentM1.get(e.getOrg()))
			dirNum=3;
		if (e == parent2.get(e.getOrg()))
			dirNum=4;
		if (e == parentM3.get(e.getOrg()))
			dirNum=5;
		return dirNum;
	}

	void drawTriangle(Graphics2D g2, Edge e) {
		// The hex distance equals the projection on the cone axis. Dividing by cos 30 degrees
		// gives the length along the boundary rays, so the triangle's far side passes through the
		// edge's end: a projection of 10 gives sides of 11.55.
		double dist = distance2(e.getOrg(), e.getDest());
	    dist /=Math.cos(Math.PI/6);
	    drawTriangle(g2,getDirNum(e), e.getOrg(), dist);
	}

	double getX0(int dirNum, CPoint pt) {
        // X0 is the projection of pt minus node 0 onto the vector returned by directRotation of
        // axis dirNum.
        Point3D dir = dirList.get(dirNum).directRotation();
        return dir.x*(pt.x-nodes.get(0).x)+dir.y*(pt.y-nodes.get(0).y);
	}

	double getY0(int dirNum, CPoint pt) {
        // Y0 is the negated projection of pt minus node 0 onto axis dirNum itself.
        Point3D dir = dirList.get(dirNum);
        return -(dir.x*(pt.x-nodes.get(0).x)+dir.y*(pt.y-nodes.get(0).y));
	}

	
	/**
	 * Fills the wedge triangle in the caller's colour, then outlines it in gray, leaving the
	 * Graphics colour gray on return.
	 */
	void drawTriangle(Graphics2D g2, int dirNum, CPoint o, double dist) {
		Point3D oDir = antiDirList.get(dirNum);
		Point3D dir = antiDirList.get((dirNum+1)%6);
		Polygon polygon = new Polygon();
        polygon.addPoint((int)o.x, (int)o.y);
		polygon.addPoint((int)(o.x+oDir.x*dist), (int)(o.y+oDir.y*dist));
		polygon.addPoint((int)(o.x+dir.x*dist), (int)(o.y+dir.y*dist));
		
		g2.fillPolygon(polygon);

		g2.setColor(Color.GRAY);
		g2.drawPolygon(polygon);
	}
	
	

	void drawTriangleNico3(Graphics2D g2, Edge e) {
		// quality is e's quality3 score toward node 0, and dirNum is the cone of e's origin as
		// seen from node 0.
		double quality = quality3(e, nodes.get(0), e.getOrg());
		int dirNum = getDirNum(nodes.get(0),e.getOrg());
        double X0 = getX0(dirNum,e.getOrg());
        double Y0 = getY0(dirNum,e.getOrg());

        // With X0 = 10, quality 0 gives dist 20; quality tan 30 degrees (about 0.577) gives 10.
        double dist = 2*Math.abs(X0)/(1+quality/Math.tan(Math.PI/6));
	    drawTriangle(g2,e);
	    g2.setColor(COLOR_RATE);
	    // dist exceeds |X0| only when quality is below tan 30 degrees. In that case a rate
	    // triangle goes two cones away from dirNum, on the side given by the sign of X0, and is
	    // skipped if that is e's own cone.
	    if (dist>Math.abs(X0)) {
	    	if (X0>0) {
	    		if ((dirNum+2)%6!=getDirNum(e))
	    			drawTriangle(g2,(dirNum+2)%6, e.getOrg(),dist);
	    	}
	    	else
	    		if ((dirNum+4)%6!=getDirNum(e))
	    			drawTriangle(g2,(dirNum+4)%6, e.getOrg(),dist);
	    }
	    // The second rate triangle is skipped when e's direction lies in the cone opposite dirNum.
	    // It is drawn only for quality up to sqrt(3)/3, the same threshold.
	    if (dirNum!=(getDirNum(e.getOrg(), e.getDest())+3)%6) {
	    	double AX0 = Math.abs(X0);
	        double dist2 = -(3*Math.sqrt(3)*Y0/2+3*(AX0)/2)/(3*quality + Math.sqrt(3))/Math.cos(Math.PI/6);
	        if (quality <= Math.sqrt(3)/3)
	        	drawTriangle(g2,(dirNum+3)%6, e.getOrg(),dist2);
	    }
	    // Restores the triangle fill colour after drawTriangle left it gray.
	    g2.setColor(COLOR_NEAREST);
	}

	void drawHexa(Graphics2D g2, CPoint o, double dist) {
		// Vertices lie at dist along the six axes, and side midpoints at dist times cos 30 degrees
		// along the boundaries. A radius of distance3(o,p)/cos 30 degrees therefore draws the
		// hexagon through p.
		Point3D lastDir = dirList.get(dirList.size()-1);
		for (Point3D dir: dirList) {
			g2.drawLine((int)(o.x+lastDir.x*dist),(int)(o.y+lastDir.y*dist), 
					(int)(o.x+dir.x*dist),(int)(o.y+dir.y*dist));
			lastDir = dir;
		}
	}
	
	void drawSectors(Graphics2D g2, CPoint o) {
		// Draws rays along the six axes, 1000 units long.
		for (Point3D dir: dirList) {
			g2.drawLine((int)o.x,(int)o.y, 
					(int)(o.x+dir.x*1000),(int)(o.y+dir.y*1000));
		}
	}
	

	void fillEdgeSector(Graphics2D g, Edge e) {
		g.setColor(COLOR_NEAREST);
		//isYao mode only has not every edge in theta-graph but in Yao-Graph
		if (isYao) {
			int sector = getDirNum(e);
			// Java arcs run counterclockwise from three o'clock as seen on screen. Sector 0 gives
			// a start of 240 and spans 240 to 300 degrees, straight down plus or minus 30,
			// matching dir1 = (0,1) on a y-down screen. The radius is the edge length truncated to
			// int.
			int angle = ((sector+4)*60)%360;
			g.fillArc((int)e.getOrg().x - (int)e.length(), (int)e.getOrg().y - (int)e.length(),2* (int)e.length(), 2* (int)e.length(), angle, 60);
		}
		else
			drawTriangle(g,e);
		
	}
	

	/**
	 * Draws only in Yao mode; in Theta mode the gray outline already comes from drawTriangle.
	 */
	void drawEdgeSector(Graphics2D g, Edge e) {
		//isYao mode only has not every edge in theta-graph but in Yao-Graph
		if (isYao) {
			int sector = getDirNum(e);
			int angle = ((sector+4)*60)%360;
			g.setColor(Color.GRAY);
			g.drawArc((int)e.getOrg().x - (int)e.length(), (int)e.getOrg().y - (int)e.length(),2* (int)e.length(), 2* (int)e.length(), angle, 60);
		}
		
	}
	
	@Override
	public void draw(Graphics2D g)
	{
		// Later layers paint over earlier ones, so triangles and rays go first and nodes last, on
		// top.
		if ((nodes.size()>1) && showTriangles) {
			g.setColor(COLOR_NEAREST);
			if (showNico) {
				for (Edge e : nicoEdges) {
					drawTriangle(g,e);
				}				
			}
			if (showNico2) {
				for (Edge e : nico2Edges) {
					drawTriangle(g,e);
				}				
			}
			if (showNico3) {
				for (Edge e : nico3Edges) {
					drawTriangleNico3(g,e);
				}				
			}
			if (showCompass) {
				for (Edge e : compassEdges) {
					drawTriangle(g,e);
				}				
			}
		}	        
        if ((nodes.size()>1)&&(showSectors)) {
        	g.setColor(Color.LIGHT_GRAY);
        	drawSectors(g, nodes.get(0));
        	drawSectors(g, nodes.get(1));
        }


        // All fills are drawn before any outline, so no fill covers an outline from an earlier
        // edge.
        if ((nodes.size()>1)&&(showCompassSectors)) {
        	for (int i=0; i<compassEdges.size(); i++)
	        	fillEdgeSector(g, compassEdges.get(i));
        	for (int i=0; i<compassEdges.size(); i++) {
        		drawEdgeSector(g, compassEdges.get(i));
        		drawSector(g, compassEdges.get(i));
        	}
        }

        // Boundary rays are drawn at node 0 only.
        if ((nodes.size()>0)&&(showAntiSectors)) {
        	g.setColor(Color.LIGHT_GRAY);
        	for (Point3D dir: antiDirList)
        		g.drawLine((int)nodes.get(0).x,(int)nodes.get(0).y,
        				(int)(nodes.get(0).x+dir.x*1000),(int)(nodes.get(0).y+dir.y*1000));
        }

        // Axis rays go at node 1, and hexagons centred on node 0. With zFactor 1 the distance3
        // hexagon passes through node 1, and the 11/12 and 2/3 ones are scaled copies of it. A
        // third node adds two more hexagons.
        if ((nodes.size()>1)&&(showHelp)) {
        	drawSectors(g, nodes.get(1));
        	if (nodes.size()>2) {
        		drawHexa (g, nodes.get(0), zFactor*distance2(nodes.get(0), nodes.get(2))/Math.cos(Math.PI/6));
        		drawHexa (g, nodes.get(0), zFactor*distance3(nodes.get(0), nodes.get(2))/Math.cos(Math.PI/6));
        	}
            drawHexa (g, nodes.get(0), zFactor*distance3(nodes.get(0),nodes.get(1))/Math.cos(Math.PI/6));
            drawHexa (g, nodes.get(0), zFactor*distance3(nodes.get(0),nodes.get(1))/Math.cos(Math.PI/6)*11/12);
            drawHexa (g, nodes.get(0), zFactor*distance3(nodes.get(0),nodes.get(1))/Math.cos(Math.PI/6)*2/3);
        }

		// Both passes can run. Each one overwrites the inherited isUniColor, half and drawArrow,
		// and those values persist after draw.
		if (showEdges) {
			if (showUni) {
				isUniColor =true;
				half = false;
				drawArrow = false;		 
				drawEdges(g);
			}
			if (showColor) {
				isUniColor =false;
				half = true;
				drawArrow = true;		 
				drawEdges(g);
			}
		}

		if (nodes.size()>1) {

		if (showNico) {
    		
            g.setColor(Color.black);
            for (Edge e: nicoEdges) {
            	// Paths are drawn with a doubled stroke, which stays set on g afterwards.
            	g.setStroke(new BasicStroke(edgeStroke*2));
                g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
            } 
            
    	}
		if (showNico2) {
			
            g.setColor(Color.pink);
            for (Edge e: nico2Edges) {
                g.setStroke(new BasicStroke(edgeStroke*2));
                g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
            } 
		}
		if (showNico3) {
			
            g.setColor(Color.magenta);
            for (Edge e: nico3Edges) {
            	g.setStroke(new BasicStroke(edgeStroke*2));
                g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
            } 
		}
		if (showCompass) {
			
            g.setColor(Color.black);
            for (Edge e: compassEdges) {
            	g.setStroke(new BasicStroke(edgeStroke*2));
                g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
            } 
		}
		
	}
		if ((nodes != null) && showNodes)  {
			nodes.draw(g, Color.yellow);
		 }
		
		// Source is node 0 in red and target is node 1 in blue, drawn last so they sit on top.
		if ((nodes.size()>0) && showSource) nodes.get(0).draw(g, Color.red,nodes.nodeRadius,nodes.nodeStroke);
		if ((nodes.size()>1) && showTarget) nodes.get(1).draw(g, Color.blue,nodes.nodeRadius,nodes.nodeStroke);
		
	}

	@Override
	public JPanel getOptionsPanel() {
		return optionsPanel;
	}

	@Override
	public void update(Nodes nodes, int w, int h, Observable observable, Object arg)
	{
		// Copies every flag before calling super.update, so anything that call triggers already
		// sees the new settings.
		if (optionsPanel != null) {
			allowLongJump= optionsPanel.allowLongJump.isSelected();
			
			showNico = optionsPanel.showNicoPath.isSelected();
			showNico2 = optionsPanel.showNico2Path.isSelected();
			showNico3 = optionsPanel.showNico3Path.isSelected();
			showCompass = optionsPanel.showCompassPath.isSelected();
			showCompassSectors = optionsPanel.showCompassSectors.isSelected();
			showSectors = optionsPanel.showSectors.isSelected();

			showAntiSectors = optionsPanel.showAntiSectors.isSelected();
			showNodes = optionsPanel.showNodes.isSelected();
			showEdges = optionsPanel.showEdges.isSelected();
			showUni = optionsPanel.showUni.isSelected();
			showColor = optionsPanel.showColor.isSelected();
			
			showSource = optionsPanel.showSource.isSelected();
			showTarget = optionsPanel.showTarget.isSelected();
			
			showHelp = optionsPanel.showHelp.isSelected();
		
			showTriangles= optionsPanel.showTriangles.isSelected();

			isYao = optionsPanel.isYao.isSelected();
		}
    	super.update(nodes,w,h,observable,arg);
    }

}

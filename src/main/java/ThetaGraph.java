/*
 * Builds and draws a Theta graph, or a Yao graph when that box is ticked. Each node is linked to
 * its nearest node in each of ptheta equal angular cones, and several routing walks and trees are
 * then run between node 0 and node 1 over those links. changePtheta sets up the cone directions,
 * one far sentinel point per cone and one edge map per cone. generateEdges fills those maps and
 * then runs whichever routes and trees are enabled, storing their edges in lists. draw paints
 * cones, triangles, helper polygons, routes, trees and nodes from those stored lists. The options
 * panel's widgets only notify the shared observable; update later copies their state into the
 * flags, reads ptheta and eta from the spinners, and rebuilds the cones.
 */
import geom.CPoint;
import geom.Edge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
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
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the per-cone nearest-neighbor edges and the edge list of every route and tree, so draw can
 * repaint from stored results. generateEdges refills the maps and the lists of the enabled
 * features.
 */
class ThetaGraph extends Graph {

  /**
   * Fill color for the extra triangles drawTriangleNico3 adds around a Nico3 edge.
   */
  private Color COLOR_RATE = new Color(220, 220, 55);
  /**
   * Fill color for edge triangles in draw and for the Yao arcs filled by fillEdgeSector.
   */
  private Color COLOR_NEAREST = new Color(220, 220, 220);
  /**
   * Indexed by cone number modulo its nine entries. With ptheta above 9 (the spinner allows up to
   * 20), cones share colors: cones 0 and 9 are both blue.
   */
  private Color[] EDGE_COLORS = new Color[] { Color.blue, Color.magenta, Color.red, Color.cyan, Color.green, Color.yellow, Color.orange, Color.darkGray,
      Color.pink };

  private static final long serialVersionUID = 1L;

  /**
   * Number of cones. The constructor sets 8, and update replaces it with the spinner value (3 to
   * 20) before rebuilding the direction lists.
   */
  protected int ptheta;
  /**
   * Half-width in radians of the cone the directed (straight) route searches. update sets it to 2π
   * divided by the spinner value, so the default 6 gives π/3 (60°). Until the first update it
   * keeps the field default 0.
   */
  protected double eta;
  /**
   * Scale applied to the helper polygon sizes in draw; nothing in this class changes it from 1.
   */
  protected double zFactor = 1;

  /**
   * Each route list holds the edges of one walk between nodes 0 and 1. The matching compute method
   * clears and refills it only while its flag is on, and draw reads it only under that same flag.
   */
  protected List<Edge> nicoEdges;
  protected List<Edge> nico2Edges;
  protected List<Edge> compassEdges;
  protected List<Edge> nico3Edges;
  protected List<Edge> straightEdges;
  /**
   * compassTree gets one cone edge per node toward node 1. straightTree gets the straight routes
   * from node 1 to every node.
   */
  protected List<Edge> compassTree;
  protected List<Edge> straightTree;

  /**
   * Unit vectors at angle 2π(i+0.5)/ptheta: the bisector of cone i. generateEdges measures
   * nearness along these.
   */
  protected List<Point3D> dirList;
  /**
   * Unit vectors at angle 2πi/ptheta. Cone i lies between entries i and (i+1) mod ptheta.
   */
  protected List<Point3D> antiDirList;
  /**
   * One point per cone, 16384 units along its bisector. It is the starting candidate in the
   * neighbor search and is compared by reference afterwards to tell whether a real node was found.
   */
  protected List<CPoint> infPtList;

  /**
   * For cone i, maps each node to its edge toward the nearest node inside cone i. getDirNum(Edge)
   * finds an edge's cone by looking up this exact Edge object here.
   */
  protected List<Map<CPoint, Edge>> parents;

  /**
   * These display flags are overwritten from the checkboxes on every update, so the initial values
   * below hold only until the first update. For example, showCompass starts true while its
   * checkbox starts unticked.
   */
  public boolean showCompass = true;
  public boolean showNico = false;
  public boolean showNico2 = false;
  public boolean showNico3 = false;
  public boolean showCompassSectors = false;
  public boolean showSectors = false;
  public boolean showStraight = false;
  public boolean showStraightSectors = false;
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

  public boolean isYao = false;
  public boolean showHelp = true;
  public boolean allowLongJump = false;
  /**
   * Created once in the constructor; update reads every widget through this reference.
   */
  ThetaGraphOptionsPanel optionsPanel;

  /**
   * Its listeners never touch the graph's flags. They only notify the shared observable, and
   * update then reads the widget states.
   */
  class ThetaGraphOptionsPanel extends JPanel implements ActionListener { // sets up the Theta graph options

    private static final long serialVersionUID = 1L;
    
    public JCheckBox showSectors; //allows to show sectors
    public JCheckBox showAntiSectors;
    public JCheckBox showNicoPath;
    public JCheckBox showNico2Path;
    public JCheckBox showNico3Path;
    public JCheckBox showCompassPath; 
    public JCheckBox showCompassSectors; 
    public JCheckBox showDirectedPath; 
    public JCheckBox showDirectedSectors;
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
    public JCheckBox isYao;
    public JCheckBox allowLongJump;
    public JSpinner jspPTheta;
    public JSpinner jspEta;

    /**
     * GridLayout with a fixed row count ignores the column argument. The 24 widgets added below
     * fill 6 rows of 4 columns.
     */
    public ThetaGraphOptionsPanel() {
      setLayout(new GridLayout(6, 2));
      jspPTheta = new JSpinner();
      jspPTheta.setModel(new SpinnerNumberModel(6, 3, 20, 1)); // sets ptheta default choice, min, max and step
      jspPTheta.addChangeListener(new ChangeListener() {

        public void stateChanged(ChangeEvent e) {
          // Every spinner change triggers the same refresh as a checkbox click.
          observable.notifyObservers();
        }
      });
      add(jspPTheta);

      jspEta = new JSpinner();
      // A spinner value n turns into eta = 2π/n in update, so a larger value gives a narrower
      // directed cone.
      jspEta.setModel(new SpinnerNumberModel(6, 2, 20, 1)); // sets eta
      jspEta.addChangeListener(new ChangeListener() {

        public void stateChanged(ChangeEvent e) {
          observable.notifyObservers();
        }
      });
      add(jspEta);

      
      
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
      showCompassPath.setSelected(false);
      showCompassPath.addActionListener(this);
      add(showCompassPath);

      showCompassSectors = new JCheckBox("Compass Sectors");
      showCompassSectors.setSelected(false);
      showCompassSectors.addActionListener(this);
      add(showCompassSectors);

      // The two "Directed" boxes drive showStraight and showStraightSectors in update.
      showDirectedPath = new JCheckBox("Directed Path (Orange)");
      showDirectedPath.setSelected(true);
      showDirectedPath.addActionListener(this);
      add(showDirectedPath);

      showDirectedSectors = new JCheckBox("Directed Sectors");
      showDirectedSectors.setSelected(true);
      showDirectedSectors.addActionListener(this);
      add(showDirectedSectors);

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
     * Shared by all checkboxes; which box changed does not matter, since update rereads them all.
     */
    public void actionPerformed(ActionEvent evt) {
      observable.notifyObservers();

    }
  }

  /**
   * All lists must exist before changePtheta, which clears and refills the direction lists and
   * parents.
   */
  public ThetaGraph(Nodes nodes) {
    super(nodes);
    edgeStroke = 2;
    half = true;
    optionsPanel = new ThetaGraphOptionsPanel();
    dirList = new ArrayList<Point3D>();
    antiDirList = new ArrayList<Point3D>();
    parents = new ArrayList<Map<CPoint, Edge>>();
    infPtList = new ArrayList<CPoint>();
    nicoEdges = new ArrayList<Edge>();
    nico2Edges = new ArrayList<Edge>();
    nico3Edges = new ArrayList<Edge>();
    compassEdges = new ArrayList<Edge>();
    straightEdges = new ArrayList<Edge>();
    straightTree = new ArrayList<Edge>();
    compassTree = new ArrayList<Edge>();
    // Gives 8 cones until the first update replaces ptheta with the spinner value.
    changePtheta(8);

  }

  /**
   * Must run whenever ptheta changes, because generateEdges and draw index dirList, antiDirList,
   * infPtList and parents by cone numbers from 0 to ptheta-1.
   */
  private void changePtheta(int ptheta) {

    this.ptheta = ptheta;

    // compute direction vectors
    dirList.clear();

    for (int i = 0; i < ptheta; i++) {
      // With ptheta 6, the bisectors sit at 30°, 90°, 150° and so on, halfway between the boundary
      // directions at 0°, 60°, 120° below.
      dirList.add(new Point3D(Math.cos(Math.PI * (i + 0.5) * 2 / ptheta), Math.sin(Math.PI * (i + 0.5) * 2 / ptheta), 0));
    }
    antiDirList.clear();

    for (int i = 0; i < ptheta; i++) {
      antiDirList.add(new Point3D(Math.cos(Math.PI * i * 2 / ptheta), Math.sin(Math.PI * i * 2 / ptheta), 0));
    }

    // update infPtList
    infPtList.clear();
    for (int i = 0; i < ptheta; i++) {
      // Rounded to integer coordinates. With ptheta 4, cone 0's bisector is at 45°, so its
      // sentinel is (11585, 11585).
      infPtList.add(new CPoint((int) Math.round(dirList.get(i).x * 16384.0), (int) Math.round(dirList.get(i).y * 16384.0)));
    }

    // Every stored edge is dropped here; the maps stay empty until generateEdges runs again.
    parents.clear();
    for (int i = 0; i < ptheta; i++) {
      parents.add(new HashMap<CPoint, Edge>());
    }
  }

  /**
   * This is the quantity generateEdges minimizes per cone. In Yao mode it is Euclidean distance;
   * otherwise it is the Point3D-direction overload of scalarProduct, taken with the cone's
   * bisector.
   */
  double distanceNeighbor(CPoint pt1, CPoint pt2, Point3D dir) {
    if (isYao) {
      return pt1.distance(pt2);
    }
    return scalarProduct(pt1, pt2, dir);
  }

  // (pt2 - pt1).(target - pt1): the directed path measures toward its target, as HexaGraph does.
  @Override
  double scalarProduct(CPoint pt1, CPoint pt2, CPoint target) {
    // Example: pt1 (0,0), pt2 (3,1) and target (10,0) give 3·10 + 1·0 = 30.
    return (pt2.x - pt1.x) * (target.x - pt1.x) + (pt2.y - pt1.y) * (target.y - pt1.y);
  }

  /**
   * Score for the straight route, where smaller is better: Euclidean distance in Yao mode,
   * otherwise the projection score of the override above.
   */
  double distanceDirected(CPoint pt1, CPoint pt2, CPoint target) {
    if (isYao) {
      return pt1.distance(pt2);
    }
    return scalarProduct(pt1, pt2, target);
  }

  /**
   * Gives the integer degrees between pt1→pt2 and antiDirList.get(0). The sign is flipped when pt2
   * lies lower on screen (larger y), matching the counter-clockwise angles fillArc expects.
   */
  int angle(CPoint pt1, CPoint pt2) {
    int angleTmp = (int) (180.0 / Math.PI * Math.acos(scalarProduct(pt1, pt2, antiDirList.get(0)) /
        Math.sqrt((pt2.x - pt1.x) * (pt2.x - pt1.x) + (pt2.y - pt1.y) * (pt2.y - pt1.y)) / antiDirList.get(0).norm()));

    if (pt1.y < pt2.y) {
      return -angleTmp;
    }
    return angleTmp;
  }

  double dtheta(CPoint pt1, CPoint pt2) {// distance from pt1 to pt2 along the boundary directions of its sector

    int i = getDirNum(pt1, pt2); // sector containing pt2
    // Takes the larger score along the two boundary rays of the cone holding pt2. getDirNum throws
    // Error when no cone test holds.
    return Math.max(scalarProduct(pt1, pt2, antiDirList.get(i)), scalarProduct(pt1, pt2, antiDirList.get((i + 1) % ptheta)));

  }

  /**
   * Each non-infinite node is compared with every other node, so the work grows with the square of
   * the node count times ptheta.
   */
  @Override
  protected void generateEdges() { // builds the edge to the nearest node in each sector of every node
    removeAllElements();

    List<CPoint> pts = new ArrayList<CPoint>(); // nearest point found so far in each sector
    double[] ds = new double[ptheta]; // distance to the nearest point in each sector

    for (int i = 0; i < ptheta; i++) {
      parents.get(i).clear();
      // These initial entries only size the list and array; each origin resets them below.
      pts.add(infPtList.get(i));
      ds[i] = 0.0;
    }

    //search of the nearest neighbor in each sector
    for (CPoint ptOrg : nodes) { // browse all the nodes
      if (!ptOrg.isInf) { // skip points at infinity
        for (int i = 0; i < ptheta; i++) {
          pts.set(i, infPtList.get(i)); // each sector starts with its point at infinity
          // ds starts at the sentinel's own score, so a node scoring above the sentinel in this
          // cone is never chosen.
          ds[i] = distanceNeighbor(ptOrg, pts.get(i), dirList.get(i));
        }
        for (CPoint ptDest : nodes) { // browse again every node
          // Uses equals, so another node at the same place as ptOrg is skipped too.
          if (!ptDest.equals(ptOrg)) { // only nodes other than ptOrg
            for (int i = 0; i < ptheta; i++) {
              // The half-open test (>= 0 on one boundary, < 0 on the other) assigns a point on a
              // boundary ray to only one of the two cones. With <=, a tie goes to the node met
              // later in iteration order.
              if ((distanceNeighbor(ptOrg, ptDest, dirList.get(i)) <= ds[i]) && (vectorProduct(ptOrg, ptDest, antiDirList.get((i + 1) % ptheta)) >= 0.0)
                  && (vectorProduct(ptOrg, ptDest, antiDirList.get(i % ptheta)) < 0.0)) { // a closer node lies in the cone delimited by i, i+1
                pts.set(i, ptDest);
                ds[i] = distanceNeighbor(ptOrg, ptDest, dirList.get(i));
              }
            }
          }
        }
        //we have list of nearest node in arrays
        for (int i = 0; i < ptheta; i++) {
          // Reference comparison: still holding the sentinel object means no node qualified, so
          // that cone gets no edge.
          if (pts.get(i) != infPtList.get(i)) {
            // The cone index picks the edge color.
            parents.get(i).put(ptOrg, makeDEdge(EDGE_COLORS[i % EDGE_COLORS.length], ptOrg, pts.get(i)));
          }
        }
      }
    }
    // The routes run only after every map is filled, because they step along parents.
    if (showNico) {
      computePathNico();
    }
    if (showNico2) {
      computePathNico2();
    }
    if (showNico3) {
      computePathNico3();
    }
    // Cleared even when the compass route is off, so draw never shows compass edges from an older
    // pass.
    compassEdges.clear();
    double stretchGreedy = 0;
    if (showCompass) { // stretch factor of Compass Path
      stretchGreedy = computePathGreedy();
    }

    if (showStraight) {
      straightEdges.clear();
      // Needs at least three nodes, although the route itself only uses nodes 0 and 1.
      if (nodes.size() > 2) {
        computePathStraight(nodes.get(0), nodes.get(1), straightEdges);
      }
    }

    if (showCompassTree) {
      computeCompassTree();
    }

    if (showStraightTree) {
      computeStraightTree();
    }

    if (nodes.size() != 0) {
      // Prints the compass stretch ratio and the compass edge count to standard output. The ratio
      // is 0 when the compass route is off.
      System.out.println(stretchGreedy + " " + compassEdges.size());
    }

  }

  /**
   * Largest absolute score over the bisector directions; it is used as a polygonal distance by the
   * quality functions and the helper polygons.
   */
  double distance2(CPoint ptOrg, CPoint ptDest) {
    double dist = 0;
    for (Point3D dir : dirList) {
      dist = Math.max(dist, Math.abs(scalarProduct(ptOrg, ptDest, dir)));
    }
    return dist;
  }

  /**
   * Same computation as distance2.
   */
  double distanceDirected(CPoint ptOrg, CPoint ptDest) {
    double dist = 0;
    for (Point3D dir : dirList) {
      dist = Math.max(dist, Math.abs(scalarProduct(ptOrg, ptDest, dir)));
    }
    return dist;
  }

  /**
   * Returns the first cone whose half-open boundary test holds for ptOrg→ptDest, and throws Error
   * if none does.
   */
  int getDirNum(CPoint ptOrg, CPoint ptDest) {
    for (int i = 0; i < ptheta; i++) {
      if ((vectorProduct(ptOrg, ptDest, antiDirList.get((i + 1) % ptheta)) >= 0.0) && (vectorProduct(ptOrg, ptDest, antiDirList.get(i % ptheta)) < 0.0)) {
        return i;
      }
    }
    throw new Error("internal error");
  }

  /**
   * Like distance2 but over the boundary directions, giving the polygon rotated half a cone.
   */
  double distance3(CPoint ptOrg, CPoint ptDest) {
    double dist = 0;
    for (Point3D dir : antiDirList) {
      dist = Math.max(dist, Math.abs(scalarProduct(ptOrg, ptDest, dir)));
    }
    return dist;
  }

  /**
   * Scores how well the current node's edge in this cone moves toward ptDest. A node with no edge
   * scores 0.
   */
  double quality(Map<CPoint, Edge> parent, CPoint ptDest, CPoint currentPt) {
    if (parent.get(currentPt) == null) {
      return 0;
    }
    // Unless long jumps are allowed, an edge whose end lies farther than the target in the
    // distance2 measure scores 0, so it can never be chosen.
    if (!allowLongJump && (distance2(currentPt, ptDest) < distance2(currentPt, parent.get(currentPt).getDest()))) {
      return 0;
    }
    // Euclidean progress per unit of edge length; by the triangle inequality it lies between -1
    // and 1. Example: a node 10 from the target with an edge of length 4 reaching a point 7 from
    // the target scores 3/4 = 0.75.
    return (ptDest.distance(currentPt) - ptDest.distance(parent.get(currentPt).getDest())) / (currentPt.distance(parent.get(currentPt).getDest()));
  }

  /**
   * Same rule as quality, but the progress and the edge length are both measured with distance2.
   */
  double quality2(Map<CPoint, Edge> parent, CPoint ptDest, CPoint currentPt) {
    if (parent.get(currentPt) == null) {
      return 0;
    }
    if (!allowLongJump && (distance2(currentPt, ptDest) < distance2(currentPt, parent.get(currentPt).getDest()))) {
      return 0;
    }
    return (distance2(currentPt, ptDest) - distance2(ptDest, parent.get(currentPt).getDest())) / (distance2(currentPt, parent.get(currentPt).getDest()));
  }

  /**
   * Delegates to the Edge overload, so both forms always give the same score for one node and
   * cone.
   */
  double quality3(Map<CPoint, Edge> parent, CPoint ptDest, CPoint currentPt) {
    return quality3(parent.get(currentPt), ptDest, currentPt);
  }

  double quality3(Edge e, CPoint ptDest, CPoint currentPt) {
    if (e == null) {
      return 0;
    }
    if (!allowLongJump && (distance2(currentPt, ptDest) < distance2(e.getDest(), currentPt))) {
      return 0;
    }
    // Progress is measured with distance3 but divided by the distance2 length of the edge.
    return (distance3(currentPt, ptDest) - distance3(ptDest, e.getDest())) / (distance2(currentPt, e.getDest()));
  }

  /**
   * Returns the routed length over the straight distance. Legs of 3 and 4 between points 5 apart
   * give 1.4. When nodes 0 and 1 are equal the loop does not run and the result is 0/0, NaN in
   * double arithmetic.
   */
  double computePathNico() {
    if (nodes.size() < 2) {
      return 0;
    }
    CPoint ptDest = nodes.get(0);
    CPoint ptOrg = nodes.get(1);
    CPoint currentPt = ptOrg;

    double distance = ptDest.distance(ptOrg);
    double routingDistance = 0;

    Edge newEdge = null;

    nicoEdges.clear();
    // Routes from nodes.get(1) to nodes.get(0), the reverse of the compass path. Each step takes
    // the edge with the highest strictly positive quality. The loop ends on a point at the
    // target's place, or where no edge has a positive quality.
    while (!currentPt.equals(ptDest)) {
      double currentQuality = 0;
      newEdge = null;
      for (Map<CPoint, Edge> map : parents) {
        // Any chosen edge has strictly positive Euclidean progress, so each step gets strictly
        // closer to ptDest. No point can repeat, and the walk ends.
        if (quality(map, ptDest, currentPt) > currentQuality) {
          newEdge = map.get(currentPt);
          currentQuality = quality(map, ptDest, currentPt);
        }
      }
      if (newEdge == null) { // no edge gets closer to the target: the route ends here
        break;
      }
      nicoEdges.add(newEdge);
      // Accumulates the Euclidean length of each edge actually taken.
      routingDistance += newEdge.getOrg().distance(newEdge.getDest());
      currentPt = newEdge.getDest();
    }
    return routingDistance / distance;
  }

  /**
   * Same walk and ratio as computePathNico, choosing edges by quality2.
   */
  double computePathNico2() {
    if (nodes.size() < 2) {
      return 0;
    }
    CPoint ptDest = nodes.get(0);
    CPoint ptOrg = nodes.get(1);
    CPoint currentPt = ptOrg;

    double distance = ptDest.distance(ptOrg);
    double routingDistance = 0;

    Edge newEdge = null;

    nico2Edges.clear();
    while (!currentPt.equals(ptDest)) {
      double currentQuality = 0;
      newEdge = null;
      for (Map<CPoint, Edge> map : parents) {
        if (quality2(map, ptDest, currentPt) > currentQuality) {
          newEdge = map.get(currentPt);
          currentQuality = quality2(map, ptDest, currentPt);
        }
      }
      if (newEdge == null) { // no edge gets closer to the target: the route ends here
        break;
      }
      nico2Edges.add(newEdge);
      routingDistance += newEdge.getOrg().distance(newEdge.getDest());
      currentPt = newEdge.getDest();

    }
    return routingDistance / distance;
  }

  /**
   * Same walk and ratio as computePathNico, choosing edges by quality3.
   */
  double computePathNico3() {
    if (nodes.size() < 2) {
      return 0;
    }

    CPoint ptDest = nodes.get(0);
    CPoint ptOrg = nodes.get(1);
    CPoint currentPt = ptOrg;

    double distance = ptDest.distance(ptOrg);
    double routingDistance = 0;

    Edge newEdge = null;

    nico3Edges.clear();
    while (!currentPt.equals(ptDest)) {
      double currentQuality = 0;
      newEdge = null;
      for (Map<CPoint, Edge> map : parents) {
        // Uses the Edge overload here and the map overload below; both return the same value.
        if (quality3(map.get(currentPt), ptDest, currentPt) > currentQuality) {
          newEdge = map.get(currentPt);
          currentQuality = quality3(map, ptDest, currentPt);
        }
      }
      if (newEdge == null) { // no edge gets closer to the target: the route ends here
        break;
      }
      nico3Edges.add(newEdge);
      routingDistance += newEdge.getOrg().distance(newEdge.getDest());
      currentPt = newEdge.getDest();
    }
    return routingDistance / distance;
  }

  /**
   * Appends to the given list without clearing it, so each caller clears it first or collects
   * several routes into one list. The routed over straight ratio is returned.
   */
  double computePathStraight(CPoint ptOrg, CPoint ptDest, List<Edge> straightEdges) {
    if (nodes.size() < 2) {
      return 0;
    }

    double distance = ptDest.distance(ptOrg);
    double routingDistance = 0;
    Edge newEdge = null;
    CPoint currentPt = ptOrg;

    // The next point depends only on the current one and the target, so a route that takes more
    // steps than there are points has come back to a point: it ends there.
    for (int steps = 0; currentPt != ptDest && steps < nodes.size(); steps++) {
      // Starting from the target means a candidate must beat the target's own score; if none does,
      // this step jumps straight to the target and the loop ends.
      CPoint newPt = ptDest;
      for (CPoint candidatePt : nodes) {
        // Compared by reference, not equals. Example in non-Yao mode: current (0,0) and target
        // (10,0) give the target a score of 100, so a candidate at (3,1) scoring 30 replaces it if
        // it also passes the cosAngle test against cos(eta).
        if (candidatePt != currentPt && (cosAngle(currentPt, candidatePt, ptDest) > Math.cos(eta))
            && (distanceDirected(currentPt, candidatePt, ptDest) < distanceDirected(currentPt, newPt, ptDest))) {
          newPt = candidatePt;
        }
      }
      // Assertions only run when the JVM enables them; otherwise these two checks are skipped.
      assert (newPt != ptOrg);
      if (currentPt == ptOrg) {
        // Prints the scores of the first hop and of the direct target to standard output.
        System.out.println("d " + distanceDirected(currentPt, newPt, ptDest) + " " + distanceDirected(currentPt, ptDest, ptDest));
      }
      assert (newEdge == null || newEdge.getOrg() != newPt);
      // Each step builds a new orange Edge; these edges are never stored in parents.
      newEdge = makeDEdge(Color.orange, currentPt, newPt);

      straightEdges.add(newEdge);
      routingDistance += newEdge.getOrg().distance(newEdge.getDest());
      currentPt = newPt;
    }

    // Zero when the target is the origin itself: no distance is routed, and the ratio is 0/0,
    // which gives NaN.
    return routingDistance / distance;

  }

  /**
   * Walks from node 0 to node 1. At each node it takes that node's nearest-neighbor edge in the
   * cone holding node 1, then divides the routed length by dtheta.
   */
  double computePathGreedy() { // computation of Compass Path
    // Source and target at one place: no route and no stretch.
    if (nodes.size() < 2 || nodes.get(0).equals(nodes.get(1))) {
      return 0;
    }

    CPoint ptDest = nodes.get(1);
    CPoint ptOrg = nodes.get(0);
    CPoint currentPt = ptOrg;

    double routingDistance = 0;
    Edge newEdge;

    // Ends, as the directed path does, once it has come back to a point.
    for (int steps = 0; !currentPt.equals(ptDest) && steps < nodes.size(); steps++) {
      newEdge = null;
      for (int i = 0; i < ptheta; i++) {
        // Same half-open cone test as getDirNum, but it does not throw when no cone matches;
        // newEdge then stays null.
        if ((vectorProduct(currentPt, ptDest, antiDirList.get((i + 1) % ptheta)) >= 0.0) && (vectorProduct(currentPt, ptDest, antiDirList.get(i % ptheta)) < 0.0)) {
          newEdge = parents.get(i).get(currentPt);
        }
      }
      // A node without an edge in that sector ends the route.
      if (newEdge == null) {
        break;
      }
      compassEdges.add(newEdge);
      // The Edge built here is not kept; the stored and drawn compass edge is the one from
      // parents.
      makeDEdge(Color.orange, currentPt, newEdge.getDest());
      routingDistance += newEdge.getOrg().distance(newEdge.getDest());
      currentPt = newEdge.getDest();
    }
    // The stretch is measured against the cone-boundary distance dtheta, not against Euclidean
    // distance, so it differs from the ratio the other routes return.
    return routingDistance / dtheta(ptOrg, ptDest);
  }

  /**
   * Builds one edge per node toward node 1, choosing only the first hop of a straight route. It
   * writes into the same straightTree list as computeStraightTree.
   */
  void computeStraightTreeOld() {

    if (nodes.size() < 2) {
      return;
    }

    CPoint ptDest = nodes.get(1);
    straightTree.clear();
    Edge newEdge = null;

    for (CPoint currentPt : nodes) {
      if (currentPt != ptDest) {
        CPoint newPt = ptDest;
        for (CPoint candidatePt : nodes) {
          if (candidatePt != currentPt && (cosAngle(currentPt, candidatePt, ptDest) > Math.cos(eta))
              && (distanceDirected(currentPt, candidatePt, ptDest) < distanceDirected(currentPt, newPt, ptDest))) {
            newPt = candidatePt;
          }
        }
        newEdge = makeDEdge(Color.orange, currentPt, newPt);
        straightTree.add(newEdge);
      }
    }
  }

  /**
   * Routes from node 1 to every node into one list. Node 1's own route adds nothing, because its
   * loop ends at once, and shared route prefixes give separate, repeated Edge objects.
   */
  void computeStraightTree() {
    straightTree.clear();
    if (nodes.size() < 2) {
      return;
    }
    for (CPoint currentPt : nodes) {
      computePathStraight(nodes.get(1), currentPt, straightTree);
    }
  }

  /**
   * Every node except node 1 contributes its parents edge from the cone holding node 1, so the
   * result is the set of first compass hops toward node 1.
   */
  void computeCompassTree() {
    if (nodes.size() < 2) {
      return;
    }
    CPoint ptDest = nodes.get(1);
    compassTree.clear();
    for (CPoint currentPt : nodes) {
      Edge newEdge = null;
      if (currentPt != ptDest) {
        for (int i = 0; i < ptheta; i++) {
          if ((vectorProduct(currentPt, ptDest, antiDirList.get((i + 1) % ptheta)) >= 0.0) && (vectorProduct(currentPt, ptDest, antiDirList.get(i % ptheta)) < 0.0)) {
            newEdge = parents.get(i).get(currentPt);
          }
        }
        // A node without an edge in the sector toward the target adds nothing.
        if (newEdge != null) {
          compassTree.add(newEdge);
        }
      }
    }
  }

  /**
   * With compass set, draws the two boundary rays of the edge's cone. Otherwise it draws the
   * straight-route cone, the direction to node 1 rotated by +eta and -eta.
   */
  void drawSector(Graphics2D g2, Edge e, boolean compass) {
    CPoint ptOrg = e.getOrg();
    Point3D dir1, dir2;
    if (compass) {
      int dirNum = getDirNum(e);
      dir1 = antiDirList.get(dirNum);
      dir2 = antiDirList.get((dirNum + 1) % ptheta);
    } else {
      Point3D dir0 = new Point3D(nodes.get(1).x - ptOrg.x, nodes.get(1).y - ptOrg.y, 0);
      // A standard 2D rotation of dir0. dir0 is not normalized, so the ray's drawn length grows
      // with the node's distance from node 1.
      dir1 = new Point3D(Math.cos(eta) * dir0.x - Math.sin(eta) * dir0.y, Math.sin(eta) * dir0.x + Math.cos(eta) * dir0.y, 0);
      dir2 = new Point3D(Math.cos(-eta) * dir0.x - Math.sin(-eta) * dir0.y, Math.sin(-eta) * dir0.x + Math.cos(-eta) * dir0.y, 0);
    }
    double length = 3000.0;
    if (g2.getClipBounds() != null) {
      // Rays are drawn at least as long as the visible clip, so they cross the whole view.
      length = Math.max(g2.getClipBounds().height, g2.getClipBounds().width);
    }
    g2.drawLine((int) ptOrg.x, (int) ptOrg.y, (int) (ptOrg.x + dir1.x * length), (int) (ptOrg.y + dir1.y * length));
    g2.drawLine((int) ptOrg.x, (int) ptOrg.y, (int) (ptOrg.x + dir2.x * length), (int) (ptOrg.y + dir2.y * length));
  }

  /**
   * Matches by identity. An Edge built outside generateEdges, such as a straight-route edge, is in
   * no map and throws Error.
   */
  int getDirNum(Edge e) {
    for (int i = 0; i < ptheta; i++) {
      if (e == parents.get(i).get(e.getOrg())) {
        return i;
      }
    }
    throw new Error();
  }

  void drawTriangle(Graphics2D g2, Edge e) {
    double dist = distance2(e.getOrg(), e.getDest());
    // Replaces the distance2 value above with the edge's score along its cone bisector.
    dist = scalarProduct(e.getOrg(), e.getDest(), dirList.get(getDirNum(e)));
    // Bisector and boundary rays are π/ptheta apart, so dividing by its cosine turns a bisector
    // length into the length along the boundary rays. With ptheta 6, 86.6 becomes 100.
    dist = dist / Math.cos(Math.PI / ptheta);
    drawTriangle(g2, getDirNum(e), e.getOrg(), dist);
  }

  /**
   * Coordinate of pt relative to node 0 along the rotated bisector of cone dirNum.
   */
  double getX0(int dirNum, CPoint pt) {
    Point3D dir = dirList.get(dirNum).directRotation();
    return dir.x * (pt.x - nodes.get(0).x) + dir.y * (pt.y - nodes.get(0).y);
  }

  double getY0(int dirNum, CPoint pt) {
    Point3D dir = dirList.get(dirNum);
    // Negated projection of pt - node 0 on bisector dirNum, computed inline.
    return -(dir.x * (pt.x - nodes.get(0).x) + dir.y * (pt.y - nodes.get(0).y));
  }

  /**
   * Fills the triangle between org and the two boundary rays of cone dirNum, both at length dist,
   * in the current color. It then outlines it in gray and leaves the color gray, so a later fill
   * made without setting a color is gray.
   */
  void drawTriangle(Graphics2D g2, int dirNum, CPoint org, double dist) {
    Point3D oldDir = antiDirList.get(dirNum);
    Point3D newDir = antiDirList.get((dirNum + 1) % ptheta);
    Polygon polygon = new Polygon();

    polygon.addPoint((int) org.x, (int) org.y);
    polygon.addPoint((int) (org.x + oldDir.x * dist), (int) (org.y + oldDir.y * dist));
    polygon.addPoint((int) (org.x + newDir.x * dist), (int) (org.y + newDir.y * dist));
    g2.fillPolygon(polygon);
    g2.setColor(Color.gray);

    g2.drawPolygon(polygon);

  }

  /**
   * Shades the Nico3 edge's own triangle and up to two more cones around its origin. The extra
   * sizes come from the edge's quality3 score and the origin's coordinates relative to node 0.
   */
  void drawTriangleNico3(Graphics2D g2, Edge e) {
    
    double quality = quality3(e, nodes.get(0), e.getOrg());
    int dirNum = getDirNum(nodes.get(0), e.getOrg());
    double X0 = getX0(dirNum, e.getOrg());
    double Y0 = getY0(dirNum, e.getOrg());
    double dist;

    // Area 0
    dist = (2) * Math.abs(X0) / (1 + quality / Math.tan(Math.PI / ptheta));
    drawTriangle(g2, e);
    g2.setColor(COLOR_RATE);

    // area +1 or -1
    if (dist > Math.abs(X0)) {
      if (X0 > 0) {
        // Cone offsets wrap modulo ptheta. The side of X0 picks offset 2 or 4, and a cone equal to
        // the edge's own is skipped.
        if ((dirNum + 2) % ptheta != getDirNum(e)) {
          drawTriangle(g2, (dirNum + 2) % ptheta, e.getOrg(), dist);
        }
      } else {
        if ((dirNum + 4) % ptheta != getDirNum(e)) {
          drawTriangle(g2, (dirNum + 4) % ptheta, e.getOrg(), dist);
        }
      }
    }

    // Area 1
    if (dirNum != (getDirNum(e.getOrg(), e.getDest()) + 3) % ptheta) {
      double AX0 = Math.abs(X0);
      dist = -(3 * Math.sqrt(3) * Y0 / 2.0 + 3 * AX0 / 2.0) / (3 * quality + Math.sqrt(3)) / Math.cos(Math.PI / ptheta);
      // The threshold √3/3 is about 0.577; scores above it skip this triangle.
      if (quality <= Math.sqrt(3) / 3) {
        drawTriangle(g2, (dirNum + 3) % ptheta, e.getOrg(), dist);
      }
    }
    
    
    // Leaves COLOR_NEAREST set, so the next Nico3 edge starts from the same fill color.
    g2.setColor(COLOR_NEAREST);
  }

  /**
   * Joins each bisector point at distance dist from ptDest to the next one, starting from the last
   * entry so the regular ptheta-sided outline closes.
   */
  void drawHexa(Graphics2D g2, CPoint ptDest, double dist) {
    Point3D oldDir = dirList.get(dirList.size() - 1);
    for (Point3D dir : dirList) {
      g2.drawLine((int) (ptDest.x + oldDir.x * dist), (int) (ptDest.y + oldDir.y * dist), (int) (ptDest.x + dir.x * dist), (int) (ptDest.y + dir.y * dist));
      oldDir = dir;
    }
  }

  void drawSectors(Graphics2D g2, CPoint ptDest) {
    for (Point3D dir : dirList) {
      drawSectorLine(g2, ptDest, dir);
    }
  }

  void drawAntiSectors(Graphics2D g2, CPoint ptDest) {
    for (Point3D dir : antiDirList) {
      drawSectorLine(g2, ptDest, dir);
    }
  }

  /**
   * Rays are a fixed 1000 pixels long.
   */
  void drawSectorLine(Graphics2D g2, CPoint ptDest, Point3D dir) {
    g2.drawLine((int) ptDest.x, (int) ptDest.y, (int) (ptDest.x + dir.x * 1000), (int) (ptDest.y + dir.y * 1000));
  }

  /**
   * In Yao mode the fill pass paints the cone as a disc sector with the edge's length as radius,
   * and the other pass only sets gray. In Theta mode the fill flag is ignored, so a compass edge's
   * triangle is drawn on both passes.
   */
  void fillEdgeSector(Graphics2D g, Edge e, boolean compass, boolean fill) {
    int angleDivisor;
    if (compass) {
      // Integer division: ptheta 7 gives 51°, not about 51.4°.
      angleDivisor = 360 / ptheta;
    } else {
      // The full cone width in degrees, twice eta. With eta π/3 this is 120.
      angleDivisor = (int) (eta * 360.0 / Math.PI);
    }

    if (isYao) {
      int angle;
      if (compass) {
        int sector = this.getDirNum(e);
        // Cone i spans -(i+1)·w to -i·w in fillArc degrees, because screen y grows downward.
        // Example: ptheta 6, cone 1 starts at -120 with extent 60.
        angle = (-1 - sector) * angleDivisor;
      } else {
        // Centers the arc on the direction from the edge's origin to node 1.
        angle = angle(e.getOrg(), nodes.get(1)) - angleDivisor / 2;
      }
      if (fill) {
        g.setColor(COLOR_NEAREST);
        g.fillArc((int) e.getOrg().x - (int) e.length(), (int) e.getOrg().y - (int) e.length(), 2 * (int) e.length(), 2 * (int) e.length(), angle, angleDivisor);
      } else {
        g.setColor(Color.gray);
      }
    } else {
      if (compass) {
        drawTriangle(g, e);
      }
    }
  }

  @Override
  public void draw(Graphics2D g) {
    
    if (nodes.size() > 1 && showTriangles) {
      g.setColor(COLOR_NEAREST);
      if (showNico)
        for (Edge e : nicoEdges) {
          // drawTriangle leaves the color gray, so every triangle after the first in these loops
          // is filled gray.
          drawTriangle(g, e);
        }
      if (showNico2)
        for (Edge e : nico2Edges) {
          drawTriangle(g, e);
        }
      if (showNico3) {
        
        for (Edge e : nico3Edges) {
          drawTriangleNico3(g, e);
        }
        
        
      }
      if (showCompass)
        for (Edge e : compassEdges) {
          drawTriangle(g, e);
        }
    }

    if (nodes.size() > 1 && showSectors) {
      g.setColor(Color.LIGHT_GRAY);
      drawSectorLine(g, nodes.get(0), antiDirList.get(0));
      drawSectorLine(g, nodes.get(0), antiDirList.get(1));
      drawSectorLine(g, nodes.get(0), dirList.get(0));
      // The cone rays are drawn from node 0, with one boundary ray from node 1. With ptheta 6 that
      // ray is entry 4, at 240°.
      drawSectorLine(g, nodes.get(1), antiDirList.get(ptheta / 2 + 1));
    }
    
    
    if (nodes.size() > 1 && showCompassSectors) {
      for (int i = 0; i < compassEdges.size(); i++) {
        fillEdgeSector(g, compassEdges.get(i), true, true);
      }
      for (int i = 0; i < compassEdges.size(); i++) {
        fillEdgeSector(g, compassEdges.get(i), true, false);
      }
    }
    
    
    if (nodes.size() > 1 && showStraightSectors) {
      for (Edge e : straightEdges) {
        fillEdgeSector(g, e, false, true);
      }
      for (Edge e : straightEdges) {
        fillEdgeSector(g, e, false, false);
        drawSector(g, e, false);
      }
    }
    
    if (nodes.size() > 0 && showAntiSectors) {
      g.setColor(Color.LIGHT_GRAY);
      drawAntiSectors(g, nodes.get(0));
    }
    
    
    if (nodes.size() > 1 && showHelp) {
      drawSectors(g, nodes.get(1)); //draw the sectors
      
      if (nodes.size() > 2) { // draw the hexagons
        // The two extra polygons use node 2 and appear only when it exists.
        drawHexa(g, nodes.get(0), zFactor * distance2(nodes.get(0), nodes.get(2)) / Math.cos(Math.PI / 6));
        drawHexa(g, nodes.get(0), zFactor * distance3(nodes.get(0), nodes.get(2)) / Math.cos(Math.PI / 6));
      }
      
      // Three nested polygons around node 0, scaled from its distance3 to node 1 at full, 11/12
      // and 2/3 size.
      drawHexa(g, nodes.get(0), zFactor * distance3(nodes.get(0), nodes.get(1)) / Math.cos(Math.PI / 6));
      drawHexa(g, nodes.get(0), zFactor * distance3(nodes.get(0), nodes.get(1)) / Math.cos(Math.PI / 6) * 11 / 12);
      drawHexa(g, nodes.get(0), zFactor * distance3(nodes.get(0), nodes.get(1)) / Math.cos(Math.PI / 6) * 2 / 3);
    }
    
    if (showEdges) {
      if (showUni) {
        // These inherited rendering flags stay set after drawEdges returns, so later drawing sees
        // the values of the last pass run.
        isUniColor = true;
        half = false;
        drawArrow = false;
        drawEdges(g);
      }
      if (showColor) {
        isUniColor = false;
        half = true;
        drawArrow = true;
        drawEdges(g);
      }
    }

    if (nodes.size() > 1) {
      
      // draw the paths
      if (showNico) {
        g.setColor(Color.black);
        for (Edge e : nicoEdges) {
          // The doubled stroke stays set after the routes, so the tree lines below are also drawn
          // thick whenever any route is shown.
          g.setStroke(new BasicStroke(edgeStroke * 2));
          g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
        }
      }
      if (showNico2) {
        g.setColor(Color.pink);
        for (Edge e : nico2Edges) {
          g.setStroke(new BasicStroke(edgeStroke * 2));
          g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
        }
      }
      if (showNico3) {
        g.setColor(Color.magenta);
        for (Edge e : nico3Edges) {
          g.setStroke(new BasicStroke(edgeStroke * 2));
          g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
        }
      }
      if (showCompass) {
        g.setColor(Color.black);
        for (Edge e : compassEdges) {
          g.setStroke(new BasicStroke(edgeStroke * 2));
          g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
        }
      }
      if (showStraight) {
        g.setColor(Color.black);
        for (Edge e : straightEdges) {
          g.setStroke(new BasicStroke(edgeStroke * 2));
          g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
        }
      }

      g.setColor(Color.blue);
      if (showStraightTree) {
        for (Edge e : straightTree) {
          g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
        }
      }
      if (showCompassTree) {
        for (Edge e : compassTree) {
          g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
        }
      }
      if (showDirectedTree) {
        // Draws cone 1's nearest-neighbor edge from every node.
        for (Edge e : parents.get(1).values()) {
          g.drawLine((int) e.getOrg().x, (int) e.getOrg().y, (int) e.getDest().x, (int) e.getDest().y);
        }
      }

    }
    
    
    //draw nodes and dest (source node in red, dest node in blue and other nodes in yellow)
    if (nodes != null && showNodes) {
      nodes.draw(g, Color.yellow);
    }

    if (nodes.size() > 0 && showSource) {
      // Node 0 is drawn red as the source and node 1 blue as the target, over the yellow nodes.
      nodes.get(0).draw(g, Color.red, nodes.nodeRadius, nodes.nodeStroke);
    }

    if (nodes.size() > 1 && showTarget) {
      nodes.get(1).draw(g, Color.blue, nodes.nodeRadius, nodes.nodeStroke);
    }
  }

  @Override
  public JPanel getOptionsPanel() {
    return optionsPanel;
  }

  @Override
  public void update(Nodes nodes, int width, int height, Observable arg0, Object arg1) {

    if (optionsPanel != null) {
      allowLongJump = optionsPanel.allowLongJump.isSelected();
      showNico = optionsPanel.showNicoPath.isSelected();
      showNico2 = optionsPanel.showNico2Path.isSelected();
      showNico3 = optionsPanel.showNico3Path.isSelected();
      showCompass = optionsPanel.showCompassPath.isSelected();
      showCompassSectors = optionsPanel.showCompassSectors.isSelected();
      showStraight = optionsPanel.showDirectedPath.isSelected();
      showStraightSectors = optionsPanel.showDirectedSectors.isSelected();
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

      isYao = optionsPanel.isYao.isSelected();

      ptheta = ((SpinnerNumberModel) optionsPanel.jspPTheta.getModel()).getNumber().intValue();
      // A spinner value of 6 gives eta = π/3.
      eta = (2 * Math.PI) / ((SpinnerNumberModel) optionsPanel.jspEta.getModel()).getNumber().doubleValue();

      // Runs on every update, even when ptheta is unchanged, so all parents edges are dropped and
      // must be rebuilt by generateEdges.
      changePtheta(ptheta);
    }
    super.update(nodes, width, height, arg0, arg1);

  }

}

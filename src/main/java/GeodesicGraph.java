/*
 * Draws a Schnyder wood as a rotated 3D orthogonal surface. convert3D expresses each screen point
 * in the basis dir(1..3), and convert2D maps 3D points back to the screen. update copies the
 * option checkboxes into flags and, for each of the three directions, sorts the nodes by their
 * projection onto that direction. draw then sweeps those orderings, tracking in the last maps the
 * far bound of each plane, and paints quadrilateral faces through fillMyRect and drawFlat. After
 * that it draws edges as two-segment paths, optional cyan links and the vertices. update must have
 * run before draw paints planes, because the Ordered sets are only created there.
 */
import geom.CPoint;
import geom.Edge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GeodesicGraph extends SchnyderGraph
{

  private static final long serialVersionUID = 1L;

  /**
   * Orders points by their projection onto dir, so sorting with it sweeps the nodes along that
   * direction in increasing order.
   */
  class Compare3DPoint implements Comparator<CPoint>
  {

    Point3D dir;

    // Constuire un objet se basant sur dir
    public Compare3DPoint(Point3D dir)
    {
      this.dir = dir;
    }

    // Implementation de la methode standard compare
    public int compare(CPoint pt1, CPoint pt2)
    {
      // Ties return -1 rather than 0, so a TreeSet built with this comparator never treats two
      // points with equal projections as the same element and keeps both.
      if(scalarProduct(pt1, dir)-scalarProduct(pt2, dir)<=0.0)
	return -1;
      else
	return 1;
    }

    // Implementation de la methode standard equals
    public boolean equals(CPoint pt1, CPoint pt2)
    {
      // This overload takes two CPoints and compares their projections exactly; it is a different
      // method from Comparator.equals(Object).
      if(scalarProduct(pt1,dir)==scalarProduct(pt2,dir))
	return true;
      else
	return false;
    }
    
  };

  // Constantes
  private static final CPoint ptOrigine = new CPoint(200,200);

  // Donnees pour les rectangles d'intersection
  private TreeSet<CPoint> Ordered[] = new TreeSet[4];
  /**
   * Only slots 1 to 3 of these arrays, and of Ordered above, are filled. Ordered and compareDir
   * are rebuilt in update, and last is rebuilt in draw.
   */
  private Comparator<CPoint> compareDir[] = new Comparator[4];
  /**
   * For each direction, last maps a node to the 3D point that bounds the next plane drawn toward
   * it, and the sweep in draw rewrites it as it goes.
   */
  Map<CPoint,Point3D> last[] = new HashMap[4];

  // Options
  boolean showEdges = true;
  /**
   * These starting values hold only until the first update, which overwrites six of the flags from
   * the checkboxes; showLIRMM is never overwritten there.
   */
  boolean showVertices = false;
  boolean showPlanes = true;
  boolean showBorders = true;
  boolean showColors = true;
  boolean showLIRMM = false;
  boolean fillPlanes = false;

  // Panneau d'options de graphique
  private GeodesicOptionsPanel optionsPanel = new GeodesicOptionsPanel();

  /**
   * Holds the controls whose states update copies into the drawing flags.
   */
  class GeodesicOptionsPanel extends JPanel implements ActionListener, ChangeListener
  {

    private static final long serialVersionUID = 1L;
    JSpinner tfDMax;
    JCheckBox showEdges;
    JCheckBox showVertices;
    JCheckBox showPlanes;
    JCheckBox fillPlanes;
    JCheckBox showBorders;
    JCheckBox showColors;

    public GeodesicOptionsPanel()
    {
      // With a nonzero row count, GridLayout derives the column count from the number of
      // components: the seven controls become 2 rows of 4 columns.
      setLayout(new GridLayout(2,1));
      tfDMax = new JSpinner();
      // Starts at 100, with a range of 5 to 500 in steps of 10.
      tfDMax.setModel(new SpinnerNumberModel(100,5,500,10));
      tfDMax.setValue(100);
      tfDMax.addChangeListener(this);
      add(tfDMax);
      showEdges=new JCheckBox("Show Edges");
      showEdges.setSelected(true);
      showEdges.addActionListener(this);
      add(showEdges);
      showVertices=new JCheckBox("Show Vertices");
      showVertices.setSelected(true);
      showVertices.addActionListener(this);
      add(showVertices);
      showPlanes=new JCheckBox("Show Planes");
      showPlanes.setSelected(true);
      showPlanes.addActionListener(this);
      add(showPlanes);
      fillPlanes=new JCheckBox("Fill Planes");
      fillPlanes.setSelected(true);
      fillPlanes.addActionListener(this);
      add(fillPlanes);
      showBorders=new JCheckBox("Show Borders");
      showBorders.setSelected(true);
      showBorders.addActionListener(this);
      add(showBorders);
      showColors=new JCheckBox("Show Colors");
      showColors.setSelected(true);
      showColors.addActionListener(this);
      add(showColors);
    }
    
    /**
     * Each checkbox toggle goes through observable.notifyObservers(); the new states are only read
     * back in update.
     */
    public void actionPerformed(ActionEvent event)
    {
      observable.notifyObservers();
    }

    public void stateChanged(ChangeEvent evt)
    {
      observable.notifyObservers();
    }

  };

  // Effectuer une rotation 3D pour l'affichage
  Point3D convert3D(CPoint pt)
  {
    // Shifts the point so ptOrigine is the centre, lifts it to height 200, and takes its
    // coordinates along dir(1), dir(2) and dir(3). With the unit axes as dirs, (250,180) becomes
    // (50,-20,200).
    Point3D pt3D = new Point3D(pt.x - ptOrigine.x,
			       pt.y - ptOrigine.y,
			       200);
    double x = pt3D.scalarProduct(dir(1));
    double y = pt3D.scalarProduct(dir(2));
    double z = pt3D.scalarProduct(dir(3));
    return new Point3D(x,y,z);
  }

  // Effectuer l'inverse de la rotation 3D
  CPoint convert2D(Point3D pt3D)
  {
    // Multiplies by the transpose of the dir matrix, keeps only the screen x and y, and adds the
    // origin back. This inverts convert3D when the dirs are orthonormal: (50,-20,200) returns to
    // (250,180) under unit axes.
    return new CPoint((int)Math.round(dir(1).x * pt3D.x + 
				      dir(2).x * pt3D.y +
				      dir(3).x * pt3D.z) + 
		       ptOrigine.x,
		      (int)Math.round(dir(1).y * pt3D.x + 
				      dir(2).y * pt3D.y +
				      dir(3).y * pt3D.z) + 
		       ptOrigine.y);
  }
    
  // Constructeur
  public GeodesicGraph(Nodes nodes)
  {
    super(nodes);
    // the surface of the whole Schnyder wood, not only its UHG part
    graphUHG = false;
  };

  // Panneau d'options
  public JPanel getOptionsPanel()
  {
    return optionsPanel;
  }
  
  // Dessiner un Rectangle d'indice i choisi par rapport a ptDest,
  //   ptOrg et last
  private void fillMyRect(int i,
			  Graphics2D g2,
			  Point3D ptDest,
			  Point3D ptOrg,
			  Point3D last)
  {
    // Wraps i into 1..3: i=0 gives 3, i=1 gives 1, i=2 gives 2, i=3 gives 3.
    int plane = (0+(i+2)%3)+1;

    switch (plane)
      {
      // Every point here shares ptDest.x. The quadrilateral spans y from ptDest.y to ptOrg.y and z
      // from ptDest.z to last.z, and pt5-pt3-pt6 traces the border corner at (ptOrg.y, last.z).
      // Cases 2 and 3 do the same with y or z held fixed.
      case 1: { // Face de droite du cube
	Point3D pt2 = new Point3D(ptDest.x,ptDest.y,last.z);
	Point3D pt3 = new Point3D(ptDest.x,ptOrg.y,last.z);
	Point3D pt4 = new Point3D(ptDest.x,ptOrg.y,ptDest.z);
	Point3D pt5 = new Point3D(ptDest.x,Math.max(last.y,ptDest.y),last.z);
	Point3D pt6 = new Point3D(ptDest.x,ptOrg.y,Math.max(ptOrg.z,ptDest.z));
	drawFlat(g2, ptDest, pt2, pt3, pt4, pt5, pt6, Color.lightGray, Color.blue);
	break;
      }
      case 2: { // Face de fond du cube
	Point3D pt2 = new Point3D(last.x,ptDest.y,ptDest.z);
	Point3D pt3 = new Point3D(last.x,ptDest.y,ptOrg.z);
	Point3D pt4 = new Point3D(ptDest.x,ptDest.y,ptOrg.z);
	Point3D pt5 = new Point3D(last.x,ptDest.y,Math.max(last.z,ptDest.z));
	Point3D pt6 = new Point3D(Math.max(ptOrg.x,ptDest.x),ptDest.y,ptOrg.z);
	drawFlat(g2, ptDest, pt2, pt3, pt4, pt5, pt6, Color.darkGray, Color.red);
	break;
      }
      case 3: { // Face de dessous du cube
	Point3D pt2 = new Point3D(ptDest.x,last.y,ptDest.z);
	Point3D pt3 = new Point3D(ptOrg.x,last.y,ptDest.z);
	Point3D pt4 = new Point3D(ptOrg.x,ptDest.y,ptDest.z);
	Point3D pt5 = new Point3D(Math.max(last.x,ptDest.x),last.y,ptDest.z);
	Point3D pt6 = new Point3D(ptOrg.x,Math.max(ptOrg.y,ptDest.y),ptDest.z);
	drawFlat(g2, ptDest, pt2, pt3, pt4, pt5, pt6, Color.gray, Color.green);
	break;
      }
      // Only reached when i is negative enough for % to give a negative result, for example i=-3,
      // which yields plane 0.
      default:
	throw new Error("Index Error");
      }
  }

  private void drawFlat(Graphics2D g2, Point3D ptDest,
			Point3D pt2, Point3D pt3,
			Point3D pt4, Point3D pt5,
			Point3D pt6, Color color, Color colorb)
  {
    CPoint p1 = convert2D(ptDest);
    CPoint p2 = convert2D(pt2);
    CPoint p3 = convert2D(pt3);
    CPoint p4 = convert2D(pt4);
    CPoint p5 = convert2D(pt5);
    CPoint p6 = convert2D(pt6);
    // The first four projected points form the filled face, while the border is the three-point
    // polyline pt5, pt3, pt6.
    int x[] = {(int)p1.x,(int)p2.x,(int)p3.x,(int)p4.x};
    int y[] = {(int)p1.y,(int)p2.y,(int)p3.y,(int)p4.y};
    int xb[] = {(int)p5.x,(int)p3.x,(int)p6.x};
    int yb[] = {(int)p5.y,(int)p3.y,(int)p6.y};
    if(fillPlanes)
      {
	g2.setColor(color);
	// Width 0 asks for the thinnest line the device can draw.
	g2.setStroke(new BasicStroke(0));
	g2.fillPolygon(x,y,4);
      }
    if(showBorders)
      {
	if(showColors)
	  g2.setColor(colorb);
	else
	  g2.setColor(Color.black);
	g2.setStroke(new BasicStroke(2));
	g2.drawPolyline(xb,yb,3);
      }
  }

  // Obtenir le tableau de Points3D correspondant a l'indice i donne
  Map<CPoint,Point3D> last(int i)
  {
    // Uses the same wrap as fillMyRect, so last(0) is last[3] and last(4) is last[1].
    int ii = (0+(i+2)%3)+1;
    return last[ii];
  }

  // Methode draw utilisee pour dessiner l'ensemble des donnees 
  //   representees dans la figure finale
  public void draw(Graphics2D g)
  {
    // Initialisations
    for(int i=1; i<=3; i++)
      {
	// Seeds each map with one infPt key so that lookups for the infinite points during the sweep
	// find a bound.
	last[i] = new HashMap<CPoint,Point3D>();
	last[i].put(infPt(i+1),convert3D(infPt(i)));
      }

    // Construire le tableau last
    for(CPoint pt : nodes)
      {
	// Before any plane is drawn, a node's bound in direction i is the 3D position of its parent in
	// direction i.
	for(int i=1; i<=3; i++)
	  last[i].put(pt, convert3D(parent(pt,i).getDest()));
      }

    // Dessiner tous les plans s'ils sont actives
    if(showPlanes)
      {
	// Dessiner tous les plans verticaux
	for(int i=1; i<=3; i++)
	  {
	    // Visiting nodes in increasing projection along dir(i) means that each plane ending at a
	    // shared destination is bounded by the previously visited node that ended there.
	    for(CPoint pt : Ordered[i])
	      {
		Edge e = parent(pt,i-1);
		Point3D ptOrg = convert3D(pt);
		Point3D ptDest = convert3D(e.getDest());
		fillMyRect(i-1,
			   g,
			   ptDest,
			   ptOrg,
			   last(i+1).get(e.getDest()));
		// Records this node as the new bound for the destination, so the next node in the order
		// with the same parent stacks its plane against this one.
		last(i+1).put(e.getDest(), ptOrg);
	      }
	  }
	// Dessiner tous les plans horizontaux vers une Destination
	for(CPoint pt : nodes)
	  {
	    Point3D ptOrg = convert3D(pt);
	    for(int i=1; i<=3; i++)
	      {
		Edge e = parent(pt, i+1);
		Point3D ptDest = convert3D(e.getDest());
		// Here the node itself is passed as ptDest and its parent as ptOrg, so the face is
		// anchored at the node and bounded by what the vertical sweep left in last(i-1).
		fillMyRect(i, 
			   g, 
			   ptOrg, 
			   ptDest,
			   last(i-1).get(e.getOrg()));
	      }
	  }
      } // Fin de dessin des plans

    // Dessiner toutes les aretes
    if(showEdges)
      for(int i=0; i<size(); i+=2)
	{
	  // Only even positions of the edge list are drawn.
	  Edge e = elementAt(i);
	  g.setColor(e.color);
	  g.setStroke(new BasicStroke(2));
	  Point3D ptOrg = convert3D(e.getOrg());
	  Point3D ptDest = convert3D(e.getDest());
	  Point3D ptInterm = null;
	  // The edge colour picks which single coordinate changes first: blue moves x, red moves y and
	  // green moves z. Any other colour leaves ptInterm null, and the edge is not drawn.
	  if(e.color==Color.blue)
	    ptInterm = new Point3D(ptDest.x,ptOrg.y,ptOrg.z);
	  else if(e.color==Color.red)
	    ptInterm = new Point3D(ptOrg.x,ptDest.y,ptOrg.z);
	  else if(e.color==Color.green)
	    ptInterm = new Point3D(ptOrg.x,ptOrg.y,ptDest.z);
	  // Edges that end at an infinite point are not drawn.
	  if(ptInterm!=null&&!e.getDest().isInf)
	    {
	      CPoint ptInterm2D = convert2D(ptInterm);
	      // The endpoints use the stored screen coordinates directly; only the bend point is
	      // projected.
	      g.drawLine((int)e.getOrg().x, (int)e.getOrg().y, 
			 (int)ptInterm2D.x, (int)ptInterm2D.y);
	      g.drawLine((int)e.getDest().x, (int)e.getDest().y,
			 (int)ptInterm2D.x, (int)ptInterm2D.y);
	    }
	} // Fin des aretes

    // Relier les points intermediaires des parents 1 et 2
    if(showLIRMM)
    {
      g.setColor(Color.cyan);
      // For each node in dir(1) order, joins the bend points of its parent-1 and parent-2 edges,
      // unless either parent is infinite.
      for(CPoint pt : Ordered[1])
	{
	  Edge e1 = parent(pt, 1);
	  Edge e2 = parent(pt, 2);
	  Point3D ptOrg = convert3D(pt);
	  Point3D ptDest1 = convert3D(e1.getDest());
	  Point3D ptDest2 = convert3D(e2.getDest());
	  Point3D ptInterm1 = new Point3D(ptDest1.x,ptOrg.y,ptOrg.z);
	  Point3D ptInterm2 = new Point3D(ptOrg.x,ptDest2.y,ptOrg.z);
	  CPoint ptInterm2D1 = convert2D(ptInterm1);
	  CPoint ptInterm2D2 = convert2D(ptInterm2);
	  if(!e1.getDest().isInf&&!e2.getDest().isInf)
	    g.drawLine((int)ptInterm2D1.x, (int)ptInterm2D1.y, 
		       (int)ptInterm2D2.x, (int)ptInterm2D2.y);
	}
    }

    // Dessiner les vertex s'ils sont actives
    if(showVertices)
      nodes.draw(g,Color.yellow);
  }

  // Methode des graphiques de Schnyder 3D
  public void update(Nodes nodes, int width, int height, Observable observable, 
		     Object data)
  {
    // Mettre a jour les options d'affichage depuis l'information du panneau d'options
    if(optionsPanel!=null)
      {
	// The panel is created with the field initialiser, so it is already present here.
	showEdges = optionsPanel.showEdges.isSelected();
	showVertices = optionsPanel.showVertices.isSelected();
	showPlanes = optionsPanel.showPlanes.isSelected();
	fillPlanes = optionsPanel.fillPlanes.isSelected();
	showBorders = optionsPanel.showBorders.isSelected();
	showColors = optionsPanel.showColors.isSelected();
      }

    super.update(nodes, width, height, observable, data);

    super.update(nodes,width,height,observable,data);
    // Rebuilt on every update, after super.update, so each ordering reflects the current dir(i)
    // and the current this.nodes.
    for(int i=1; i<=3; i++)
      {
	compareDir[i] = new Compare3DPoint(dir(i));
	Ordered[i] = new TreeSet<CPoint>(compareDir[i]);
	Ordered[i].addAll(this.nodes);
      }
  };

}; // Fin de GeodesicGraph

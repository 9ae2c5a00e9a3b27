/*
 * Builds a graph on a point set using four quadrant cones and draws it. Each point gets its
 * nearest neighbour in each cone under the infinity norm, and extra undirected edges come from an
 * empty-square test. Anchors, chains, added edges and per-cone charges are then derived from those
 * parents. generateEdges rebuilds everything in a fixed order: parents and ccw-sorted adjacency
 * lists, square edges, anchors, weak chains, step 2 edges, step 3 edges, anchor charges and
 * labels. All stages share per-cone maps indexed 0..3. update copies the option boxes into flags
 * that draw reads, and tikzOutput prints the result as LaTeX macros.
 */
import geom.CPoint;
import geom.Edge;
import geom.Square;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Cone indices run 0..3 throughout. (i+1)%4 and (i+3)%4 are the neighbours of cone i and (i+2)%4
 * is the opposite cone. An edge that is in cone i for its origin is recorded in cone (i+2)%4 for
 * its destination.
 */
class Ljubomir2Graph extends FusyGraph {

    /**
     * Display flags. update overwrites them from the option check boxes on each call, and draw and
     * generateLabels read them. showAnchors is also handed to makeDEdge when anchor edges are
     * built.
     */
    protected boolean showAnchors= true;
    protected boolean showPseudoStrongAnchors=false;
    protected boolean showStartOddChain=false;
    protected boolean showStrongAnchors=false;
    protected boolean showWeakAnchors=false;
    protected boolean showStep2Edges=false;
    protected boolean showStep3Edges=false;
    protected boolean unneededAdded=false;
    protected boolean showShortcuts=false;
    protected boolean showUnoriented=false;
    protected boolean showCharge4=false;
    protected boolean showCharge8=false;
    protected boolean showCoordinates=false;
    protected boolean showSquaresY=false;
    protected boolean showSquaresT=false;
    protected boolean showNum=false;
    /**
     * showDeleted gates the drawing of the cone-parent edges. all is only copied from the hidden
     * All box.
     */
    protected boolean all = false,showDeleted=true;

    /**
     * All of these arrays are indexed by cone. parents gets an entry for every non-infinite node
     * in every cone, while anchors and reversAnchors only get one where a finite anchor exists.
     * reversAnchors is keyed by the anchor point, so a second point anchoring to the same point in
     * the same cone replaces the first entry. cwls, cwfs, smalls and y41s are allocated and
     * cleared with the rest.
     */
    protected Map<CPoint,Edge>[] cwls, cwfs,
            smalls,
            parents, // (i,p) -> edge from p to its neighbour in cone i
            y41s,
            anchors,// (i,p) -> edge from p to its anchor in cone i
            reversAnchors; // dual of above

    /**
     * Only true is ever stored in isPseudoStrong and isStartOfChain, so a missing key means false.
     * isStrongAnchor does not read its map; its result is computed from anchors.
     */
    protected Map<CPoint,Boolean> [] isStrongAnchor;
    protected Map<CPoint,Boolean> [] isPseudoStrong;
    protected Map<CPoint,Boolean> [] isStartOfChain;
    /**
     * adj[i][p] holds p's parent in cone i plus every point whose parent in cone (i+2)%4 is p,
     * with no repeats. It is sorted only after all parents are known.
     */
    protected Map<CPoint,List<CPoint>>[] adj;// sorted list of ccw points
    /**
     * Counters per point and cone, reset to 0 for every node before the anchor stage. Step 2 edges
     * and anchors raise charge8; step 3 edges, case 2a shortcuts and anchors raise charge4.
     */
    protected Map<CPoint,Integer> [] charge4, charge8;
    /**
     * undirected holds empty-square edges whose endpoints are not already a parent pair. case2a
     * holds the step 2 edge pairs that produced a shortcut.
     */
    protected List<Edge> undirected, step2, step3,case2a, shortcuts;

        // colors : 
    protected Color[] ColorEdgeLight={ Color.red, Color.blue, Color.red, Color.blue};
    protected Color step2Color=Color.green,step3Color=Color.green,shortcutColor= Color.black;
    protected Map<Edge,Boolean> isNeeded, isAddeds;

    /**
     * Grey used as uniColor and for the outlines drawn by the square options in draw.
     */
    protected Color lightColor = new Color( (float).7, (float).7,(float).7);// light grey 
    /**
     * Mirrors the Y4^inf box and is handed to makeDEdge for parent and square edges, so a change
     * shows only after the next generateEdges.
     */
    protected boolean lightColorVisible=true;
    protected static BasicStroke anchorStroke = new BasicStroke(3);

    /**
     * A single-entry dash array alternates 8 units drawn and 8 blank for weakStroke. addedStroke
     * uses 2 drawn and 4 blank, so weak anchors and added edges differ at the same width.
     */
    static final float dash1[] = {8.0f};
    
    private static BasicStroke 
    	addedStroke = new BasicStroke(3f,BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, new float[] {2f,4f}, 0f),
    	weakStroke = new BasicStroke(3f,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash1, 0f);

    private static final long serialVersionUID = 1L;
    
    @Override
    public JPanel getOptionsPanel() {
        return optionsPanel;
    }
    
    /**
     * Orders edges by ascending infinity-norm length. It returns -1, 0 or 1 from the sign of the
     * double difference, so a fractional difference is not lost to an int cast.
     */
    Comparator<Edge> compareEdgeInf= new Comparator<Edge>() {
        @Override
        public int compare(Edge e1, Edge e2) {
            double diff = e1.lengthInfinity() - e2.lengthInfinity();
            if (diff < 0.0) return -1;
            if (diff > 0.0) return  1;
            return 0;
        }
    };
        
   /**
    * Orders the neighbours of ptOrg by the arctangent of their slope from ptOrg, with points
    * straight above or below mapped to plus or minus pi/2. For points off the vertical through
    * ptOrg, a larger arctangent means further counterclockwise within the left or right half
    * plane, which is where each cone lies. Example: from (0,0), (2,1) gives about 0.46 and (1,2)
    * about 1.11, so (2,1) sorts first.
    */
   class CompareEdgeAngle implements Comparator<CPoint> {

       CPoint ptOrg;
       CompareEdgeAngle(CPoint ptOrg){
           this.ptOrg=ptOrg;
       }

        @Override
        public int compare(CPoint pt1,CPoint pt2 ){
            // The 1. factor forces double division; integer coordinates would otherwise truncate
            // the slope.
            double slope1=0, slope2=0;
            if (pt1.x != ptOrg.x){
                slope1= Math.atan( (pt1.y-ptOrg.y)*1. / (pt1.x-ptOrg.x));
            }
            else{
                if(pt1.y>ptOrg.y) slope1= Math.PI/2.;
                else slope1= -Math.PI/2.;
            }
            if (pt2.x !=  ptOrg.x)
                slope2= Math.atan( (pt2.y- ptOrg.y)*1. /(pt2.x -ptOrg.x));
            else
                if(pt2.y>ptOrg.y) slope2= Math.PI/2.;
                else slope2= -Math.PI/2.;
            
            // The result comes from the sign of the difference rather than a cast, so close angles
            // still compare correctly.
            double diff = slope1 - slope2;
            if (diff < 0.0) return -1;
            if (diff > 0.0) return  1;
            return 0;
        }
    };   

    
    
    /**
     * Built in the constructor after super(nodes) returns; update checks it for null.
     */
    private Ljubomir2OptionsPanel optionsPanel;

     /**
      * The check boxes only hold state. Every change just notifies the observers, and update reads
      * all boxes together.
      */
     class Ljubomir2OptionsPanel extends JPanel
            implements ActionListener,ChangeListener {
        private static final long serialVersionUID = 1L;
        JCheckBox
                showCoordinates,
                showcharge4, showcharge8, showNum,
                showSquaresY,showSquaresT,showDeleted,
                showAnchors, showWeakAnchors, showShortcuts,showUnoriented,
                showAll, showPseudoStrongAnchors,
                showStep2Edges, showStep3Edges, showStrongAnchors, showStartOddChain,
                showArrows;

        JButton
            butT, butH8,butH4,butY4;
        
        public Ljubomir2OptionsPanel() {
            // With a nonzero row count, GridLayout derives the column count from the number of
            // components. The 22 components added here give ceil(22/10) = 3 columns.
            setLayout(new GridLayout(10,2));
            showNum = new JCheckBox("Show num");
            showNum.setSelected(false);
            showNum.addActionListener(this);
            add(showNum);
            
            showCoordinates = new JCheckBox("Show coordinates");
            showCoordinates.setSelected(false);
            showCoordinates.addActionListener(this);
            add(showCoordinates);

            showSquaresY = new JCheckBox("Show empty squares Y");
            showSquaresY.setSelected(false);
            showSquaresY.addActionListener(this);
            add(showSquaresY);

            showSquaresT = new JCheckBox("Show empty squares T");
            showSquaresT.setSelected(false);
            showSquaresT.addActionListener(this);
            add(showSquaresT);

            showcharge8 = new JCheckBox("Show charges in H8");
            showcharge8.setSelected(false);
            showcharge8.addActionListener(this);
            add(showcharge8);

            showcharge4 = new JCheckBox("Show charges in H4");
            showcharge4.setSelected(false);
            showcharge4.addActionListener(this);
            showcharge4.setEnabled(true);
            add(showcharge4);

            showArrows = new JCheckBox("Show Arrows");
            showArrows.setSelected(true);
            showArrows.addActionListener(this);
            add(showArrows);

            showDeleted = new JCheckBox("Show Y4^inf");
            showDeleted.setSelected(true);
            showDeleted.addActionListener(this);
            add(showDeleted);

            showUnoriented = new JCheckBox("show T");
            showUnoriented.setSelected(true);
            showUnoriented.addActionListener(this);
            add(showUnoriented);
            showUnoriented.setVisible(true);

            showPseudoStrongAnchors = new JCheckBox("Selected Weak Anchors");
            showPseudoStrongAnchors.setSelected(false);
            showPseudoStrongAnchors.addActionListener(this);
            add(showPseudoStrongAnchors);
            
            showWeakAnchors = new JCheckBox("Weak Anchors");
            showWeakAnchors.setSelected(false);
            showWeakAnchors.addActionListener(this);
            add(showWeakAnchors);
            
            showStrongAnchors = new JCheckBox("Strong Anchors");
            showStrongAnchors.setSelected(false);
            showStrongAnchors.addActionListener(this);
            add(showStrongAnchors);
            
            showStartOddChain = new JCheckBox("Start Odd Chain");
            showStartOddChain.setSelected(false);
            showStartOddChain.addActionListener(this);
            add(showStartOddChain);
            
            showStep2Edges = new JCheckBox("Step 2 added edges");
            showStep2Edges.setSelected(false);
            showStep2Edges.addActionListener(this);
            showStep2Edges.setVisible(true);
            add(showStep2Edges);
            
            showStep3Edges = new JCheckBox("Step 3 added edges");
            showStep3Edges.setSelected(false);
            showStep3Edges.addActionListener(this);
            showStep3Edges.setVisible(true);
            add(showStep3Edges);
            
            showShortcuts = new JCheckBox("shortcuts");
            showShortcuts.setSelected(false);
            showShortcuts.addActionListener(this);
            add(showShortcuts);
            showShortcuts.setVisible(true);
            showShortcuts.setEnabled(true);
            
            // Not displayed
            showAll = new JCheckBox("All");
            // showAll and showAnchors are added but hidden. update still reads them, so
            // showAnchors stays selected and all stays unselected unless set in code.
            showAll.setSelected(false);
            showAll.addActionListener(this);
            showAll.setVisible(false);
            
            showAnchors = new JCheckBox("Anchors");
            showAnchors.setSelected(true);
            showAnchors.addActionListener(this);
            showAnchors.setVisible(false);

            add(showAll);
            add(showAnchors);
            
            // Each preset button sets a group of boxes and then calls the panel's actionPerformed
            // itself. setSelected does not fire ActionEvents, so without that call no observer
            // would learn of the change. This preset shows the cone edges and the square edges
            // with every anchor and added-edge layer off.
            butT = new JButton("Triangulation");
            butT.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showDeleted.setSelected(true);
					showUnoriented.setSelected(true);
					showStrongAnchors.setSelected(false);
					showPseudoStrongAnchors.setSelected(false);
					showStep2Edges.setSelected(false);
					showStep3Edges.setSelected(false);
					showStartOddChain.setSelected(false);
					showWeakAnchors.setSelected(false);
					showShortcuts.setSelected(false);
		            Ljubomir2OptionsPanel.this.actionPerformed(null);
				}
            	
            });
            add(butT);
 
            // Same as the triangulation preset except that the square edges are hidden, leaving
            // only the cone-parent edges.
            butY4 = new JButton("Y4");
            butY4.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showDeleted.setSelected(true);
					showUnoriented.setSelected(false);
					showStrongAnchors.setSelected(false);
					showPseudoStrongAnchors.setSelected(false);
					showStep2Edges.setSelected(false);
					showStep3Edges.setSelected(false);
					showStartOddChain.setSelected(false);
					showWeakAnchors.setSelected(false);
					showShortcuts.setSelected(false);
		            Ljubomir2OptionsPanel.this.actionPerformed(null);
				}
            	
            });
            add(butY4);
            butY4.setVisible(true);        
            
            butT.setVisible(true);

            // Hides the cone edges and shows strong anchors, selected weak anchors and step 2
            // edges. The show T box is left as it was.
            butH8 = new JButton("H8");
            butH8.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showDeleted.setSelected(false);
					showStrongAnchors.setSelected(true);
					showPseudoStrongAnchors.setSelected(true);
					showStep2Edges.setSelected(true);
					showStep3Edges.setSelected(false);
					showStartOddChain.setSelected(false);
					showWeakAnchors.setSelected(false);
					showShortcuts.setSelected(false);
		            Ljubomir2OptionsPanel.this.actionPerformed(null);
				}
            	
            });
            add(butH8);
            butH8.setVisible(true);

            // Like the H8 preset, but shows step 3 edges and shortcuts in place of step 2 edges.
            butH4 = new JButton("H4");
            butH4.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showDeleted.setSelected(false);
					showStrongAnchors.setSelected(true);
					showPseudoStrongAnchors.setSelected(true);
					showStep2Edges.setSelected(false);
					showStep3Edges.setSelected(true);
					showStartOddChain.setSelected(false);
					showWeakAnchors.setSelected(false);
					showShortcuts.setSelected(true);
		            Ljubomir2OptionsPanel.this.actionPerformed(null);
				}
            	
            });
            add(butH4);
            butH4.setVisible(true);
            butH4.setEnabled(true);
        }
        /**
         * Shared by every box and called with null by the preset buttons. The event is never read
         * because update re-reads every box.
         */
        public  void actionPerformed(ActionEvent event) {
            observable.notifyObservers();
        }
        public void stateChanged(ChangeEvent evt) {
            observable.notifyObservers();
        }
    }

    /**
     * The per-cone arrays are raw Map[4] because Java cannot create arrays of a generic type. Each
     * slot gets its own HashMap so cones never share entries. The flag values set here apply only
     * until update first copies the boxes.
     */
    public Ljubomir2Graph(Nodes nodes) {
        super(nodes);

        showCoordinates = true;
        showSquaresY=false;
        showSquaresT=false;
        showInfPoints =false;
        isUniColor=false;
        optionsPanel = new Ljubomir2OptionsPanel();

        cwls=new Map[4];// ccw last, etc in a part of the plan               
        cwfs=new Map[4];
        smalls=new Map[4];
        parents=new Map[4];
        anchors=new Map[4];
        reversAnchors=new Map[4];
        isStrongAnchor=new Map[4];
        isPseudoStrong=new Map[4];
        isStartOfChain=new Map[4];
        y41s=new Map[4];
        isNeeded=new HashMap<Edge,Boolean>();
        isAddeds=new HashMap<Edge,Boolean>();
        adj=new Map[4];
        charge4=new Map[4];
        charge8=new Map[4];
        undirected=new ArrayList<Edge>();
        step2=new ArrayList<Edge>();
        step3=new ArrayList<Edge>();
        case2a=new ArrayList<Edge>();
        shortcuts=new ArrayList<Edge>();
        for(int i=0;i<=3;i++){
            parents[i]=new HashMap<CPoint,Edge>();
            anchors[i]=new HashMap<CPoint,Edge>();
            reversAnchors[i]=new HashMap<CPoint,Edge>();
            isStrongAnchor[i]=new HashMap<CPoint,Boolean>();
            isPseudoStrong[i]=new HashMap<CPoint,Boolean>();
            isStartOfChain[i]=new HashMap<CPoint,Boolean>();
            adj[i]=new HashMap<CPoint, List<CPoint>>();
            charge4[i]=new HashMap<CPoint, Integer>();
            charge8[i]=new HashMap<CPoint, Integer>();
            y41s[i]=new HashMap<CPoint, Edge>();
            smalls[i]=new HashMap<CPoint,Edge>();
            cwfs[i]=new HashMap<CPoint,Edge>();
            cwls[i]=new HashMap<CPoint,Edge>();
        }
    }

    /*
     * Whether newDest lies in the quadrant of ptOrg given by dir and is closer to ptOrg
     * than oldDest in the infinity norm (ties broken on the y coordinate).
     */
    @Override
    boolean newDest(CPoint ptOrg, CPoint oldDest, CPoint newDest, CPoint dir){
    	// A candidate at ptOrg's own position is rejected, so a point never becomes its own
    	// parent, even when a duplicate shares its coordinates.
    	if(newDest.x-ptOrg.x == 0 && newDest.y-ptOrg.y == 0) return false;
    	// dy is negative when newDest is less far than oldDest along the cone's vertical
    	// direction; it settles equal distances.
    	double dy =  ( newDest.y - oldDest.y ) *dir.y;
    	
    	double oldDist = Math.max(Math.abs(oldDest.x-ptOrg.x),Math.abs(oldDest.y-ptOrg.y));
    	double newDist = Math.max(Math.abs(newDest.x-ptOrg.x),Math.abs(newDest.y-ptOrg.y));
    	
    	double espY = 0;
    	double espX = 0;
        // The quadrant test uses >= 0, so a point on an axis through ptOrg qualifies for both
        // cones sharing that axis. espX and espY are zero offsets.
        if ( (((newDest.x - ptOrg.x ) + espX)*dir.x) >= 0 && (((newDest.y - ptOrg.y ) + espY)*dir.y)>=0){
            // Example with ptOrg (0,0), dir (1,1) and oldDest (2,3): newDest (3,2) ties at
            // distance 3 and gives dy = (2-3)*1 = -1, so it wins. The reverse swap gives dy = 1
            // and is refused, so the tie goes to the smaller vertical offset.
            if ( ( newDist < oldDist ) || ( (newDist == oldDist) && (dy < 0) ) )
                return true;
        }
        return false;
    }
    
    
    
    

    @Override
    public void update(Nodes nodes, int width, int height,
                        Observable o,Object arg) {
        // The null check lets update run before the constructor has built optionsPanel, leaving
        // the field defaults in place.
        if (optionsPanel != null) {
            lightColorVisible = optionsPanel.showDeleted.isSelected();

            showPseudoStrongAnchors= optionsPanel.showPseudoStrongAnchors.isSelected();
            showStrongAnchors= optionsPanel.showStrongAnchors.isSelected();
            showStep2Edges = optionsPanel.showStep2Edges.isSelected();
            showStep3Edges = optionsPanel.showStep3Edges.isSelected();
            showAnchors = optionsPanel.showAnchors.isSelected();
            showWeakAnchors=optionsPanel.showWeakAnchors.isSelected();
            showShortcuts=optionsPanel.showShortcuts.isSelected();
            showUnoriented=optionsPanel.showUnoriented.isSelected();
            showStartOddChain=optionsPanel.showStartOddChain.isSelected();

            all = optionsPanel.showAll.isSelected();
            showDeleted=optionsPanel.showDeleted.isSelected();
            showCoordinates = optionsPanel.showCoordinates.isSelected();
            showSquaresY =  optionsPanel.showSquaresY.isSelected();
            showSquaresT =  optionsPanel.showSquaresT.isSelected();
            showNum =  optionsPanel.showNum.isSelected();
            showCharge4 = optionsPanel.showcharge4.isSelected();
            showCharge8 = optionsPanel.showcharge8.isSelected();
            // An arrow length of 0 hides the arrowheads; drawArrow carries the same choice as a
            // boolean.
            if (optionsPanel.showArrows.isSelected())
                arrowLength=10;
            else 
                arrowLength=0;
            drawArrow = optionsPanel.showArrows.isSelected();

        }
        // Called after the copying so that super.update works with the refreshed flags.
        super.update(nodes, width,height, o, arg);
    }

    public boolean inUHG(CPoint ptOrg, int i){
        return true;
        
    }
    /**
     * Returns true when two distinct point objects share both coordinates, checked by reference
     * over all n squared pairs. generateEdges drops every element when this holds.
     */
    boolean warning(){
        for (CPoint pt1:nodes)
            for (CPoint pt2:nodes)
               if (pt1 != pt2 && pt1.x==pt2.x && pt1.y==pt2.y)
                    return true;
        return false;
    }

     /**
      * Returns true when cone i of pt has a recorded last point that either differs from the
      * recorded first point or does not start at pt's parent. e is dereferenced only in the second
      * test.
      */
     boolean severalEdges(CPoint pt,int i){

        Edge e= parents[i].get(pt);
        if (   cwls[i].get(pt)!=null
            && (   cwls[i].get(pt) != cwfs[i].get(pt)
                || cwls[i].get(pt).getOrg() != e.getDest())) return true;
        else   return false;
    }

     /**
      * Returns the cone in which the edge's origin reaches its destination as a parent. The origin
      * must be a non-infinite node, since parents is read for every cone up to the match. Step 2
      * edges always qualify: tryAddPtPrev only accepts an origin whose parent in cone (i+3)%4 is
      * the destination, so such an edge reports (i+3)%4.
      */
     int getConeNumber(Edge e){
        for(int i=0;i<=3;i++)
            if(parents[i].get(e.getOrg()).getDest()==e.getDest())
                return i;
        throw (new Error("No cone for this edge "+e+" "+warning()+"\n"+nodes));
    }

     /**
      * True when pt2 is pt1's parent in cone i or pt1 is pt2's parent in the opposite cone. Both
      * points need parent entries.
      */
     boolean isEdge(CPoint pt1,CPoint pt2,int i){
        if (parents[i].get(pt1).getDest() == pt2 )
            return true;
        else
        if (parents[(i+2)%4].get(pt2).getDest() == pt1 )
            return true;
        else
            return false;
    }


     /**
      * The %4 lets callers pass i+1 or i+3 without reducing them, as draw does.
      */
     protected  CPoint parent(CPoint pt, int i){
        return parents[i%4].get(pt).getDest();
    }
        
     /**
      * Checks every cone in both directions, so both points must have parent entries, which means
      * both must be non-infinite. generateEdges calls it only for such pairs.
      */
     boolean directedEdge(CPoint ptOrg,CPoint ptDest){
        for(int i=0;i<=3;i++){
            if (parents[i].get(ptOrg).getDest()  == ptDest ) return true;
            if (parents[i].get(ptDest).getDest() == ptOrg  ) return true;
        }
        return false;
    }

    

    /**
     * Yao > Triangulation > (Anchor,Goal) = Anchor2 > P'
     * Computes the Triangulation Delaunay
     */
    @Override
    protected void generateEdges() {

        // erase everything
        removeAllElements();
        // Scratch array holding the best candidate per cone for the current point; reset for each
        // point.
        CPoint[] pts = new CPoint[4];
        // Every derived structure is cleared so that a rebuild never mixes with results from an
        // earlier point set.
        undirected.clear();
        step2.clear();
        step3.clear();
        case2a.clear();
        shortcuts.clear();
        for(int i=0;i<=3;i++){
            parents[i].clear();
            anchors[i].clear();
            reversAnchors[i].clear();
            isStrongAnchor[i].clear();
            isPseudoStrong[i].clear();
            isStartOfChain[i].clear();
            y41s[i].clear();
            smalls[i].clear();
            cwfs[i].clear();
            cwls[i].clear();
            adj[i].clear();
            charge4[i].clear();
            charge8[i].clear();
        }
        isNeeded.clear();
        isAddeds.clear();
        
        // compute adjacency lists
 
        for(CPoint ptOrg : nodes) {
            // Each node needs an empty list in every cone before any point adds itself to another
            // point's list below.
            for (int i = 0; i <= 3; i++)
                adj[i].put(ptOrg, new ArrayList<CPoint>());
        }
        // Infinite points can be chosen as parents, and the reverse insertion below reads their
        // list in the opposite cone. Without these lists that lookup would return null.
        for(int i = 0; i <= 3; i++)
            for (int j = 0; j <= 3; j++){
                adj[i].put( infPts[j],  new ArrayList<CPoint>());
            }

        // Compute the parents in Y4 for each point in the plane 
        // compute adjacency lists from parents
        
        for (CPoint ptOrg : nodes) {
            // Infinite points receive no parents; they only act as default destinations.
            if (!ptOrg.isInf){
	            for (int i = 0; i <= 3; i++)
	                pts[i] = infPts[i];
	            // Each candidate is tested in all four cones at once. After the scan, pts[i] is
	            // the nearest point in cone i under newDest's tie rule, or still infPts[i] if the
	            // cone is empty.
	            for ( CPoint ptDest : nodes )
	                for (int i = 0; i <= 3; i++)
	                if(newDest(ptOrg, pts[i], ptDest, dirs[i]))
	                    pts[i] = ptDest;
	
	            for (int i = 0; i <= 3; i++) {
	            	parents[i].put(ptOrg,makeDEdge(ColorEdgeLight[i], ptOrg, pts[i], lightColorVisible));
                    // The contains checks stop duplicates. If q is p's parent in cone i and p is
                    // q's parent in cone (i+2)%4, both passes would otherwise add q to adj[i][p].
                    if (!(adj[i].get(ptOrg).contains(pts[i])))
                       	adj[i].get(ptOrg).add(pts[i]);
                    if (!(adj[ (i+2)%4 ].get(pts[i]).contains(ptOrg)))
                    	adj[ (i+2)%4 ].get(pts[i]).add(ptOrg);
	            }
            }
        }
        
        // A second pass sets each parent edge's cone colour once every parent edge exists.
        for (CPoint ptOrg : nodes) {
            if (!ptOrg.isInf){
                for (int i = 0; i <= 3; i++) 
                	if (parents[i].get(ptOrg)!=null)
                		parents[i].get(ptOrg).setColorVisible(ColorEdgeLight[i]);
            	}
        	}
        

        // compute delaunay edges in a general position
        for (CPoint ptOrg : nodes) {
            for (CPoint ptDest : nodes) {
                // Pairs whose destination lies right of the origin with dx > |dy| are tested here;
                // the loop below handles the vertical case. Diagonal pairs with dx = |dy| fall in
                // neither loop.
                if (!ptOrg.isInf && !ptDest.isInf 
                		&& ptDest.x - ptOrg.x > Math.abs(ptDest.y-ptOrg.y)){
                    // [yMin, yMax] starts as the vertical range that a square of side dx, spanning
                    // ptOrg.x to ptDest.x, can cover while still touching both points.
                    double yMin = Math.max(ptOrg.y, ptDest.y) - (ptDest.x-ptOrg.x);
                    double yMax = Math.min(ptOrg.y, ptDest.y) + (ptDest.x-ptOrg.x);
                    // Points strictly between the two x values narrow the range: points below the
                    // higher endpoint raise yMin, and points above the lower endpoint lower yMax.
                    for(CPoint pt0 : nodes) {
                        if ( pt0.x > ptOrg.x  && pt0.x < ptDest.x){
                            if (pt0.y < Math.max(ptOrg.y, ptDest.y))
                                yMin = Math.max(yMin, pt0.y);
                            if (pt0.y > Math.min(ptOrg.y, ptDest.y))
                                yMax = Math.min(yMax, pt0.y);
                        }
                    }
                    // A span wider than dx means an empty square still fits with the two points on
                    // opposite sides. Example: (0,0) and (4,1) start with span 4-(-3) = 7. (2,3)
                    // cuts yMax to 3 and (2,-2) lifts yMin to -2, so the span is 5 > 4 and the
                    // edge is kept. (2,0.5) would close the span to 0. Pairs already joined by a
                    // parent edge are skipped.
                    if ( yMax - yMin > ptDest.x - ptOrg.x && !directedEdge(ptOrg,ptDest)) {
                    	int i;
                    	// The cone index only selects the colour: 2 when the destination is
                    	// higher, 1 otherwise.
                    	if (ptDest.y > ptOrg.y)
                    		 i = 2;
                    	else i=1;
                        Edge e=makeDEdge(ColorEdgeLight[i],ptOrg, ptDest,lightColorVisible);
                        e.oriented = false;
                        undirected.add(e);
                    }
                }
            }
        }
 
        // Same empty-square test with the axes swapped, for destinations above the origin with dy
        // > |dx|; the colour index is 2 when the destination is to the right and 3 otherwise.
        for (CPoint ptOrg : nodes) {
            for (CPoint ptDest : nodes) {
                if (!ptOrg.isInf && !ptDest.isInf
                    && ptDest.y - ptOrg.y > Math.abs(ptDest.x-ptOrg.x)){
                    double   xMin = Math.max(ptOrg.x,ptDest.x) - (ptDest.y-ptOrg.y);
                    double   xMax = Math.min(ptOrg.x,ptDest.x) + (ptDest.y-ptOrg.y);
                    for(CPoint pt0 : nodes) {
                        if ( pt0.y > ptOrg.y  && pt0.y < ptDest.y){
                            if (pt0.x < Math.max(ptOrg.x,ptDest.x))
                                xMin = Math.max(xMin,pt0.x);
                            if (pt0.x > Math.min(ptOrg.x,ptDest.x))
                                xMax = Math.min(xMax,pt0.x);
                        }
                    }
                    if ( xMax - xMin > ptDest.y - ptOrg.y && !directedEdge(ptOrg,ptDest)) {
                    	int i;
                    	if (ptDest.x > ptOrg.x)
                    		i = 2;
                    	else i=3;
                        Edge e=makeDEdge(ColorEdgeLight[i],ptOrg, ptDest,lightColorVisible);
                        e.oriented = false;
                        undirected.add(e);
                    }
                }
            }
        }
        
        // Sorting must come after every parent has been inserted, because the anchor walk relies
        // on list positions. Charges start at 0 so that labels and increments find an entry.
        for (CPoint ptOrg : nodes)
            for (int i = 0; i <= 3; i++){
            	Collections.sort(adj[i].get(ptOrg), new CompareEdgeAngle(ptOrg));
            	charge4[i].put(ptOrg, 0);
            	charge8[i].put(ptOrg, 0);
            }
        // The order matters. Weak chains need anchors and isStrongAnchor. Step 2 needs the
        // pseudo-strong and chain-start flags. Step 3 walks step 2 edges and case2a. Labels print
        // the final charges.
        computeAnchors();
        computeWeakChains();
        computeStep2Edges();
        computeStep3Edges();
        computeAnchorCharges();
        generateLabels();

        // Diagnostic only: for a set with no degenerate point, it prints any point whose charge4
        // summed over the four cones is 5 or more.
        if (isDegenerated() == null)
            for(CPoint pt: nodes)
                if (getCharge4(pt,0) + getCharge4(pt,1) + getCharge4(pt,2) + getCharge4(pt,3)>=5){
                    System.out.println("deg6 H4 "+pt+"\n"+nodes);

                }

        // Coincident points leave no result at all rather than a partial one.
        if (warning()) {
            removeAllElements();
            return;
        }

    }

    /**
     * Charges both endpoints of each strong or pseudo-strong anchor, skipping any cone flagged as
     * a chain start.
     */
    protected void  computeAnchorCharges() {

        for (CPoint ptOrg : nodes) {
            if (!ptOrg.isInf){
                for (int i = 0; i <= 3; i++) {
                	// A strong anchor always charges its owner in cone i.
                	if (isStrongAnchor(ptOrg,i) && !isStartOfChainAnchor(ptOrg, i)) {
                		incCharge8(ptOrg,i);
                		incCharge4(ptOrg,i);
                		CPoint anchor =  anchors[i].get(ptOrg).getDest();
                        // If the anchor is itself a strong anchor in the opposite cone and not a
                        // chain start, it charges itself on its own turn in the loop. Charging it
                        // here too would count the pair twice, so it is charged here only
                        // otherwise.
                        if (!isStrongAnchor(anchor,(i+2)%4) || isStartOfChainAnchor(anchor, (i+2)%4)){
                        		incCharge8(anchor,(i+2)%4);
                        		incCharge4(anchor,(i+2)%4);
                		}
                	}
                	else if (isPseudoStrongAnchor(ptOrg,i) && !isStartOfChainAnchor(ptOrg, i)) {
                		// A pseudo-strong anchor charges both ends at once in matching cones; its
                		// far end is charged through this link, not through its own anchor.
                		CPoint anchor =  anchors[i].get(ptOrg).getDest();
                		incCharge8(ptOrg,i);
                		incCharge8(anchor,(i+2)%4);
                		incCharge4(ptOrg,i);
                		incCharge4(anchor,(i+2)%4);
                	}
                }
            }
        }
    }
    /**
     * Labels are built only when at least one label option is on. Each label joins, in order, the
     * node index, its coordinates and two-line charge blocks with cones 3 and 2 on the first line
     * and 0 and 1 on the second.
     */
    protected void  generateLabels(){
	       if (   showCharge4 || showNum || showCharge8 || showCoordinates){
	            showLabels =true;
	            labels=new HashMap<CPoint,String>();
	            for(CPoint pt:nodes){
	                String s= "";
	                if (showNum) s+=nodes.indexOf(pt);
	                if (showCoordinates) s += pt.toString();
	                if (showCharge8) s = s + charge8[3].get(pt) + charge8[2].get(pt)
		                   + "\n" + charge8[0].get(pt) + charge8[1].get(pt); 
	                if (showCharge4) s = s + charge4[3].get(pt) +charge4[2].get(pt) 
	                + "\n"+ charge4[0].get(pt)+charge4[1].get(pt);
	                labels.put(pt,s);
	            }
	       }
	       else {
	            // Clearing labels together with showLabels keeps stale text from being shown after
	            // every label option is turned off.
	            showLabels=false;
	    	   labels=null;
	       }
    }
    
    /**
     * Picks at most one anchor per point and cone from the sorted adjacency lists.
     */
    public void computeAnchors() {
        for (CPoint ptOrg : nodes) {
            if (! ptOrg.isInf) 
	            for (int i = 0; i <= 3; i++) {
	            	CPoint anchor =null;
		            // When p has only its parent in cone i and that parent has only p in the
		            // opposite cone, the parent is the anchor. If p has only its parent but the
		            // parent has more, no anchor is set.
		            if ( deg( ptOrg, i ) == 1  && deg( parents[i].get(ptOrg).getDest(), (i+2)%4) == 1)
		                anchor = parents[i].get(ptOrg).getDest();
		            else if (deg( ptOrg, i ) > 1) {
		                // With several neighbours, the walk starts at the parent's position vl in
		                // the ccw list.
		                List<CPoint> adji = adj[i].get(ptOrg);
		                CPoint vl =  parents[ i ].get(ptOrg).getDest();
		                int vlIndex = adji.indexOf(vl);
		                int minus = vlIndex,plus=vlIndex;
		                // Moves toward the start of the list while the previous neighbour's parent
		                // in cone (i+1)%4 is the current one, and the current one's parent in cone
		                // (i+3)%4 is not the previous one. Example: in [a,b,c] with vl at c,
		                // one-way links b to c and a to b bring minus to 0.
		                while ( minus > 0 && parents[ (i+1)%4 ].get(adji.get(minus-1)).getDest() == adji.get(minus)
		                        && parents[ (i+3)%4 ].get(adji.get(minus)).getDest() !=  adji.get(minus-1)){
	                        minus--;
		                }
	                    // Mirror walk toward the end of the list, using one-way links from the
	                    // next neighbour in cone (i+3)%4.
	                    while ( plus < adji.size()-1
	                            &&  parents[ (i+3)%4 ].get(adji.get(plus+1)).getDest() == adji.get(plus)
	                            && parents[ (i+1)%4 ].get(adji.get(plus)).getDest() !=  adji.get(plus+1)){
	                        plus++;
	                     }
		                // If neither walk moved, the parent is the anchor. Otherwise the
		                // start-side end wins over the end-side end; in the [a,b,c] example the
		                // anchor is a.
		                if ( minus == vlIndex && plus == vlIndex)
		                	anchor = vl;
		                else 
	            			if ( minus != vlIndex )
	            				anchor = adji.get(minus);
	            			else 
	            				if ( plus != vlIndex )
		                			anchor = adji.get(plus);
		            }
		            // Anchors at infinite points are dropped, so cones reaching only infinity have
		            // no anchor entry.
		            if (anchor != null && !anchor.isInf) {
		            	Edge e =null;
		            	e= makeDEdge(ColorEdge[i],ptOrg,anchor, showAnchors, 3);
		            	e.middleArrow=false;
		            	e.arrowLength = 10;		            	
		            	anchors[i].put(ptOrg,e);
		            	reversAnchors[i].put(anchor, e);
		            }
	            }
        }
    }
    
       

    /**
     * Finds chains of weak anchors and marks alternate links as pseudo-strong, flagging the first
     * link of any chain of odd length.
     */
    public void computeWeakChains() {
    	for (CPoint ptOrg : nodes) {
            if (! ptOrg.isInf)
            	for (int i = 0; i <= 3; i++) {
	            	// A chain starts at p in cone i when p's anchor there is weak and no point's
	            	// anchor in cone (i+2)%4 is p. That point would be p's predecessor, because
	            	// successive links alternate between a cone and its opposite.
	            	if (anchors[i].get(ptOrg) != null && !isStrongAnchor(ptOrg,i) && reversAnchors[(i+2)%4].get(ptOrg) == null){
	            		int chainLen = 0;
	            		CPoint ptCurrent = ptOrg;
	            		int cone= i;
	            		// Counts weak links until a point has no anchor in the current cone or a
	            		// strong one. Example: p0 to p1 to p2 to p3, with p3 having no weak link,
	            		// gives chainLen 3.
	            		while ( anchors[cone].get(ptCurrent) != null && ! isStrongAnchor(ptCurrent,cone) ) {	
	            			chainLen ++;
	            			ptCurrent = anchors[cone].get(ptCurrent).getDest();
	            			cone = (cone+2)%4;
	            		}
	            		// For odd lengths, the first link is flagged as chain start and marking
	            		// begins at the second point. In the example p0 is flagged and marking
	            		// starts at p1; a chain of length 2 starts marking at p0.
	            		if (chainLen%2 == 1) {
	            			isStartOfChain[i].put(ptOrg,true);
	            			ptCurrent = anchors[i].get(ptOrg).getDest();
	            			cone = (i+2)%4;
	            		}
	            		else {
	            			ptCurrent = ptOrg;
	            			cone =i;
	            		}
	            		// Marks the current link and then jumps two links, so every other link
	            		// becomes pseudo-strong. In the length-3 example only p1 to p2 is marked,
	            		// and the walk stops at p3.
	            		while ( anchors[cone].get(ptCurrent) != null && !isStrongAnchor(ptCurrent,cone)){
	            			isPseudoStrong[cone].put(ptCurrent, true);
		            		ptCurrent = anchors[cone].get(ptCurrent).getDest();
		            		cone = (cone+2)%4;
		            		ptCurrent = anchors[cone].get(ptCurrent).getDest();	
		            		cone = (cone+2)%4;
	            		}
	            	}
	            	
            	}
            	
        }
    }

    // when ptOrg is in S(ptDest,k)
    public CPoint getPrev(CPoint ptOrg, CPoint ptDest, int i){
            // Returns the point before ptOrg in ptDest's ccw list for the opposite cone, or null
            // at the front. ptOrg must be in that list.
            int index = adj[(i+2)%4].get(ptDest).indexOf(ptOrg);
            if (index == 0) return null; else return adj[(i+2)%4].get(ptDest).get(index-1);
    }
    
    public CPoint getNext(CPoint ptOrg, CPoint ptDest, int i){
        // Returns the point after ptOrg in the same list, or null at the end.
        int index = adj[(i+2)%4].get(ptDest).indexOf(ptOrg);
        if (index == adj[(i+2)%4].get(ptDest).size()-1) return null; else return adj[(i+2)%4].get(ptDest).get(index+1);
    }
    
    /**
     * Adds the step 2 edge from ptDest to ptOrg and charges both ends in charge8. If the pair
     * already has a step 2 edge in either direction, or a strong or pseudo-strong anchor in any
     * cone, it returns that edge and adds and charges nothing. Callers test step2.contains on the
     * result to tell these cases apart.
     */
    private Edge addStep2(CPoint ptDest, CPoint ptOrg , int i, boolean prev) {
    	
    	// Returning the existing edge lets a second request for the same pair go uncharged.
    	for(Edge e:step2) 
    		if (e.getDest() == ptDest && e.getOrg() == ptOrg)
    			return e;  // duplicate...
    		else
    			if (e.getDest() == ptOrg && e.getOrg() == ptDest) return e ;
    	// && binds tighter than ||, so each half reads as (strong and matching) or (pseudo-strong
    	// and matching).
    	for (int cone = 0; cone <= 3; cone++) 
    		if ( isStrongAnchor(ptOrg,cone) && anchors[cone].get(ptOrg).getDest() == ptDest || isPseudoStrongAnchor(ptOrg,cone) && anchors[cone].get(ptOrg).getDest() == ptDest)
    			return anchors[cone].get(ptOrg);	
    		else        		
        		if ( isStrongAnchor(ptDest,cone) && anchors[cone].get(ptDest).getDest() == ptOrg || isPseudoStrongAnchor(ptDest,cone) && anchors[cone].get(ptDest).getDest() == ptOrg)
        			return anchors[cone].get(ptDest);

    	Edge e;
        // The edge runs from the neighbour to ptOrg, the direction in which the neighbour reaches
        // ptOrg as its parent.
        e = makeDEdge(step2Color, ptDest , ptOrg , true, 3);
        e.middleArrow=false;
        e.arrowLength = 10;
        	// The neighbour is charged in the cone of its own parent link: (i+3)%4 for a previous
        	// neighbour and (i+1)%4 for a next one. ptOrg is charged in cone i.
        	int j;
	        if (prev) 
	        	j = (i+3)%4;
	        else 
	        	j = (i+1)%4;
	        incCharge8(ptOrg,i);
	        incCharge8(ptDest, j);
        
        step2.add(e); 
        return e;
    }

    /**
     * Accepts the previous neighbour only if its parent in cone (i+3)%4 is ptOrg and ptOrg's
     * parent in cone (i+1)%4 is not that neighbour, so mutual parent pairs are skipped.
     */
    private Edge tryAddPtPrev(CPoint ptOrg, CPoint ptDest, int i, boolean oddChain ){
        CPoint  ptPrev =getPrev(ptOrg,ptDest,i);
        if ( ptPrev != null && parents[(i+3)%4].get(ptPrev).getDest()==ptOrg  && !( parents[(i+1)%4].get(ptOrg) != null && parents[(i+1)%4].get(ptOrg).getDest() == ptPrev )) 
		return addStep2(ptPrev,ptOrg,i,true);
        return null;
    }

    /**
     * Mirror of tryAddPtPrev for the next neighbour, using cones (i+1)%4 and (i+3)%4 the other way
     * round.
     */
    private Edge tryAddPtNext(CPoint ptOrg, CPoint ptDest, int i, boolean oddChain){
        CPoint ptNext =getNext(ptOrg,ptDest,i);

        if ( ptNext != null && parents[(i+1)%4].get(ptNext).getDest()==ptOrg  && !(parents[(i+3)%4].get(ptOrg) != null && parents[(i+3)%4].get(ptOrg).getDest() == ptNext) )
		        return addStep2(ptNext, ptOrg,i,false);
        return null;
    }

 
    /**
     * Adds step 2 edges around points in two cases: a cone without a strong or pseudo-strong
     * anchor where the point's only neighbour is its parent, and cones flagged as chain starts.
     */
    public void computeStep2Edges() {
    	for (CPoint ptOrg : nodes) {
    		if (! ptOrg.isInf) {
    			for (int i = 0; i <= 3; i++) {
    				// Case 1: cone i of ptOrg carries no strong or pseudo-strong anchor.
    				if ( !isStrongAnchor(ptOrg,i) && !isPseudoStrongAnchor(ptOrg,i)) { // Case 1  
    					if (deg(ptOrg,i) == 1 ) { // i.e Case 1a
    						// A parent at infinity has no finite neighbours around ptOrg to join.
    						if (!parents[i].get(ptOrg).getDest().isInf) {
	    						Edge e1,e2;
	    						e1 = tryAddPtPrev(ptOrg,adj[i].get(ptOrg).get(0),i,false);
	    						e2 = tryAddPtNext(ptOrg,adj[i].get(ptOrg).get(0),i,false);
	    					
	    					
		    					// Both sides produced an edge, so the two neighbours flank ptOrg
		    					// in its parent's list.
		    					if( e1!=null && e2!=null){ // Case 1a Case 2a
		   				    		// step2.contains is false when addStep2 handed back an anchor
		   				    		// edge, so a shortcut is added only when both results are step
		   				    		// 2 edges.
		   				    		if ( step2.contains(e1) && step2.contains(e2) ) { // duplicated case 2a
		   		                       	// The shortcut joins the two neighbours directly. Each
		   		                       	// neighbour gets a charge4 in the cone of its own step 2
		   		                       	// link, and both step 2 edges are recorded so that
		   		                       	// computeStep3Edges leaves a chain end out when it is one
		   		                       	// of them.
		   		                       	Edge e = makeDEdge(shortcutColor,e1.getOrg(),e2.getOrg());
		   					        	incCharge4( e1.getOrg(), (i+3)%4 );
		   					        	incCharge4( e2.getOrg(), (i+1)%4 );
		   					        	case2a.add(e1);
		   					        	case2a.add(e2);
		   		                       	e.oriented = false;
		   					           	shortcuts.add(e);
		   				        	}	
		   				        }
	    					}
    					}
		            }  	 
    				// A chain-start cone gets step 2 edges around its anchor rather than its
    				// parent.
    				if (isStartOfChain[i].get(ptOrg)!= null) {
	    						Edge e1,e2;

	    						e1 = tryAddPtPrev(ptOrg,anchors[i].get(ptOrg).getDest(),i,true);
	    						e2 = tryAddPtNext(ptOrg,anchors[i].get(ptOrg).getDest(),i,true);
	    						// Diagnostic print only; both edges are kept.
	    						if (e1 != null && e2 != null && isDegenerated() != null) 
	    							System.out.println(nodes.toString()+"\nPb  : too many edges"+ptOrg+" "+i);
	    			}
    					
    			}
    					
    		}
   		
    	}
    }
    
    /**
     * Copies a step 2 edge into step3 and charges both ends in charge4. The origin is charged in
     * its parent cone i. The destination is charged in (i+1)%4 when the origin is first in its ccw
     * list for cone (i+2)%4, and in (i+3)%4 otherwise.
     */
    private void addStep3Edge(Edge eCurrent) {
        Edge s3e =  makeDEdge(step3Color, eCurrent.getOrg(),eCurrent.getDest(), true, 3);
        s3e.middleArrow=false;
        s3e.arrowLength = 10;
        int i = getConeNumber(s3e),j;
        if ( ccwf(eCurrent.getDest(), (i+2)%4 ) == eCurrent.getOrg() )
        	j = (i + 1)%4;
        else 
        	j = (i+3)%4 ;
        step3.add(s3e);
        incCharge4(eCurrent.getOrg(),i);
        incCharge4(eCurrent.getDest(),j);
    }
    
    /**
     * Starts from each step 2 edge with no duplicated successor and walks back through its chain,
     * keeping every other edge. Example: for a chain e1, e2, e3, e4 ending at e4, e4 and e2 are
     * added, while e3 and e1 are skipped. If e4 is a case 2a edge it is skipped, but e2 is still
     * added.
     */
    public void computeStep3Edges() {
        for (Edge eLast : step2)
            if (duplicatedNext(eLast)==null) {
            	Edge eCurrent = null;
                eCurrent = eLast;
                // A case 2a edge is already covered by its shortcut, so it is not copied.
                if (!isCase2a(eLast))
                    addStep3Edge(eCurrent);
                // walk back the chain of duplicated edges, keeping every other one
                eCurrent=duplicatedPrev(eCurrent);
                if (eCurrent!=null)
                    eCurrent=duplicatedPrev(eCurrent);
                while (eCurrent!=null){
                    addStep3Edge(eCurrent);
                    eCurrent=duplicatedPrev(eCurrent);
                    if (eCurrent!=null)
                        eCurrent=duplicatedPrev(eCurrent);
                }
            }
    }
    
    
    /**
     * Returns the step 2 edge that ends at e's origin and comes before e in its chain, or null.
     * isStep2 matches endpoints, so the returned object is the parent edge, not the step 2 object;
     * addStep3Edge copies endpoints only, so either serves. Throws if e matches no step 2 edge.
     */
    public Edge duplicatedPrev(Edge e){
        if (! isStep2(e))
            throw (new Error("No duplicate "+e+"\n"+nodes.toString()));
            CPoint ptOrg = e.getOrg(),ptDest = e.getDest();
        int i = getConeNumber(e);
        // Which side to look on depends on whether e's origin is the first or the last point of
        // the destination's list for the opposite cone. A point that is both is checked both ways.
        boolean isFirst =e.getOrg() == ccwf( ptDest, (i+2)%4 );
        boolean isLast =e.getOrg() == ccwl( ptDest, (i+2)%4 );
        if ( isFirst ) { 
            // Candidate predecessor when the origin is first: the last point of the origin's list
            // in cone (i+3)%4, accepted if its parent in cone (i+1)%4 is the origin.
            CPoint ptPrev = ccwl( ptOrg, (i+3)%4 );
            Edge ePrev = parents[ (i+1)%4 ].get(ptPrev);
            if ( ePrev != null ){
            	if (ePrev.getDest() == ptOrg && isStep2(ePrev))
            		return ePrev;
            }
        }
        if ( isLast ){
            // Mirror case when the origin is last: the first point of cone (i+1)%4, accepted if
            // its parent in cone (i+3)%4 is the origin.
            CPoint ptPrev = ccwf( ptOrg, (i+1)%4 );
            Edge ePrev = parents[ (i+3)%4 ].get(ptPrev);
            if (ePrev == null)
            	return null;
            else
            	if (ePrev.getDest() == ptOrg && isStep2(ePrev))
            		return ePrev;
        }
        return null;

    }

    /**
     * Returns the step 2 edge leaving e's destination that continues the chain, or null, using the
     * same first/last test as duplicatedPrev. The destination's own parent edge in the
     * neighbouring cone is compared with the end of its list there.
     */
    public Edge duplicatedNext(Edge e){
        if (! isStep2(e))
            throw (new Error("No duplicate "+e+"\n"+nodes.toString()));
		  CPoint ptDest = e.getDest();
        int i = getConeNumber(e);
        boolean isFirst = e.getOrg() == ccwf( ptDest, (i+2)%4 );
        boolean isLast =  e.getOrg() == ccwl( ptDest, (i+2)%4 );
        if ( isFirst ) {
            CPoint ptNext = ccwl( ptDest, (i+1)%4 );
            Edge eNext = parents[ (i+1)%4 ].get( ptDest );
            if (eNext != null && eNext.getDest() == ptNext && isStep2(eNext))
                return eNext;
        }
        if ( isLast ){
            CPoint ptNext = ccwf( ptDest, (i+3)%4 );
            Edge eNext = parents[ (i+3)%4 ].get( ptDest );
            if ( eNext.getDest() == ptNext && isStep2(eNext))
                return eNext;
        }
        return null;
    }

    /**
     * Throws for edges that are not step 2; otherwise reports whether the edge was recorded as one
     * side of a shortcut pair.
     */
    public boolean isCase2a(Edge e){
        if (! isStep2(e))
            throw (new Error("No duplicate "+e+"\n"+nodes.toString()));
        return case2a.contains(e);
    }

    
    /**
     * Matches on origin and destination by reference, so a reversed edge does not count.
     */
    public boolean isStep2(Edge e){
        for (Edge e2 : step2)
            if (e2.getOrg() == e.getOrg() && e2.getDest() == e.getDest())
                return true;
        return false;
    }

    /**
     * Counts the parent plus every opposite-cone child. After generateEdges this is at least 1 for
     * every node in every cone.
     */
    public int deg(CPoint ptOrg, int i){
        return adj[i].get(ptOrg).size();
    }

    // first and last points of the ccw-sorted adjacency list of ptOrg in cone i
    public CPoint ccwf(CPoint ptOrg, int i){
        // Throws on an empty list. After generateEdges every node's list holds at least its
        // parent.
        return adj[i].get(ptOrg).get(0);
    }
    public CPoint ccwl(CPoint ptOrg, int i){
        return adj[i].get(ptOrg).get( adj[i].get(ptOrg).size()-1);
    }

    /**
     * A missing entry reads as 0, so points outside the reset loop can still be charged.
     */
    public int getCharge8(CPoint ptOrg, int i){
        Integer c = charge8[i].get(ptOrg);
        if (c == null) 
        	return 0;
        else 
        	return c;
    }
    
    public void setCharge8(CPoint ptOrg, int i, int val){
        charge8[i].put(ptOrg, new Integer(val));
    }
    
    /**
     * Prints a diagnostic when a charge8 count goes above 2, but only if the point set has no
     * degenerate point. The count is still raised.
     */
    public void incCharge8(CPoint ptOrg, int i ){
           setCharge8( ptOrg,  i,  getCharge8(ptOrg,i)+1);

           if ( getCharge8(ptOrg,i) > 2)
                   if (isDegenerated() == null)
                   {
                		System.out.println("charge8 error "+ptOrg+" "+i+"\n"+nodes.toString()+"\n");
                   }
    }
   
    public int getCharge4(CPoint ptOrg, int i){
        Integer c = charge4[i].get(ptOrg);
        if (c == null) 
        	return 0;
        else 
        	return c;
    }
    
    public void setCharge4(CPoint ptOrg, int i, int val){
        charge4[i].put(ptOrg, new Integer(val));
    }
    
    /**
     * Same as incCharge8 with a limit of 1 per cone for charge4.
     */
    public void incCharge4(CPoint ptOrg, int i ){
    	setCharge4( ptOrg,  i,  getCharge4(ptOrg,i)+1);

    	if ( getCharge4(ptOrg,i) > 1)
              if (isDegenerated() == null)
                {
                  System.out.println("charge4 error "+ptOrg+" "+i+"\n"+nodes.toString()+"\n");
               }  
    }
    
  
    /**
     * Returns the first degenerate node in list order, or null. It scans every node on each call.
     */
    public CPoint isDegenerated(){
        for(CPoint ptOrg:nodes)
            if(isDegeneratedPoint(ptOrg)) return ptOrg;
        return null;
    }

    /**
     * A finite point is degenerate when one of its four parents shares its x or its y. Any point
     * is also degenerate when an element equal to it appears later in nodes.
     */
    public boolean isDegeneratedPoint(CPoint ptOrg){
       if (!ptOrg.isInf)
            for(int i=0;i<=3;i++){
            	CPoint ptDest= parent(ptOrg,i);
            	if (ptDest.x == ptOrg.x || ptDest.y == ptOrg.y)
            			return true;
            }
        int id=nodes.indexOf(ptOrg);
        if (nodes.indexOf(ptOrg,id+1)!=-1)
             return true;
        return false;
    }
    
    /**
     * Example: p anchors q in cone 0. The link is strong when q has no anchor in cone 2 or q's
     * anchor there is p, and weak when q anchors some other point.
     */
    public boolean isStrongAnchor(CPoint ptOrg, int i){
        Edge anchor = anchors[i].get(ptOrg);
        if (anchor == null) 
        	return false;
        
        CPoint ptDest = anchor.getDest();
        if ( (anchors[(i+2)%4].get(ptDest) != null ) && (anchors[(i+2)%4].get(ptDest).getDest() != ptOrg ))
        	return false;
        else
        	return true;
    }
    
    public boolean isPseudoStrongAnchor(CPoint ptOrg, int i){
        if (isPseudoStrong[i].get(ptOrg) != null)
        	return true;
        else
        	return false;
    }
    
    public boolean isStartOfChainAnchor(CPoint ptOrg, int i){
        if (isStartOfChain[i].get(ptOrg) != null)
        	return true;
        else
        	return false;
    }
    
    /**
     * Prints LaTeX \newcommand definitions to standard output: the node list, then edge lists for
     * parents, step 2, step 3, shortcuts, pseudo-strong, all anchors and strong anchors. Points
     * are written as their index in nodes, and isFirst puts commas only between entries.
     */
    public void tikzOutput(){
        System.out.print("\\newcommand{\\nodeList}{");
        boolean isFirst=true;
        for(CPoint pt:nodes){
            if (!pt.isInf){
                int nb = nodes.indexOf(pt);
                if (isFirst)
                    isFirst=false;
                else
                    System.out.print(",");
                    // Per node: coordinates, index, charge8 for cones 2, 3, 0, 1, then charge4 in
                    // the same cone order, then the fixed tag right.
                    System.out.print("{("+pt.x+","+pt.y+")/"+nb+"/"
                                 +charge8[2].get(pt) +"/"
                                 +charge8[3].get(pt) +"/"
                                 +charge8[0].get(pt) +"/"
                                 +charge8[1].get(pt) +"/"
                                 +charge4[2].get(pt) +"/"
                                 +charge4[3].get(pt) +"/"
                                 +charge4[0].get(pt) +"/"
                                 +charge4[1].get(pt) +"/"
                                 +"right}");
            }
        }
        System.out.println("}");
        System.out.print("\\newcommand{\\YaoEdges}{");
        isFirst=true;
        // Parent edges to infinite points are omitted; each entry is origin/destination/colour,
        // with red for even cones and blue for odd ones.
        for(int i=0;i<4;i++)
            for(CPoint pt:nodes){
                if (! pt.isInf && ! parent(pt,i).isInf){
                    int nb = nodes.indexOf(pt);                   
                    if (isFirst)
                        isFirst = false;
                    else
                        System.out.print(",");
                        System.out.print(nb+"/"+nodes.indexOf(parent(pt,i))+"/");
                    if (i%2==0)
                        System.out.print("red");
                    else
                        System.out.print("blue");
                }
            }
        
        System.out.println("}");
        System.out.print("\\newcommand{\\stepTwoEdges} {");

        isFirst = true;
        for(Edge e:step2){
            if (isFirst) isFirst=false;
            else System.out.print(",");
                System.out.print(nodes.indexOf(e.getOrg())
                        +"/"+nodes.indexOf(e.getDest()));
            }
        System.out.println("}");
        
        System.out.print("\\newcommand{\\stepThreeEdges} {");

        isFirst = true;
        for(Edge e:step3){
            if (isFirst) isFirst=false;
            else System.out.print(",");
                System.out.print(nodes.indexOf(e.getOrg())
                        +"/"+nodes.indexOf(e.getDest()));
            }
        System.out.println("}");

        System.out.print("\\newcommand{\\shortcuts} {");
        
        isFirst = true;
        for(Edge e:shortcuts){
            if (isFirst) isFirst=false;
            else System.out.print(",");
                System.out.print(nodes.indexOf(e.getOrg())
                                +"/"+nodes.indexOf(e.getDest()));
            }
        System.out.println("}");

        
        
        // Anchor lists use the anchor's destination, but the finiteness test uses the parent in
        // the same cone.
        System.out.print("\\newcommand{\\pseudoStrongEdges} {");
        isFirst=true;
        for(int i=0;i<4;i++)
            for(CPoint pt:nodes){
            	Edge anchor = anchors[i].get(pt);
            	if(anchor != null && !pt.isInf && !parent(pt,i).isInf && isPseudoStrong[i].get(pt) != null ){
	                int nb=nodes.indexOf(pt);                   
	                if (isFirst)
	                    isFirst=false;
	                else
	                    System.out.print(",");
	                    System.out.print(nb+"/"+nodes.indexOf(anchor.getDest())+"/");
	                if (i%2==0)
	                    System.out.print("red");
	                else
	                    System.out.print("blue");
                }
            }
        
        System.out.println("}");

        System.out.print("\\newcommand{\\anchorEdges} {");
        isFirst=true;
        for(int i=0;i<4;i++)
            for(CPoint pt:nodes){
            	Edge anchor = anchors[i].get(pt);
            	if(anchor != null && !pt.isInf && !parent(pt,i).isInf){
	                int nb=nodes.indexOf(pt);                   
	                if (isFirst)
	                    isFirst=false;
	                else
	                    System.out.print(",");
	                    System.out.print(nb+"/"+nodes.indexOf(anchor.getDest())+"/");
	                if (i%2==0)
	                    System.out.print("red");
	                else
	                    System.out.print("blue");
                }
            }
        System.out.println("}");
        System.out.print("\\newcommand{\\StrongEdges} {");
        isFirst=true;
        for(int i=0;i<4;i++)
            for(CPoint pt:nodes){
            	Edge anchor = anchors[i].get(pt);
            	if(anchor != null && !pt.isInf && !parent(pt,i).isInf && isStrongAnchor(pt,i)){
	                int nb=nodes.indexOf(pt);                   
	                if (isFirst)
	                    isFirst=false;
	                else
	                    System.out.print(",");
	                    System.out.print(nb+"/"+nodes.indexOf(anchor.getDest())+"/");
	                if (i%2==0)
	                    System.out.print("red");
	                else
	                    System.out.print("blue");
                }
            }
        System.out.println("}");
    }
    
    /**
     * True when no node, infinite ones included, satisfies sq.isIn.
     */
    private boolean isEmptySquare(Square sq){
        for(CPoint pt : nodes)
            if ( sq.isIn(pt)) return false;    
        return true;
    }
    
    /**
     * Draws in layers: square outlines, parent edges, square edges, anchors, added edges,
     * shortcuts, nodes, then degenerate points in red on top.
     */
    @Override
    public void draw(Graphics2D g)
    {
            uniColor = lightColor;
            edgeStroke = 1;
            isUniColor=false;
           
            // For each finite parent edge, draws the square whose side is the infinity-norm
            // distance, with the point at one corner and the square extending into the edge's
            // cone. Example: point (10,10) with parent (13,15) in cone 2 gives size 5 and
            // drawRect(10,10,5,5).
            if (showSquaresY) {
                g.setColor(lightColor);
                for(int i=0;i<4;i++)
                    for(CPoint pt:nodes)
                        if (!pt.isInf && !parent(pt,i).isInf){
                            CPoint ptDest = parent(pt,i);
                            double w=Math.abs(pt.x-ptDest.x);
                            double h=Math.abs(pt.y-ptDest.y);
                            double size= Math.max(w,h);
                            switch(i){
                                case 0: g.drawRect((int)(pt.x-size),(int)(pt.y-size),(int)size,(int)size);
                                    break;
                                case 1: g.drawRect((int)pt.x,(int)(pt.y-size),(int)size,(int)size);
                                    break;
                                case 2: g.drawRect((int)pt.x,(int)pt.y,(int)size,(int)size);
                                    break;
                                    
                                case 3: g.drawRect((int)(pt.x-size),(int)pt.y,(int)size,(int)size);
                                    break;
                            }
                        }
            }
            // For each finite parent edge, combines the parent's own parents in the two
            // neighbouring cones with the edge's endpoints into a Square. The outline is drawn
            // only if no node lies in it.
            if (showSquaresT) {
                g.setColor(lightColor);
                for(int i=0;i<4;i++)
                    for(CPoint pt:nodes)
                        if (!pt.isInf && !parent(pt,i).isInf){
                            CPoint ptDest = parent(pt,i);
                            for (CPoint pt2:new CPoint[] {parent(ptDest,i+1),parent(ptDest,i+3)}){
	                            if (!pt2.isInf){
	                            	Square sq = new Square(pt,ptDest,pt2);
	                            	if (isEmptySquare(sq))
	                            		g.drawRect((int)sq.cx,(int)sq.cy,(int)sq.size,(int)sq.size);
	                            }
                            }
                        }
            }   

            if (showDeleted)
            for (CPoint ptOrg:nodes){
                if (!ptOrg.isInf)
                    for(int i=0;i<=3;i++)
                    		drawEdge(g,parents[i].get(ptOrg));
             }
            if (showUnoriented)
			for (Edge e: undirected) 
					drawEdge(g,e);
            
            isUniColor=false;
            
            edgeStroke=3;
            // The else branches bind to the inner if, so they all run under anchor != null. Only
            // the first matching style is used: with weak anchors on, a weak pseudo-strong link
            // draws dashed as weak.
            for(CPoint ptOrg:nodes){
                if (!ptOrg.isInf){
                    for(int i=0;i<=3;i++){
                            g.setColor(ColorEdge[i]);
                            Edge anchor = anchors[i].get(ptOrg);
                            if (anchor != null)
                            if (showWeakAnchors && !isStrongAnchor(ptOrg,i)) {
                            	drawEdgeWithoutStroke(g, anchor, weakStroke);
                            }
                            else if (showStrongAnchors && isStrongAnchor(ptOrg,i) )
                            		drawEdge(g,anchor);
                            else if (showPseudoStrongAnchors && isPseudoStrong[i].get(ptOrg) != null)
                            	drawEdgeWithoutStroke(g, anchor, weakStroke);
                            else if (isStartOfChainAnchor(ptOrg, i) && showStartOddChain )
                            		drawEdge(g,anchor);
                  	   }
                }
			}
			
			// Added edges use the dotted addedStroke rather than edgeStroke.
			if (showStep2Edges) {
				g.setColor(step2Color);
                for (Edge e:step2)
					drawEdgeWithoutStroke(g, e, addedStroke);
			}
			if (showStep3Edges) {
				g.setColor(step3Color);
                for (Edge e:step3)
					drawEdgeWithoutStroke(g, e, addedStroke);
			}
			if (showShortcuts) {
				g.setColor(shortcutColor);
                for (Edge e:shortcuts)
					drawEdge(g,e);
			}
	        if (nodes != null && showNodes)
	            nodes.draw(g, Color.YELLOW);
	        
	        // Degenerate points are drawn in red over the yellow nodes.
	        for(CPoint ptOrg:nodes){
	            if (isDegeneratedPoint(ptOrg))
	                    ptOrg.draw(g,Color.red,nodes.nodeRadius,nodes.nodeStroke);
	        }

        }
    
    
 }

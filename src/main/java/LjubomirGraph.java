/*
 * Builds, for a set of points, a directed graph that joins each point to its nearest neighbour by
 * L-infinity distance in each of four cones, then derives the anchor, added and shortcut edges
 * from it and draws them selectively. generateEdges drives the pipeline: it clears every per-cone
 * map, fills parents, then smalls, then cwfs and cwls, and, unless "All" is chosen, y41s, the
 * needed flags of anchors, isAddeds, the needed flags of added edges and the cyan shortcut edges.
 * Cone indices run 0 to 3; (i+2)%4 is the opposite cone and (i+1)%4 and (i+3)%4 are its
 * neighbours. update copies the options panel's check boxes into boolean fields, and draw reads
 * those fields together with the maps. Many queries throw Error, carrying the node list, when an
 * expected structural case fails.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LjubomirGraph extends FusyGraph {

    /**
     * Display flags read by generateEdges and draw; update overwrites them from the options panel,
     * so these defaults hold only while optionsPanel is null.
     */
    protected boolean showRedundantAnchors = false;
    protected boolean showStartEvenChain = false;
    protected boolean necessaryAnchors = false;
    protected boolean unneededAnchors = false;
    protected boolean showAdded = false;
    protected boolean unneededAdded = false;
    protected boolean shortcuts = false;
    protected boolean all = false;
    protected boolean showDeleted = true;

    /**
     * Per-cone maps, each an array of four. parents[i] and y41s[i] are keyed by the origin point;
     * smalls, cwfs and cwls are keyed by the destination point and indexed by the opposite (i+2)%4
     * of the origin's cone, so slot j holds edges arriving from cone j as seen from the
     * destination.
     */
    protected Map<CPoint,Edge>[] cwls;
    protected Map<CPoint,Edge>[] cwfs;
    protected Map<CPoint,Edge>[] smalls;
    protected Map<CPoint,Edge>[] parents;
    protected Map<CPoint,Edge>[] undirected;
    protected Map<CPoint,Edge>[] y41s;
	/**
	 * isNeeded is written once per anchor or added edge by putNeeded, which rejects a second
	 * write; isAddeds is used only for its keys, and every value put is true.
	 */
	protected Map<Edge,Boolean> isNeeded;
	protected Map<Edge,Boolean> isAddeds;
	
    /**
     * Grey used for every nearest-neighbour edge when it is created, and as uniColor for the
     * background pass of draw.
     */
    protected Color lightColor = new Color(0.7f, 0.7f, 0.7f);
    protected boolean lightColorVisible = true;
    protected static BasicStroke anchorStroke = new BasicStroke(3.0f);
	final static float dash1[] = {5.0f};
	/**
	 * Dashed stroke used for added edges: width 3 with 5-unit dashes and gaps, so they stand apart
	 * from the solid anchor stroke.
	 */
	private static BasicStroke addedStroke = new BasicStroke(
													    3.0f,		/* width */
														BasicStroke.CAP_BUTT,
														BasicStroke.JOIN_MITER,
													    10.0f,		/* miterlimit */
														dash1,		/* dash */
														0.0f		/* dash_phase */
												);
	
	
    /***** Utilisation de comparables locaux ****/
    /***** comparaisons suivant les longueurs en norme infinie *****/
    Comparator<Object> compareEdgeInf = new Comparator<Object>() {
        // Orders edges by lengthInfinity and returns only the sign of the difference; for lengths
        // 2.5 and 4 it returns -1, and equal lengths give 0.
        public int compare( Object o1, Object o2 ) {
            Edge e1 = (Edge)o1;
            Edge e2 = (Edge)o2;
            double diff = e1.lengthInfinity() - e2.lengthInfinity();
            if (diff < 0) return -1;
            if (diff > 0) return 1;
            return 0;
        }                                                             
    };

    /**
     * Options panel; every check box sends its action to actionPerformed, which notifies
     * observable, and update reads the box states back.
     */
    class LjubomirOptionsPanel extends JPanel implements ActionListener, ChangeListener {

		private static final long serialVersionUID = 1L;
		JCheckBox showCoordinates;
        JCheckBox showDeleted;
        JCheckBox showUnneededAdded;
        JCheckBox showUnneededAnchors;
        JCheckBox showShortcuts;
        JCheckBox showAll;
        JCheckBox showRedundantAnchors;
        JCheckBox showAdded;
        JCheckBox showNecessaryAnchors;
        JCheckBox showStartEvenChain;
        JCheckBox showArrows;

        JButton butY4;
        JButton butH2;
        JButton butH3;
        JButton butH4;

        public LjubomirOptionsPanel() {
            // With five rows fixed, GridLayout derives the columns from the component count: 11
            // check boxes plus 4 buttons make 15, so (15+5-1)/5 gives 3 columns.
            setLayout(new GridLayout(5,2));
            
            showCoordinates = new JCheckBox("Show coordinates");
            showCoordinates.setSelected(false);
            showCoordinates.addActionListener(this);
            add(showCoordinates);

            showDeleted = new JCheckBox("Show deleted edges");
            showDeleted.setSelected(true);
            showDeleted.addActionListener(this);
            add(showDeleted);

            showUnneededAdded = new JCheckBox("Unneeded Added");
            showUnneededAdded.setSelected(true);
            showUnneededAdded.addActionListener(this);
            add(showUnneededAdded);

            showUnneededAnchors = new JCheckBox("Unneeded Anchors");
            showUnneededAnchors.setSelected(true);
            showUnneededAnchors.addActionListener(this);
            add(showUnneededAnchors);

            showShortcuts = new JCheckBox("shortcuts");
            showShortcuts.setSelected(true);
            showShortcuts.addActionListener(this);
            add(showShortcuts);
            
            showArrows = new JCheckBox("Show Arrows");
            showArrows.setSelected(true);
            showArrows.addActionListener(this);
            add(showArrows);
            
            // These four boxes are created here but added after the start-even-chain box, which
            // sets their position in the grid's row order.
            showAll = new JCheckBox("All");
            showAll.setSelected(false);
            showAll.addActionListener(this);
            showRedundantAnchors = new JCheckBox("Redundant Anchors");
            showRedundantAnchors.setSelected(true);
            showRedundantAnchors.addActionListener(this);

            showNecessaryAnchors = new JCheckBox("Necessary Anchors");
            showNecessaryAnchors.setSelected(false);
            showNecessaryAnchors.addActionListener(this);

            showAdded = new JCheckBox("Added");
            showAdded.setSelected(true);
            showAdded.addActionListener(this);

            showStartEvenChain = new JCheckBox("Start Even Chain");
            showStartEvenChain.setSelected(true);
            showStartEvenChain.addActionListener(this);
            add(showStartEvenChain);

            add(showAll);
            add(showAdded);
            add(showRedundantAnchors);
            add(showNecessaryAnchors);

            // Each preset button sets a fixed combination of boxes and then calls the panel's
            // actionPerformed(null) once, because setSelected fires no ActionEvent. Y4 leaves the
            // shortcut and start-even-chain boxes as they were.
            butY4 = new JButton("Y4");
            butY4.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
                    showAll.setSelected(true);
                    showNecessaryAnchors.setSelected(false);
                    showRedundantAnchors.setSelected(false);
                    showAdded.setSelected(false);
                    showUnneededAdded.setSelected(false);
                    showUnneededAnchors.setSelected(false);
                    LjubomirOptionsPanel.this.actionPerformed(null);
                }});
            add(butY4);

            butH2 = new JButton("H2");
            butH2.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
                    showAll.setSelected(false);
                    showNecessaryAnchors.setSelected(true);
                    showRedundantAnchors.setSelected(true);
                    showAdded.setSelected(false);
                    showUnneededAdded.setSelected(false);
                    showUnneededAnchors.setSelected(false);
                    showShortcuts.setSelected(false);
                    showStartEvenChain.setSelected(false);
                    LjubomirOptionsPanel.this.actionPerformed(null);
                }});
            add(butH2);

            butH3 = new JButton("H3");
            butH3.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
                    showAll.setSelected(false);
                    showNecessaryAnchors.setSelected(true);
                    showRedundantAnchors.setSelected(true);
                    showAdded.setSelected(true);
                    showUnneededAdded.setSelected(true);
                    showUnneededAnchors.setSelected(false);
                    showShortcuts.setSelected(false);
                    showStartEvenChain.setSelected(false);
                    LjubomirOptionsPanel.this.actionPerformed(null);
                }});
            add(butH3);

            butH4 = new JButton("H4");
            butH4.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
                    showAll.setSelected(false);
                    showNecessaryAnchors.setSelected(true);
                    showRedundantAnchors.setSelected(true);
                    showAdded.setSelected(true);
                    showUnneededAdded.setSelected(false);
                    showUnneededAnchors.setSelected(false);
                    showShortcuts.setSelected(true);
                    showStartEvenChain.setSelected(false);
                    LjubomirOptionsPanel.this.actionPerformed(null);
                }});
            add(butH4);
        }

        /**
         * The event is ignored, which is why the presets can pass null.
         */
        public void actionPerformed(ActionEvent event) {
            observable.notifyObservers();                                                      
        }

        public void stateChanged(ChangeEvent evt) {
            observable.notifyObservers();
        }
    }

    private LjubomirOptionsPanel optionsPanel;
    private static final long serialVersionUID = 1L;

    /*** methode redefinie ***/
    @Override
    public JPanel getOptionsPanel() {
        return optionsPanel;
    }


    /**
     * Each map array is filled with four empty maps so that generateEdges can clear them without
     * null checks; the arrays use raw types.
     */
    public LjubomirGraph(Nodes nodes) {
        super(nodes);
        showLabels = true;
        showInfPoints = false;
        isUniColor=false;
        optionsPanel = new LjubomirOptionsPanel();
        cwls = new Map[4];
        cwfs = new Map[4];
        smalls = new Map[4];
        parents = new Map[4];
        undirected = new Map[4];
        y41s = new Map[4];
		isNeeded = new HashMap<Edge,Boolean>();
		isAddeds = new HashMap<Edge,Boolean>();
        for (int i=0 ; i<=3 ; i++)  {
            parents[i] = new HashMap();
            undirected[i] = new HashMap();
            y41s[i] = new HashMap();
            smalls[i] = new HashMap();
            cwfs[i] = new HashMap();
            cwls[i] = new HashMap();
        }
    }


    /**** methode de calcul de proximite ****/
    @Override
    boolean newDest(CPoint ptOrg, CPoint oldDest, CPoint newDest, CPoint dir)
    {
        // Decides whether newDest should replace oldDest as ptOrg's nearest point in direction
        // dir. ptOrg itself, or any point at zero offset, is rejected first.
        if (newDest.x - ptOrg.x == 0 && newDest.y - ptOrg.y == 0) return false;

        // Positive when newDest lies further than oldDest along dir.y; it is used only to break
        // ties in distance.
        double dy = (newDest.y - oldDest.y) * dir.y;

        double oldDist = Math.max(Math.abs(oldDest.x - ptOrg.x),
                               Math.abs(oldDest.y - ptOrg.y));
        double newDist = Math.max(Math.abs(newDest.x - ptOrg.x),
                               Math.abs(newDest.y - ptOrg.y));
        /**** prise en compte de l'arrondi de dir.y ****/
        double espY = 0;
        double espX = 0;
        // Rejects a point whose offset has the opposite sign to dir on either axis. A zero offset
        // on one axis gives a product of 0 and passes, so points on a cone boundary qualify. espX
        // and espY are 0.
        if ((newDest.x - ptOrg.x + espX) * dir.x < 0 ||
            (newDest.y - ptOrg.y + espY) * dir.y < 0)
            return false;

        // A strictly smaller L-infinity distance wins, and a tie goes to the point lying further
        // against dir.y. For example, with dir (1,1) from (0,0), old (2,1) and new (1,2) are both
        // at distance 2, but dy = (2-1)*1 = 1 > 0, so the old point stays.
        if (newDist < oldDist || newDist == oldDist && dy < 0)
            return true;
        return false;
    }


    @Override
    public void update(Nodes nodes, int width, int height, Observable observable, Object data){
        // optionsPanel is null until the constructor assigns it, so the field defaults stay in
        // force until then.
        if ( optionsPanel != null ) {
            // The "Show deleted edges" box drives both the visibility of newly created edges and
            // the grey background pass in draw.
            lightColorVisible = optionsPanel.showDeleted.isSelected();
            showRedundantAnchors = optionsPanel.showRedundantAnchors.isSelected();
            necessaryAnchors = optionsPanel.showNecessaryAnchors.isSelected();
            showAdded = optionsPanel.showAdded.isSelected();
            unneededAdded = optionsPanel.showUnneededAdded.isSelected();
            unneededAnchors = optionsPanel.showUnneededAnchors.isSelected();
            shortcuts = optionsPanel.showShortcuts.isSelected();
            showStartEvenChain = optionsPanel.showStartEvenChain.isSelected();
            all = optionsPanel.showAll.isSelected();
            showDeleted = optionsPanel.showDeleted.isSelected();
            // The coordinates box overrides the showLabels value set in the constructor.
            showLabels = optionsPanel.showCoordinates.isSelected();
            drawArrow = optionsPanel.showArrows.isSelected();
        }
            
        // Delegates only after all the flags are copied, so anything it triggers sees the new
        // values.
        super.update(nodes, width, height, observable, data);
    }


    /**
     * Always true, so the filter applied in computeFirstLast accepts every candidate edge.
     */
    public boolean inUHG(CPoint ptOrg, int i) {
        return true;
    }

    /*** methode de metrique ****/
    /**** calcul de l'arete entrante la + courte vers ptDest pour chaque cone ****/
    /**** etape 1 ****/
    private void computeSmalls(CPoint ptDest) {
        // For destination ptDest, finds per slot the L1-shortest parents edge arriving at it,
        // where an edge from cone i lands in slot (i+2)%4. Expects parents[i] to hold an edge for
        // every point iterated.
        double[] dist = { Double.MAX_VALUE, Double.MAX_VALUE,
                          Double.MAX_VALUE, Double.MAX_VALUE };
        Edge[] eSmall = new Edge[4];

        for (CPoint ptOrg : nodes) {
            for (int i=0 ; i<=3 ; i++) {
                Edge e  = parents[i].get(ptOrg);
                // The strict < keeps the first edge found on a tie: with two length-3 edges from
                // cone 0, the one met first in nodes order stays in slot 2.
                if ((e.getDest() == ptDest)&&(e.lengthL1()<dist[(i+2)%4]))
                {
                    eSmall[(i+2)%4] = e;
                    dist[(i+2)%4] = e.lengthL1();
                }
            }
        }
        // Slots with no incoming edge get no entry, so smalls[j].get returns null for them.
        for (int i=0 ; i<=3 ; i++) {
            if (eSmall[i] !=null)
                smalls[i].put(ptDest,eSmall[i]);
        }
    }


    /**** etape 2 : conflict wheels for ptDest in direction i ****/
    private void computeFirstLast(CPoint ptDest) {
        // Both extremes start from the shortest edge, and each incoming edge then replaces the
        // first when cwAfter(current, e) is false and the last when it is true, leaving the two
        // extremes of the cwAfter order in each slot.
        Edge[] current_cwf = new Edge[4];
        Edge[] current_cwl = new Edge[4];
        for (int i=0 ; i<=3 ; i++)
        { current_cwf[i] = smalls[i].get(ptDest);
          current_cwl[i] = smalls[i].get(ptDest);  }
        for (CPoint ptOrg: nodes) {
            for (int i=0 ; i<=3 ; i++)
            {
                Edge e  = parents[i].get(ptOrg);
                if ((e!=null)&&(e.getDest() == ptDest))
                {
                    if (!cwAfter(current_cwf[(i+2)%4], e)){    
                        current_cwf[(i+2)%4] = e;}
                    if (cwAfter(current_cwl[(i+2)%4],e)){
                        current_cwl[(i+2)%4] = e;}
                }
            }
        }
        // Only slots that received an edge are stored; severalEdges and later lookups rely on a
        // null entry meaning no incoming edge.
        for (int i=0 ; i<=3 ; i++)
        {
            if (current_cwf[i]!=null && inUHG(current_cwf[i].getOrg(), i))
            {
                cwfs[i].put(ptDest,current_cwf[i]);
            }
            if (current_cwl[i]!=null && inUHG(current_cwl[i].getOrg(), i))
            {
                cwls[i].put(ptDest,current_cwl[i]);
            }
        }
    }


    /**** detecte deux points distincts ayant les memes coordonnees ****/
    boolean warning() {
        // Compares every pair of distinct point objects, which is quadratic. generateEdges aborts
        // on a true result, and it is appended to every Error message.
        for (Object element : nodes) {
            CPoint pt1 = (CPoint) element;
            for (Object value : nodes) {
                CPoint pt2 = (CPoint) value;
                if (pt1!=pt2 && pt1.x == pt2.x && pt1.y == pt2.y)
                    return true;
            }
        }
        return false;
    }


    /**** plusieurs aretes dans le meme cone ****/
    boolean severalEdges(CPoint pt, int i) {
        // False only when slot i at pt has no entry, or when its first and last are the same edge
        // and that edge starts at the endpoint of pt's own cone-i edge. For pt→q in cone i with
        // q→pt as both first and last, it returns false.
        Edge parentEdge  = parents[i].get(pt);
      
        if ((cwls[i].get(pt)!=null)&&
            (cwls[i].get(pt) != cwfs[i].get(pt) || cwls[i].get(pt).getOrg() != parentEdge.getDest())) 
            {   
                return true;
            }
        return false;
    }




    /**** etape 3 ****/
    private void computeY41() {
        // Chooses one edge per point and cone, considering only visible parent edges that do not
        // end at an infinite point.
        for (CPoint pt : nodes) {
            for (int i=0 ; i<=3 ; i++)  {
                Edge parentEdge  = parents[i].get(pt);
                if ((parentEdge!=null) && parentEdge.isVisible && !parentEdge.getDest().isInf) {
                    if (severalEdges(pt, i)) {
                        /**** le but est de deviner la meilleure arete ****/
                        if (smalls[i].get(pt).lengthL1() > parents[i].get(pt).lengthL1()) {
                            y41s[i].put(pt,parents[i].get(pt));
                        }
                        else {
                            // On a tie or a shorter incoming edge, the incoming edge is reversed
                            // into a new edge from pt back to that edge's origin, coloured for
                            // cone i.
                            CPoint ptDest = smalls[i].get(pt).getDest();
                            CPoint ptOrg = smalls[i].get(pt).getOrg();
                            Edge newAnchor = makeDEdge( ColorEdge[i], ptDest, ptOrg);
                            y41s[i].put(pt,newAnchor);
                        }
                    }
                    else
                        y41s[i].put(pt,parentEdge);                                              
                }
            }   
        }
    }


    /** retourne le numero de cone pour lequel e a ete fabrique **/
    int getConeNumber(Edge e){
        // Cyan marks shortcut edges and yields -2 without a search. Other edges are matched by
        // identity against their origin's parents or y41s entries, which is how reversed edges
        // from computeY41 are found.
        if (e.color ==  Color.cyan)
            return -2;
      
        for (int i=0 ; i<=3 ; i++) {
            if (parents[i].get(e.getOrg())==e || y41s[i].get(e.getOrg())==e)
                return i;
        }
        throw new Error("No cone for this edge " + e+ " "+warning()+ "\n"+nodes);
    }




    /*** la notion naive **/
    boolean isInY41(Edge e) { 

        // Rejects null edges, infinite endpoints and invisible edges before getConeNumber, which
        // would otherwise run on them.
        if (e==null || e.getDest().isInf || e.getOrg().isInf || !e.isVisible)
            return false;
      
        int i = getConeNumber(e);
        /** si e est le meilleur pret */
        if (getY41(e.getOrg(),i) != e && getY41(e.getDest(), (i+2)%4) !=e)
            return false;
      
        return true;
    }



    /*** la notion naive **/
    boolean isOrientedY41(Edge e) { 

        // Unlike isInY41, only the origin side counts: e must be the y41 entry of its own origin
        // in its cone.
        if (e==null || e.getDest().isInf || e.getOrg().isInf || !e.isVisible)
            return false;
      
        int i = getConeNumber(e);
        /** si e est le meilleur pret */
        if (getY41(e.getOrg(),i) == e)
            return true;
        return false;
    }


    /**
     * Returns the destination's edge in the opposite cone when it points straight back to e's
     * origin, which makes the two a mutual pair; otherwise null.
     */
    Edge getOpposite(Edge e) {
        int i=getConeNumber(e);
        Edge opp = parents[(i+2)%4].get(e.getDest());
        if (opp!=null&&opp.getDest()==e.getOrg())
            return opp;
        return null;
    }


    boolean isStartEvenChain(Edge e) {
        // The && chain stops before isNeededAnchor unless e is a non-necessary oriented anchor,
        // and such an anchor must already have an isNeeded entry, so computeNeededAnchors has to
        // run first.
        if ( isOrientedAnchor(e) && !isNecessaryAnchor(e)
             && !isNeededAnchor(e) && getPreviousRedundantAnchor(e)==null   
             )
            return true;
        return false;
    }

    boolean isAdded(Edge e)              { return isAddeds.containsKey(e); }

    /**
     * Throws Error when an added edge has no isNeeded entry, so computeNeededAdded must have
     * covered it first.
     */
    boolean isNeededAdded(Edge e) {
        if (e==null)
            throw new Error("null parameter "+e+" "+warning()+ "\n"+nodes);
      
        try {
            if (isAdded(e) && isNeeded.get(e).booleanValue()==true)    
                return true;
        
            return false;
        }
        catch (java.lang.NullPointerException excep)
            {
                throw new Error("Added with no needed "+e+" "+warning()+ "\n"+nodes);
            }
    }       



    /**
     * Same contract as isNeededAdded, but for oriented anchors.
     */
    boolean isNeededAnchor(Edge e) {
        if (e==null)
            throw new Error("null parameter "+e+" "+warning()+ "\n"+nodes);
      
        try {
            if (isOrientedAnchor(e) && isNeeded.get(e).booleanValue()==true)    
                return true;
        
            return false;
        }
        catch (java.lang.NullPointerException excep)
            {
                throw new Error("Anchor with no needed "+e+" "+warning()+ "\n"+nodes);
            }
    }       


    /**
     * True when either pt1's cone-i edge reaches pt2 or pt2's opposite-cone edge reaches pt1.
     */
    boolean isEdge(CPoint pt1, CPoint pt2, int i) {
        if (parents[i].get(pt1).getDest()==pt2)
            return true;
      
        if (parents[(i+2)%4].get(pt2).getDest()==pt1)
            return true;
      
        return false;
    }


    /**
     * Checks, on each side of e's destination c, whether the run of added edges continues. A side
     * is examined only when e is the last or the first edge at c; otherwise its flag keeps its
     * initial true.
     */
    boolean isEndAdded(Edge e) {
        if(!isAdded(e))
            return false;
        int i = getConeNumber(e);
        boolean plusRienAGauche=true;
        boolean plusRienADroite=true;
        Edge nextEdge = null;
        // On the last side, nextEdge is c's own edge in the next cone. plusRienAGauche stays true
        // if that edge is not added, is not the first edge at its destination, or does not link
        // e's origin to that destination.
        if (cwls[(i+2)%4].get(e.getDest())==e) {
            nextEdge=parents[(i+1)%4].get(e.getDest());
            plusRienAGauche = nextEdge!=null &&
                ((!isAdded(nextEdge)) || (nextEdge!=cwfs[(i+3)%4].get(nextEdge.getDest())) ||
                 (!isEdge(e.getOrg(),nextEdge.getDest(),(i+1)%4)));
        }
        if (cwfs[(i+2)%4].get(e.getDest())==e) {
            nextEdge=parents[(i+3)%4].get(e.getDest());
            plusRienADroite = nextEdge!=null &&
                ((!isAdded(nextEdge)) || (nextEdge!=cwls[(i+1)%4].get(nextEdge.getDest())) ||
                 (!isEdge(e.getOrg(),nextEdge.getDest(),(i+3)%4)));
        }
      
        // Both flags true means e ends a run. Exactly one true gives false, and both false is
        // treated as impossible. An added edge that is neither first nor last at c returns true.
        if (plusRienADroite && plusRienAGauche)
            return true;
        if (plusRienADroite || plusRienAGauche)
            return false;
        throw new Error("unexpected case e "+e+" "+warning()+ "\n"+nodes);
    }




    /**
     * A necessary anchor is an oriented anchor whose destination's anchor in the opposite cone
     * points back to e's origin, so the two anchors are mutual.
     */
    boolean isNecessaryAnchor(Edge e){
        if (!isOrientedAnchor(e)) 
            return false;

        int i = getConeNumber(e);

        // Consistency check: an oriented anchor must be the anchor of its own origin in its cone.
        if (e!=getAnchor(e.getOrg(), i))
            throw new Error("unexpected case e "+e+" "+warning()+ "\n"+nodes);
      
        Edge e2 = getAnchor(e.getDest(),(i+2)%4);
        if (e2==null)
            return false;
        if (e2.getDest()==e.getOrg())
            return true;
        return false;
    }


    /**
     * True when e is not necessary but the anchor it leads to, taken from its destination in the
     * opposite cone, is necessary; computeNeededAnchors starts each backward walk from such an
     * edge.
     */
    boolean isLastAnchor(Edge e){
        if (!isOrientedAnchor(e)) 
            return false;

        int i = getConeNumber(e);
      
        Edge next = getAnchor(e.getDest(), (i+2)%4);
      
        if (next==null)
            return false;
        if (!isNecessaryAnchor(e) && isNecessaryAnchor(next))
            return true;
      
        return false;
    }

    /**
     * Looks at the edge on the other side of destination c: when e is last in slot (i+2)%4 it
     * tests cwfs[i], and when e is first it tests cwls[i]. The last branch is tried first, so it
     * decides when e is both.
     */
    boolean isPairEdge(Edge e) {
        if (!isAdded(e))
            throw new Error("???"+e+" "+warning()+ "\n"+nodes);

        int i = getConeNumber(e);
        CPoint c = e.getDest();
      
        if (cwls[(i+2)%4].get(c) == e) {
            if (cwfs[i].get(c)!=null && isAdded(cwfs[i].get(c)))
                return true;
            return false;
        }
      
        if (cwfs[(i+2)%4].get(c) == e) {
            if (cwls[i].get(c)!=null && isAdded(cwls[i].get(c)))
                return true;
            return false;
        }
        throw new Error("unexpected case e "+e+" "+warning()+ "\n"+nodes);
    }


    /**
     * May return null when no edge was chosen; callers such as getAnchor pass that null on, and
     * every query above returns false for it.
     */
    Edge getY41(CPoint pt, int i) {
        if (y41s[i].get(pt)!=null && (!y41s[i].get(pt).isVisible))
            throw new Error("Invisible edge "+pt+" "+i+warning()+ "\n"+nodes);
      
        return y41s[i].get(pt);
    }

    /* ** La difference avec Y41 est que Y41 est l'arete du cone */
    /* ** orientee mais pas necessairement une ancre         */
    boolean isOrientedAnchor(Edge e) {
        // Requires e to be its origin's y41. It then counts as an anchor when that cone had
        // several incoming edges, or when the destination's y41 in the opposite cone points back,
        // which needs that y41 to exist.
        if (!isOrientedY41(e))
            return false;
        int i = getConeNumber(e);

        /** si e est oriente ET a 2 valeurs**/
        if (severalEdges(e.getOrg(),i))
            return true;

        Edge e2 = getY41(e.getDest(),(i+2)%4);
        if (e2.getDest()==e.getOrg())   
            return true;
        return false;
    }    

    /**
     * Filters the y41 edge down to an anchor, with null meaning none; isOrientedAnchor(null) is
     * false through the null test in isOrientedY41.
     */
    Edge getAnchor(CPoint pt,int i) {
        Edge e = getY41(pt,i);
        if (isOrientedAnchor(e))
            return e;
        return null;
    }
  

    /**
     * Linear scan for an anchor in the opposite cone that ends at e's origin. The first match in
     * nodes order wins, and a necessary predecessor is treated as impossible. The cost is O(n) per
     * step of a chain walk.
     */
    Edge getPreviousRedundantAnchor(Edge e) {
        int i = getConeNumber(e);
        for (CPoint ptOrg : nodes) {
            Edge previous = getAnchor(ptOrg,(i+2)%4);
            if (previous!=null && previous.getDest()==e.getOrg()) {
                if (isNecessaryAnchor(previous))
                    throw new Error("Unexpected case : "+ptOrg+" "+i+" "+previous+" "+warning()+ "\n"+nodes);
                return previous;
            }
        }
        return null;
    }


    /**
     * Two candidates precede an added edge: the first edge at its origin in slot (i+3)%4 when e is
     * last at its destination, or the last edge in slot (i+1)%4 when e is first. The candidate's
     * origin must also be linked to e's destination in cone (i+2)%4.
     */
    Edge getPreviousRedundantAdded(Edge e) {
        if (!isAdded(e))
            throw new Error("e in not Added : "+e+" "+warning()+ "\n"+nodes);

        int i = getConeNumber(e);
        Edge result;
      
        result = cwfs[(i+3)%4].get(e.getOrg());
        if (result!=null && isAdded(result) && e==cwls[(i+2)%4].get(e.getDest()) &&
            isEdge(e.getDest(), result.getOrg(), (i+2)%4))
            return result;
      
        result = cwls[(i+1)%4].get(e.getOrg());
        if (result!=null && isAdded(result) && e==cwfs[(i+2)%4].get(e.getDest()) &&
            isEdge(e.getDest(), result.getOrg(), (i+2)%4))
            return result;
      
        return null;
    }


    /**
     * Only anchors or added edges may be flagged, each exactly once; a second write throws Error,
     * so chains walked from different ends must not overlap. Each write also prints a trace line
     * to standard output.
     */
    void putNeeded(Edge e, boolean value) {
        if (!isAdded(e) && !isInY41(e))
            throw new Error("Non anchor/added Edge "+e+" "+warning()+ "\n"+nodes);
        if (isNeeded.containsKey(e))
            throw new Error("Edge treated twice "+e+" "+warning()+ "\n"+nodes);
        if (isAdded(e)){    
            System.out.println("Put needed Add e :"+e+" "+value);
        }
        else
        {
            System.out.println("Put needed Anchor e :"+e+" "+value);
        }
        isNeeded.put(e, value);
    }



    /**
     * Finds each added edge that ends a run and walks backwards, marking edges alternately needed
     * and not needed.
     */
    void computeNeededAdded() {
        for (CPoint ptOrg : nodes) {
            if (ptOrg.isInf)
                continue;
            for (int i=0 ; i<=3 ; i++) {
                Edge end = parents[i].get(ptOrg);
                // Skips an end whose opposite edge was already flagged, so a mutual pair of ends
                // starts only one walk.
                if (isEndAdded(end) && (getOpposite(end)==null || !isNeeded.containsKey(getOpposite(end)))) {
                    System.out.println("New End : "+end);
                    Edge firstNeeded;
                    // A pair end is marked unneeded and the walk starts from its predecessor. With
                    // predecessors P1, P2, P3, a non-pair end E gives E true, P1 false, P2 true,
                    // P3 false, while a pair end gives E false, P1 true, P2 false, P3 true.
                    if (isPairEdge(end)) {
                        putNeeded(end,false);
                        firstNeeded = getPreviousRedundantAdded(end);
                    }
                    else
                        firstNeeded = end;
          
                    while (firstNeeded != null) {
                        if (!isAdded(firstNeeded))
                            throw new Error("unexpecteed case"+firstNeeded+" "+warning()+ "\n"+nodes);
                        putNeeded(firstNeeded,true);
                        Edge unneeded =  getPreviousRedundantAdded(firstNeeded);
            
                        if (unneeded!=null) { 
                            if (!isAdded(unneeded))
                                throw new Error("unexpecteed case"+unneeded+" "+warning()+ "\n"+nodes);
                            putNeeded(unneeded,false);
                            firstNeeded = getPreviousRedundantAdded(unneeded);
                        }
                        else {
                            firstNeeded = null;
                        }
                    }
                }
            }
        }
    }





    /**
     * Walks backwards from every last anchor: the last anchor is marked unneeded, then its
     * predecessors alternate needed and unneeded. With a last anchor L and predecessors A1, A2,
     * A3, that gives L false, A1 true, A2 false, A3 true.
     */
    void computeNeededAnchors() {
        for (CPoint ptOrg : nodes) {
            if (ptOrg.isInf)
                continue;
            for (int i=0 ; i<=3 ; i++) {  
                Edge end = getAnchor(ptOrg,i);
                // getAnchor may return null here; isNecessaryAnchor handles it through
                // isOrientedAnchor, so the print is just skipped.
                if (isNecessaryAnchor(end))
                    System.out.println("Necessary : "+end);      
	
                if (end!=null && isLastAnchor(end)) {
                    System.out.println("New LastAnchor : "+end);
                    if (isOrientedAnchor(end))
                        putNeeded(end,false);
                    else
                        throw new Error("unexpecteed case"+end+" "+warning()+ "\n"+nodes);
            
                    Edge firstNeeded = getPreviousRedundantAnchor(end);
                    while (firstNeeded != null) {
                        if (isOrientedAnchor(firstNeeded))
                            putNeeded(firstNeeded,true);
                        else
                            throw new Error("unexpecteed case"+firstNeeded+" "+warning()+ "\n"+nodes);
            
            
                        Edge unneeded =  getPreviousRedundantAnchor(firstNeeded);
            
                        if (unneeded!=null) { 
                            if (isOrientedAnchor(unneeded))
                                putNeeded(unneeded,false);
                            else
                                throw new Error("unexpecteed case"+unneeded+" "+warning()+ "\n"+nodes);
                            firstNeeded = getPreviousRedundantAnchor(unneeded);
                        }
                        else {
                            firstNeeded = null;
                        }
                  
                    }
                }
            }
        } 
    }





    boolean isY2outgoing(Edge e) {
        // isStartEvenChain already requires a non-necessary anchor, so the result equals
        // isOrientedY41(e) && !isNecessaryAnchor(e). It is evaluated first, though, and so needs
        // the isNeeded entries.
        if (isOrientedY41(e) && (isStartEvenChain(e) || !isNecessaryAnchor(e)))
            return true;
        return false;
    }

    /**
     * True when any of the four cone edges of either point reaches the other.
     */
    boolean isInY4(CPoint pt1, CPoint pt2) {
        for (int i=0;i<4;i++) {
            if (parents[i].get(pt1).getDest()==pt2) 
                return true;
            if (parents[i].get(pt2).getDest()==pt1) 
                return true;
        }
        return false;
    }



    /**
     * For each outgoing y41 edge v→u, examines the edges arriving at v from the two neighbouring
     * cones, the last of slot (i+1)%4 and the first of slot (i+3)%4.
     */
    void computeAdded() {

        isAddeds.clear();
        for (CPoint ptOrg : nodes) {
            if (ptOrg.isInf)
                continue;

            for (int i=0 ; i<=3 ; i++) {
                Edge e = getY41(ptOrg,i);
                if (isY2outgoing(e)) {
                    Edge newAdded;
                    System.out.println("? e "+e); 
                    CPoint v = e.getOrg();
                    CPoint u = e.getDest();

                    newAdded = cwls[(i+1)%4].get(v);
                    if (newAdded !=null)
                        System.out.println("info : "+newAdded+" "+isOrientedAnchor(newAdded)+ " "+isY2outgoing(newAdded) +
                                           " "+isInY4(newAdded.getOrg(),u));
      
                    // A candidate becomes added only when it is not an oriented anchor, is itself
                    // outgoing in the same sense, and its origin is linked to u by some cone edge.
                    // Finding it already added throws Error.
                    if ((newAdded != null) && !isOrientedAnchor(newAdded) && isY2outgoing(newAdded) && isInY4(newAdded.getOrg(),u)) 
                        {
                            if (isAddeds.containsKey(newAdded))
                                throw new Error("already defined added :"+newAdded+" "+e+" "+warning()+ "\n"+nodes);
                            if (isOrientedAnchor(newAdded))
                                throw new Error("e is Anchor and Added :"+newAdded+" "+e+" "+warning()+ "\n"+nodes);
                            isAddeds.put(newAdded,true);
                            System.out.println("new added"+newAdded);
                        }

                    newAdded = cwfs[(i+3)%4].get(v);
                    if (newAdded !=null)
                        System.out.println("info : "+newAdded+" "+isOrientedAnchor(newAdded)+ " "+isY2outgoing(newAdded) +
                                           " "+isInY4(newAdded.getOrg(),u));
      
                    if ((newAdded != null) && !isOrientedAnchor(newAdded) && isY2outgoing(newAdded) && isInY4(newAdded.getOrg(),u))
                        {
                            if (isAddeds.containsKey(newAdded))
                                throw new Error("already defined added :"+newAdded+" "+e+" "+warning()+ "\n"+nodes);
                            if (isOrientedAnchor(newAdded))
                                throw new Error("e is Anchor and Added :"+newAdded+" "+e+" "+warning()+ "\n"+nodes);
                            isAddeds.put(newAdded,true);
                            System.out.println("new added"+newAdded);
                        }
                }
            }
        }
    }




    /**
     * For each real destination and slot i, when the last edge in slot i and the first edge in the
     * opposite slot are both added, a cyan edge joins their origins. isAdded(null) is false, so
     * missing slots are skipped.
     */
    void computeShortCuts() {
        /*** test avec shortcuts ***/
        for (CPoint ptDest : nodes) {
            for (int i=0 ; i<=3 ; i++) {
                if(!ptDest.isInf && isAdded(cwls[i].get(ptDest)) && isAdded(cwfs[(i+2)%4].get(ptDest))) 
                    makeDEdge(Color.cyan, cwls[i].get(ptDest).getOrg(),cwfs[(i+2)%4].get(ptDest).getOrg());
            }
        }
    }

    

    protected void checkEdges() {
        for (CPoint ptOrg : nodes) {
            if (ptOrg.isInf)
                continue;
            for (int i=0 ; i<=3 ; i++) {
            }
        }
	
        // Consistency checks: an edge may not be both an anchor and added, an added edge's
        // opposite may not also be added, and an anchor's opposite may not be added.
        for (CPoint ptOrg : nodes) {
            if (ptOrg.isInf)
                continue;
            for (int i=0 ; i<=3 ; i++) {
                Edge e = parents[i].get(ptOrg);
                if(e.getDest().isInf)
                    continue;

                if (isInY41(e) && isAdded(e))
                    throw new Error("Anchor and Added:"+e+" "+warning()+ "\n"+nodes);
                if (isAdded(e) && getOpposite(e)!=null && isAdded(getOpposite(e)))
                    throw new Error("Added and Opposite:"+e+" "+getOpposite(e)+"\n"+nodes);
                if ((getOpposite(e)!=null && isInY41(e) && isAdded(getOpposite(e))))
                    throw new Error("Anchor and Added:"+e+" "+warning()+ "\n"+nodes);

            }
        }
    }


    /**** creation des aretes a partir d'un ensemble de points ****/

    @Override
    protected void generateEdges() {
        // Everything is rebuilt from scratch; all maps and flags are emptied so no edge object
        // from a previous layout survives.
        removeAllElements();
        CPoint[] pts = new CPoint[4]; 	  /* Pour les infinis */

        for (int i=0 ; i<=3 ; i++)  {
            parents[i].clear();
            undirected[i].clear();
            y41s[i].clear();
            smalls[i].clear();
            cwfs[i].clear();
            cwls[i].clear();
        }
      
        isNeeded.clear();
        isAddeds.clear();

        /**** detection condition de Delaunay pour 4 directions ****/
        for (CPoint ptOrg: nodes) {
            if (ptOrg.isInf)
                continue;
            // Each cone starts at its infinite point, so a cone with no qualifying neighbour keeps
            // an edge to that infinite point.
            for (int i=0 ; i<=3 ; i++) 
                pts[i] = infPts[i];
            /**** plus proche voisin dans 4 directions ****/
            for (CPoint ptDest : nodes) {
                for (int i=0 ; i<=3 ; i++) {
                    if (newDest(ptOrg, pts[i], ptDest, dirs[i]))
                        pts[i] = ptDest;
                }
            }
            /**** memorisation de l'arete pour chaque direction ****/
            for (int i=0 ; i<=3 ; i++)  {
                // Edges are created grey, visible only when deleted edges are shown; real points
                // are recoloured per cone below.
                parents[i].put(ptOrg,makeDEdge( lightColor, ptOrg, pts[i], lightColorVisible) );
            }


        }
        // Coincident points clear the graph and stop, so draw then finds no y41 entries and draws
        // nothing but the nodes.
        if (warning()) {
            removeAllElements();
            return;
        }

        for (CPoint ptOrg : nodes)  {
            if (ptOrg.isInf)
                continue;
            for (int i=0 ; i<=3 ; i++) {
                if ((parents[i].get(ptOrg))!=null )
                    parents[i].get(ptOrg).setColorVisible(ColorEdge[i]);
            }
        }
        /*** traitement commun, sans distinction de type ****/
        for (CPoint ptDest : nodes) 
            computeSmalls(ptDest);

        // Infinite points are included as destinations so that edges ending there also get smalls,
        // cwfs and cwls entries.
        for (int i=0 ; i<=3 ; i++) 	
            computeSmalls(infPts[i]);

        // Must follow computeSmalls, because computeFirstLast seeds its extremes from smalls.
        for (CPoint ptDest : nodes) 
            computeFirstLast(ptDest);

        for (int i=0 ; i<=3 ; i++) 	
            computeFirstLast(infPts[i]);



        /*** traitement specifique a chaque type d' UHG ***/
        if (!all) {
            // Order matters: anchors need y41s; computeAdded reads isNeeded through
            // isStartEvenChain; and the needed flags of added edges need isAddeds. When "Unneeded
            // Added" is on, added edges get no flags at all.
            computeY41();

            /** on deduit ce qui est anchor ou pas */
            computeNeededAnchors();
		
            /** on deduit ce qui est added ou pas */
            computeAdded();

            if (!unneededAdded)
                computeNeededAdded();

		    computeShortCuts();

        }
    }

    /**** methode d'affichage ****/
    @Override
    public void draw(Graphics2D g) {
        // With "All", every edge is drawn in its cone colour; otherwise the deleted-edges pass
        // draws them all grey at width 1 as a background, then restores the colour mode and width
        // 3.
        uniColor = lightColor;
        if (all) {
            isUniColor = false;
            drawEdges(g);
        }
        else if (showDeleted) {
	    
            /**** aretes supprimees dans la couleur claire ****/
            edgeStroke = 1;
            isUniColor = true;
            drawEdges(g);
            isUniColor = false;
            edgeStroke = 3;
        }

       

        if (!all) {
            for (CPoint ptOrg : nodes) {
                if (ptOrg.isInf)
                    continue;
                for (int i=0 ; i<=3 ; i++) {	    
                    Edge ea = y41s[i].get(ptOrg);
                    // Sets the graphics colour to the edge's own colour for the stroked draws that
                    // follow.
                    if (!(ea==null)) {
                        Color coul = ea.color;
                        g.setColor(coul);
                    }
                    if (ea!=null && !ea.getDest().isInf) {
                        if (showStartEvenChain && isStartEvenChain(ea)) {
                            drawEdgeWithoutStroke(g,ea,anchorStroke);
                        }
                        // Redundant anchors show either when unneeded ones are wanted too, or when
                        // their isNeeded flag is true; the lookup runs only in the second case and
                        // needs an entry for the edge.
                        if (showRedundantAnchors && isOrientedAnchor(ea) && !isNecessaryAnchor(ea) && (unneededAnchors || isNeeded.get(ea).booleanValue())) {
                            drawEdgeWithoutStroke(g, ea, anchorStroke);
                        }
			
                        if (necessaryAnchors && isNecessaryAnchor(ea)) {
                            drawEdgeWithoutStroke(g,ea,anchorStroke);
                        }
		    
                    }
                    // Needed flags are consulted only when unneeded added edges are hidden, which
                    // matches generateEdges computing them only in that mode. isAdded(null) is
                    // false, so the later null test never sees a null.
                    if (showAdded && isAdded(ea) && ea!=null && (unneededAdded || isNeededAdded(ea))){
                        drawEdgeWithoutStroke(g,ea,addedStroke);
                    }
                }

            }
            if (shortcuts)
                for (Edge e : this) { 
                    // Shortcut edges are recognised only by their cyan colour, as set in
                    // computeShortCuts.
                    if (e.color == Color.cyan) {
                        drawEdge(g,e);
                    }


                }
        }
        if (nodes!=null && showNodes)
            nodes.draw( g, Color.YELLOW);
    }


}

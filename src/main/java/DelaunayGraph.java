/*
 * Builds a Delaunay triangulation incrementally on a quad-edge structure. It starts from a
 * triangle of three far-off points flagged isInf. Each point is located by walking the edges, then
 * joined to every corner of the face holding it, and edges failing the in-circle test are flipped.
 * orgNodes records inserted points so DeletePoint can rebuild without the removed one.
 */
import geom.CPoint;
import geom.Edge;

import java.awt.Color;

class DelaunayGraph extends Graph
{
	private static final long serialVersionUID = 1L;

	private CPoint infPt1,infPt2,infPt3,checkingPoint;


	Nodes orgNodes;

	public DelaunayGraph(Nodes allNodes)
	{
		super(allNodes);
		drawArrow = false;
		// Vertices (0,-8192), (-16384,8192) and (16384,8192) form the enclosing triangle; every
		// inserted point must lie inside it.
		infPt1 = new CPoint(0,-8192);infPt1.isInf=true;
		infPt2 = new CPoint(-16384,8192);infPt2.isInf=true;
		infPt3 = new CPoint(16384,8192);infPt3.isInf=true;

		init();
	}
	public Edge MakeSEdge(Color dcl) {
		Edge e;       
		e=new Edge();
		e.color = dcl;
		addElement(e); 
		return e;
	}

	/**
	 * Inserts a right after b in b's origin ring: b's Onext becomes a and a's Onext becomes b's
	 * old Onext, with the Oprev links kept in step.
	 */
	public void Splice(Edge a,Edge b)
	{
		Edge tmp = b.getOnext();
		b.setOnext(a);
		a.setOnext(tmp);
		a.setOprev(b);
		tmp.setOprev(a);

	}

	/**
	 * Undoes Splice: b's Onext skips over a to a's old Onext.
	 */
	public void RemoveSplice(Edge a,Edge b)
	{
        Edge tmp =  a.getOnext();
	    b.setOrg(b.getOrg());
	    b.setOnext(tmp);
		tmp.setOprev(b);
	}
	/**
	 * Adds an edge from a's destination to b's origin, linked after a's Lnext at one end and after
	 * b at the other, splitting a's left face.
	 */
	public Edge Connect( Edge a, Edge b)
	{
		Edge e = makeDEdge();
        e.setOrg(a.getDest());
		e.setDest(b.getOrg());
		Splice(e, a.getLnext());
		Splice(e.getSym(), b);
		return(e);
	}
	public void DeleteEdge(Edge e)
	{
		RemoveSplice(e, e.getOprev());
		RemoveSplice(e.getSym(), e.getSym().getOprev());
		Edge eSym = e.getSym();
		removeElement(e);
		removeElement(eSym);
	}
	/**
	 * Flips diagonal e of the quadrilateral made by its two faces, so it joins the far corners
	 * a.dest and b.dest instead.
	 */
	public void Swap(Edge e)
	{
		
		Edge a = e.getOprev();
		Edge b = e.getSym().getOprev();
		
		RemoveSplice(e, a);
		RemoveSplice(e.getSym(), b);
		e.setOrg(a.getDest());
		e.setDest(b.getDest());
		Splice(e, a.getLnext());
		Splice(e.getSym(), b.getLnext());
	}

	public void InsertPoint(CPoint newPt){
		InsertSite(newPt, true);
	}

	public void DeletePoint(CPoint point){
		// Finds the point by a coordinate copy through equals. If it is absent, index -1 makes
		// removeElementAt throw ArrayIndexOutOfBoundsException.
		orgNodes.removeElementAt(orgNodes.indexOf(new CPoint(point.x, point.y)));
		init2();
		for(CPoint p: orgNodes){
			// Passing false re-inserts without appending to orgNodes again.
			InsertSite(p, false);
		}
	}

	public void setNodes(Nodes nodes){		
				init();						
				for (CPoint pt : nodes){					
					InsertPoint(pt);					
				}	
			
	}

	public void generateEdges(){		
				init();						
				for (CPoint pt : nodes)
					InsertPoint(pt);				
	}



	private void init(){
		if (orgNodes == null) orgNodes = new Nodes();
		else orgNodes.removeAllElements();
		if (checkingPoint == null) checkingPoint = new CPoint(-1, -1);
		init2();
	}

	// resets the edges to the bounding triangle of the three points at infinity
	private void init2(){
		removeAllElements();	
		Edge e1 = makeDEdge();
		Edge e2 = makeDEdge();
		Edge e3 = makeDEdge();

        e1.setOrg(infPt1);
		e2.setOrg(infPt2);
		e3.setOrg(infPt3);

        e1.setDest(e2.getOrg());
		e2.setDest(e3.getOrg());
		e3.setDest(e1.getOrg());

        e1.setOnext(e3.getSym());
		e1.getSym().setOnext(e2);
		e1.setOprev(e3.getSym());
		e1.getSym().setOprev(e2);

        e2.setOnext(e1.getSym());
		e2.getSym().setOnext(e3);
		e2.setOprev(e1.getSym());
		e2.getSym().setOprev(e3);

        e3.setOnext(e2.getSym());
		e3.getSym().setOnext(e1);
		e3.setOprev(e2.getSym());
		e3.getSym().setOprev(e1);
	}

	private void InsertSite(CPoint X, boolean add){
		
		if (add) 
		{
			// Only new points are recorded; their oneEdge is cleared.
			orgNodes.addElement(X);
			 X.oneEdge = null;
		}
		Edge e = Locate(X);
		// a point at the place of an inserted one adds nothing
		if (X.equals(e.getOrg()) || X.equals(e.getDest()))
			return;
		// A point lying on edge e removes that edge, so X lands inside the merged quadrilateral.
		if (X.isOn(e)) {
			Edge t = e.getOprev();
			DeleteEdge(e);
			e = t;
		}
		/* Connect boundry to X */
				Edge newEdge = makeDEdge();
		CPoint StartPnt = e.getOrg();
		newEdge.setOrg(StartPnt); newEdge.setDest(X);
		Splice(newEdge,e);
		// Links X to each corner of the enclosing polygon in turn until the walk returns to
		// StartPnt.
		do { newEdge = Connect(e, newEdge.getSym());
		e = newEdge.getOprev(); } while ( e.getDest() != StartPnt );
		// Checks each polygon edge around X and flips it when the opposite corner is right of e
		// and X falls in the circle through e's origin, that corner and e's destination. The loop
		// ends once it is back at StartPnt.
		while (true) {
			Edge t = e.getOprev();
			boolean passTest = X.isInCircle(e.getOrg(),  t.getDest(), e.getDest());
			if ( (t.getDest().isRightOf(e) && passTest) ) {
				Swap(e);
				e = e.getOprev();
			} else if ( e.getOrg() == StartPnt ) return;
			else e = e.getOnext().getLprev(); 
		}
	}
	/**
	 * Walks from the first edge toward X. Returns an edge ending at X's place or one whose left
	 * face holds X.
	 */
	private Edge Locate(CPoint X){
		Edge e = firstElement();
		while (true) { 
			if ( X.equals(e.getOrg()) || X.equals(e.getDest()) ) return(e);
			else if (X.isRightOf(e))				e = e.getSym();
			else if (!X.isRightOf(e.getOnext()))	e = e.getOnext();
			else if (!X.isRightOf(e.getDprev()))	e = e.getDprev();
			else return e;
		}
	}
}

/*
 * Half of a paired edge structure: each Edge holds its origin, its twin Sym running the other way,
 * and the next and previous edges around its origin, and the Lnext, Lprev, Rnext and Dprev moves
 * are derived from these links. It also carries drawing attributes, measures its length in three
 * metrics, and orders edges by L1 length.
 */
package geom;

import java.awt.Color;

public class Edge implements Comparable<Object>{

    public CPoint org = null;
    public Edge Onext = null;
    public Edge Oprev = null;
    public Edge Sym = null;
    public boolean isVisible = true ;
    public boolean oriented = true ;
    public boolean middleArrow = true ;
    public Color color ;
    public int stroke = 0 ;
    public int arrowLength = 6 ;
    
    /**
     * Also records this edge as the point's attached edge and marks the point as in the graph;
     * setDest does the same through Sym, so Sym must be linked first.
     */
    public void setOrg(CPoint ppt) {
        org = ppt;
        ppt.oneEdge = this;
        ppt.inGraph = true;
    }

    public void setDest(CPoint ppt) {
        Sym.org = ppt;
        ppt.oneEdge = Sym;
        ppt.inGraph = true;
    }

    public void setSym(Edge psym) { this.Sym = psym; }
    public void setOnext(Edge pnext) { this.Onext = pnext; }
    public void setOprev(Edge pprev) { this.Oprev = pprev; }
    public void setLnext(Edge lnext) { Sym.Oprev = lnext; }
    public void setRnext(Edge rnext) { Oprev.Sym = rnext; }

    public CPoint getOrg() { return org; }
    public CPoint getDest() { return Sym.org; }
    public Edge getSym() { return Sym; }
    public Edge getOnext() { return Onext; }
    public Edge getOprev() { return Oprev; }
    /**
     * The derived moves dereference Sym, Onext or Oprev, so those links must be set before they
     * are called.
     */
    public Edge getLnext() { return Sym.Oprev; }
    public Edge getLprev() { return Onext.Sym; }
    public Edge getRnext() { return Oprev.Sym; }
    public Edge getDprev() { return Onext.Sym.Onext; }

    public double length()
    { return getOrg().distance(getDest()); }
    
    public double lengthInfinity()
    { return getOrg().distanceInfinity(getDest()); }
    
    public double lengthL1()
    {return getOrg().distanceL1(getDest()); }

    public boolean isValidEdge()
{
    CPoint og = getOrg() ;
    CPoint dt = getDest();
    return og!= null && !og.isInf && dt != null && !dt.isInf; //deux points valides
}
    /**
     * Distance from (xc, yc) to the infinite line through both endpoints, from the line equation
     * div*x + mul*y + c = 0; it stays Double.MAX_VALUE when the endpoints coincide. Example: edge
     * (0,0)-(4,0) gives div 0 and mul -4, so point (1,3) yields |-12| / 4 = 3.
     */
    public double distance(int xc, int yc){
	    CPoint da = getOrg() ;
	    CPoint db = getDest() ;
	    double result = Double.MAX_VALUE ;
	    
	    double div = db.y - da.y ;
	    double mul = da.x - db.x ;
	    if (div != 0 || mul != 0)
		result = Math.abs(div * xc + mul * yc + da.y * db.x - da.x * db.y) / Math.sqrt(div*div + mul*mul) ;
	    
	    System.out.println(result) ;
	    return result ; 
	}
    
    
	/**
	 * Orders by L1 length; the cast throws ClassCastException when o is not an Edge.
	 */
	public int compareTo(Object o) {
		Edge e = (Edge) o ;
		double diff = lengthL1() - e.lengthL1() ;
		if (diff < 0.){
			return -1 ;
		} else if (diff > 0.){
			return 1 ;
		}

		return 0 ;
	}
	
	public void setColorVisible(Color d){
		color = d ;
		isVisible = true ;
	}
   
    
    public String toString(){
    	return "[Edge :(" + getOrg() + ",\t" + getDest() + ")]" ;
    }
}

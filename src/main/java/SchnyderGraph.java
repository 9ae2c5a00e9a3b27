/*
 * Builds directional proximity drawings from three directions 120 degrees apart. Each finite
 * vertex gets one parent edge per direction: outside UHG mode it goes to the vertex in that
 * direction's cone with the smallest scalarProduct, and in UHG mode it stays at the far infinity
 * point. Outside UHG and H1 mode, generateEdges then runs computeSmalls and then computeFirstLast
 * over every vertex and infinity point. The resulting smalls, cwfs and cwls maps drive the H12, H3
 * and H4 rules, which recolor and show selected edges. Direction-indexed arrays use slots 1 to 3,
 * reached through wrapping helpers so that i-1 and i+1 stay in range.
 */
import geom.CPoint;
import geom.Edge;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/** 
 *  A Schnyder graph H_i is constructed by taking the i-th
 *	parent of each vertex.
 */
class SchnyderGraph extends Graph
{private static final long serialVersionUID = 1L;
 /**
  * Bound used by inUHG and by the UHG-mode cone test, where it is compared with a scalarProduct
  * divided by zFactor.
  */
 protected int radius = 1000;
 protected Color lightColor = new Color(0.7f, 0.7f, 0.7f);
 /**
  * Only slots 1 to 3 are ever read, by colorEdge and computeSmalls, so the black in slot 0 is
  * never handed out.
  */
 protected Color[] ColorEdge = {Color.black, Color.blue, Color.red, Color.green};
 protected boolean graphUHG = true;  /* only keep the part of Schnyder wood within the UHG */
 protected boolean graphH1 = true;
 protected boolean graphDeg12 = false;
 protected boolean graphH2 = true;
 protected boolean graphH3 = false;
 protected boolean graphH4 = true;
 protected boolean lightColorVisible = true;
 /**
  * Planar length of every dirs vector; each z part is sqrt(1 - 2/3), which makes the full length
  * 1.
  */
 protected double zFactor = Math.sqrt(2.0 / 3.0);
 /* Graph maps: vertex to edge. */
 protected Map<CPoint, Edge>[] cwls;
 /**
  * cwfs, cwls and smalls map a destination vertex to one of its incoming parent edges, and parents
  * maps an origin to its outgoing parent edge; only slots 1 to 3 are created.
  */
 protected Map<CPoint, Edge>[] cwfs;
 protected Map<CPoint, Edge>[] smalls;
 protected Map<CPoint, Edge>[] parents;
 /**
  * Slot i holds a point far out along dirs[i]; slot 0 stays null.
  */
 protected CPoint infPts[] = new CPoint[4];
 protected Point3D dirs[] = new Point3D[4];
 
 public SchnyderGraph(Nodes nodes) {
	 super(nodes);
	 isUniColor = false;
	 
	 // constructing Schnyder map
	 cwls = (Map<CPoint, Edge>[])new Map<?, ?>[4]; 
	 cwfs = (Map<CPoint, Edge>[])new Map<?, ?>[4]; 
	 smalls = (Map<CPoint, Edge>[])new Map<?, ?>[4]; 
	 parents = (Map<CPoint, Edge>[])new Map<?, ?>[4];
	 // The planar parts point at 90, -30 and 210 degrees, 120 degrees apart, each scaled by
	 // zFactor.
	 dirs[1] = new Point3D(0.0f, 1.0f * zFactor, Math.sqrt(1.0f - zFactor * zFactor));
	 dirs[2] = new Point3D(Math.sqrt(3.0f) / 2.0 * zFactor, -0.5f * zFactor, Math.sqrt(1.0f - zFactor * zFactor));
	 dirs[3] = new Point3D(-Math.sqrt(3.0f) / 2.0 * zFactor, -0.5f * zFactor, Math.sqrt(1.0f - zFactor * zFactor));
	 for (int i = 1; i <= 3; i++)
	 {infPts[i] = new CPoint((int) Math.round(dirs[i].x * 16384), (int) Math.round(dirs[i].y * 16384));
 	  infPts[i].isInf = true;
 	  parents[i] = new HashMap<CPoint, Edge>();
 	  smalls[i] = new HashMap<CPoint, Edge>();
 	  cwfs[i] = new HashMap<CPoint, Edge>();
 	  cwls[i] = new HashMap<CPoint, Edge>();
	 }
 }
 
 /**
  * Maps any i from -2 upward cyclically onto 1..3, e.g. 0 -> 3, 1 -> 1, 4 -> 1, so callers may
  * pass i-1 and i+1; every accessor below repeats this formula.
  */
 protected Point3D dir(int i)
 {int ii = ((i + 2) % 3) + 1;
  return dirs[ii];}
 
 /**
  * Null for a vertex without a stored parent; generateEdges stores parents only for vertices whose
  * isInf flag is false.
  */
 protected Edge parent(CPoint pt, int i)
 {int ii = ((i + 2) % 3) + 1;
  return parents[ii].get(pt);}
 
 protected Edge small(CPoint pt, int i)
 {int ii = ((i + 2) % 3) + 1;
  return smalls[ii].get(pt);}
 
 protected Edge cwl(CPoint pt, int i)
 {int ii = ((i + 2) % 3) + 1;
  return cwls[ii].get(pt);}
 
 protected Edge cwf(CPoint pt, int i)
 {int ii = ((i + 2) % 3) + 1;
  return cwfs[ii].get(pt);}
 
 protected Color colorEdge(int i)
 {int ii = ((i + 2) % 3) + 1;
  return ColorEdge[ii];}

 CPoint infPt(int i)
 {int ii = ((i + 2) % 3) + 1;
  return infPts[ii];}
	
 /**
  * The determinant is the cross product of v1-v2 and v1-v3. With v1=(0,0) and v2=(1,0), v3=(0,-1)
  * gives (-1)(1) - 0 = -1, so true; v3=(0,1) gives 1 and collinear origins give 0, both false. The
  * shared endpoint is checked only by assertions.
  */
 boolean cwAfter(Edge e1, Edge e2)
 {// Arguments:
  // vertices v1, v2, and v3;
  // e1=(v1,v2), e2=(v1,v3).
 	// Return value:
 	// return true if and only if e2 is after e1 in a clock-wise way.
  assert(e1 != null);
  assert(e2 != null);
  assert(e1.getDest() == e2.getDest());  	
 	CPoint v1 = e1.getDest();
 	CPoint v2 = e1.getOrg();
 	CPoint v3 = e2.getOrg();
  double determinant = 
    (v1.x - v2.x) * (v1.y - v3.y) - (v1.x - v3.x) * (v1.y - v2.y);
  if (determinant < 0.0f) return true; // clock-wise
										// v3 on the right hand side of v1v2
  else return false;}
 
 /**
  * Throws a NullPointerException if parent(ptOrg, i) is not set; the division by zFactor, the
  * planar length of dir(i), comes before the comparison with radius.
  */
 public boolean inUHG(CPoint ptOrg, int i)
 {// true if the i-th parent of ptOrg lies within the hexagon radius
	 if (scalarProduct(ptOrg, parent(ptOrg, i).getDest(), dir(i))/zFactor <= radius)
	 return true;
		return false;
	}


 /**
  * For each direction, takes the i-th parent edge into ptDest whose origin has the smallest
  * scalarProduct along dir(i). Ties keep the first edge met in nodes order, because the comparison
  * is strict. The winner is colored, shown and stored in smalls, and a direction with no incoming
  * edge stores nothing.
  */
 private void computeSmalls(CPoint ptDest)
 {double dist[] = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
  Edge eSmall[] = new Edge[4];
  for (CPoint ptOrg : nodes)
   for (int i = 1; i <= 3; i++)
   {Edge e = parent(ptOrg, i);
    if (e.getDest() == ptDest
       && scalarProduct(ptOrg, ptDest, dir(i)) < dist[i])
    {eSmall[i] = e;
 	   dist[i] = scalarProduct(ptOrg, ptDest, dir(i));}}
  for (int i = 1; i <= 3; i++)
  if (eSmall[i] != null)
  {eSmall[i].color = ColorEdge[i];
 	 eSmall[i].isVisible = true;
 	 smalls[i].put(ptDest, eSmall[i]);} 
 	}

 
 /**
  * Both candidates start at the small edge, then every i-th parent edge into ptDest is scanned:
  * cwf moves to any edge that is not clockwise after it, and cwl moves to any edge that is. An
  * incoming edge means computeSmalls has already stored a small edge, so cwAfter never gets a null
  * candidate once computeSmalls has run for this vertex. Results are kept only if the origin
  * passes inUHG.
  */
 private void computeFirstLast(CPoint ptDest)
 {Edge current_cwf[] = new Edge[4];
  Edge current_cwl[] = new Edge[4];
  for (int i = 1; i <= 3; i++)
  {current_cwf[i] = small(ptDest, i);
   current_cwl[i] = small(ptDest, i);}
  for (CPoint ptOrg : nodes)
   for (int i = 1; i <= 3; i++)
   {Edge e = parent(ptOrg, i);
	  if (e != null && e.getDest() == ptDest)
	  {if (!cwAfter(current_cwf[i], e))
	    current_cwf[i] = e;
	   if (cwAfter(current_cwl[i], e))
	    current_cwl[i] = e;
	  }}
  for (int i = 1; i <= 3; i++)
  {if (current_cwf[i] != null && inUHG(current_cwf[i].getOrg(), i))
  	cwfs[i].put(ptDest, current_cwf[i]);
   if (current_cwl[i] != null && inUHG(current_cwl[i].getOrg(), i))
   	cwls[i].put(ptDest, current_cwl[i]);}
 }

 private void setColorVisible(Edge e, Color c)
 {e.color = c; e.isVisible = true;}
 

 /**
  * True when cwf(pt, i-1) and cwl(pt, i+1) both exist, neither is the small edge at pt, and both
  * origins have an i-th parent ending where pt's own i-th parent ends; needs parent(pt, i) to be
  * set.
  */
 private boolean isApplyingRule4(CPoint pt, int i)
 {if (cwf(pt, i-1) != null && cwl(pt, i+1) != null
   && cwf(pt, i-1) != small(pt, i-1) && cwl(pt, i+1) != small(pt, i+1)
   && parent(pt, i).getDest() == parent(cwl(pt, i+1).getOrg(), i).getDest()
 	 && parent(pt, i).getDest() == parent(cwf(pt, i-1).getOrg(), i).getDest())
  return true;
 	return false;}
 
 /**
  * Rebuilds everything on each call. Parents are recomputed before the derived maps, because
  * computeSmalls reads parents and computeFirstLast reads smalls.
  */
 protected void generateEdges()
 {removeAllElements();
  double d[] = new double[4];
 	CPoint pts[] = new CPoint[4];
 	for (int i = 1; i <= 3; i++)
 	{parents[i].clear(); smalls[i].clear();
 	 cwfs[i].clear(); cwls[i].clear();}
 	drawArrow = !graphUHG;
  // In UHG mode, each other vertex in cone i gets a black edge if it lies within radius. Cone i
  // means positive along dir(i), not positive along dir(i+1) and negative along dir(i-1). Cone i
  // needs dir(i) > 0 while cone i+1 needs dir(i) < 0, so no point falls in two cones.
  for (CPoint ptOrg : nodes)
  if (!(ptOrg.isInf))
  {for (int i = 1; i <= 3; i++)
   {pts[i] = infPts[i];
 	 // Each search starts with the infinity point as candidate, and d[i] holds its scalarProduct
 	 // along dir(i).
 	 d[i] = scalarProduct(ptOrg, pts[i], dir(i));}
 	 // initialize parent of ptOrg as the infinity vertices.
   for (CPoint ptDest : nodes) 
   if (!(ptDest.equals(ptOrg)))
    if (graphUHG) 
 	  {// check distance between ptOrg and ptDest 
       // if ptOrg and ptDest are too far away from each other,
       // then we continue looping.
  	   for (int i = 1; i <= 3; i++)
  	   if (scalarProduct(ptOrg, ptDest, dir(i))/zFactor <= radius
    	  && scalarProduct(ptOrg, ptDest, dir(i)) > 0
     	  && scalarProduct(ptOrg, ptDest, dir(i + 1)) <= 0
     	  && scalarProduct(ptOrg, ptDest, dir(i - 1)) < 0)
  	     makeDEdge(Color.black, ptOrg, ptDest); 		
 	  } 
 	  else for (int i = 1; i <= 3; i++)
 	  if (scalarProduct(ptOrg, ptDest, dir(i)) <= d[i]
 	   && scalarProduct(ptOrg, ptDest, dir(i)) > 0
     && scalarProduct(ptOrg, ptDest, dir(i + 1)) <= 0
     && scalarProduct(ptOrg, ptDest, dir(i - 1)) < 0)
 	   if (scalarProduct(ptOrg, ptDest, dir(i)) != d[i]
 	 	  || (scalarProduct(pts[i], ptDest, dir(i + 1)) < 0))
 	   {pts[i] = ptDest;
   	  // Outside UHG mode, a cone-i vertex replaces the candidate when its scalarProduct along
   	  // dir(i) is smaller. On a tie, it replaces it when the scalarProduct from the current
   	  // candidate to it along dir(i+1) is negative.
   	  d[i] = scalarProduct(ptOrg, ptDest, dir(i));}
 	
 	 // Without H1, parent edges are light gray and visible only when deleted edges are shown; with
 	 // H1 they take their direction's color.
 	 if (!graphH1)
 	  for (int i = 1; i <= 3; i++)
	   parents[i].put(ptOrg, makeDEdge(lightColor, ptOrg, pts[i], lightColorVisible));
 	 else for (int i = 1; i <= 3; i++)
	  parents[i].put(ptOrg, makeDEdge(colorEdge(i), ptOrg, pts[i]));
  }
 	// Smalls for every destination must be finished before any computeFirstLast call, because each
 	// call starts from small edges.
 	if (!graphUHG  && !graphH1)
 	{for (CPoint ptDest : nodes)
    computeSmalls(ptDest);
   for (int i = 1; i <= 3; i++)
 	 computeSmalls(infPts[i]);
	 for (CPoint ptDest : nodes)
    computeFirstLast(ptDest);
   for (int i = 1; i <= 3; i++)
 	 computeFirstLast(infPts[i]);
 	 for (CPoint pt : nodes)
 	 if (!pt.isInf)
 	 {if (graphUHG) for (int i = 1; i <= 3; i++)
 	  if (inUHG(pt, radius)) makeDEdge(Color.cyan, cwf(pt, i - 1).getOrg(), cwl(pt, i + 1).getOrg());

     // H12 shows every first and last edge in its direction's color.
     if (graphDeg12)
		  for (int i = 1; i <= 3; i++)
		  {if (cwf(pt, i) != null) setColorVisible(cwf(pt, i), colorEdge(i));
		   if (cwl(pt, i) != null) setColorVisible(cwl(pt, i), colorEdge(i));
		  }

 		 // H3 shows a side edge when its origin's i-th parent ends at the same vertex as pt's i-th
 		 // parent.
 		 if (graphH3)
		  for (int i = 1; i <= 3; i++)
		  {if (cwl(pt, i+1) != null && parent(pt, i).getDest() == parent(cwl(pt, i+1).getOrg(), i).getDest())
		    setColorVisible(cwl(pt, i+1), colorEdge(i+1));
		   if (cwf(pt, i-1) != null && parent(pt, i).getDest() == parent(cwf(pt, i-1).getOrg(), i).getDest())
		    setColorVisible(cwf(pt, i-1), colorEdge(i-1));
		  }
		
		  // H4 acts only where pt's i-th parent is not the small edge at its destination.
		  if (graphH4)
 		  for (int i = 1; i <= 3; i++)
 		  if (parent(pt, i) != small(parent(pt, i).getDest(), i))
 		  {if (isApplyingRule4(pt, i))
 		   {makeDEdge(Color.cyan, cwf(pt, i-1).getOrg(), cwl(pt, i+1).getOrg());
		    // Under rule 4, after the cyan edge joining the two side origins, only one side is
		    // shown: cwl(pt, i+1) if cwAfter(parent, small) holds, otherwise cwf(pt, i-1).
		    if (cwAfter(parent(pt, i), small(parent(pt, i).getDest(), i)))
		     setColorVisible(cwl(pt, i + 1), colorEdge(i + 1));
		    else 
 		     setColorVisible(cwf(pt, i - 1), colorEdge(i - 1));
       }
 		   else // !(isApplyingRule4(pt, i));
 		   {CPoint pt2 = parent(pt, i).getDest();
 		    // Given a matching cwl side, it is skipped only when pt2 applies rule 4 for i+1 with
 		    // cwAfter false and pt's parent is cwf(pt2, i), the edge pt2 then shows.
 		    if (cwl(pt, i+1) != null && pt2 == parent(cwl(pt, i+1).getOrg(), i).getDest() 
 		     && (pt2 == null || parent(pt, i) != cwf(pt2, i)
 		      || !isApplyingRule4(pt2, i+1)
 		      || cwAfter(parent(pt2, i+1), small(parent(pt2, i+1).getDest(), i+1))))
 		     setColorVisible(cwl(pt, i+1), colorEdge(i+1));
 		    // Symmetrically, the cwf side is skipped only when pt2 applies rule 4 for i-1 with
 		    // cwAfter true and pt's parent is cwl(pt2, i), which pt2 then shows.
 		    if (cwf(pt, i-1) != null && pt2 == parent(cwf(pt, i-1).getOrg(), i).getDest()
 		     && (pt2 == null || parent(pt, i) != cwl(pt2, i)
 		      || !isApplyingRule4(pt2, i-1)
 		      || !cwAfter(parent(pt2, i-1), small(parent(pt2, i-1).getDest(), i-1))))
 		     setColorVisible(cwf(pt, i-1), colorEdge(i-1));
 		  }		
 		 }
     }
 	}

 	
 }
}

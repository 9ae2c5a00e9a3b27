/*
 * Links each finite vertex by one blue edge to the vertex newDest settles on along dirs[2],
 * starting from the second infinity point.
 */
import geom.CPoint;

import java.awt.Color;

class TreeGraph extends FusyGraph 
{private static final long serialVersionUID = 1L;	 
	 
 public TreeGraph(Nodes nodes) {
	 super(nodes);
	}

 protected void generateEdges()
 {removeAllElements();
  for (CPoint ptOrg : nodes)
  if (!(ptOrg.isInf))
  {CPoint pt3 = infPts[2]; // initialize parent of ptOrg as the infinity vertex.
   for (CPoint ptDest : nodes) 
    if (newDest(ptOrg, pt3, ptDest, dirs[2])) pt3 = ptDest;
   makeDEdge(Color.blue, ptOrg, pt3); 		
  }
 }
}

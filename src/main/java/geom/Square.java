/*
 * Axis-aligned square given by its corner (cx, cy) and side size. The three-point constructor
 * covers the points' bounding box with a square whose side is the box's longer dimension.
 */
package geom;

	public class Square {
		public double cx ;
		public double cy ;
		public double size ;
		public Square(double cx, double cy, double size)
		{
			this.cx = cx ; this.cy = cy ; this.size = size ;
		}
		
		public Square(CPoint pt1, CPoint pt2, CPoint pt3)
		{
			double minX = Math.min(Math.min(pt1.x, pt2.x), pt3.x) ;
			double maxX = Math.max(Math.max(pt1.x, pt2.x), pt3.x) ;
			double minY = Math.min(Math.min(pt1.y, pt2.y), pt3.y) ;
			double maxY = Math.max(Math.max(pt1.y, pt2.y), pt3.y) ;
			
			
			double w = maxX - minX ;
			double h = maxY - minY ;
			size = Math.max(w, h) ;
			CPoint pts[]= {pt1, pt2, pt3};
			cx = minX ;
			cy = minY ;
			// When wider than tall, points strictly inside the x span place the spare height: one
			// lying on maxY makes the square end at maxY, otherwise it starts at minY, and the
			// last such point decides. The else branch does the same along x.
			if (w > h){
				for(CPoint pt : pts){
					if(pt.x > cx && pt.x < cx + size){
						if (pt.y == maxY)
							cy = maxY - size ;
						else
							cy = minY ;
					}
				}
			}
			else{
				for(CPoint pt : pts){
					if(pt.y > cy && pt.y < cy + size){
						if (pt.x == maxX)
							cx = maxX - size ;
						else
							cx = minX ;
					}
				}
			}
		}
		
		public boolean isIn(CPoint pt){
			// The strict comparisons leave points on the border outside, and & evaluates every
			// test, unlike &&.
			if((pt.x > cx) & (pt.y > cy)& (pt.x < cx + size)& (pt.y < cy + size)){
				return true ;
			}
			return false ;
		}
		
	}

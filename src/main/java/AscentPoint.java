/*
 * A CPoint carrying an ascentMax level plus lastIn and firstIn links; the full constructor shifts
 * the position by dx and dy.
 */
import geom.CPoint;

class AscentPoint extends CPoint {


	private static final long serialVersionUID = 1L;

	double ascentMax;
	CPoint lastIn;
	CPoint firstIn;
	
	public AscentPoint(double x, double y, double ascentMax, int dx, int dy)  {
		super(x+dx,y+dy);
		this.ascentMax=ascentMax;
	}
	
	public AscentPoint(int x, int y, int ascentMax) {
		this(x, y, ascentMax, 0, 0);
	}

}

/*
 * Orders points by x or by y, as chosen in the constructor, using Double.compare.
 */
import geom.CPoint;

import java.util.Comparator;

class ComparePoint implements Comparator<CPoint> {
	boolean compareX;

	public ComparePoint(boolean compareX) {
		this.compareX = compareX;
	}

	public int compare(CPoint p1, CPoint p2) {
		if (compareX)
			return Double.compare(p1.x, p2.x);
		else
			return Double.compare(p1.y, p2.y);
	}// compare

	/**
	 * An overload, not an override of Object.equals; it tests only the chosen coordinate.
	 */
	public boolean equals(CPoint p1, CPoint p2) {
		if (compareX) {
			if (p1.x == p2.x)
				return true;
			else
				return false;
		} 
		else {
			if (p1.y == p2.y)
				return true;
			else
				return false;
		}
	}// equals
}

/*
 * Fills an equilateral triangle with points by rejection sampling, after first placing its three
 * corners unweighted. The side is the smaller dimension less a margin of a tenth on each side.
 */
package geom;

import java.util.ArrayList;
import java.util.Collection;

public class UniformRandomPointsTriangle implements RandomPointsGenerator {

	public Collection<CPoint> randomPoints(double maxX, double maxY, int nbRequested,
			RandomGenerator weightGenerator) {

		int minMax = (int)Math.min(maxX,maxY) ;
		// Example: maxX 300 and maxY 200 give minMax 200 and epsilon 20, so the side is 160.
		int epsilon = (int)((double) minMax/10.0);

		maxX = maxX - 2 * epsilon ;
		maxY = maxY - 2 * epsilon ;
		minMax = minMax - 2 * epsilon;
		ArrayList<CPoint> c = new ArrayList<CPoint>(nbRequested) ;
		c.add(new CPoint(epsilon,epsilon)) ;
		c.add(new CPoint(minMax+epsilon,epsilon)) ;
		// The apex height is side times cos(pi/6), which is the height of an equilateral triangle.
		c.add(new CPoint(epsilon+ minMax / 2,epsilon+ (int)((double) minMax * Math.cos(Math.PI / 6.0)))) ;
		int nbPt = 3 ;
		// The three corners count toward nbRequested, so the list holds max(3, nbRequested)
		// points.
		while(nbPt < nbRequested){
			int x =(int) Math.round(Math.random()*minMax);
			int y = (int) Math.round(Math.random()*minMax) ;
			// Keeps samples below both slanted sides, each with slope tan(pi/3); with side 100 and
			// x 50, it accepts y below about 86.6.
			if(y<(x)*Math.tan(Math.PI/3.0) && y < (minMax-x)*Math.tan(Math.PI/3.0)){
				c.add(new CPoint(x+ epsilon,y+ epsilon, weightGenerator.nextRandom())) ;
				nbPt ++ ;
			}
		}
		return c ;
	}

	public String toString() {
		return "Uniform";
	}
}

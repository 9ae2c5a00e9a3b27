/*
 * Draws nb weighted points uniformly inside the area, inset by a margin of maxX/20 on each side,
 * after two fixed unweighted points.
 */
package geom;

import java.util.ArrayList;
import java.util.Collection;

public class UniformRandomPoints implements RandomPointsGenerator {

	public Collection<CPoint> randomPoints(double maxX, double maxY, int nb,
			RandomGenerator weightGenerator) {
		// The margin comes from maxX alone and is used for y too. Example: maxX 200 gives epsilon
		// 10, so x runs from 10 to 190.
		double epsilon = maxX / 20.0 ;
		maxX = maxX - 2 * epsilon ;
		maxY = maxY - 2 * epsilon ;
		ArrayList<CPoint> c = new ArrayList<CPoint>(nb) ;
		c.add(new CPoint(maxX/10,maxY/10)) ;
		c.add(new CPoint((int)((maxX)*5./10.+epsilon),(int)((maxY)*5./10.+epsilon))) ;
		for(int i=0; i<nb; i++){
			int x = (int)(Math.round(Math.random()*maxX) + epsilon) ;
			int y = (int)(Math.round(Math.random()*maxY) + epsilon) ;
			c.add(new CPoint(x,y, weightGenerator.nextRandom())) ;
		}
		return c ;
	}
	
	public String toString() {
		return "Uniform";
	}
}

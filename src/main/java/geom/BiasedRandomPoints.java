/*
 * Generates weighted points crowded toward the (maxX, maxY) corner, after two fixed unweighted
 * points at 40 percent of maxX on the bottom and top edges, so the list holds nb + 2 points.
 */
package geom;

import java.util.ArrayList;
import java.util.Collection;

public class BiasedRandomPoints implements RandomPointsGenerator {

	public Collection<CPoint> randomPoints(double maxX, double maxY, int nb, RandomGenerator weightGenerator) {
		/* distribution biaisée des points vers le coin (maxX, maxY) */
		
		ArrayList<CPoint> c = new ArrayList<CPoint>(nb) ;
		c.add(new CPoint((int)(maxX*.4),0)) ;
		c.add(new CPoint((int)(maxX*.4),maxY)) ;
		for(int i=0; i<nb; i++){
			// Squaring a uniform draw keeps the offset from the corner mostly small, and the
			// modulo folds a full-width offset back to zero, so x ends up in (0, maxX].
			c.add(new CPoint(maxX-((int)Math.round(Math.pow(Math.random(),2)*maxX)%maxX),maxY-((int)Math.round(Math.pow(Math.random(),2)*maxY)%maxY),
					weightGenerator.nextRandom())) ;
		}
		return c ;
	}
	
	public String toString(){
		return "Uniform";
	}
}

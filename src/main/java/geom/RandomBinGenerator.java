/*
 * Places all nb points inside one random square of side dmax, with its corner drawn uniformly in
 * the area, and redraws the whole group until no coordinate exceeds maxX. Weights are drawn once
 * and divided by their total, then scaled by 1.000001, so they sum to slightly over one.
 */
package geom;

import java.util.ArrayList;
import java.util.Collection;

public abstract class RandomBinGenerator implements RandomPointsGenerator {

	int dmax ;
	
	public RandomBinGenerator(int dm){
		dmax = dm ;
	}
	
	public Collection<CPoint> randomPoints(double maxX, double maxY, int nb, RandomGenerator weightGenerator) {
		assert nb > 0 ;
		Collection<CPoint> result = new ArrayList<CPoint>(nb) ;
		double maxXX ;
		ArrayList<Double> weights = new ArrayList<Double>(nb) ; //temporaire
		double totalWeight = 0. ;
		for(int i=0; i<nb ;i++){
			double currentWeight = weightGenerator.nextRandom() ;
			weights.add(currentWeight) ;
			totalWeight += currentWeight ;
		}
		// Weights stay fixed across retries; only the positions are redrawn.
		do{
			maxXX = 0.;
			result.clear() ;
			CPoint leftCorner = new CPoint((int)Math.round(Math.random()*maxX), (int)Math.round(Math.random()*maxY)) ;
			for(int i=0; i<nb; i++){
				CPoint pt = new CPoint((int)Math.round(Math.random()*dmax), (int)Math.round(Math.random()*dmax)) ;
				// maxXX tracks the largest x or y coordinate, and both are checked against maxX,
				// so maxY plays no part in the retry test.
				if(leftCorner.x+pt.x > maxXX)
					maxXX = leftCorner.x+pt.x ;
				if(leftCorner.y+pt.y > maxXX)
					maxXX = leftCorner.y+pt.y ;
				result.add(new CPoint(leftCorner.x+pt.x, leftCorner.y+pt.y, 1.000001 * weights.get(i) / totalWeight)) ;
			}
		}
		while(maxXX > maxX) ;
		return result ;
	}
}

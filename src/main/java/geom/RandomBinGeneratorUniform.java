/*
 * Builds clustered point sets by repeating the parent's single-square placement: randomBins
 * gathers nb groups, each holding the group size set at construction, so it returns nb times that
 * many points.
 */
package geom;

import java.util.ArrayList;
import java.util.Collection;

public class RandomBinGeneratorUniform extends RandomBinGenerator {
	
	int nb = 2 ;
	
	public RandomBinGeneratorUniform(int dmax, int nb){
		super(dmax) ;
		this.nb = nb ;
	}
	
	public Collection<CPoint> randomGroup(double maxX, double maxY,  RandomGenerator weightGenerator) {
		return randomPoints(maxX, maxY, nb,weightGenerator) ;
	}

	/**
	 * The nb parameter shadows the field: here it counts groups, while randomGroup uses the field
	 * for the size of each group.
	 */
	public Collection<CPoint> randomBins(double maxX, double maxY, int nb,  RandomGenerator weightGenerator) {
		Collection<CPoint> result = new ArrayList<CPoint>(nb) ;
		for(int i=0; i< nb; i++){
			result.addAll(randomGroup(maxX, maxY,weightGenerator)) ;
		}
		return result ;
	}
	public String toString() {
		return "UniformBins";
	}
}

/*
 * Produces a collection of points within a maxX by maxY area, weighting them with the given
 * generator.
 */
package geom;

import java.util.Collection;

public interface RandomPointsGenerator {
	Collection<CPoint> randomPoints(double maxX, double maxY, int nb, RandomGenerator weightGenerator) ;
}

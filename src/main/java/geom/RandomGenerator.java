/*
 * Source of scalar values, used by the point generators to weight each point.
 */
package geom;

public interface RandomGenerator {
    double nextRandom() ;
}

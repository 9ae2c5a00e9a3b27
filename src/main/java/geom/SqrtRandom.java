/*
 * Returns the square root of a uniform draw, which skews values toward one.
 */
package geom;

public class SqrtRandom implements RandomGenerator {
    
    public double nextRandom(){
	return Math.sqrt(Math.random()) ;
    }
}

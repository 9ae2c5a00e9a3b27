/*
 * Returns the square of a uniform draw, which skews values toward zero.
 */
package geom;

public class SquarRandom implements RandomGenerator{
    
    public double nextRandom(){
	double tmp = Math.random() ;
	return tmp*tmp ;
    }
}

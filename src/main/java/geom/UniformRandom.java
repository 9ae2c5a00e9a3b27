/*
 * Returns uniform values in [0, 1) straight from Math.random.
 */
package geom;

public class UniformRandom implements RandomGenerator {
    
    public double nextRandom(){
	return Math.random() ;
    }
    
    public String toString()
    {
	return "Uniform Random" ;
    }
}

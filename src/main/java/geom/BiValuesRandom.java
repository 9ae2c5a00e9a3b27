/*
 * Returns one of two weights, p or 1 - p, picked with even odds by a coin flip on Math.random().
 */
package geom;

public class BiValuesRandom implements RandomGenerator {
    
    private double p;
    
    public BiValuesRandom(double p)
    {
	assert p > 0.0 ;
	assert p < 1.0 ;
	this.p = p ;
    }
    
    public double nextRandom(){
	if (Math.random() > 0.5)
	    return p ;
	return 1.0 - p ;
	
    }
    
    public String toString()
    {
	return "BiValues : " + this.p ;
    }
}

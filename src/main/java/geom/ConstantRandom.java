/*
 * Weight generator that gives back the value fixed at construction from every call.
 */
package geom;

public class ConstantRandom implements RandomGenerator {
    
    private final double value ;
    
    public ConstantRandom(double value){
	this.value = value ;
    }
    
    public double nextRandom(){
	return value ;
    }
    
    public String toString()
    {
	return "ConstanteValues : " + this.value ;
    }
}

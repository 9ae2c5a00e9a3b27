/*
 * Immutable triple of doubles with a copy constructor; toString prints only weight and chief,
 * leaving intermediate out.
 */
package BCDC;

public class Aggregate {
	public final double weight;
	public final double chief;
	public final double intermediate;
	
	public Aggregate(double newWeight, double newChief,double newIntermediate) {
		weight=newWeight;
		chief=newChief;
		intermediate=newIntermediate;
	}
	
	public Aggregate(Aggregate aggregate) {
		this(aggregate.weight,aggregate.chief,aggregate.intermediate);
	}

	public String toString() {
		return " w:"+weight+" c:"+chief;
	}
}

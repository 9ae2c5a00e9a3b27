/*
 * Generates points clustered around randomly placed attractors, with offsets drawn from a power
 * law through the Colt library. Attractors are placed once in the unit square at construction.
 * Each randPowerlaw call picks one attractor with the seeded Mersenne Twister, then moves each
 * coordinate by half a power-law draw in a random direction and scales it to [min, max].
 * randomPoints redraws until both coordinates fall in [0, 1], then scales them to the requested
 * bounds.
 */
package geom;

import cern.jet.random.Distributions;
import cern.jet.random.engine.MersenneTwister;

import edu.cornell.lassp.houle.RngPack.RandomElement;

import java.util.ArrayList;
import java.util.Collection;

public class PowerLawRandomPionts implements  RandomPointsGenerator {
    
    private RandomElement generator ; 
    private int seed = 123456789;
    private int nbAttractors ;
    double[][] att ;
    double min ;
    double max ;
    double exponent ;
    double cutoff ;
    
    
    public PowerLawRandomPionts(int nbAttractors, double min, double max, 
	    				     double exponent, double cutoff)
    {
	this.min = min ;
	this.max = max ;
	this.exponent = exponent ;
	this.cutoff = cutoff;
	this.nbAttractors = nbAttractors ;
	this.att = attractors(nbAttractors);
	// The fixed seed makes the attractor choice and offsets repeat from run to run, while the
	// attractor positions come from Math.random.
	this.generator = new MersenneTwister(this.seed) ;
    }
    
    public double[] randPowerlaw() {
	// With no attractors, it falls back to a single attractor at the centre (0.5, 0.5).
	if(this.att == null || this.att.length == 0) {
	    this.att = new double[1][];
	    this.att[0] = new double[2];
	    for (int i = 0; i < 2; i++) this.att[0][i] = 0.5;
	}
	double[] ret = new double[2];
	// Picks an attractor index in [0, att.length).
	int a = (int) Math.floor(generator.raw() * this.att.length);
	for (int i = 0; i < 2; i++) {
	    ret[i] = 1.0 - Distributions.nextPowLaw(this.exponent, this.cutoff,this.generator);
	    if (generator.raw() > 0.5) ret[i] = this.att[a][i] + ret[i] / 2.0;
	    else ret[i] = this.att[a][i] - ret[i] / 2.0;
	    ret[i] = min + (max - min) * ret[i];
	}
	return ret;
    }
    
    public static double[][] attractors(int nb) {
	double[][] att = new double[nb][];
	for (int i = 0; i < nb; i++) {
		att[i] = new double[2];
		att[i][0] = Math.random();
		att[i][1] = Math.random();
	}
	return att;
    }
    
    public Collection<CPoint> randomPoints(double maxX, double maxY, int nb,
	    RandomGenerator weightGenerator) {
	
	ArrayList<CPoint> c = new ArrayList<CPoint>(nb) ;
	for(int i=0; i<nb; i++){
	    double[] a;
	    do {
		a = this.randPowerlaw();
	    } while ((a[0] < 0.0) || (a[0] > 1.0) || (a[1] < 0.0) || (a[1] > 1.0));
	    c.add(new CPoint((int)Math.round(a[0]*maxX),(int)Math.round(a[1]*maxY),weightGenerator.nextRandom())) ;
	}
	return c ;
    }
    
    
    public String toString() {
	return "PowerLaw with " + this.nbAttractors + "attractors exp " + this.exponent ;
    }
}

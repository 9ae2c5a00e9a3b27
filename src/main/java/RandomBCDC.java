/*
 * Runs a batch experiment over every pairing of the four point generators with the five weight
 * generators, writing a data file per pairing and a gnuplot script, plot.pl, that charts them all
 * into one PostScript file. All runs reuse the static nodes list and the ZOrderGraph built on it,
 * so g must exist before genTest starts; each run clears and refills nodes, then recomputes the
 * graph.
 */
import geom.BiValuesRandom;
import geom.PowerLawRandomPionts;
import geom.RandomGenerator;
import geom.RandomPointsGenerator;
import geom.SqrtRandom;
import geom.SquarRandom;
import geom.UniformRandom;
import geom.UniformRandomPoints;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class RandomBCDC {

	static Nodes nodes = new Nodes();
	static ZOrderGraph g;
	static int width = 500;

	public static void main(String[] args) throws FileNotFoundException {
		int nbTries = 1;
		int nbMin = 100;
		int nbMax = 4000;
		int step = 50;
		int order = 6;
		RandomPointsGenerator generators[] = {
				new PowerLawRandomPionts(3, 0, 1, 5, 1),
				new PowerLawRandomPionts(3, 0, 1, 2, 1),
				new PowerLawRandomPionts(3, 0, 1, 1, 1),
				new UniformRandomPoints(), };

		RandomGenerator weightGenerator[] = {
				new SquarRandom(),
				new UniformRandom(),
				new SqrtRandom(),
				new BiValuesRandom(0.5),
				new BiValuesRandom(0.99)
		};

		PrintStream outScript=new PrintStream(new FileOutputStream("plot.pl"));
		outScript.println("set terminal postscript enhanced color");
		outScript.println("set output \"synthese.ps\"");

		g = new ZOrderGraph(nodes);
		g.optionsPanel.tfOrder.setText(Integer.toString(order));
		g.optionsPanel.tfComputeLevel.setText(Integer.toString(5000));
		g.optionsPanel.tfPhaseMax.setText(Integer.toString(4));

		PrintStream out;
		for (int i = 0; i < generators.length; i++) {						
			for (int j = 0; j < weightGenerator.length; j++) {
				System.out.println("PointGenerator :" + generators[i] + " WiegthGenerator : " + weightGenerator[j] + "\"");				
				String fileName = "random" + i + "_" + j + ".txt";
				
				outScript.println("set grid nopolar");
				outScript.println("set yrange [0:1]");
				outScript.println("set grid xtics nomxtics ytics nomytics noztics nomztics \\");
			    outScript.println("nox2tics nomx2tics noy2tics nomy2tics nocbtics nomcbtics");
			    outScript.println("set grid front   linetype 0 linewidth 1.000,  linetype 0 linewidth 1.000");
				outScript.println("set key outside right top vertical Right noreverse enhanced autotitles nobox");												
				
				outScript.println("set title \"Proportion of groups made. " + generators[i] + " " + weightGenerator[j] + "\"");
				// Stacks the phases as cumulative fractions of column 10, which is also the x
				// axis: phase 0 is column 2, phase 1 adds column 4, phase 2 adds column 6; the
				// largest curve is drawn first so the smaller ones stay visible on top.
				outScript.println("plot '" + fileName + "' using 10:(($2+$4+$6)/$10) title \"Phase 2 \" with filledcurve x1, '" + fileName
						+ "' using 10:(($2+$4)/$10) title \"Phase 1 \" with filledcurve x1, '"
						+ fileName + "' using 10:(($2)/$10) title \"Phase 0 \" with filledcurve x1");
				out = new PrintStream(new FileOutputStream(fileName));
				genTest(nbMin, nbMax, step, nbTries, order, generators[i], weightGenerator[j], out);
				out.close();
			}
		}
		
		outScript.close();
	}

	public static void genTest(int nbMin, int nbMax, int step, int nbTries, int order, RandomPointsGenerator generator, RandomGenerator weightGenerator, PrintStream out) {
		// From 100 to 4000 by 50 this gives 79 sizes, each run nbTries times, with out passed on
		// to computeSteps.
		for (int nb = nbMin; nb <= nbMax; nb += step) {
			for (int i = 0; i < nbTries; i++) {
				// Clearing first keeps points from the previous run out of the next one.
				nodes.removeAllElements();
				nodes.addAll(generator.randomPoints(width, width, nb, weightGenerator));
				g.update(g.nodes, width, width, null, null);
				g.computeSteps(500, 4, out);
			}
		}
	}}

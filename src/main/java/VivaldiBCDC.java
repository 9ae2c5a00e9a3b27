/*
 * Runs a grouping experiment on one latency dataset for a series of latency thresholds and prints
 * group-diameter statistics for each threshold. For each threshold, main builds an ExperimentData
 * and calls loadPoints to read scaled coordinates and weights, then loadDist to read the ping
 * matrix. It then picks a power-of-two grid width that covers the data, keeps only points whose
 * height is below the threshold, and runs a ZOrderGraph over them. printGroups then reads each
 * node's chief from that graph, forms groups and reports their Vivaldi and measured diameters. The
 * static nodes list and graph g are shared state: loadPoints appends to nodes, main clears and
 * refills it, and genTest reuses g.
 */
import BCDC.ComputingNodeBCDC;

import geom.CPoint;
import geom.RandomGenerator;
import geom.RandomPointsGenerator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class VivaldiBCDC {
static Nodes nodes = new Nodes();
/**
 * Grid side length, recomputed by main for each threshold; genTest reuses whatever value main left
 * here.
 */
static int width = 500;
static ZOrderGraph g;

	 public static class ExperimentData {
		 /**
		  * Bounds start at 0, so the tracked range always includes the origin even when every
		  * coordinate is positive.
		  */
		 int XMIN = 0, XMAX = 0, YMIN = 0, YMAX = 0;
			int nbNodes;
			String prefix;
			double[][] dist;
			CPoint[] points;
			/**
			 * Indexed by the chief's label; each list holds the points whose chief is that node.
			 */
			List<CPoint>[] groups;
			int[] phases;
			/**
			 * Per-chief diameters, with -1 meaning no group; printGroups sorts these in place, so
			 * after it runs they no longer line up with labels.
			 */
			double[] diamVivaldi;
			double[] diamReal;
			double latence;
		 ExperimentData(int nbNodes, String prefix, double l) {
			 latence = l;
			 this.nbNodes = nbNodes;
			 this.prefix = prefix;
			 points = new CPoint[nbNodes];
			 groups = new ArrayList[nbNodes];
			 phases = new int[nbNodes];
			 diamVivaldi = new double[nbNodes];
			 diamReal = new double[nbNodes];
			 for (int i = 0; i < nbNodes; i++)
				 groups[i] = new ArrayList<CPoint>();

		 }
		private BufferedReader inBR;

void loadPoints() {
	try {
		FileInputStream in = new FileInputStream(prefix
				+ ".syscoord");
		// Read line by line in step with the coordinate file, so both files must list the same
		// nodes in the same order.
		FileInputStream inPoids = new FileInputStream("poids.txt");
		InputStreamReader reader = new InputStreamReader(in);
		BufferedReader inBR = new BufferedReader(reader);
		InputStreamReader readerPoids = new InputStreamReader(inPoids);
		BufferedReader inBRPoids = new BufferedReader(readerPoids);
		String line = inBR.readLine();
		while (line != null && line.length() > 0) {
			StringTokenizer st = new StringTokenizer(line, " ");
			StringTokenizer stPoids = new StringTokenizer(inBRPoids.readLine(), " ");
			int label = Integer.parseInt(st.nextToken());
			// Coordinates and height are multiplied by 10 and later truncated to int, keeping one
			// decimal; printGroups divides Vivaldi diameters by 10 to undo this.
			double x = 10 * Double.parseDouble(st.nextToken());
			double y = 10  * Double.parseDouble(st.nextToken());
			
			int labelPoids = Integer.parseInt(stPoids.nextToken());
			// Checked only when the JVM runs with assertions enabled.
			assert(label == labelPoids);
			double poids = Double.parseDouble(stPoids.nextToken());
			
			XMIN = (int) Math.min(x, XMIN);
			XMAX = (int) Math.max(x, XMAX); 
			YMIN = (int) Math.min(y, YMIN);
			YMAX = (int) Math.max(y, YMAX); 
			// The fourth field is skipped; the fifth is the height.
			st.nextToken();
			double h = 10 * Double.parseDouble(st.nextToken());

			CPoint pt = new CPoint((int) x, (int) y);
			pt.label = label;
			pt.height = (int) h;
			pt.weight = poids;
			// The label is used directly as the array index, so labels must run from 0 to
			// nbNodes-1, and every slot must be filled or the shift loop below meets a null.
			points[label] = pt;
			VivaldiBCDC.nodes.add(pt);
			line = inBR.readLine();
		}
		inBR.close();
		inBRPoids.close();
	} catch (NumberFormatException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	for (CPoint pt : points) {
		// Shifts so the smallest coordinate becomes 1: with XMIN = -37 every x grows by 38, and
		// -37 maps to 1; main later requires x and y to be above 0.
		pt.x = pt.x - (XMIN - 1);
		pt.y = pt.y - (YMIN - 1);
	}
}
void loadDist() {
	dist = new double[nbNodes][nbNodes];
	try {
		FileInputStream in = new FileInputStream(prefix
				+ ".ping");
		InputStreamReader reader = new InputStreamReader(in);
		inBR = new BufferedReader(reader);
		String line = inBR.readLine();
		// The first line of the ping file is discarded as a header.
		line = inBR.readLine();
		while (line != null) {
			StringTokenizer st = new StringTokenizer(line, " ");
			int source = Integer.parseInt(st.nextToken());
			int target = Integer.parseInt(st.nextToken());
			double d = Double.parseDouble(st.nextToken());
			if (d < 0)
				throw new Error(" " + d);
			dist[source][target] = d;
			dist[target][source] = d;
			line = inBR.readLine();
		}
		inBR.close();
		in.close();
	} catch (NumberFormatException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}

	for (int i = 0; i < nbNodes; i++)
		for (int j = 0; j < nbNodes; j++) {
			// Zero entries, which include the diagonal and any pair absent from the file, get the
			// cheapest two-hop path through any k with both legs known. For example, legs 20+30
			// and 10+50 give 50. Entries filled earlier in the scan can serve as legs for later
			// ones, and dist[i][i] becomes twice i's nearest distance.
			if (dist[i][j] <= 0) {
				if (dist[i][j] < 0)
					throw new Error(i + " " + j + " " + dist[i][j]);
				// 10000 marks that no two-hop path exists; finding none is fatal.
				double value = 10000;
				for (int k = 0; k < nbNodes; k++)
					if (dist[i][k] > 0 && dist[k][j] > 0)
						value = Math.min(dist[i][k] + dist[k][j], value);
				dist[i][j] = value;
				dist[j][i] = value;
				if (value == 10000 || value <= 0)
					throw new Error(i + " " + j);
			}
		}
}


void printGroups(ZOrderGraph g, PrintStream out) {
	double avgDiamV = 0;
	double avgDiamR = 0;
	double maxDiamV = 0;
	double maxDiamR = 0;
	double medDiamV = 0;
	double medDiamR = 0;

	double agregPower = 0;
	int nbGroup = 0;
	for (int i = 0; i < nbNodes; i++) {
		// Resets all per-node results so the arrays can be reused across calls.
		phases[i] = -1;
		diamVivaldi[i] = -1;
		diamReal[i] = -1;
		groups[i].clear();
	}
	for (ComputingNodeBCDC nBCDC : g.nodeMap.values()) {
		CPoint chief = nBCDC.getDest();
		CPoint pt = nBCDC.getPt();
		int phase = nBCDC.getPhaseGroup();
		if (chief != null)
			groups[chief.label].add(pt);
		// A node whose chief is itself heads a group, and its phase is recorded under its own
		// label.
		if (chief == pt)
			phases[chief.label] = phase;
	}
	for (int i = 0; i < nbNodes; i++) {
		for (CPoint pt1 : groups[i])
			for (CPoint pt2 : groups[i]) {
				diamVivaldi[i] = Math.max(diamVivaldi[i], pt1.distance(pt2));
				// For a singleton group this is dist[i][i], which loadDist made positive, so the
				// check below passes.
				diamReal[i] = Math.max(diamReal[i], dist[pt1.label][pt2.label]);
			}
		diamVivaldi[i] = diamVivaldi[i] / 10.0;
		maxDiamV = Math.max(maxDiamV, diamVivaldi[i]);
		maxDiamR = Math.max(maxDiamR, diamReal[i]);
	} 
	for (int i = 0; i < nbNodes; i++) {
		if (groups[i].isEmpty())
			continue;
		nbGroup++;
		if (diamReal[i] <= 0)
			throw new Error(i + " " + diamReal[i] + " " + groups[i]);
		
		
		avgDiamV += diamVivaldi[i];
		avgDiamR += diamReal[i];
		// Sums 1000 divided by each group's measured diameter.
		agregPower += 1000.0 / diamReal[i];
	}
	// Empty groups hold negative diameters, so after an ascending sort the nbGroup real groups
	// occupy the top slots. Index nbNodes-1-nbGroup/2 is their median: with 2500 nodes and 10
	// groups it is index 2494, the 6th largest.
	Arrays.sort(diamReal);
	Arrays.sort(diamVivaldi);
	medDiamR = diamReal[nbNodes - 1 - nbGroup / 2];
	medDiamV = diamVivaldi[nbNodes - 1 - nbGroup / 2];
	avgDiamV = avgDiamV / nbGroup;
	avgDiamR = avgDiamR / nbGroup;
	
	out.println("latence= " + latence + " agregPower " + agregPower + " avgV= "
			+ avgDiamV + " avgR= " + avgDiamR + " medV= " + medDiamV
			+ " medR= " + medDiamR +  " maxV= " + maxDiamV
			+ " maxR= " + maxDiamR + " nbGroups= " + nbGroup + " TotalWeight= " + g.getTotalWeight());
}
	}
static String[] prefixes = {
		"median_meridian",
	};
static int[] prefixeNbNodes = {2500};

public static void main(String[] args) throws FileNotFoundException {
	int order = 7;
	double[] latences = {1, 2, 4, 10, 15, 20, 30, 40, 50, 80, 100};
	for (int k = 0; k < prefixeNbNodes.length; k++) {
		System.out.println(prefixes[k] + " with " + prefixeNbNodes[k]
		 + " nodes");
	
	System.out.println("Poids Hub");
	for (int i = 0; i < latences.length; i++) {
		double latence = latences[i];
		if (latence < 5)
			order = 10;
		else
			order = 6;
	
		ExperimentData expeData = new ExperimentData(prefixeNbNodes[k],	prefixes[k], latence);
		expeData.loadPoints();
		expeData.loadDist();
		
		/*
		 * estimating the width (= max dist between pt of the dataset)
		 */
		int widthMin = Math.max(expeData.YMAX - expeData.YMIN,
				expeData.XMAX - expeData.XMIN);

		
		//sachant qu' il faut arrondir a une puissance de deux
		order = 5;
		// Doubles the width from order 6 until it covers the data: at latence 1 with a span of
		// 3000, this tries 640, 1280 and 2560, then stops at 5120 with order 9.
		do {
			order++;
			width = (int) (latence * 10 * Math.pow(2, order));

			} while (width < widthMin);
			nodes.removeAllElements();
			
			for (CPoint pt : expeData.points) 
				if (pt.height < latence * 10) {
					if (pt.x >= width || pt.y >= width || pt.x <= 0 || pt.y <= 0)
						throw new Error(pt.toString() + " " + pt.label + " width " + width);
					nodes.add(pt);
				}
					
			g = new ZOrderGraph(nodes);
			// Parameters reach the graph through its options panel text fields, which must be set
			// before update and computeSteps run.
			g.optionsPanel.tfOrder.setText(Integer.toString(order));
			g.optionsPanel.tfComputeLevel.setText(Integer.toString(5000));
			g.optionsPanel.tfPhaseMax.setText(Integer.toString(4));
			g.update(g.nodes, width, width, null, null);

			g.computeSteps(500, 4, null);
			expeData.printGroups(g, System.out);
			expeData = null;
			
		}

	}


}

/**
 * Reruns update and computeSteps on the shared static graph g, so main must already have built g.
 */
static public void genTest(int nbMin, int nbMax, int step, int nbTries, int order, RandomPointsGenerator generator, RandomGenerator weightGenerator,
		PrintStream out) {
	for (int nb = nbMin; nb <= nbMax; nb += step) {
		for (int i = 0; i < nbTries; i++) {
			nodes.removeAllElements(); 
			g.update(g.nodes, width, width, null, null);

			g.computeSteps(500, 4, out);
		}
	}
}


}

/*
 * The command-line tools are run from their main methods or static entry points, with standard
 * output captured by output, and the printed text and files in the working folder are checked.
 * Some tools are set up by assigning their static fields, such as prefixes, prefixeNbNodes and g,
 * before they run, so that state stays in place for later calls in the same JVM. Inputs are
 * written first by dataSet or pointFile.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import geom.CPoint;
import geom.UniformRandom;
import geom.UniformRandomPoints;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

/**
 * The command-line tools, run from their main on files of the working folder.
 */
public class ToolsTest {

	/** Runs the tool's main and returns what it prints. */
	interface Tool {
		void run() throws Exception;
	}

	/**
	 * Swaps System.out for a byte buffer while the tool runs and restores it in finally, so a tool
	 * that throws still gives the console back.
	 */
	static String output(Tool tool) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			tool.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	/** A Vivaldi data set: nodes on a plane, pings their distance plus 1. */
	static void dataSet(String prefix, int nb, int height) throws Exception {
		// Random is seeded by nb, so each size gives the same set; coordinates lie in [-50, 50).
		Random random = new Random(nb);
		double[][] xy = new double[nb][2];
		PrintWriter coord = new PrintWriter(prefix + ".syscoord");
		PrintWriter ping = new PrintWriter(prefix + ".ping");
		ping.println("source target latency");
		for (int i = 0; i < nb; i++) {
			xy[i][0] = 100 * random.nextDouble() - 50;
			xy[i][1] = 100 * random.nextDouble() - 50;
			// Each coordinate line holds index, x, y, 0 and a height that only every third node,
			// from index 0, gets.
			coord.println(i + " " + xy[i][0] + " " + xy[i][1] + " 0 " + (i % 3 == 0 ? height : 0));
			for (int j = 0; j < i; j++)
				ping.println(j + " " + i + " " + (1 + Math.hypot(xy[i][0] - xy[j][0], xy[i][1] - xy[j][1])));
		}
		// Closing flushes both files before the tool reads them.
		coord.close();
		ping.close();
	}

	@Test(timeout = 60000)
	public void vivaldiVoronoiPrintsLevelsAndWritesItsFiles() throws Exception {
		String[] prefixes = { "harvard", "p2psim", "meridian" };
		for (int k = 0; k < 3; k++)
			dataSet(prefixes[k], 30 + 10 * k, 5);
		// The tool reads these static fields, so they are set to the three written sets before
		// main runs.
		VivaldiVoronoi.prefixes = prefixes;
		VivaldiVoronoi.prefixeNbNodes = new int[] { 30, 40, 50 };
		String text = output(() -> VivaldiVoronoi.main(new String[0]));
		assertTrue(text, text.contains("meridian Nb nodes : 50  Nb trivials nodes [0,"));
		for (String name : new String[] { "hidden.txt", "visible.txt", "all.txt" })
			assertTrue(new File(name).exists());
		// all.txt must hold one line for each of the 50 nodes of the last set.
		assertEquals(50, Files.readAllLines(new File("all.txt").toPath()).size());
	}

	@Test
	public void vivaldiBCDCGroupsWithTheWeightsOfPoidsTxt() throws Exception {
		dataSet("weights", 60, 0);
		PrintWriter weights = new PrintWriter("poids.txt");
		// Every one of the 60 nodes weighs 0.02, so each group line is expected to report 60 *
		// 0.02 = 1.2.
		for (int i = 0; i < 60; i++)
			weights.println(i + " 0.02");
		weights.close();
		VivaldiBCDC.prefixes = new String[] { "weights" };
		VivaldiBCDC.prefixeNbNodes = new int[] { 60 };
		String text = output(() -> VivaldiBCDC.main(new String[0]));
		String[] lines = text.split("\n");
		// Thirteen lines are expected, and the first two are not checked.
		assertEquals(13, lines.length);
		for (int i = 2; i < lines.length; i++) {
			assertTrue(lines[i], lines[i].startsWith("latence= ") && lines[i].contains(" avgR= "));
			// 13 is the length of "TotalWeight= ", so the number starts right after it.
			double total = Double.parseDouble(lines[i].substring(lines[i].indexOf("TotalWeight= ") + 13).trim());
			assertEquals(1.2, total, 1e-9);
		}
	}

	static File pointFile() throws Exception {
		Nodes nodes = new Nodes();
		// 60 uniform random points in a 500 by 500 area, saved through an empty graph as a point
		// file.
		nodes.addAll(new UniformRandomPoints().randomPoints(500, 500, 60, new UniformRandom()));
		File in = File.createTempFile("points", ".txt");
		new EmptyGraph(nodes).save(new java.io.FileOutputStream(in));
		return in;
	}

	@Test
	public void drawingDCBCWritesPostScriptInBothModes() throws Exception {
		File in = pointFile();
		for (String[] options : new String[][] { {}, { "-packing", "-bin" } }) {
			File out = File.createTempFile("drawing", ".ps");
			// Six arguments; the last two stay blank for the default run and are replaced by the
			// two options for the second run.
			String[] args = { "-inputFile", in.getPath(), "-outputFile", out.getPath(), "", "" };
			System.arraycopy(options, 0, args, 4, options.length);
			output(() -> DrawingDCBC.main(args));
			// The tool must hold 62 nodes, two more than the 60 written.
			assertEquals(62, DrawingDCBC.nodes.size());
			assertTrue(new String(Files.readAllBytes(out.toPath())).startsWith("%!PS"));
		}
		// The flags reflect the last run, the one with -packing and -bin.
		assertTrue(DrawingDCBC.g2.binEdges);
		assertFalse(DrawingDCBC.g2.compatibleEdges || DrawingDCBC.g2.dominatingEdges);
		// without its files it stops at the parse
		output(() -> DrawingDCBC.main(new String[] { "-outputFile", "none.ps" }));
		// Given only an output file, main must write nothing.
		assertFalse(new File("none.ps").exists());
	}

	@Test
	public void randomBCDCWritesOneLineASize() throws Exception {
		RandomBCDC.g = new ZOrderGraph(RandomBCDC.nodes);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		RandomBCDC.genTest(100, 300, 100, 1, 6, new UniformRandomPoints(), new UniformRandom(), new PrintStream(bytes));
		String[] lines = bytes.toString().split("\n");
		// Three lines are expected for the arguments 100, 300 and 100, each in the tab-separated
		// form checked below.
		assertEquals(3, lines.length);
		for (String line : lines)
			assertTrue(line, line.startsWith("NbGrp0\t") && line.contains("\tnbRounds\t"));
		// with no attractor, the generator falls back on the centre one and still draws its points
		for (CPoint pt : new geom.PowerLawRandomPionts(0, 0, 1, 2, 1).randomPoints(500, 500, 20, new UniformRandom()))
			assertTrue(pt.toString(), pt.x >= 0 && pt.x <= 500 && pt.y >= 0 && pt.y <= 500);
	}

	@Test
	public void genLowerBoundWritesALoadablePointSetAndItsTikZ() throws Exception {
		String text = output(() -> GenLowerBound.main(new String[] { "0.01" }));
		Nodes loaded = new Nodes();
		new EmptyGraph(loaded).load(new FileInputStream("counter.txt"));
		// split leaves one more piece than there are "{(" groups in the printed text, and that
		// count must match the points loaded from counter.txt.
		assertEquals(text.split("\\{\\(").length - 1, loaded.size());
		assertTrue(loaded.size() > 0);
		// The printed TikZ must contain the YaoEdges definition, with its list opening on 0/.
		assertTrue(text.contains("\\newcommand{\\YaoEdges}{0/"));
	}
}

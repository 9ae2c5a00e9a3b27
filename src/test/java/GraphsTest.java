import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import geom.CPoint;
import geom.Edge;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;

/**
 * The library parts and graph types, through the code the windows and tools run.
 */
public class GraphsTest {

	static Nodes randomNodes(int nb, long seed) {
		Random random = new Random(seed);
		Nodes nodes = new Nodes();
		while (nodes.size() < nb) {
			CPoint pt = new CPoint(20 + random.nextInt(460), 20 + random.nextInt(460), random.nextDouble());
			if (!nodes.contains(pt))
				nodes.add(pt);
		}
		return nodes;
	}

	/** Strictly inside the circle through a, b, c taken counter-clockwise. */
	static boolean inCircle(CPoint a, CPoint b, CPoint c, CPoint d) {
		double[][] m = { { a.x - d.x, a.y - d.y }, { b.x - d.x, b.y - d.y }, { c.x - d.x, c.y - d.y } };
		double det = 0;
		for (int i = 0; i < 3; i++) {
			double[] p = m[i], q = m[(i + 1) % 3], r = m[(i + 2) % 3];
			det += (p[0] * p[0] + p[1] * p[1]) * (q[0] * r[1] - r[0] * q[1]);
		}
		return det > 0;
	}

	static int checkDelaunay(DelaunayGraph graph, Nodes nodes) {
		int faces = 0;
		for (Edge e : graph) {
			Edge f = e.getLnext(), g = f.getLnext();
			if (g.getLnext() != e || !e.isValidEdge() || !f.isValidEdge() || !g.isValidEdge())
				continue;
			faces++;
			for (CPoint pt : nodes)
				assertFalse(pt + " in circle of " + e, inCircle(e.getOrg(), f.getOrg(), g.getOrg(), pt));
		}
		return faces;
	}

	@Test
	public void delaunayCircumcirclesAreEmpty() {
		Nodes nodes = randomNodes(60, 1);
		DelaunayGraph graph = new DelaunayGraph(nodes);
		graph.update(nodes, 500, 500, null, null);
		assertTrue(checkDelaunay(graph, nodes) > 60);
	}

	@Test
	public void savedPointSetLoadsBackWithWeights() {
		Nodes nodes = randomNodes(10, 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DelaunayGraph(nodes).save(out);
		Nodes loaded = new Nodes();
		new DelaunayGraph(loaded).load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(nodes, loaded);
		for (int i = 0; i < nodes.size(); i++)
			assertEquals(nodes.get(i).weight, loaded.get(i).weight, 0);
	}

	@Test
	public void moveAllAnimatesNewPoints() {
		Nodes nodes = randomNodes(20, 3);
		String before = nodes.toString();
		for (int i = 0; i < 5; i++)
			nodes.moveAll(500, 500);
		assertFalse(before.equals(nodes.toString()));
	}

	@Test
	public void zOrderGroupsPointSetsWithRepeatedPoints() {
		Nodes nodes = randomNodes(300, 4);
		for (int i = 0; i < 50; i++)
			nodes.add(new CPoint(nodes.get(i).x, nodes.get(i).y, 0.01));
		ZOrderGraph graph = new ZOrderGraph(nodes);
		graph.optionsPanel.tfOrder.setText("6");
		graph.update(nodes, 500, 500, null, null);
		graph.computeSteps(500, 4, null);
		assertEquals(300, graph.nodeMap.size());
		int groups = graph.getNbGroups(0) + graph.getNbGroups(1) + graph.getNbGroups(2);
		assertTrue(groups > 0);
	}

	@Test
	public void christopherButtonsColourNodesByTheirEdges() {
		Nodes nodes = new Nodes();
		ChristopherGraph graph = new ChristopherGraph(nodes);
		for (javax.swing.JButton button : new javax.swing.JButton[] { graph.optionsPanel.btnBipartite,
				graph.optionsPanel.btnComplete }) {
			button.doClick();
			graph.generateEdges();
			assertTrue(graph.size() > 0);
			for (CPoint pt : nodes) {
				double minRed = Double.MAX_VALUE, maxBlue = 0;
				for (Edge e : graph)
					if (e.getOrg() == pt || e.getDest() == pt) {
						if (e.color == Color.blue)
							maxBlue = Math.max(maxBlue, e.length());
						else
							minRed = Math.min(minRed, e.length());
					}
				assertEquals(minRed < maxBlue ? Color.red : Color.green, pt.clr);
			}
		}
	}
}

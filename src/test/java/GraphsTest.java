/*
 * Seeded random point sets are run through each graph type's update at a 500 by 500 size, and the
 * resulting edges are checked for geometric properties such as empty circumcircles, routes between
 * the first two points, and counts of valid visible edges. Options are changed through the
 * controls of each graph's options panel, found by their label with box, and the next update call
 * is what the check reads back. Drawing goes through image, which paints onto a 500 by 500 RGB
 * picture so that shows can look for a colour in its pixels. Save and load are checked by writing
 * to a byte array and reading it back into a graph built on a fresh list.
 */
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

	/**
	 * Builds nb points at distinct positions from a seeded Random, so each seed gives the same set
	 * on every run; coordinates are whole numbers from 20 to 479 and the weight lies in [0, 1).
	 */
	static Nodes randomNodes(int nb, long seed) {
		Random random = new Random(seed);
		Nodes nodes = new Nodes();
		while (nodes.size() < nb) {
			CPoint pt = new CPoint(20 + random.nextInt(460), 20 + random.nextInt(460), random.nextDouble());
			// contains relies on CPoint equality, which compares coordinates only, so a repeated
			// position is drawn again rather than added; the loop could not end if nb exceeded the
			// 460 * 460 possible positions.
			if (!nodes.contains(pt))
				nodes.add(pt);
		}
		return nodes;
	}

	/** Strictly inside the circle through a, b, c taken counter-clockwise. */
	static boolean inCircle(CPoint a, CPoint b, CPoint c, CPoint d) {
		// Moves d to the origin and expands the 3 by 3 determinant of rows (x, y, x² + y²) along
		// its last column, one cyclic row at a time; for a = (1, 0), b = (0, 1), c = (-1, 0) and d
		// = (0, 0) the three terms are 1, 0 and 1, so det = 2 and d is inside.
		double[][] m = { { a.x - d.x, a.y - d.y }, { b.x - d.x, b.y - d.y }, { c.x - d.x, c.y - d.y } };
		double det = 0;
		for (int i = 0; i < 3; i++) {
			double[] p = m[i], q = m[(i + 1) % 3], r = m[(i + 2) % 3];
			det += (p[0] * p[0] + p[1] * p[1]) * (q[0] * r[1] - r[0] * q[1]);
		}
		// The strict comparison lets a face's own corners and any point on its circle pass, since
		// their determinant is zero.
		return det > 0;
	}

	/**
	 * Counts the triangular faces that the graph's edges close and checks each one against every
	 * node; a face is found by following getLnext twice and needing a third step back to e, so the
	 * same triangle can be counted once for each of its edges that the graph lists.
	 */
	static int checkDelaunay(DelaunayGraph graph, Nodes nodes) {
		int faces = 0;
		for (Edge e : graph) {
			Edge f = e.getLnext(), g = f.getLnext();
			// Faces with an edge that fails isValidEdge are neither counted nor checked.
			if (g.getLnext() != e || !e.isValidEdge() || !f.isValidEdge() || !g.isValidEdge())
				continue;
			faces++;
			for (CPoint pt : nodes)
				assertFalse(pt + " in circle of " + e, inCircle(e.getOrg(), f.getOrg(), g.getOrg(), pt));
		}
		return faces;
	}

	/** The control of that label in the graph's options panel, as the user finds it there. */
	static javax.swing.AbstractButton box(Graph graph, String label) {
		// Breadth-first search of the component tree under the options panel, so a control nearer
		// the top wins over a deeper one with the same text.
		java.util.List<java.awt.Component> todo = new java.util.ArrayList<java.awt.Component>();
		todo.add(graph.getOptionsPanel());
		while (!todo.isEmpty()) {
			java.awt.Component c = todo.remove(0);
			if (c instanceof javax.swing.AbstractButton && label.equals(((javax.swing.AbstractButton) c).getText()))
				return (javax.swing.AbstractButton) c;
			if (c instanceof java.awt.Container)
				todo.addAll(java.util.Arrays.asList(((java.awt.Container) c).getComponents()));
		}
		throw new AssertionError(label + " not shown");
	}

	@Test
	public void delaunayCircumcirclesAreEmpty() {
		Nodes nodes = randomNodes(60, 1);
		DelaunayGraph graph = new DelaunayGraph(nodes);
		graph.update(nodes, 500, 500, null, null);
		// With 60 distinct points the graph must close more than 60 counted faces, all with empty
		// circles.
		assertTrue(checkDelaunay(graph, nodes) > 60);
	}

	@Test
	public void savedPointSetLoadsBackWithWeights() {
		Nodes nodes = randomNodes(10, 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The saved text is read back by a second graph built on an empty list, and the assertion
		// expects load to fill that list.
		new DelaunayGraph(nodes).save(out);
		Nodes loaded = new Nodes();
		new DelaunayGraph(loaded).load(new ByteArrayInputStream(out.toByteArray()));
		// List equality compares points by coordinates only, so the weights need their own exact
		// check below.
		assertEquals(nodes, loaded);
		for (int i = 0; i < nodes.size(); i++)
			assertEquals(nodes.get(i).weight, loaded.get(i).weight, 0);
	}

	@Test
	public void moveAllAnimatesNewPoints() {
		Nodes nodes = randomNodes(20, 3);
		// Velocities come from unseeded Math.random in each CPoint, so only the start positions
		// repeat between runs; the check asks only that some point's text form x y weight changed.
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
		// 300 entries for 350 points means each copy shares the computing node of the point at its
		// position.
		assertEquals(300, graph.nodeMap.size());
		// The three group counts are summed, so the test only needs some group formed at any of
		// the indices 0 to 2.
		int groups = graph.getNbGroups(0) + graph.getNbGroups(1) + graph.getNbGroups(2);
		assertTrue(groups > 0);
		// each member joins in the phase of its group's head
		java.util.Map<CPoint, BCDC.ComputingNodeBCDC> byPoint = new java.util.HashMap<CPoint, BCDC.ComputingNodeBCDC>();
		for (BCDC.ComputingNodeBCDC node : graph.nodeMap.values())
			byPoint.put(node.getPt(), node);
		// Nodes without a destination are skipped; byPoint is keyed by coordinates, so a repeated
		// position maps to one node.
		for (BCDC.ComputingNodeBCDC node : graph.nodeMap.values())
			if (node.getDest() != null)
				assertEquals(byPoint.get(node.getDest()).getPhaseGroup(), node.getPhaseGroup());
	}

	@Test
	public void christopherButtonsColourNodesByTheirEdges() {
		// The list starts empty; each button press followed by generateEdges must leave at least
		// one edge.
		Nodes nodes = new Nodes();
		ChristopherGraph graph = new ChristopherGraph(nodes);
		for (javax.swing.JButton button : new javax.swing.JButton[] { graph.optionsPanel.btnBipartite,
				graph.optionsPanel.btnComplete }) {
			button.doClick();
			graph.generateEdges();
			assertTrue(graph.size() > 0);
			for (CPoint pt : nodes) {
				// A node is expected red when its shortest red edge is shorter than its longest
				// blue one, else green; with no blue edges maxBlue stays 0, and with no red ones
				// minRed stays at Double.MAX_VALUE, both giving green.
				double minRed = Double.MAX_VALUE, maxBlue = 0;
				for (Edge e : graph)
					if (e.getOrg() == pt || e.getDest() == pt) {
						// The test compares with == to the Color.blue constant, so any other
						// colour object counts on the red side.
						if (e.color == Color.blue)
							maxBlue = Math.max(maxBlue, e.length());
						else
							minRed = Math.min(minRed, e.length());
					}
				assertEquals(minRed < maxBlue ? Color.red : Color.green, pt.clr);
			}
		}
	}

	@Test(timeout = 20000)
	public void thetaStraightPathHeadsToItsTarget() {
		Nodes nodes = randomNodes(40, 5);
		ThetaGraph graph = new ThetaGraph(nodes);
		// cones of half-angle pi/4: narrower ones always get closer to the target
		graph.optionsPanel.jspEta.setValue(8);
		graph.update(nodes, 500, 500, null, null);
		// The walk must start at the first node and end at the second, each edge leaving from
		// where the previous one ended.
		CPoint current = nodes.get(0);
		assertFalse(graph.straightEdges.isEmpty());
		for (Edge e : graph.straightEdges) {
			assertTrue(e.getOrg() == current);
			CPoint target = nodes.get(1), next = e.getDest();
			double dot = (next.x - current.x) * (target.x - current.x) + (next.y - current.y) * (target.y - current.y);
			// The dot product check asks that the angle at current between next and the target be
			// at most eta, with 1e-9 of slack for rounding.
			assertTrue(dot > Math.cos(graph.eta) * current.distance(next) * current.distance(target) - 1e-9);
			current = next;
		}
		assertTrue(current == nodes.get(1));
	}

	@Test
	public void showArrowsBoxesHideAndShowArrows() {
		Nodes nodes = randomNodes(10, 6);
		Fusy2Graph fusy = new Fusy2Graph(nodes);
		LjubomirGraph ljubomir = new LjubomirGraph(nodes);
		// Runs with the boxes cleared, then ticked, on two graphs sharing one node list, applying
		// each setting through update before drawArrow is read.
		for (boolean shown : new boolean[] { false, true }) {
			box(fusy, "Show Arrows").setSelected(shown);
			fusy.update(nodes, 500, 500, null, null);
			box(ljubomir, "Show Arrows").setSelected(shown);
			ljubomir.update(nodes, 500, 500, null, null);
			assertEquals(shown, fusy.drawArrow);
			assertEquals(shown, ljubomir.drawArrow);
		}
	}

	@Test
	public void christopherMovesWithoutNaNAndRoundTripsItsEdges() {
		Nodes nodes = new Nodes();
		ChristopherGraph graph = new ChristopherGraph(nodes);
		// A complete graph on 6 nodes is saved, then loaded into a graph that already holds a 4 by
		// 4 bipartite one, so load has to replace what was there.
		graph.createComplete(6);
		graph.generateEdges();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		graph.save(out);
		Nodes loadedNodes = new Nodes();
		ChristopherGraph loaded = new ChristopherGraph(loadedNodes);
		loaded.createBipartite(4, 4);
		loaded.load(new ByteArrayInputStream(out.toByteArray()));
		loaded.generateEdges();
		assertEquals(graph.size(), loaded.size());
		for (int i = 0; i < graph.size(); i++) {
			// Edges are matched by their position in each graph's list, and their ends by index in
			// each node list, because the loaded points are other objects.
			assertEquals(graph.get(i).color, loaded.get(i).color);
			assertEquals(nodes.indexOf(graph.get(i).getOrg()), loadedNodes.indexOf(loaded.get(i).getOrg()));
			assertEquals(nodes.indexOf(graph.get(i).getDest()), loadedNodes.indexOf(loaded.get(i).getDest()));
		}
		for (int i = 0; i < nodes.size(); i++)
			assertEquals(nodes.get(i).clr, loadedNodes.get(i).clr);

		// Twenty moves of the complete graph must leave every coordinate a number.
		for (int i = 0; i < 20; i++)
			graph.moveVertices();
		for (CPoint pt : nodes)
			assertFalse(Double.isNaN(pt.x) || Double.isNaN(pt.y));

		// the red node (100, 100) pulls its long blue neighbour, pushes its red one, leaves the short blue one
		nodes.clear();
		graph.removeAllElements();
		nodes.addAll(java.util.Arrays.asList(new CPoint(100, 100), new CPoint(200, 100), new CPoint(130, 100), new CPoint(100, 120)));
		// The three edges from (100, 100) have lengths 100 (blue), 30 (red) and 20 (blue).
		graph.makeDEdge(Color.blue, nodes.get(0), nodes.get(1));
		graph.makeDEdge(Color.red, nodes.get(0), nodes.get(2));
		graph.makeDEdge(Color.blue, nodes.get(0), nodes.get(3));
		graph.moveVertices();
		assertTrue(nodes.get(1).x < 200 && nodes.get(2).x > 130);
		// The untouched point is checked by coordinate equality against a fresh CPoint.
		assertEquals(new CPoint(100, 120), nodes.get(3));
	}

	/**
	 * The picture is thrown away, so the only thing tested is that drawing finishes without an
	 * exception.
	 */
	static void draw(Graph graph) {
		image(graph);
	}

	/** Each Nico path runs from the second point to the first and stops there. */
	static void assertRoute(java.util.List<Edge> route, Nodes nodes) {
		// The first edge must start at the second point itself (==), while the last need only end
		// at a point equal by coordinates to the first, so a copy at the same place passes.
		assertFalse(route.isEmpty());
		assertTrue(route.get(0).getOrg() == nodes.get(1));
		assertEquals(nodes.get(0), route.get(route.size() - 1).getDest());
	}

	@Test(timeout = 20000)
	public void thetaBoxesShowTheirPathsAndSectors() {
		Nodes nodes = randomNodes(40, 7);
		ThetaGraph theta = new ThetaGraph(nodes);
		ThetaOldGraph old = new ThetaOldGraph(nodes);
		theta.optionsPanel.showDirectedPath.setSelected(false);
		for (String label : new String[] { "Nico Path (Black)", "Nico2 Path (Pink)", "Nico3 Path (Magenta)", "show Anti Sectors" }) {
			box(theta, label).setSelected(true);
			box(old, label).setSelected(true);
		}
		theta.update(nodes, 500, 500, null, null);
		old.update(nodes, 500, 500, null, null);
		assertTrue(theta.showAntiSectors && old.showAntiSectors);
		for (java.util.List<Edge> route : java.util.Arrays.asList(theta.nicoEdges, theta.nico2Edges, theta.nico3Edges,
				old.nicoEdges, old.nico2Edges, old.nico3Edges))
			assertRoute(route, nodes);
		draw(theta);
		draw(old);

		// Yao, no long jumps: from the second point no edge gets closer to the first, so no route
		Nodes three = new Nodes();
		three.addAll(java.util.Arrays.asList(new CPoint(259, 31), new CPoint(383, 174), new CPoint(239, 60)));
		for (Graph graph : new Graph[] { theta, old }) {
			box(graph, "Yao").setSelected(true);
			// Both graphs are updated with the three points though built on the 40, because update
			// takes the node list as an argument.
			graph.update(three, 500, 500, null, null);
		}
		for (java.util.List<Edge> route : java.util.Arrays.asList(theta.nicoEdges, theta.nico2Edges, theta.nico3Edges,
				old.nicoEdges, old.nico2Edges, old.nico3Edges))
			assertTrue(route.isEmpty());
	}

	@Test(timeout = 20000)
	public void thetaRoutesEndOnRepeatedPointsAndSmallSets() {
		Nodes nodes = new Nodes();
		ThetaGraph theta = new ThetaGraph(nodes);
		theta.optionsPanel.showStraightTree.setSelected(true);
		nodes.add(new CPoint(100, 100));
		// A lone point with the straight tree on only has to update without failing.
		theta.update(nodes, 500, 500, null, null);

		// compass route through a copy of the target; then off, and its sectors on
		theta.optionsPanel.showStraightTree.setSelected(false);
		theta.optionsPanel.showDirectedPath.setSelected(false);
		theta.optionsPanel.showCompassPath.setSelected(true);
		nodes.addAll(randomNodes(30, 8));
		// The point inserted at index 1 becomes the target, and the one added at the end repeats
		// its position.
		nodes.add(1, new CPoint(300, 300));
		nodes.add(new CPoint(300, 300));
		theta.update(nodes, 500, 500, null, null);
		// equals compares coordinates, so a route that ends at the repeated copy passes.
		assertEquals(nodes.get(1), theta.compassEdges.get(theta.compassEdges.size() - 1).getDest());
		draw(theta);
		theta.optionsPanel.showCompassTree.setSelected(true);
		theta.update(nodes, 500, 500, null, null);
		draw(theta);
		theta.optionsPanel.showCompassTree.setSelected(false);
		theta.optionsPanel.showCompassPath.setSelected(false);
		theta.update(nodes, 500, 500, null, null);
		theta.optionsPanel.showCompassSectors.setSelected(true);
		theta.update(nodes, 500, 500, null, null);
		draw(theta);

		// source and target at one place
		theta.optionsPanel.showCompassPath.setSelected(true);
		// setLocation copies the source's coordinates into the target, so both sit at one place.
		nodes.get(1).setLocation(nodes.get(0));
		theta.update(nodes, 500, 500, null, null);
		draw(theta);

		// the old graph: a copy of the target, of the source, then the target on the source
		Nodes few = new Nodes();
		ThetaOldGraph old = new ThetaOldGraph(few);
		box(old, "Nico Path (Black)").setSelected(true);
		box(old, "Nico3 Path (Magenta)").setSelected(true);
		few.addAll(java.util.Arrays.asList(new CPoint(100, 100), new CPoint(400, 300), new CPoint(250, 120), new CPoint(400, 300)));
		few.add(new CPoint(100, 100));
		// These runs on the old graph check only that update and draw finish within the timeout.
		old.update(few, 500, 500, null, null);
		draw(old);
		few.get(1).setLocation(few.get(0));
		old.update(few, 500, 500, null, null);
		draw(old);
	}

	@Test(timeout = 20000)
	public void thetaRoutesThatComeBackToAPointEndDrawn() {
		// the directed path at the default options, then the compass path with 3 cones, comes back to a point
		Nodes nodes = randomNodes(8, 117);
		ThetaGraph theta = new ThetaGraph(nodes);
		for (int cones : new int[] { 6, 3 }) {
			theta.optionsPanel.jspPTheta.setValue(cones);
			theta.optionsPanel.showCompassPath.setSelected(cones == 3);
			theta.update(nodes, 500, 500, null, null);
			java.util.List<Edge> route = cones == 6 ? theta.straightEdges : theta.compassEdges;
			// A route of 8 edges over 8 points makes 9 visits, so some point repeats; the route
			// must stop at that many edges, start at the first node, not end on the second node
			// itself, and use only edges the graph holds.
			assertEquals(nodes.size(), route.size());
			assertTrue(route.get(0).getOrg() == nodes.get(0) && route.get(nodes.size() - 1).getDest() != nodes.get(1));
			assertTrue(theta.containsAll(route));
			draw(theta);
		}
	}

	/**
	 * Counts only edges that pass isValidEdge and are flagged visible.
	 */
	static int finiteEdges(Graph graph) {
		int n = 0;
		for (Edge e : graph)
			if (e.isValidEdge() && e.isVisible)
				n++;
		return n;
	}

	@Test
	public void quadrantForestLjubomirAndGeodesicDrawTheirEdges() {
		Nodes nodes = randomNodes(30, 9);
		for (Graph graph : new Graph[] { new FusyGraph(nodes), new TreeGraph(nodes), new LjubomirGraph(nodes), new GeodesicGraph(nodes) }) {
			graph.update(nodes, 500, 500, null, null);
			draw(graph);
			// Each of the four graphs must show more than 15 counted edges, the integer half of 30
			// points.
			assertTrue(graph.getClass().getName(), finiteEdges(graph) > nodes.size() / 2);
		}
		// the south-east quadrant neighbour of (100, 100) is (200, 150), not (300, 120)
		Nodes three = new Nodes();
		three.addAll(java.util.Arrays.asList(new CPoint(100, 100), new CPoint(300, 120), new CPoint(200, 150)));
		TreeGraph tree = new TreeGraph(three);
		tree.update(three, 500, 500, null, null);
		// tree.get(0) is the first edge in the tree's list.
		assertEquals(three.get(2), tree.get(0).getDest());
		// a lone point's edges lead to the points at infinity along their own directions
		FusyGraph fusy = new FusyGraph(new Nodes());
		fusy.nodes.add(new CPoint(100, 100));
		fusy.update(fusy.nodes, 500, 500, null, null);
		for (int i = 0; i < 4; i++) {
			CPoint org = fusy.get(2 * i).getOrg(), dest = fusy.get(2 * i).getDest();
			// The strict test needs dest minus org to share the sign of both components of
			// dirs[i], for the edges at indices 0, 2, 4 and 6.
			assertTrue((dest.x - org.x) * fusy.dirs[i].x > 0 && (dest.y - org.y) * fusy.dirs[i].y > 0);
		}
	}

	/** The points that the visible edges from the first node lead to. */
	static java.util.Set<CPoint> neighboursOfFirst(Graph graph, Nodes nodes) {
		// Runs update first, then keeps the ends of visible edges that leave the first node
		// itself; edges that only arrive there are not counted, and the set drops repeats.
		graph.update(nodes, 500, 500, null, null);
		java.util.Set<CPoint> result = new java.util.HashSet<CPoint>();
		for (Edge e : graph)
			if (e.isVisible && e.getOrg() == nodes.get(0))
				result.add(e.getDest());
		return result;
	}

	@Test
	public void yaoJoinsTheCentreToEachNeighbourInItsCone() {
		Nodes yao = new Nodes();
		yao.addAll(java.util.Arrays.asList(new CPoint(250, 250), new CPoint(250, 350), new CPoint(170, 200), new CPoint(330, 200)));
		// The result must be exactly the three other points, none missing and none extra.
		assertEquals(new java.util.HashSet<CPoint>(yao.subList(1, 4)), neighboursOfFirst(new YaoGraph(yao), yao));
	}

	@Test
	public void cyrilJoinsTheCentreToEachNeighbourInItsZone() {
		Nodes cyril = new Nodes();
		cyril.addAll(java.util.Arrays.asList(new CPoint(250, 250), new CPoint(150, 250), new CPoint(250, 150), new CPoint(350, 250),
				new CPoint(250, 350)));
		// The four points lie 100 from the centre to the left, above, right and below, and all
		// four must be neighbours.
		assertEquals(new java.util.HashSet<CPoint>(cyril.subList(1, 5)), neighboursOfFirst(new CyrilGraph(cyril), cyril));
	}

	@Test(timeout = 60000)
	public void hexaDrawsForEverySpinnerPairAndOnGridPoints() {
		Nodes nodes = randomNodes(20, 10);
		HexaGraph hexa = new HexaGraph(nodes);
		// Every pair of spinner values from 3 to 20 is tried, 324 updates in all, and each must
		// leave at least one counted edge.
		for (int p = 3; p <= 20; p++)
			for (int k = 3; k <= 20; k++) {
				hexa.optionsPanel.jspPTheta.setValue(p);
				hexa.optionsPanel.jspKTheta.setValue(k);
				hexa.update(nodes, 500, 500, null, null);
				assertTrue(finiteEdges(hexa) > 0);
			}
		// A 12 by 12 grid at spacing 35, from 35 to 420, puts many points on shared rows and
		// columns.
		Nodes grid = new Nodes();
		for (int i = 1; i <= 12; i++)
			for (int j = 1; j <= 12; j++)
				grid.add(new CPoint(35 * i, 35 * j));
		hexa.optionsPanel.jspPTheta.setValue(8);
		hexa.optionsPanel.jspKTheta.setValue(6);
		hexa.update(grid, 500, 500, null, null);
		assertTrue(finiteEdges(hexa) > 0);
	}

	@Test(timeout = 20000)
	public void delaunayTriangulatesRepeatedPoints() {
		Nodes nodes = randomNodes(40, 11);
		for (int i = 0; i < 10; i++)
			nodes.add(new CPoint(nodes.get(3 * i).x, nodes.get(3 * i).y));
		DelaunayGraph graph = new DelaunayGraph(nodes);
		graph.update(nodes, 500, 500, null, null);
		assertTrue(checkDelaunay(graph, nodes) > 40);
	}

	@Test
	public void hasseKeepsPointsSharingAnX() {
		Nodes nodes = new Nodes();
		// (200, 100) and (200, 200) share x = 200; the graph must keep both and show two counted
		// edges.
		nodes.addAll(java.util.Arrays.asList(new CPoint(100, 300), new CPoint(200, 100), new CPoint(200, 200)));
		HasseGraph graph = new HasseGraph(nodes);
		graph.update(nodes, 500, 500, null, null);
		assertEquals(2, finiteEdges(graph));
		// and points sharing a y: (300, 200) is not above (200, 200), so it covers (100, 300) too
		nodes.add(new CPoint(300, 200));
		graph.update(nodes, 500, 500, null, null);
		assertEquals(3, finiteEdges(graph));
	}

	@Test
	public void bipolarIsStableAndUsesEveryPoint() {
		Nodes nodes = randomNodes(30, 12);
		// One point lies 7 from point 0 in y, and one lies outside the area at y = -5.
		nodes.add(new CPoint(nodes.get(0).x, nodes.get(0).y + 7));
		nodes.add(new CPoint(nodes.get(5).x, -5));
		BipolarGraph graph = new BipolarGraph(nodes);
		String first = null;
		for (int i = 0; i < 5; i++) {
			graph.update(nodes, 400, 300, null, null);
			String now = graph.toString() + graph.whiteNodes;
			// Five updates must give the same edges and white nodes each time.
			assertTrue(first == null || first.equals(now));
			first = now;
		}
		// (388, 288) is 12 less than each of the 400 by 300 sizes given to update.
		assertEquals(new CPoint(388, 288), graph.sink);
		assertTrue(graph.inEdge.keySet().containsAll(nodes) && graph.outEdge.keySet().containsAll(nodes));
		draw(graph);
	}

	static java.awt.image.BufferedImage image(Graph graph) {
		// A TYPE_INT_RGB image starts black, so shows finds a colour only where draw painted it;
		// the clip covers the whole 500 by 500 area.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(500, 500, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setClip(0, 0, 500, 500);
		graph.draw(g);
		return image;
	}

	static boolean shows(java.awt.image.BufferedImage image, Color color) {
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB())
					return true;
		return false;
	}

	static String edges(Graph graph) {
		// A text fingerprint of the visible valid edges and their colours, so two pictures differ
		// when any such edge or colour differs as Edge and Color print them.
		StringBuilder result = new StringBuilder();
		for (Edge e : graph)
			if (e.isVisible && e.isValidEdge())
				result.append(e).append(e.color);
		return result.toString();
	}

	@Test
	public void fusy2AndSchnyderUnitModesChangeTheirGraphs() {
		Nodes nodes = randomNodes(40, 13);
		Fusy2Graph fusy = new Fusy2Graph(nodes);
		java.util.Set<String> pictures = new java.util.HashSet<String>();
		for (String label : new String[] { "All", "Just Married !", "Yao Yao", "Bonus" }) {
			box(fusy, label).setSelected(true);
			fusy.update(nodes, 500, 500, null, null);
			pictures.add(edges(fusy));
		}
		// The check shows that ticking the later labels cleared All.
		assertFalse(box(fusy, "All").isSelected());
		for (String label : new String[] { "Show deleted edges", "shortest", "use L1" }) {
			// doClick toggles each of these three boxes and fires its action, which setSelected
			// above does not do.
			box(fusy, label).doClick();
			fusy.update(nodes, 500, 500, null, null);
			pictures.add(edges(fusy));
		}
		// Four choices and three toggles must give seven different fingerprints.
		assertEquals(7, pictures.size());

		SchnyderUnitGraph unit = new SchnyderUnitGraph(nodes);
		pictures.clear();
		for (String label : new String[] { "H1 (TD-Delaunay)", "H2", "H12" }) {
			box(unit, label).setSelected(true);
			unit.update(nodes, 500, 500, null, null);
			pictures.add(edges(unit));
		}
		// Each of the three labels must give its own edge set.
		assertEquals(3, pictures.size());
	}

	@Test
	public void zOrderAndPackingShowTheirColoursAndKeepGroupsInside() {
		for (Graph graph : new Graph[] { new ZOrderGraph(new Nodes()), new DCBPGraph(new Nodes()) }) {
			graph.update(graph.nodes, 500, 500, null, null);
			java.awt.Container panel = graph.getOptionsPanel();
			java.awt.Button random = null;
			// Only the panel's direct children are searched, and the last AWT Button among them is
			// taken.
			for (java.awt.Component c : panel.getComponents())
				if (c instanceof java.awt.Button)
					random = (java.awt.Button) c;
			// The action event is sent straight to the button; afterwards the graph must hold 400
			// points inside the 500 by 500 area.
			random.dispatchEvent(new java.awt.event.ActionEvent(random, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
			assertEquals(400, graph.nodes.size());
			for (CPoint pt : graph.nodes)
				assertTrue(pt.toString(), pt.x <= 500 && pt.y <= 500);
			graph.update(graph.nodes, 500, 500, null, null);
			java.awt.image.BufferedImage image = image(graph);
			// ZOrder graphs must paint some pure red pixel and DCBP graphs some cyan one.
			assertTrue(shows(image, graph instanceof ZOrderGraph ? Color.red : Color.cyan));
		}
	}
}

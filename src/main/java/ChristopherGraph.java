/*
 * Builds two-coloured directed graphs, complete or bipartite, with each edge made blue or red at
 * random, and moves nodes step by step until each node's shortest red edge is at least as long as
 * its longest blue edge. The options panel reads its spinners and calls createComplete,
 * createBipartite, randomPos or moveVertices on the owning graph. moveVertices runs on its own
 * thread for the chosen number of steps. Each of these methods ends with
 * observable.notifyObservers() so views redraw. generateEdges paints nodes red or green by the
 * same edge-length test, and isStable reads those colours.
 */
import geom.CPoint;
import geom.Edge;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ChristopherGraph extends Graph {
	private static final long serialVersionUID = 1L;
	
	ChristopherGraphOptionsPanel optionsPanel = new ChristopherGraphOptionsPanel(this);
	
	class ChristopherGraphOptionsPanel extends JPanel implements ActionListener {
		private static final long serialVersionUID = 1L;

		// Options declarations
		public JCheckBox showSectors, showAntiSectors, showNicoPath,
				isYao, allowLongJump;
		public JSpinner jspNbNodes1, jspNbNodes2, jspNbSteps, jspEta;
		public JButton btnBipartite, btnComplete, btnRandomPos, btnMoveVertices;
		public ChristopherGraph graph;

		// Construct panel and listener
		public ChristopherGraphOptionsPanel(ChristopherGraph ownerGraph) {
			this.graph = ownerGraph;
			setLayout(new GridLayout(6, 2));
			add(new JLabel("Nb Nodes"));
			jspNbNodes1 = new JSpinner();
			// Node counts run from 4 to 20 and start at 6; the step count below runs from 1 to 500
			// and starts at 3.
			jspNbNodes1.setModel(new SpinnerNumberModel(6, 4, 20, 1));
			add(jspNbNodes1);
			add(new JLabel("Nb Nodes 2"));
			jspNbNodes2 = new JSpinner();
			jspNbNodes2.setModel(new SpinnerNumberModel(6, 4, 20, 1));
			add(jspNbNodes2);
			add(new JLabel("Nb Steps"));
			jspNbSteps = new JSpinner();
			jspNbSteps.setModel(new SpinnerNumberModel(3, 1, 500, 1));
			add(jspNbSteps);
			btnBipartite = new JButton("Bipartite");
			add(btnBipartite);
			btnBipartite.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					graph.createBipartite(((SpinnerNumberModel) jspNbNodes1
							.getModel()).getNumber().intValue(),
							((SpinnerNumberModel) jspNbNodes2.getModel())
									.getNumber().intValue());
				}
			});
			btnComplete = new JButton("Complete");
			add(btnComplete);
			btnComplete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					graph.createComplete(((SpinnerNumberModel) jspNbNodes1
							.getModel()).getNumber().intValue());
				}
			});
			btnRandomPos = new JButton("Random Positions");
			add(btnRandomPos);
			btnRandomPos.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					graph.randomPos();
				}
			});
			btnMoveVertices = new JButton("Move Vertices");
			add(btnMoveVertices);
			btnMoveVertices.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The steps run off the Swing event thread so the 30 ms pauses do not freeze
					// the window; each moveVertices call notifies observers itself.
					Thread moveThread = new Thread() {
						@Override
						public void run() {
							// Move the vertices step by step, pausing between steps
							int nbSteps = ((SpinnerNumberModel) jspNbSteps.getModel()).getNumber().intValue();
							for (int i = 0; i < nbSteps; i++) {
								graph.moveVertices();
								try {
									// An interrupt is only printed, and the loop goes on with the
									// remaining steps.
									Thread.sleep(30);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}

						}
					};
					moveThread.start();
				}
			});
		}

		public void actionPerformed(ActionEvent e) {
			observable.notifyObservers();
		}// actionPerformed
	}// ChristopherGraphOptionsPanel

	/**
	 * Nodes are stacked in one column at x = 200, y = 100, 120, and so on. Every ordered pair (i,
	 * j) with i != j gets its own edge, blue or red with even odds.
	 */
	public void createComplete(int nbNodes) {
		// Clears this graph's edges and then the node list, so no old edge refers to a removed
		// node.
		removeAllElements();
		nodes.removeAllElements();
		for (int i = 0; i < nbNodes; i++)
			nodes.add(new CPoint(200, 20 * (i + 5)));
		for (int i = 0; i < nbNodes; i++)
			for (int j = 0; j < nbNodes; j++) {
				if (i == j)
					continue;
				// Pairs are ordered, so each unordered pair gets two edges, i to j and j to i, and
				// each is coloured on its own.
				if (Math.random() > 0.5)
					makeDEdge(Color.blue, nodes.get(i), nodes.get(j));
				else
					makeDEdge(Color.red, nodes.get(i), nodes.get(j));
			}
		observable.notifyObservers();
	}

	/**
	 * Puts nbNodes1 nodes in a column at x = 200 and nbNodes2 nodes in a column at x = 400, both
	 * from y = 100 in steps of 20; only left-to-right edges are made.
	 */
	public void createBipartite(int nbNodes1, int nbNodes2) {
		removeAllElements();
		nodes.removeAllElements();
		for (int i = 0; i < nbNodes1; i++)
			nodes.add(new CPoint(200, 20 * (i + 5)));
		for (int i = 0; i < nbNodes2; i++)
			nodes.add(new CPoint(400, 20 * (i + 5)));
		for (int i = 0; i < nbNodes1; i++)
			for (int j = 0; j < nbNodes2; j++) {
				// Right-hand node j sits at index nbNodes1 + j, so with nbNodes1 = 6, j = 0 is
				// node 6, the top of the right column.
				if (Math.random() > 0.5)
					makeDEdge(Color.blue, nodes.get(i), nodes.get(nbNodes1 + j));
				else
					makeDEdge(Color.red, nodes.get(i), nodes.get(nbNodes1 + j));
			}
		observable.notifyObservers();
	}

	/**
	 * Moves every node to integer coordinates in [0, 500) and clears its colour, so isStable
	 * reports false until the nodes are recoloured.
	 */
	public void randomPos() {
		for (CPoint pt : nodes) {
			pt.x = (int) (500 * Math.random());
			pt.y = (int) (500 * Math.random());
			pt.clr = null;
		}
		observable.notifyObservers();
	}

	/**
	 * True only when every node's colour is the Color.green constant, compared by reference; an
	 * empty node list counts as stable.
	 */
	public boolean isStable() {
		for (CPoint pt : nodes) {
			if (pt.clr != null && pt.clr == Color.green)
				continue;
			else
				return false;
		}

		return true;
	}

	/**
	 * A node whose shortest red edge is shorter than its longest blue edge is painted red. It then
	 * pulls in its blue edges that are longer than that red length and pushes out its red edges
	 * that are shorter than that blue length. Both ends of each such edge get a share in dx and
	 * dy. Nodes that pass the test keep their colour.
	 */
	public void moveVertices() {
		if (nodes.size() < 1)
			return;
		// Displacements are cleared before any node acts, since a node also moves its neighbours.
		for (CPoint pt : nodes) {
			pt.dx = 0;
			pt.dy = 0;
		}
		for (CPoint pt : nodes) {
			// With no red edges, minRed stays at Double.MAX_VALUE, and with no blue edges, maxBlue
			// stays at 0, so such a node never acts here, though its neighbours may still move it.
			double minRed = Double.MAX_VALUE, maxBlue = 0;

			for (Edge e : (Edges) this) {
				if (e.getOrg() != pt && e.getDest() != pt)
					continue;
				if (e.color == Color.blue) {
					if (e.length() > maxBlue)
						maxBlue = e.length();
				}
				else {
					if (e.length() < minRed)
						minRed = e.length();
				}
			}//for e

			if (minRed < maxBlue) {
				pt.clr = Color.red;
				double factor = 0.1;
				for (Edge e : (Edges) this) {
					// An edge between two nodes at one place has no direction to push along.
					if (e.getOrg() != pt && e.getDest() != pt || e.length() == 0)
						continue;
					CPoint ptDest;
					if (e.getOrg() == pt)
						ptDest = e.getDest();
					else
						ptDest = e.getOrg();
					double dilate = 0;
					if (e.color == Color.blue) {
						if (e.length() > minRed)
							dilate = e.length() - minRed;
						// Example: pt at (0,0) with a blue edge of length 50 to (30,40) and minRed
						// 40 gives dilate 10, so pt.dx grows by 0.6 and pt.dy by 0.8. That is a
						// step of 1 toward ptDest, and ptDest gets the opposite step.
						pt.dx = pt.dx - (pt.x - ptDest.x) / e.length() * dilate
								* factor;
						pt.dy = pt.dy - (pt.y - ptDest.y) / e.length() * dilate
								* factor;
						ptDest.dx = ptDest.dx - (-(pt.x - ptDest.x) / e.length() * dilate
								* factor);
						ptDest.dy = ptDest.dy - (-(pt.y - ptDest.y) / e.length() * dilate
								* factor);
					} else {
						// Here dilate is zero or negative, so the same formulas push the two ends
						// apart: a red edge of 20 with maxBlue 50 gives dilate -30, which is a
						// step of 3 each way.
						if (e.length() < maxBlue)
							dilate = e.length() - maxBlue;
						pt.dx = pt.dx - (pt.x - ptDest.x) / e.length() * dilate
								* factor;
						pt.dy = pt.dy - (pt.y - ptDest.y) / e.length() * dilate
								* factor;
						ptDest.dx = ptDest.dx - (-(pt.x - ptDest.x) / e.length() * dilate
								* factor);
						ptDest.dy = ptDest.dy - (-(pt.y - ptDest.y) / e.length() * dilate
								* factor);
					}
				}//for e
			}//if
		}//for pt

		nodes.moveAll(500, 500);
		observable.notifyObservers();
	}// moveVertices
	
	public ChristopherGraph(Nodes nodes)
	{
		super(nodes);
		isUniColor = false;
		drawArrow = false;
	}
	
	/**
	 * Adds no edges; it paints each node red when its shortest red edge is shorter than its
	 * longest blue edge, and green otherwise.
	 */
	protected void generateEdges() {
		for (CPoint pt : nodes) {
			double minRed = Double.MAX_VALUE, maxBlue = 0;
			for (Edge e : (Edges) this) {
				if (e.getOrg() != pt && e.getDest() != pt)
					continue;
				if (e.color == Color.blue) {
					if (e.length() > maxBlue)
						maxBlue = e.length();
				}
				else {
					if (e.length() < minRed)
						minRed = e.length();
				}
			}

			if (minRed < maxBlue)
				pt.clr = Color.red;
			else
				pt.clr = Color.green;
		}// for pt
	}//generateEdges

	@Override
	public JPanel getOptionsPanel() {
		return this.optionsPanel;
	}

	@Override
	protected void loadEdges(BufferedReader inBR) {
		try {
			String line = inBR.readLine();
			while (line != null) {
				// Each line holds a source node index, a target node index and a colour word.
				// "red" gives a red edge and any other word a blue one. A short or non-numeric
				// line throws from nextToken or parseInt, and this method does not catch that.
				StringTokenizer st = new StringTokenizer(line, " \t");
				int x = Integer.parseInt(st.nextToken());
				int y = Integer.parseInt(st.nextToken());
				String color = st.nextToken();
				if (color.equals("red"))
					makeDEdge(Color.red, nodes.get(x), nodes.get(y));
				else
					makeDEdge(Color.blue, nodes.get(x), nodes.get(y));
				line = inBR.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}//loadEdges

	@Override
	public void saveEdges(PrintWriter outPR) {
		// Edges follow an END NODES marker, in the layout that loadEdges reads: one line an edge,
		// from its visible half.
		outPR.println("END NODES");
		for (Edge e : (Edges) this) {
			if (!e.isVisible)
				continue;
			if (e.color == Color.red)
				outPR.println(nodes.indexOf(e.getOrg()) + "\t"
						+ nodes.indexOf(e.getDest()) + "\tred");
			else
				outPR.println(nodes.indexOf(e.getOrg()) + "\t"
						+ nodes.indexOf(e.getDest()) + "\tblue");
		}
		// Recolours the nodes after writing, using the red/green test.
		generateEdges();
	}//saveEdges

}//class ChristopherGraph

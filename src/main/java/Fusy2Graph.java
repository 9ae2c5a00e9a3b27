/*
 * Builds, for every non-infinite node, one candidate edge into each of four diagonal quadrants,
 * each ending at the nearest qualifying node in the infinity norm, then picks subsets of those
 * edges to highlight. generateEdges stores the candidates in parents, then runs computeMarried,
 * computeBonusBis and computeYaoYao in that order. The first two share the marrieds slot maps, so
 * bonus edges can only take slots the married pass left free. Every per-node map is an array of
 * four indexed by quadrant like dirs and keyed by node. update copies the options panel into
 * flags, and generateEdges reads them to choose which edges get their quadrant colour while the
 * rest stay light grey.
 */
import geom.CPoint;
import geom.Edge;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class Fusy2Graph extends FusyGraph {
	/**
	 * Display mode flags; generateEdges checks yaoYao, then justMarried, then bonus, and otherwise
	 * colours all edges.
	 */
	protected boolean justMarried = false;
	protected boolean yaoYao = false;
	/**
	 * useL1 picks the length used to sort edges in computeMarried and computeBonusBis; shortest
	 * picks ascending or descending order in computeBonusBis.
	 */
	protected boolean useL1 = false;
	protected boolean bonus = false;
	protected boolean shortest = false;

	protected Map<CPoint, Edge>[] cwls;
	protected Map<CPoint, Edge>[] cwfs;
	protected Map<CPoint, Edge>[] smalls;
	/**
	 * parents[i] maps a non-infinite node to its edge into quadrant i, which ends at a node or, if
	 * none qualifies, at infPts[i].
	 */
	protected Map<CPoint, Edge>[] parents;

	/**
	 * marrieds[i] marks nodes whose quadrant-i slot is taken by a married or bonus edge, as origin
	 * or as end point; the three maps below mark which parents[i] edge of an origin each rule
	 * selected.
	 */
	protected Map<CPoint, Boolean>[] marrieds;
	protected Map<CPoint, Boolean>[] marriedEdges;
	protected Map<CPoint, Boolean>[] yaoYaoEdges;
	protected Map<CPoint, Boolean>[] bonusEdges;

	/**
	 * Grey given to every candidate edge before the selected ones are recoloured.
	 */
	protected Color lightColor = new Color(0.7f, 0.7f, 0.7f);
	protected boolean lightColorVisible = true;

	/**
	 * Orders edges by ascending infinity-norm length; equal lengths give 0, and Arrays.sort on
	 * objects is stable, so ties keep the graph's order. The casts are needed because toArray
	 * yields Object[].
	 */
	Comparator<Object> compareEdgeInf = new Comparator<Object>() {
		public int compare(final Object o1, final Object o2) {
			final Edge e1 = (Edge) o1;
			final Edge e2 = (Edge) o2;
			final double diff = e1.lengthInfinity() - e2.lengthInfinity();
			if (diff < 0.0)
				return -1;
			if (diff > 0.0)
				return 1;
			return 0;
		}
	};

	Comparator<Object> compareEdgeL1 = new Comparator<Object>() {
		public int compare(final Object o1, final Object o2) {
			final Edge e1 = (Edge) o1;
			final Edge e2 = (Edge) o2;
			final double diff = e1.lengthL1() - e2.lengthL1();
			if (diff < 0.0)
				return -1;
			if (diff > 0.0)
				return 1;
			return 0;
		}
	};

	/**
	 * Negating the difference gives descending L1 length, used when shortest is off.
	 */
	Comparator<Object> compareEdgeL1Reverse = new Comparator<Object>() {
		public int compare(final Object o1, final Object o2) {
			final Edge e1 = (Edge) o1;
			final Edge e2 = (Edge) o2;
			double diff = e1.lengthL1() - e2.lengthL1();
			diff = -diff;
			if (diff < 0.0)
				return -1;
			if (diff > 0.0)
				return 1;
			return 0;
		}
	};

	/**
	 * Descending infinity-norm length, the counterpart of compareEdgeL1Reverse.
	 */
	Comparator<Object> compareEdgeInfReverse = new Comparator<Object>() {
		public int compare(final Object o1, final Object o2) {
			final Edge e1 = (Edge) o1;
			final Edge e2 = (Edge) o2;
			double diff = e1.lengthInfinity() - e2.lengthInfinity();
			diff = -diff;
			if (diff < 0.0)
				return -1;
			if (diff > 0.0)
				return 1;
			return 0;
		}
	};

	private Fusy2OptionsPanel optionsPanel;
	private static final long serialVersionUID = 1L;

	// region CONSTRUCTORS

	class Fusy2OptionsPanel extends JPanel implements ActionListener,
			ChangeListener {

		private static final long serialVersionUID = 1L;
		/**
		 * Controls read by Fusy2Graph.update; each one reports to actionPerformed, which only
		 * notifies the shared observable.
		 */
		JCheckBox showDeleted;
		JCheckBox shortest;
		JCheckBox useL1;
		JRadioButton showAll;
		JRadioButton showMarried;
		JRadioButton showBonus;
		JRadioButton showYaoYao;
		JCheckBox showArrows;

		public Fusy2OptionsPanel() {
			// Five rows of two hold the four check boxes and the four mode buttons.
			setLayout(new GridLayout(5, 2));
			this.showDeleted = new JCheckBox("Show deleted edges");
			this.showDeleted.setSelected(false);
			this.showDeleted.addActionListener(this);
			add(showDeleted);
			this.shortest = new JCheckBox("shortest");
			// shortest and useL1 start ticked here, but the matching fields stay false until
			// update first reads the panel.
			this.shortest.setSelected(true);
			this.shortest.addActionListener(this);
			add(shortest);
			this.useL1 = new JCheckBox("use L1");
			this.useL1.setSelected(true);
			this.useL1.addActionListener(this);
			add(useL1);
			this.showArrows = new JCheckBox("Show Arrows");
			this.showArrows.setSelected(false);
			this.showArrows.addActionListener(this);
			add(showArrows);
			this.showAll = new JRadioButton("All");
			this.showAll.setSelected(true);
			this.showAll.addActionListener(this);
			add(showAll);
			this.showMarried = new JRadioButton("Just Married !");
			this.showMarried.setSelected(false);
			this.showMarried.addActionListener(this);
			add(showMarried);
			this.showYaoYao = new JRadioButton("Yao Yao");
			this.showYaoYao.setSelected(false);
			this.showYaoYao.addActionListener(this);
			add(showYaoYao);
			this.showBonus = new JRadioButton("Bonus");
			this.showBonus.setSelected(false);
			this.showBonus.addActionListener(this);
			add(showBonus);
			// Grouping makes the four modes exclusive, so only one mode button is selected at a
			// time.
			ButtonGroup modes = new ButtonGroup();
			modes.add(showAll);
			modes.add(showMarried);
			modes.add(showYaoYao);
			modes.add(showBonus);
		}

		public void actionPerformed(final ActionEvent event) {
			observable.notifyObservers();
		}

		public void stateChanged(final ChangeEvent evt) {
			observable.notifyObservers();
		}
	}

	@Override
	public JPanel getOptionsPanel() {
		return optionsPanel;
	}

	@SuppressWarnings("unchecked")
	public Fusy2Graph(final Nodes nodes) {
		super(nodes);

		isUniColor = false;

		optionsPanel = new Fusy2OptionsPanel();
		// Generic arrays can't be created directly, hence raw Map arrays and the unchecked
		// suppression; each quadrant then gets its own HashMap so quadrants never share entries.
		this.cwls = new Map[4];
		this.cwfs = new Map[4];
		this.smalls = new Map[4];
		this.parents = new Map[4];
		this.marrieds = new Map[4];
		this.marriedEdges = new Map[4];
		this.yaoYaoEdges = new Map[4];
		this.bonusEdges = new Map[4];

		for (int i = 0; i <= 3; ++i) {
			parents[i] = new HashMap<CPoint, Edge>();
			smalls[i] = new HashMap<CPoint, Edge>();
			cwfs[i] = new HashMap<CPoint, Edge>();
			cwls[i] = new HashMap<CPoint, Edge>();
			marrieds[i] = new HashMap<CPoint, Boolean>();
			marriedEdges[i] = new HashMap<CPoint, Boolean>();
			yaoYaoEdges[i] = new HashMap<CPoint, Boolean>();
			bonusEdges[i] = new HashMap<CPoint, Boolean>();
		}
	}

	// endregion CONSTRUCTORS

	/**
	 * Keeps the candidate closest to ptOrg in the infinity norm within the
	 * quadrant given by dir; ties are broken by the vertical offset.
	 */
	@Override
	boolean newDest(final CPoint ptOrg, final CPoint oldDest,
			final CPoint newDest, final CPoint dir) {
		// dy is negative when newDest lies nearer than oldDest along the quadrant's y direction;
		// it breaks ties in distance.
		final double dy = (newDest.y - oldDest.y) * dir.y;
		final double oldDist = Math.max(Math.abs(oldDest.x - ptOrg.x),
				Math.abs(oldDest.y - ptOrg.y));
		final double newDist = Math.max(Math.abs(newDest.x - ptOrg.x),
				Math.abs(newDest.y - ptOrg.y));

		// Only points in the closed quadrant are considered; the two returns below then drop one
		// bounding axis each, so a point straight above or below ptOrg is rejected for NO and SE,
		// and one level with it for NE and SO. ptOrg itself lies on both axes and is always
		// rejected.
		if (((newDest.x - ptOrg.x) * dir.x >= 0)
				&& ((newDest.y - ptOrg.y) * dir.y >= 0)) {
			if (((newDest.x - ptOrg.x) == 0) && (dir.x * dir.y > 0))
				return false;
			if (((newDest.y - ptOrg.y) == 0) && (dir.x * dir.y < 0))
				return false;
			// Example for SE, dir (1,1), from (0,0): against (3,2) at distance 3, (3,1) also has
			// distance 3 and dy = (1 - 2) * 1 = -1, so it wins; (2,5) at distance 5 would lose.
			// infPts[i] sits 10000 beyond the window edge, so any node found nearer replaces it.
			if ((newDist < oldDist) || ((newDist == oldDist) && (dy < 0)))
				return true;
		}

		return false;
	}

	@Override
	public void update(final Nodes nodes, final int width, final int height,
			final Observable observed, final Object data) {
		// Guards calls made before the constructor assigns optionsPanel; those keep the current
		// flags.
		if (optionsPanel != null) {
			lightColorVisible = optionsPanel.showDeleted.isSelected();
			justMarried = optionsPanel.showMarried.isSelected();
			yaoYao = optionsPanel.showYaoYao.isSelected();
			bonus = optionsPanel.showBonus.isSelected();
			shortest = optionsPanel.shortest.isSelected();
			useL1 = optionsPanel.useL1.isSelected();

			drawArrow = optionsPanel.showArrows.isSelected();
		}

		// Flags are set before delegating so the parent's update sees the current choices.
		super.update(nodes, width, height, observed, data);
	}

	@Override
	boolean cwAfter(final Edge e1, final Edge e2) {
		// Plain form, where both edges must end at the same node.
		return cwAfter(e1, e2, false);
	}

	/**
	 * @param reverseE2
	 *            assume we're inserting e2 after e1 in cw order. if reverseE2
	 *            is true, assume we're going through e2 at the OPPOSITE
	 *            direction.
	 */
	@Override
	boolean cwAfter(final Edge e1, final Edge e2, final boolean reverseE2) {
		assert (e1 != null);
		assert (e2 != null);

		CPoint dest;
		CPoint org1;
		CPoint org2;
		dest = e1.getDest();
		org1 = e1.getOrg();

		// With reverseE2, e2 leaves e1's end point, so its far end plays the role of the second
		// origin.
		if (reverseE2) {
			assert (e1.getDest() == e2.getOrg());
			org2 = e2.getDest();
		} else {
			assert (e1.getDest() == e2.getDest());
			org2 = e2.getOrg();
		}

		double determinant;
		// Cross product of the vectors from each origin to the shared node. Example with dest
		// (0,0) and org1 (-1,0): org2 (0,1) gives 1 * (-1) - 0 * 0 = -1, so true; org2 (0,-1)
		// gives 1, so false. Collinear edges give 0 and return false.
		determinant = ((dest.x - org1.x) * (dest.y - org2.y))
				- ((dest.x - org2.x) * (dest.y - org1.y));

		if (determinant < 0.0) {
			return (true);
		}

		else
			return (false);
	}

	/**
	 * Accepts every point for every quadrant.
	 */
	public boolean inUHG(final CPoint ptOrg, final int i) {
		return true;
	}

	/**
	 * Greedy pass from shortest to longest edge: a parents edge is married when its origin's slot
	 * in that quadrant and its end point's slot in the opposite quadrant, (i + 2) % 4, are both
	 * free. It expects parents filled and marrieds cleared, as generateEdges leaves them.
	 */
	protected void computeMarried() {
		final Object[] arrayEdge = this.toArray();

		if (useL1)
			Arrays.sort(arrayEdge, compareEdgeL1);
		else
			Arrays.sort(arrayEdge, compareEdgeInf);

		System.out.println("---");

		for (final Object o : arrayEdge) {

			final Edge e = (Edge) o;

			final CPoint ptOrg = e.getOrg();
			int parentDir = -1;

			// Identity search for the quadrant in which e is the origin's chosen edge; edges found
			// in no parents map leave parentDir at -1 and are skipped.
			for (int j = 0; j <= 3; ++j) {
				if (parents[j].get(ptOrg) == e)
					parentDir = j;
			}

			if (parentDir != -1) {
				final CPoint ptDest = parents[parentDir].get(ptOrg).getDest();

				if ((marrieds[parentDir].get(ptOrg) == null)
						&& (marrieds[(parentDir + 2) %  4].get(ptDest) == null)) {

					marriedEdges[parentDir].put(ptOrg, true);
					marrieds[parentDir].put(ptOrg, true);
					// Example: a quadrant-1 edge from A to B takes A's slot 1 and B's slot 3,
					// blocking any later edge into either slot.
					marrieds[(parentDir + 2) % 4].put(ptDest, true);

					// Edges touching an infinity corner are still married, just not printed.
					if ((!ptDest.isInf) && (!ptOrg.isInf))
						System.out.println("Just Married " + parentDir + " "
								+ ptOrg);
				}
			}
		}
	}

	/**
	 * Marks quadrant i of ptOrg when its chosen end point picks ptOrg back in the opposite
	 * quadrant, (i + 2) % 4; it reads only parents and ignores the slot maps.
	 */
	protected void computeYaoYao() {
		for (final CPoint ptOrg : nodes) {
			for (int i = 0; i <= 3; ++i) {

				if (parents[i].get(ptOrg) != null) {
					final CPoint ptDest = parents[i].get(ptOrg).getDest();

					if ((parents[(i + 2) % 4].get(ptDest) != null)
							&& (parents[(i + 2) % 4].get(ptDest).getDest() == ptOrg)) {
						yaoYaoEdges[i].put(ptOrg, true);
					}
				}

			}
		}
	}

	/**
	 * Second greedy pass, run after computeMarried and sharing marrieds, so it can only use slots
	 * that pass left free. Edges are visited shortest first, or longest first when shortest is
	 * false. An edge qualifies when its end point has its own edge in the opposite quadrant; the
	 * turn from this edge onto that one, tested by cwAfter, picks which neighbouring quadrant slot
	 * of the end point is claimed.
	 */
	protected void computeBonusBis(final boolean shortest) {
		final Object[] arrayEdge = this.toArray();

		if (useL1) {
			if (shortest)
				Arrays.sort(arrayEdge, compareEdgeL1);
			else
				Arrays.sort(arrayEdge, compareEdgeL1Reverse);
		} else {
			if (shortest)
				Arrays.sort(arrayEdge, compareEdgeInf);
			else
				Arrays.sort(arrayEdge, compareEdgeInfReverse);
		}

		System.out.println("---");

		for (final Object o : arrayEdge) {

			final Edge e = (Edge) o;

			final CPoint ptOrg = e.getOrg();
			int parentDir = -1;

			for (int j = 0; j <= 3; ++j) {
				if (parents[j].get(ptOrg) == e)
					parentDir = j;
			}

			if (parentDir != -1) {
				final CPoint ptDest = parents[parentDir].get(ptOrg).getDest();
				if ((parents[parentDir].get(ptOrg) != null)
						&& (parents[(parentDir + 2) %  4].get(ptDest) != null)) {

					// Clockwise turn claims the end point's slot (parentDir + 3) % 4, e.g. slot 3
					// for a quadrant-0 edge.
					if ((marrieds[parentDir].get(ptOrg) == null)
							&& (marrieds[(parentDir + 3) % 4].get(ptDest) == null)
							&& (cwAfter(
									parents[parentDir].get(ptOrg),
									parents[(parentDir + 2) % 4].get(ptDest),
									true))) {

						bonusEdges[parentDir].put(ptOrg, true);
						marrieds[parentDir].put(ptOrg, true);
						marrieds[(parentDir + 3) % 4].put(ptDest, true);

						if ((!ptDest.isInf) && (!ptOrg.isInf))
							System.out.println("Bonus 0 " + ptOrg + " " + ptDest);
					}

					// Otherwise slot (parentDir + 1) % 4 is claimed; the two cwAfter tests are
					// opposite, so at most one branch runs per edge.
					if ((marrieds[parentDir].get(ptOrg) == null)
							&& (marrieds[(parentDir + 1) % 4].get(ptDest) == null)
							&& (!cwAfter(
									parents[parentDir].get(ptOrg),
									parents[(parentDir + 2) % 4].get(ptDest),
									true))) {

						bonusEdges[parentDir].put(ptOrg, true);
						marrieds[parentDir].put(ptOrg, true);
						marrieds[(parentDir + 1) % 4].put(ptDest, true);

						if ((!ptDest.isInf) && (!ptOrg.isInf))
							System.out.println("Bonus 2 " + ptOrg + " " + ptDest);
					}
				}
			}
		}
	}

	/**
	 * Visits quadrants 0 and 2 of each node in node order, with no length sort or turn test; the
	 * end point's slot (i + 3) % 4 is tried first, and (i + 1) % 4 only when that branch left the
	 * origin's slot free.
	 */
	protected void computeBonusOld() {
		for (final CPoint ptOrg : nodes) {
			for (int i = 0; i <= 2; i = i + 2) {
				final Edge e = parents[i].get(ptOrg);

				if (e != null) {
					final CPoint ptDest = e.getDest();

					if ((marrieds[i].get(ptOrg) == null)
							&& (marrieds[(i + 3) % 4].get(ptDest) == null)) {

						bonusEdges[i].put(ptOrg, true);
						marrieds[i].put(ptOrg, true);
						marrieds[(i + 3) % 4].put(ptDest, true);

						if ((!ptDest.isInf) && (!ptOrg.isInf))
							System.out.println("Bonus 0 " + ptOrg + " " + ptDest);
					}

					if ((marrieds[i].get(ptOrg) == null)
							&& (marrieds[(i + 1) % 4].get(ptDest) == null)) {

						bonusEdges[i].put(ptOrg, true);
						marrieds[i].put(ptOrg, true);
						marrieds[(i + 1) % 4].put(ptDest, true);

						if ((!ptDest.isInf) && (!ptOrg.isInf))
							System.out.println("Bonus 2 " + ptOrg + " " + ptDest);
					}
				}
			}
		}
	}

	@Override
	protected void generateEdges() {
		// Clears every map so no selection from an earlier layout survives, then finds each node's
		// edges, runs the three selection passes and recolours by mode.
		removeAllElements();

		final CPoint[] pts = new CPoint[4];

		for (int i = 0; i <= 3; ++i) {
			parents[i].clear();
			smalls[i].clear();
			cwfs[i].clear();
			cwls[i].clear();
			marrieds[i].clear();
			marriedEdges[i].clear();
			bonusEdges[i].clear();
			yaoYaoEdges[i].clear();
		}

		for (final CPoint ptOrg : nodes) {
			if (!ptOrg.isInf) {
				// Each origin restarts from the four infinity corners, so a quadrant with no
				// qualifying node gets an edge to its corner.
				for (int i = 0; i <= 3; ++i) {
					pts[i] = infPts[i];
				}

				// Every node is tested against every origin, so the work grows with the square of
				// the node count; the candidate newDest last accepts is kept.
				for (final CPoint ptDest : nodes) {
					for (int i = 0; i <= 3; ++i) {
						if (newDest(ptOrg, pts[i], ptDest, dirs[i]))
							pts[i] = ptDest;
					}

				}

				for (int i = 0; i <= 3; ++i) {
					// Candidates start grey, visible only when the deleted-edges box is ticked.
					parents[i].put(ptOrg, makeDEdge(lightColor, ptOrg,
							pts[i], lightColorVisible));
				}
			}
		}

		// Order matters: computeBonusBis reads the slots computeMarried filled.
		computeMarried();
		computeBonusBis(shortest);
		computeYaoYao();

		if (yaoYao) {
			for (final CPoint ptOrg : nodes) {
				if (!ptOrg.isInf) {
					for (int i = 0; i <= 3; ++i) {
						if ((yaoYaoEdges[i].get(ptOrg) != null)
								&& (parents[i].get(ptOrg) != null)) {
							parents[i].get(ptOrg).setColorVisible(ColorEdge[i]);
						}
					}
				}
			}
		} else if (justMarried) {
			for (final CPoint ptOrg : nodes) {
				if (!ptOrg.isInf) {
					for (int i = 0; i <= 3; ++i) {
						// This mode also leaves edges ending at an infinity corner grey.
						if ((marriedEdges[i].get(ptOrg) != null)
								&& (parents[i].get(ptOrg) != null)
								&& (!parents[i].get(ptOrg).getDest().isInf)) {
							parents[i].get(ptOrg).setColorVisible(ColorEdge[i]);
							System.out.println("---Just Married " + i + " "
									+ ptOrg);
						}
					}
				}
			}
		} else if (bonus) {
			for (final CPoint ptOrg : nodes) {
				if (!ptOrg.isInf) {
					for (int i = 0; i <= 3; ++i) {
						// Bonus mode shows married edges as well.
						if (((bonusEdges[i].get(ptOrg) != null) || (marriedEdges[i]
								.get(ptOrg) != null))
								&& (parents[i].get(ptOrg) != null)) {
							parents[i].get(ptOrg).setColorVisible(ColorEdge[i]);
						}
					}
				}
			}
		} else {
			for (final CPoint ptOrg : nodes) {
				if (!ptOrg.isInf) {
					for (int i = 0; i <= 3; ++i) {
						if (parents[i].get(ptOrg) != null) {
							// Default mode colours every candidate: red for quadrants 0 and 2,
							// blue for 1 and 3, per ColorEdge.
							parents[i].get(ptOrg).setColorVisible(ColorEdge[i]);
						}
					}
				}
			}
		}

	}

}

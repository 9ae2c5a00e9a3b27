/*
 * Splits the point set into groups and bins and draws edges for them. Each update reads the
 * options panel, rebuilds or patches the per-node map for an added or removed point, then runs
 * computeDominatingEdges followed by computeBins. The first step greedily picks uncovered points
 * as dominating points, each claiming every still-uncovered point within dMax. The second packs
 * each group's members, in node order, into bins of total weight at most 1, each bin led by a
 * chief. generateEdges then draws light gray edges for pairs within dMax, cyan edges to dominating
 * points and black edges to chiefs, as the check boxes allow.
 */
import geom.CPoint;
import geom.RandomBinGeneratorUniform;
import geom.UniformRandom;

import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DCBPGraph extends Graph {

	private static final long serialVersionUID = 1L;
	/**
	 * Per-node dominating point and group chief
	 */

	static class NodeInfo{
		/**
		 * First point of the bin this node was packed into; null until computeBins reaches the
		 * node.
		 */
		CPoint chief = null;
		/**
		 * Dominating point that covered this node first; null while uncovered, and a dominating
		 * point covers itself because its distance to itself is zero.
		 */
		CPoint dominatingPoint = null;
		public CPoint getChief() {
			return chief;
		}
		public CPoint getDominating() {
			return dominatingPoint;
		}
	};
	/**
	 * Holds one entry per node; callers dereference nodeMap.get(pt) directly, so a node without an
	 * entry throws NullPointerException.
	 */
	Map<CPoint, NodeInfo> nodeMap;
	List<CPoint> dominatingPoints = new ArrayList<CPoint>();

	int maxPhase = 2;
	/**
	 * Cap on how many dominating points one pass picks; overwritten from its spinner on each
	 * update.
	 */
	int computeLevel = 100;
	/**
	 * Side of the square area used for random points, set to the larger of width and height on
	 * update.
	 */
	int	max;
	/**
	 * Distance limit used both for coverage and for compatible edges.
	 */
	int dMax = 50;
	boolean compatibleEdges, dominatingEdges, binEdges;

	DCBPOptionsPanel optionsPanel=new DCBPOptionsPanel();

	/**
	 * Specific option places for this graph is added here
	 */
	class DCBPOptionsPanel extends JPanel implements  ActionListener, ChangeListener {

		private static final long serialVersionUID = 1L;

		public JCheckBox showBoxes;

		JSpinner tfDMax;
		JSpinner tfComputeLevel;
		JSpinner tfPhaseMax;

		public JCheckBox showCompatibleEdges,showDominatingEdges,showBinEdges;
		TextField tfNbRandom,tfRandomParam;
		Button btnRandom;

		public DCBPOptionsPanel() 
		{
			setLayout(new GridLayout(3,4));

			
			tfDMax = new JSpinner();
			// Spinner bounds are 5 to 500 in steps of 10.
			tfDMax.setModel(new SpinnerNumberModel(100, 5, 500, 10));
			tfDMax.setValue(100);
			tfDMax.addChangeListener(this);
			add(tfDMax);
			
			tfPhaseMax = new JSpinner();
			tfPhaseMax.setModel(new SpinnerNumberModel(2, 0, 2, 1));
			tfPhaseMax.addChangeListener(this);
			add(tfPhaseMax);
			
			tfComputeLevel = new JSpinner();
			tfComputeLevel.setModel(new SpinnerNumberModel(100, 0, 500, 1));
			tfComputeLevel.setValue(100);
			tfComputeLevel.addChangeListener(this);
			add(tfComputeLevel);
			
			showDominatingEdges = new JCheckBox("Dominating Edges");
			showDominatingEdges.setSelected(true);
			showDominatingEdges.addActionListener(this);
			add(showDominatingEdges);
			
			showCompatibleEdges = new JCheckBox("Compatible Edges");
			showCompatibleEdges.setSelected(true);
			showCompatibleEdges.addActionListener(this);
			add(showCompatibleEdges);

			showBinEdges = new JCheckBox("Bin Edges");
			showBinEdges.setSelected(true);
			showBinEdges.addActionListener(this);
			add(showBinEdges);

			tfNbRandom =new TextField();tfNbRandom.setText("20");add(tfNbRandom);
			tfRandomParam =new TextField();tfRandomParam.setText("20");add(tfRandomParam);
			btnRandom =new Button("Random Points");add(btnRandom);
			btnRandom.addActionListener(this);
		}

		public void actionPerformed(ActionEvent evt) 
		{
			// Only the Random Points button rebuilds the point set; Integer.parseInt throws
			// NumberFormatException on non-numeric text. Every other action just notifies the
			// shared observable's observers.
			if ( evt.getSource() == btnRandom )
			{
				random(Integer.parseInt(tfNbRandom.getText()),Integer.parseInt(tfRandomParam.getText()));
				return;
			}
			observable.notifyObservers();

		}

		@Override
		public void stateChanged(ChangeEvent arg0) {
			observable.notifyObservers();

		}
	}

	public DCBPGraph(Nodes allNodes)
	{
		super(allNodes);
		drawArrow = true;
		isUniColor = false;
		max = 1024;

		nodeMap = new HashMap<CPoint, NodeInfo>();
	}

	public JPanel getOptionsPanel(){
		return optionsPanel;
	}

	/**
	 * Returns the first node in list order with no dominating point, or null once every node is
	 * covered; each call rescans the whole list.
	 */
	CPoint getDominatingPoint()
	{
		for (CPoint pt: nodes)
			if ( nodeMap.get(pt).dominatingPoint == null)
				return pt;
		return null;
	}

	/**
	 * Example with dMax 50 and points A(0,0), B(30,0), C(100,0): A is picked and covers A and B,
	 * then C is picked and covers only itself. With computeLevel 0 nothing is picked and all nodes
	 * stay uncovered.
	 */
	void computeDominatingEdges()
	{
		// Clearing is required because getDominatingPoint treats a null dominatingPoint as
		// uncovered.
		dominatingPoints.clear();
		for (NodeInfo ni : nodeMap.values())
			ni.dominatingPoint = null;

		CPoint dominatingCandidate = getDominatingPoint();
		int nbDominatingPoint = 0;
		while ( dominatingCandidate != null && nbDominatingPoint < computeLevel)
		{
			dominatingPoints.add(dominatingCandidate);
			for (CPoint pt:nodes)
			{
				NodeInfo ni = nodeMap.get(pt);
				if (ni.dominatingPoint==null && pt.distance(dominatingCandidate)<=dMax)
					ni.dominatingPoint=dominatingCandidate;
			}
			nbDominatingPoint++;
			dominatingCandidate = getDominatingPoint();
		}
	}
	void computeBins()
	{
		// greedily pack the points of each dominating set into bins of total weight at most 1
		for (CPoint dominatingPoint : dominatingPoints)
		{
			// Example for one group with weights 0.4, 0.5, 0.3: the first point opens a bin with
			// total 0.4. The second brings it to 0.9 and shares the chief. The third would give
			// 1.2, so it becomes a new chief with total 0.3.
			CPoint currentChief=null;
			double totalWeight=0;
			for (CPoint pt : nodes)
			{
				NodeInfo ni = nodeMap.get(pt);
				// Members are matched by reference, not by equals.
				if ( ni.getDominating() == dominatingPoint )
				{
					if (currentChief==null) 
					{
						currentChief = pt;
					}			    			
					if (totalWeight + pt.weight>1)
					{
						currentChief = pt;
						totalWeight = pt.weight;
					}else
						totalWeight += pt.weight;

					ni.chief = currentChief;
				}
			}
		}

	}

	/**
	 * just use to add new events and recompute dominating and bins edges
	 */
	public void update(
			Nodes allNodes, int 
			width, int height, 
			Observable observable, 
			Object arg)
	{	
		nodes = allNodes;
		max  = Math.max(width, height);
		if ( optionsPanel != null )
		{
			// Spinner and check box values are copied first so the recomputation below uses them.
			dMax = ((SpinnerNumberModel)optionsPanel.tfDMax.getModel()).getNumber().intValue();
			maxPhase = ((SpinnerNumberModel)optionsPanel.tfPhaseMax.getModel()).getNumber().intValue();
			dominatingEdges = optionsPanel.showDominatingEdges.isSelected();
			compatibleEdges = optionsPanel.showCompatibleEdges.isSelected();
			binEdges = optionsPanel.showBinEdges.isSelected();
			computeLevel = ((SpinnerNumberModel)optionsPanel.tfComputeLevel.getModel()).getNumber().intValue();
		}

		// The map is only touched when there is no observable or it is of the anonymous class
		// named Nodes$1, matched by its class name string.
		if ( observable==null || observable.getClass().toString().equals("class Nodes$1")   )
		{
			// A null arg means the whole point set changed, so the map is rebuilt. Otherwise arg
			// is one point, treated as removed if it is no longer in nodes and as new if it is.
			if (arg == null)
			{
				nodeMap.clear();
				for (CPoint pt : nodes)
					nodeMap.put(pt, new NodeInfo());
			}else
			{
				CPoint ptArg = ((CPoint)arg);

				if (nodes.indexOf(ptArg)==-1)
				{
					//ptArg disappeared
					nodeMap.remove(ptArg);
				}else{
					//ptArg is new
					nodeMap.put(ptArg, new NodeInfo());
				}
			}
		}

		// recompute the dominatingEdges and bin edges
		if (nodes!=null)
		{
			// Must run before computeBins, which reads dominatingPoints and each node's
			// dominatingPoint.
			computeDominatingEdges();
			computeBins();
		}
		// The base update runs only after both maps are current.
		super.update(allNodes,width, height, observable, arg);
	}

	protected void generateEdges()
	{
		removeAllElements();
		nodes.nodeRadius = nodeRadius;
		nodes.nodeStroke = 1;

		// Every ordered pair within dMax gets an edge, so each close pair appears in both
		// directions and each point also pairs with itself.
		if ( compatibleEdges)
			for (CPoint ptOrg : nodes)
				for (CPoint ptDest : nodes)
					if (ptOrg.distance(ptDest)<=dMax)
					{
						makeDEdge(Color.lightGray,ptOrg,ptDest);
					}

		// A dominating point has itself as its dominating point and gets no cyan edge; likewise
		// chiefs get no black edge below.
		if (dominatingEdges)
			for (CPoint ptOrg : nodes)
				if (nodeMap.get(ptOrg).getDominating()!=null && nodeMap.get(ptOrg).getDominating() != ptOrg)
					makeDEdge(Color.cyan,ptOrg,nodeMap.get(ptOrg).getDominating());

		if (binEdges)
			for (CPoint ptOrg : nodes)
				if (nodeMap.get(ptOrg).getChief()!=null && nodeMap.get(ptOrg).getChief() != ptOrg)
					makeDEdge(Color.black,ptOrg,nodeMap.get(ptOrg).getChief());
	}

	void random(int nbNodes, int param)
	{
		// Replaces all nodes with nbNodes generated points in a max by max area, using dMax and
		// param for the generator; nodeMap is not changed here.
		nodes.removeAllElements();
		RandomBinGeneratorUniform randomGenerator = new RandomBinGeneratorUniform(dMax,param);
		nodes.addAll(randomGenerator.randomBins(max,max, nbNodes, new UniformRandom() ));
	}

	/**
	 * Sums the weight of the keys in nodeMap rather than of the nodes list.
	 */
	public double getTotalWeight()
	{
	
	double totalWeight = 0;
	

	Map.Entry<CPoint,NodeInfo> pairs;
	Iterator<Map.Entry<CPoint,NodeInfo>> it=nodeMap.entrySet().iterator();
	it = nodeMap.entrySet().iterator();
	while(it.hasNext())
	{    	
		pairs = ( it ).next();

		 
		totalWeight += pairs.getKey().weight;
	}
	return totalWeight;
	}

	/**
	 * Counts bins as the nodes whose chief is themselves; nodes whose chief is still null are not
	 * counted.
	 */
	public int getNbGroups(int phase)
	{
	int nbGroups = 0;
	

	Map.Entry<CPoint,NodeInfo> pairs;
	Iterator<Map.Entry<CPoint,NodeInfo>> it=nodeMap.entrySet().iterator();
	it = nodeMap.entrySet().iterator();
	while(it.hasNext())
	{    	
		pairs = ( it ).next();


		if (pairs.getKey().equals(pairs.getValue().getChief())){
			nbGroups++;

		}
	 
	}
	return nbGroups;
	}

	public void draw(Graphics2D g2)
	{
		super.draw(g2);
	}
}

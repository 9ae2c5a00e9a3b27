/*
 * Graph that sorts points along a Z-order curve into a skip list keyed by z-value, with one
 * ComputingNodeBCDC per point in nodeMap, all sharing the list and the map. update reads the
 * option fields from the panel, then rebuilds or edits the list and map before delegating to
 * Graph.update. generateEdges draws each chosen skip-list level as a ring of edges, coloured by
 * whether ZOrderComparator.shortEdge holds, then runs the message rounds and draws each node's
 * link to its dest. draw overlays the box grid that order sets.
 */
import BCDC.ComputingNodeBCDC;
import BCDC.SkipList;
import BCDC.SkipListElement;
import BCDC.ZOrderComparator;

import geom.CPoint;
import geom.RandomBinGeneratorUniform;
import geom.UniformRandom;

import java.awt.BasicStroke;
import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ZOrderGraph extends Graph {
	private static final long serialVersionUID = 1L;
	/**
	 * Level cap given to every skip list created here, together with probability 0.5.
	 */
	private static int maxLevel = 10;

	ZOrderComparator zOrder;
	SkipList<CPoint> skList;
	Map<Double,ComputingNodeBCDC> nodeMap;

	int order =2;
	int levelMin=0;
	int levelMax=0;
	/**
	 * Upper bound on message rounds; computeSteps runs at most computeLevel+1 of them.
	 */
	int computeLevel=10;
	int maxPhase=2;
	int max;
	boolean skipAsTree=false;
	boolean interEdges;
	boolean innerEdges;
	boolean boxes;

	ZOrderOptionsPanel optionsPanel=new ZOrderOptionsPanel();

	class ZOrderOptionsPanel extends JPanel implements ActionListener {
		private static final long serialVersionUID = 1L;

		public JCheckBox showBoxes;

		TextField tfOrder;
		TextField tfComputeLevel;
		TextField tfPhaseMax;
		TextField tfLevelMin;
		TextField tfLevelMax;
		
		public JCheckBox showInterEdges;
		public JCheckBox showInnerEdges;
		
		public JCheckBox showSkipAsTree;
		
		TextField tfNbRandom;		
		TextField tfRandomParam;		
		Button btnRandom;

		public ZOrderOptionsPanel() {
			super();
			setLayout(new GridLayout(6,2));
			
			showSkipAsTree = new JCheckBox("Skip As Tree");
			showSkipAsTree.setSelected(true);
			showSkipAsTree.addActionListener(this);
			add(showSkipAsTree);			
			
			showBoxes = new JCheckBox("showBoxes");
			showBoxes.setSelected(true);
			showBoxes.addActionListener(this);
			add(showBoxes);			

			tfOrder = new TextField(); tfOrder.setText("2"); tfOrder.addActionListener(this); add( tfOrder );
			tfLevelMin = new TextField(); tfLevelMin.setText("0"); tfLevelMin.addActionListener(this); add( tfLevelMin );
			tfLevelMax = new TextField(); tfLevelMax.setText("0"); tfLevelMax.addActionListener(this); add( tfLevelMax );
			tfComputeLevel = new TextField(); tfComputeLevel.setText("10"); tfComputeLevel.addActionListener(this); add( tfComputeLevel );
			tfPhaseMax = new TextField(); tfPhaseMax.setText("2"); tfPhaseMax.addActionListener(this); add( tfPhaseMax );

			showInnerEdges = new JCheckBox("Blue Edges");
			showInnerEdges.setSelected(true);
			showInnerEdges.addActionListener(this);
			add(showInnerEdges);
		
			showInterEdges = new JCheckBox("Red Edges");
			showInterEdges.setSelected(true);
			showInterEdges.addActionListener(this);
			add(showInterEdges);

			tfNbRandom =new TextField();tfNbRandom.setText("20");add(tfNbRandom);
			tfRandomParam =new TextField();tfRandomParam.setText("20");add(tfRandomParam);
			btnRandom =new Button("Random Points");add(btnRandom);
			btnRandom.addActionListener(this);

		}

		/**
		 * The random button regenerates points and returns without notifying; every other control
		 * notifies observers so the next update re-reads all fields. parseInt throws
		 * NumberFormatException on non-integer text.
		 */
		public void actionPerformed(ActionEvent evt) {
			if(evt.getSource() == btnRandom) {
				random(Integer.parseInt(tfNbRandom.getText()),Integer.parseInt(tfRandomParam.getText()));
				return;
			}
			observable.notifyObservers();

		}

	};


	@Override
	public JPanel getOptionsPanel() {return optionsPanel;}

	public ZOrderGraph(Nodes newNodes) {
		super(newNodes);
		drawArrow = true;
		isUniColor = false;
		// Initial extent; update replaces it with the larger of width and height.
		max=1024;
		zOrder= new ZOrderComparator(max);
		skList = new SkipList<CPoint>(0.5f,maxLevel);
		nodeMap =  new HashMap<Double,ComputingNodeBCDC>();

	}


	@Override
	public void update(Nodes nodes, int width, int height, Observable source, Object info) {
		max=Math.max(width, height);
		zOrder = new ZOrderComparator(max);
		// optionsPanel is still null if update is reached from the superclass constructor, because
		// field initializers run only after super returns; the current field values are then kept.
		if(optionsPanel!=null) {
			order 		= Integer.parseInt(optionsPanel.tfOrder.getText());
			levelMin 	= Integer.parseInt(optionsPanel.tfLevelMin.getText());
			levelMax 	= Integer.parseInt(optionsPanel.tfLevelMax.getText());
			computeLevel= Integer.parseInt(optionsPanel.tfComputeLevel.getText());
			maxPhase 	= Integer.parseInt(optionsPanel.tfPhaseMax.getText());

			skipAsTree=optionsPanel.showSkipAsTree.isSelected();
			innerEdges = optionsPanel.showInnerEdges.isSelected();
			interEdges = optionsPanel.showInterEdges.isSelected();
			boxes=optionsPanel.showBoxes.isSelected();
		}
		//reinitialize skipList
		if(source == null || source.getClass().toString().equals("class Nodes$1")) {
			// Null info means a full rebuild: each point is inserted under its z-value and gets a
			// node sharing skList and nodeMap.
			if (info==null) {
				skList = new SkipList<CPoint>(0.5f,maxLevel);
				nodeMap =  new HashMap<Double,ComputingNodeBCDC>();
				for(CPoint pt : nodes) {
					SkipListElement<CPoint> elt=skList.insert(zOrder.zValue(pt),pt);
					ComputingNodeBCDC cn=new ComputingNodeBCDC(skList,elt,nodeMap);
					// nodeMap is keyed by the z-value, so two points with equal z-values end up
					// sharing one map entry.
					nodeMap.put(elt.key,cn);
				}
			} else {
				//add or remove a single point
				CPoint pt=(CPoint)info;
				// A point absent from nodes was deleted, so it leaves both structures under the
				// same z-value key; otherwise it was added.
				if (nodes.indexOf(pt)==-1) { //point was deleted remove it
					skList.delete(zOrder.zValue(pt));
					nodeMap.remove(zOrder.zValue(pt));
				} else {
					SkipListElement<CPoint> elt=skList.insert(zOrder.zValue(pt),pt);
					ComputingNodeBCDC cn=new ComputingNodeBCDC(skList,elt,nodeMap);
					nodeMap.put(elt.key,cn);
				}
			}
		}

		super.update(nodes, width, height, source, info);
	}

	protected void generateEdges() {
		removeAllElements();
		nodes.nodeRadius=nodeRadius;
		nodes.nodeStroke=1;

		// Levels levelMin through levelMax, clipped to levels the list has; with levelMax 5 and
		// list level 3, levels 0 to 2 are drawn.
		for(int i=levelMin;i<=Math.min(levelMax, skList.getLevel()-1);i++) {
			// Starting from the last element makes the first edge run from the last point to the
			// first, closing each level into a ring; a level holding one point draws nothing.
			SkipListElement<CPoint> oldElt = skList.getLast(i);
			CPoint ptOrg=oldElt.value;
			for(SkipListElement<CPoint> currentElt = skList.getFirst(i);
					currentElt!=null && currentElt.value!=null;
					currentElt=currentElt.getNext(i)) {

				CPoint ptDest=currentElt.value;
				if(ptOrg!=null && !ptOrg.equals(ptDest)) {
					// In tree mode an edge is kept only when the current element's level equals i
					// or either end's level exceeds levelMax.
					if(!skipAsTree || currentElt.getLevel()==i || oldElt.getLevel()>levelMax || currentElt.getLevel()>levelMax) {
						if( zOrder.shortEdge(ptOrg, ptDest,order)) {
							if(innerEdges) {
								// Blue for short edges, red otherwise; the other channels are
								// (levelMax-i)/(1+levelMax), so with levelMax 2 level 0 gets 2/3
								// and level 2 gets 0, making higher levels more saturated.
								makeDEdge(new Color((levelMax-i*1.0f)/(1+levelMax),(levelMax-i*1.0f)/(1+levelMax),1),ptOrg,ptDest);				
							}	
						} else {
							if(interEdges) {
								makeDEdge(new Color(1.0f,(levelMax-i*1.0f)/(1+levelMax),(levelMax-i*1.0f)/(1+levelMax)),ptOrg,ptDest);				
							}
						}	
					}
				}
				oldElt=currentElt;ptOrg=ptDest;	
			}	
		}
	
		
		// A null stream means the group statistics are not printed.
		computeSteps(computeLevel, maxPhase,null);
		Iterator<Entry<Double, ComputingNodeBCDC>> it= nodeMap.entrySet().iterator();
		//Draw computed G.M.S
		it= nodeMap.entrySet().iterator();
		while(it.hasNext()) {
			Entry<Double, ComputingNodeBCDC> pairs = it.next();
			// A node whose dest is its own point is a group root and gets no black edge.
			if(pairs.getValue().getDest()!=null && pairs.getValue().getDest() != pairs.getValue().getPt()){
				makeDEdge(Color.black, pairs.getValue().getPt(), pairs.getValue().getDest());
			}
		}

	}

	void random(int nbNodes, int param) {
		nodes.removeAllElements();
		// Same box side as the grid spacing in draw; the generator gets twice that, rounded, plus
		// param.
		double delta = max*Math.sqrt(ZOrderComparator.boxLength(order));
		RandomBinGeneratorUniform randomGenerator = new RandomBinGeneratorUniform((int)Math.round( 2*delta), param);
		nodes.addAll(randomGenerator.randomBins(max, max, nbNodes,new UniformRandom()));
	}

	/**
	 * Every node is initialised before the first send so all start from the same phase state. Each
	 * round computes all nodes before sending any, so messages sent in a round are read only in
	 * the next one.
	 */
	public void computeSteps(int computeLevel, int phaseMax, PrintStream out) {
		Iterator<Entry<Double, ComputingNodeBCDC>> it= nodeMap.entrySet().iterator();
		while(it.hasNext()) {
			Entry<Double, ComputingNodeBCDC> pairs = it.next();
			pairs.getValue().init(order,phaseMax);
		}
		//initial send
		it= nodeMap.entrySet().iterator();
		while(it.hasNext()) {
			Entry<Double, ComputingNodeBCDC> pairs = it.next();
			pairs.getValue().sendAllMsg();
		}
		boolean newMessages = true;
		int nbRounds = 0;
		// Stops early once a round sends nothing. The loop exits with nbRounds one past the last
		// round run, hence nbRounds-1 in the printout.
		for(nbRounds = 0; nbRounds<=computeLevel && newMessages  ; nbRounds++) {
			newMessages = false;
			it= nodeMap.entrySet().iterator();
			while(it.hasNext()) {
				Entry<Double, ComputingNodeBCDC> pairs = it.next();
				pairs.getValue().computeAllMsgs();
			}
			it= nodeMap.entrySet().iterator();
			while(it.hasNext()) {
				Entry<Double, ComputingNodeBCDC> pairs = it.next();
				boolean result=pairs.getValue().sendAllMsg();
				newMessages= newMessages || result; 
			}
		}

		// Only phases 0, 1 and 2 are counted.
		int nb0=getNbGroups(0);
		int nb1=getNbGroups(1);
		int nb2=getNbGroups(2);
		if (out!=null) {
			out.println(	"NbGrp0	" + getNbGroups(0) + 
						"\tNbGrp1\t" + getNbGroups(1) + 
						"\tNbGrp2\t" + getNbGroups(2) + 
						"\tNbGrp\t" + (nb0+nb1+nb2)+
						"\tTotalWeight\t"+getTotalWeight() +
						"\tnbRounds\t"+(nbRounds-1)
					);
		}
	}

	public double getTotalWeight() {
		double totalWeight=0;
		Iterator<Entry<Double, ComputingNodeBCDC>> it= nodeMap.entrySet().iterator();
		it= nodeMap.entrySet().iterator();
		while(it.hasNext()) {
			Entry<Double, ComputingNodeBCDC> pairs = it.next();
			// Sums the weight of each node's point.
			totalWeight+=pairs.getValue().getPt().weight;
		}
		return totalWeight;
	}
	
	public int getNbGroups(int phase) {
		int nbGroups=0;
		Iterator<Entry<Double, ComputingNodeBCDC>> it= nodeMap.entrySet().iterator();
		it= nodeMap.entrySet().iterator();
		while(it.hasNext()) {
			Entry<Double, ComputingNodeBCDC> pairs = it.next();
			// A group is counted once, at its root, the node that is its own dest, when its phase
			// group matches.
			if(pairs.getValue().getPt().equals(pairs.getValue().getDest())
				&& pairs.getValue().getPhaseGroup()==phase){
				nbGroups++;
			}
		}
		return nbGroups;
	}

	public void draw(Graphics2D g) {

		if(order>0 && boxes) {
			g.setStroke(new BasicStroke(1));
			g.setColor(Color.LIGHT_GRAY);
			double delta = max*Math.sqrt(ZOrderComparator.boxLength(order));
			// Lines fall at multiples of delta from 0 up to floor(1/sqrt(boxLength)) boxes; if
			// sqrt(boxLength) were 0.25, five lines per axis would fall at 0, max/4 and so on up
			// to max.
			for(int i=0;i<= 1/Math.sqrt(ZOrderComparator.boxLength(order));i++){	
				int d = new Double(i*delta).intValue();
				g.drawLine(0,d,max,d);
				g.drawLine(d,0,d,max);
			}
		}
		super.draw(g);
	}

}

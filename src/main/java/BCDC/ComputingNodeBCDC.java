/*
 * Runs one skip-list element's share of a message-driven grouping of weighted points ordered by
 * z-value, where each box of the current order is a zone. init sets per-level wait flags and, for
 * the first element of its box, finds the block coordinators. computeOneMsg then folds OFFERT
 * messages into candidates until their weight reaches 1, and createGroup fixes a chief and spreads
 * CREATION back along the candidates. A non-first element passes its aggregate to a predecessor
 * once every flag is set; the first element instead offers its remainder through phases 1 and 2.
 * init must run before any message is handled.
 */
package BCDC;

import static BCDC.ZOrderComparator.beginBox;
import static BCDC.ZOrderComparator.boxLength;
import static BCDC.ZOrderComparator.boxWidth;
import static BCDC.ZOrderComparator.getBox;
import static BCDC.ZOrderComparator.getBoxZValue;
import static BCDC.ZOrderComparator.getRelativePoint;
import static BCDC.ZOrderComparator.shortEdge;

import geom.CPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComputingNodeBCDC extends ComputingNode {
	
	//current data-structure
	private SkipList<CPoint> skList;
	/**
	 * Element this node stands for: its key is the node's z-value and its value the point whose
	 * weight seeds the first candidate.
	 */
	private SkipListElement<CPoint> skElt;
	/**
	 * Maps a z-value to the node with that key, turning chief and intermediate z-values into
	 * message targets.
	 */
	private Map<Double,ComputingNodeBCDC> nodeMap;
	
	// group computation (chief) 
	private CPoint chiefPt = null;
	/**
	 * Stays -1 until joinGroup records the phase of the group joined.
	 */
	private int phaseGroup = -1;
	
	/**
	 * Grid coordinates of the box holding this node at the current order, set by init.
	 */
	private CPoint myBox = null;
	
	private int order = 1;
	//abstraction for the coordinator
	private boolean[] nextNodeMsg;
	/**
	 * True when the level-0 predecessor lies in another box, so this node leads its box.
	 */
	private boolean isFirst;
	/**
	 * For the first node, the highest level found in its box range; for the others, the node's own
	 * level.
	 */
	private int virtualLevel;
	private int phaseMax;
	/**
	 * Position of the box in its 2x2 block, x%2 + 2*(y%2); box (3,2) gives 1.
	 */
	private int myPhase1;
	/**
	 * Position in the 4x4 block, x%4 + 4*(y%4); box (3,2) gives 3 + 8 = 11.
	 */
	private int myPhase2;
	
	// phase 2 : grouping smallest to biggest zones
	private List<Aggregate> candidates;
	
	/**
	 * Created only for the first node of a box; steps it through the phase 1 and phase 2 offers.
	 */
	private LocalLeader localLeader;
	
	/**
	 * Index i maps to (i%2, i/2) and (i%4, i/4), the same layouts used for myPhase1 and myPhase2.
	 */
	private static final CPoint[] phase1Offset = new CPoint[4]; // 2*2
	private static final CPoint[] phase2Offset = new CPoint[16]; // 4*4

	static {
		for (int i = 0; i < 4; ++i) {
			phase1Offset[i] = new CPoint(i % 2,i / 2);
		}
		for (int i = 0; i < 16; ++i) {
			phase2Offset[i] = new CPoint(i % 4,i / 4);
			
		}
	}

	/**
	 * For each modulo, the first node of the first non-empty box of that block, filled by
	 * initPhaseLeadersComputingNode.
	 */
	private final ComputingNodeBCDC[] phase1LeadersComputingNode = new ComputingNodeBCDC[4]; // phase = 1
	private final ComputingNodeBCDC[] phase2LeadersComputingNode = new ComputingNodeBCDC[16]; // phase = 2
	
	/**
	 * Entries exist only for the modulos this node coordinates; the rest stay null.
	 */
	private final PhaseLeader[] phase1Leaders = new PhaseLeader[4]; // phase = 1
	private final PhaseLeader[] phase2Leaders = new PhaseLeader[16]; // phase = 2
	
	
	/**
	 * modulo must be 0..3 in phase 1 and 0..15 in phase 2, the array bounds.
	 */
	public ComputingNodeBCDC getPhaseLeaderComputingNode(int phase,int modulo) {
		assert phase == 1 || phase == 2;
		if (phase == 1) return phase1LeadersComputingNode[modulo];
		return phase2LeadersComputingNode[modulo];
	}
	
	/**
	 * return any corresponding zzone in the first box we point
	 * @param offset
	 * @return
	 */
	public ComputingNodeBCDC getFirstInZoneOffset(CPoint myBox, CPoint offset) {
		final CPoint box = new CPoint(myBox.x + offset.x,myBox.y + offset.y);
		// Boxes below or left of the grid, or with a scaled coordinate at 1 or more, lie outside
		// the unit square and give null.
		if (box.x < 0 || box.y < 0) return null;
		if (box.x * boxWidth(order) >= 1 || box.y * boxWidth(order) >= 1 ) return null;
		return getFirstInBox(box);
	}
	
	public ComputingNodeBCDC getFirstInZoneOffset(CPoint offset) {
		return getFirstInZoneOffset(myBox,offset);
	}
	
	/**
	 * Offset, with components in -1..0, to the nearest box at or below-left of this one whose
	 * phase-1 index equals modulo. The 2x2 block starting there contains this box. Example:
	 * myPhase1 0 and modulo 1 give (1,0), wrapped to (-1,0).
	 */
	public CPoint getCoordinatorOffset1(int modulo){
		assert modulo >= 0 && modulo < 4;
		CPoint offset = new CPoint(
				phase1Offset[modulo].x - phase1Offset[myPhase1].x ,
				phase1Offset[modulo].y - phase1Offset[myPhase1].y);
		if (offset.x > 0) {
			offset.x = offset.x - 2;
		}
		if (offset.y > 0) {
			offset.y = offset.y - 2;
		}
		assert offset.x <= 0;
		assert offset.y <= 0;
		return offset;
	}
	
	/**
	 * Same as getCoordinatorOffset1 on the 4x4 layout, giving components in -3..0; the differences
	 * already lie in -3..3, so %4 leaves them unchanged.
	 */
	public CPoint getCoordinatorOffset2(int modulo){
		assert modulo >= 0 && modulo < 16;
		CPoint offset = new CPoint(
				(phase2Offset[modulo].x - phase2Offset[myPhase2].x) % 4,
				(phase2Offset[modulo].y - phase2Offset[myPhase2].y) % 4);
		if (offset.x > 0) {
			offset.x = offset.x - 4;
		}
		if (offset.y > 0) {
			offset.y = offset.y - 4;
		}
		assert offset.x <= 0;
		assert offset.y <= 0;
		return offset;
	}

	/**
	 * For each modulo, scans the block from its corner box in offset order and keeps the first
	 * node of the first box that is inside the grid and not empty. Each block contains this node's
	 * own box.
	 */
	public void initPhaseLeadersComputingNode() {
		for (int i = 0; i < 4; ++i) {
			int j = 0;
			ComputingNodeBCDC pt;
			final CPoint initialOffset = getCoordinatorOffset1(i);
			do	{
				assert j < 4; // must find one
				pt = getFirstInZoneOffset(new CPoint(initialOffset.x + phase1Offset[j].x,initialOffset.y + phase1Offset[j].y));
				++j;
			} while (pt == null);
			phase1LeadersComputingNode[i] = pt;
		}

		for (int i = 0; i < 16; ++i) {
			int j = 0;
			ComputingNodeBCDC pt;
			final CPoint initialOffset = getCoordinatorOffset2(i);
			do	{
				assert j < 16; // must find one
				pt =  getFirstInZoneOffset(new CPoint(initialOffset.x + phase2Offset[j].x,initialOffset.y + phase2Offset[j].y));
				++j;
			} while (pt == null);
			phase2LeadersComputingNode[i] = pt;
		}
	}
	
	public double zoneWeight(){
		double weight = 0;
		for (final Aggregate candidate: candidates) {
			weight += candidate.weight;
		}
		return weight;
	}
	
	/**
	 * Chief of the oldest candidate, which after init is this node's own z-value; -1 once
	 * createGroup has cleared the list.
	 */
	public double zoneChief() {
		if (candidates.isEmpty()) {
			return -1;
		} else {
			return candidates.get(0).chief;
		}
	}
	
	/**
	 * A zone is complete once the gathered weight reaches 1.
	 */
	public boolean isFullZone(){
		if (zoneWeight() >= 1) {
			//it'is a zone
			return true;
		}
		return false;
	}
	
	public double getZone() {
		return beginBox(skElt.key,order);
	}
	
	public double getZValue() {
		return skElt.key;
	}
	
	public CPoint getDest() {
		return chiefPt;
	}
	
	public int getPhaseGroup() {
		return phaseGroup;
	}
	
	public CPoint getPt() {
		return skElt.value;
	}
	
	@Override
	public String toString(){
		return "z:" + getZValue() + " zone:" + getZone() + " MyP " + myPhase1 + " myBox " + myBox + " relative " + getRelativePoint(getZValue());
	}
	
	@Override
	public boolean isFinished() {
		return false;
	}
	
	/**
	 * The assert allows one join per init; the chief's z-value is turned into a point through
	 * skList.search.
	 */
	private void joinGroup(double chief, int phaseGroup) {
		assert chiefPt == null;
		this.phaseGroup = phaseGroup;
		this.chiefPt = skList.search(chief);
	}
	
	public void init(int order, int phaseMax){
		this.phaseMax = phaseMax;
		chiefPt = null;
		candidates.clear();	
		this.order = order;
		myBox = getBox(getZValue(),order);
		// The level-0 predecessor decides whether this node starts its box.
		final double zPrev = skElt.getPrev(0).key;
		clearMsgs();
		if (!shortEdge(zPrev, getZValue(),order)) {
			isFirst = true;
			virtualLevel = skList.getMaxLevel(getZone(), getZone() + boxLength(order));
			// Both phase positions must be set before initPhaseLeadersComputingNode, which reads
			// them through the offset methods.
			myPhase1 = (int) myBox.x % 2 + 2 * ((int) myBox.y % 2);
			myPhase2 = (int) myBox.x % 4 + 4 * ((int) myBox.y % 4);
			initPhaseLeadersComputingNode();
			for (int i = 0; i < 4; ++i) {
				if (getPhaseLeaderComputingNode(1,i) == this) {
					phase1Leaders[i] = new PhaseLeader(1,i,new CPoint(myBox.x + getCoordinatorOffset1(i).x,myBox.y + getCoordinatorOffset1(i).y));
				}
			}
			for (int i = 0; i < 16; ++i) {
				if (getPhaseLeaderComputingNode(2,i) == this) {
					phase2Leaders[i] = new PhaseLeader(2,i,new CPoint(myBox.x + getCoordinatorOffset2(i).x,myBox.y + getCoordinatorOffset2(i).y));
				}
			}
			localLeader = new LocalLeader();
		} else {
			isFirst = false;
			virtualLevel = skElt.getLevel();
		}
		
		// Own aggregate goes in first, so zoneChief defaults to this node's z-value.
		candidates.add(new Aggregate(getPt().weight,getZValue(),getZValue()));
		nextNodeMsg = new boolean[virtualLevel + 1];
		
		// node received by the each long jump
		if (isFirst) {
			// Every level up to virtualLevel is preset as satisfied, then skList.initLongJumps
			// adjusts the flags over the box range before the node's own levels are recomputed.
			for (int i = 0; i <= virtualLevel; ++i) {
				nextNodeMsg[i] = true;
			}
			skList.initLongJumps(nextNodeMsg,getZone(),getZone() + boxLength(order));
			for (int i = 0; i <= skElt.getLevel() ; ++i) {
				// A level needs no OFFERT when the next element there is taller, since that
				// element reports at its own top level, or lies in another box; otherwise this
				// node waits for it.
				nextNodeMsg[i] = skElt.getNext(i).getLevel() > i || !shortEdge(getZValue(), skElt.getNext(i).key,order);
			}
		} else {
			for (int i = 0; i <= skElt.getLevel() ; ++i) {
				nextNodeMsg[i] = skElt.getNext(i).getLevel() > i || !shortEdge(getZValue(), skElt.getNext(i).key,order);
			}
		}

		// A point of weight 1 or more groups itself at once.
		if (isFullZone()) {
			createGroup(candidates.get(0).chief,0,0);
		} 
		
		sendToPrevIfReady();
	}
	
	public ComputingNodeBCDC(SkipList<CPoint> skList, SkipListElement<CPoint> skElt, Map<Double,ComputingNodeBCDC> nodeMap) {
		this.skList = skList;
		this.skElt = skElt;
		this.nodeMap = nodeMap;
		this.candidates = new ArrayList<Aggregate>();
	}
	
	//////////// 
	// ALGO
	
	
	@Override
	protected void computeOneMsg(Object msg) {
		final MessageBCDC myMsg = (MessageBCDC) msg;
		// Messages for phases at or past phaseMax are dropped.
		if (myMsg.phase >= phaseMax) return;

		// Phase 0 messages, and every message to a non-first node, feed the candidate logic; a
		// first node routes phase 1 and 2 messages to its leaders.
		if (myMsg.phase == 0 || !isFirst) {
			switch (myMsg.type) {
			case OFFERT:
				assert myMsg.aggregate.chief != getZValue();
				// The sender puts its top level in the message, so this clears the flag that was
				// waiting for it.
				nextNodeMsg[myMsg.level] = true;			
				// Zero-weight offers only clear the flag.
				if (myMsg.aggregate.weight != 0) {
					candidates.add(new Aggregate(myMsg.aggregate));
				}				
				if (isFullZone()) {
					createGroup(candidates.get(0).chief,0,0);
				}
				sendToPrevIfReady();
				break;			
			case CREATION:
				createGroup(myMsg.aggregate.chief,myMsg.phase,myMsg.modulo);
				break;
			default:
				break;
			}
		} else {
			if (myMsg.type == MessageType.CREATION || myMsg.type == MessageType.END_PHASE) {
				localLeader.computeOneMsg(myMsg);
			} else {
				assert myMsg.type == MessageType.OFFERT;
				if (myMsg.phase == 1) {
					phase1Leaders[myMsg.modulo].computeOneMsg(myMsg);
				}
				if (myMsg.phase == 2) {
					phase2Leaders[myMsg.modulo].computeOneMsg(myMsg);
				}
			}
		}
	}
	
	
	public ComputingNodeBCDC getFirstInBox(CPoint box){
		return getFirstInBox(getBoxZValue(box,order));
	}
	/**
	 * //TODO treatement que illis et pas que illes/illis
	 * @param beginBox (si c'est negatif on retourne null)
	 * @return null si la boite est vide, le premier 
	 */
	public ComputingNodeBCDC getFirstInBox(double beginBox){
		final double firstCandidate = skList.getFirstAfter(beginBox).key;
		// Null when beginBox is negative or the first key returned by getFirstAfter lies a full
		// box length or more beyond it, meaning the box holds no point.
		if (beginBox < 0 || (firstCandidate - beginBox) >= (boxLength(order))) {
			//TODO faire un peu mieux la dedans
			return null;
		}
		ComputingNodeBCDC r = nodeMap.get(firstCandidate);
		if (shortEdge(beginBox,r.getZValue(),order)) {
			 // C'est que le predecesseur point a une autre zone que le premier de la boite
			 //so first is not in
			
		}
		return r;
	}
	
	/**
	 * A candidate whose chief is this node joins the group here; every other candidate gets a
	 * CREATION sent to its intermediate, which repeats this down the chain. Clearing the list
	 * makes later offers carry weight 0 and chief -1.
	 */
	public void createGroup(double chief,int phase,int modulo){
		if (phase >= phaseMax) return;
		assert chief > 0 && chief < 1;
		for (final Aggregate candidate : candidates) {
			if (candidate.chief == getZValue()) {
				joinGroup(chief,phase);
			} else {
				sendMsg(nodeMap.get(candidate.intermediate),new MessageBCDC(new Aggregate(0, chief, candidate.intermediate),MessageType.CREATION,0,phase,modulo));
			}
		}	
		
		candidates.clear();
		assert candidates.isEmpty();
	}
	
	public void sendToPrevIfReady() {
		// Waits until every level flag is set; later calls resend.
		for (int i = 0; i <= virtualLevel; ++i) {
			if (!nextNodeMsg[i]) return;
		}
		
		if (!isFirst) {
			// The predecessor at the top level is used when it shares the box; otherwise the offer
			// goes to the box's first node.
			final double zPrev = skElt.getPrev(skElt.getLevel()).key;
			ComputingNodeBCDC prevNode;
			if (shortEdge(zPrev, getZValue(),order)) {
				prevNode = nodeMap.get(zPrev);
			} else {
				prevNode = nodeMap.get(skList.getFirstAfter(getZone()).key);
			}
			sendMsg(prevNode,new MessageBCDC(new Aggregate(zoneWeight(),zoneChief(),getZValue()),MessageType.OFFERT,skElt.getLevel(),0,0));
		} else {
			localLeader.beginPhase1();
		}	
	}
	
	/**
	 * Walks phase 1 moduli 0..3, then phase 2 moduli 0..15, with one offer outstanding at a time;
	 * each reply advances the step. Example: the reply for phase 1 modulo 3 makes modulo 4, so
	 * phase 2 starts at modulo 0.
	 */
	private class LocalLeader {
		//step
		private int phase;
		private int modulo;

		public LocalLeader() {
			phase = 0;
			modulo = 0;
		}
		
		public void beginPhase1() {
			assert phase == 0;
			phase = 1;
			sendOffert();
		}
		
		private void sendOffert() {
			sendMsg(getPhaseLeaderComputingNode(phase, modulo),new MessageBCDC(new Aggregate(zoneWeight(),zoneChief(),getZValue()),MessageType.OFFERT,skElt.getLevel(),phase,modulo));				
		}
		
		public void computeOneMsg(MessageBCDC msg) {
			assert msg.phase == phase;
			assert msg.modulo == modulo;
			
			switch (msg.type) {
			case CREATION:
				// The group is created with modulo 0 whatever the current step.
				createGroup(msg.aggregate.chief,phase,0);
				break;
			case END_PHASE:
				break;
			case OFFERT:
				break;
			default:
				break;
			}
			modulo++;
			if (phase == 1 && modulo == 4) {
				phase = 2;
				modulo = 0;
			}
			// After the reply for phase 2 modulo 15, modulo becomes 16 and no further offer is
			// sent.
			if (modulo < 16) {
				sendOffert();
			} else {
				// fin d'execution
			}
		}
	}
	
	/**
	 * Coordinator for one block and modulo: gathers the offers from the first nodes of the block's
	 * boxes and groups them once their weight reaches 1.
	 */
	private class PhaseLeader {
		private int[] nbPhase= {4,16};
		private int nbModulo;
		private int phase;
		private int modulo;
		private List<MessageBCDC> offers;
		/**
		 * Boxes of the block that are outside the grid or empty; no offer comes from them.
		 */
		int nbEmptyLeaders;
		// for aggregation
		double totalWeight;
		int nbOffers; // at most nbModulo - nbEmptyLeaders
		
		public PhaseLeader(int phase,int modulo,CPoint correspondingBox) {
			offers = new ArrayList<MessageBCDC>();
			this.phase = phase;
			nbModulo = nbPhase[phase - 1];
			this.modulo = modulo;
			assert modulo >= 0 && modulo < nbModulo;
			totalWeight = 0;
			nbOffers = 0;
			nbEmptyLeaders = 0;
			for (int i = 0; i < nbModulo; ++i) {
				if (phase == 1) {
					if(getFirstInZoneOffset(correspondingBox,phase1Offset[i]) == null) ++nbEmptyLeaders;
				} else {
					if(getFirstInZoneOffset(correspondingBox,phase2Offset[i]) == null) ++nbEmptyLeaders;
				}
			}
			
		}
		
		protected void computeOneMsg(MessageBCDC msg) {
			++nbOffers;
			assert nbOffers + nbEmptyLeaders <= nbModulo;
			// A zero-weight offer is released at once with END_PHASE.
			if (msg.aggregate.weight == 0) {
				sendMsg(nodeMap.get(msg.aggregate.intermediate),new MessageBCDC(null,MessageType.END_PHASE,0,phase,modulo));
			} else {
				offers.add(msg);
				totalWeight += msg.aggregate.weight;
			}
			// Held offers totalling 1 or more all get CREATION with the first offer's chief, then
			// the total restarts. Example: 0.4 then 0.7 reach 1.1, and both follow the chief of
			// the 0.4 offer.
			if (totalWeight >= 1) {
				double chief = offers.get(0).aggregate.chief;
				for (final MessageBCDC offer: offers) {
					sendMsg(nodeMap.get(offer.aggregate.intermediate),new MessageBCDC(new Aggregate(totalWeight,chief,msg.aggregate.intermediate),MessageType.CREATION,0,phase,modulo));
				}
				offers.clear();
				totalWeight = 0;
			} 
			
			// Once every expected offer has arrived, the leftovers get END_PHASE so their local
			// leaders move on.
			if (nbOffers + nbEmptyLeaders == nbModulo) {
				//expedier les END_PHASE pour les offres restantes
				for (final MessageBCDC offer: offers) {
					sendMsg(nodeMap.get(offer.aggregate.intermediate),new MessageBCDC(null,MessageType.END_PHASE,0,phase,modulo));
				}
				offers.clear();
				totalWeight = 0;
			}
		}
	}
	
	

}

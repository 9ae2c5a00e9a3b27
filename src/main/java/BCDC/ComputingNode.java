/*
 * Base for nodes that exchange messages in synchronous rounds: sendMsg queues outgoing messages
 * keyed by destination, sendAllMsg delivers them into each recipient's incoming list, and
 * computeAllMsgs drains that list in arrival order through the subclass's computeOneMsg. Because
 * the queue is a map, a second sendMsg to the same node before delivery replaces the first.
 */
package BCDC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class ComputingNode {
	//Messages received, waiting to be computed
	private List<Object> incomingMsgs = new ArrayList<Object>();
	private Map<ComputingNode,Object> outgoingMsgs = new HashMap<ComputingNode,Object>();


	//Returns true the node has finished computing
	public abstract boolean isFinished();

	//compute an incoming message
	protected abstract void computeOneMsg(Object msg);

	public void computeAllMsgs() {
		while (!incomingMsgs.isEmpty()) {
			// Taking from the front keeps arrival order; messages that arrive while draining are
			// processed in the same call.
			Object newMsg = incomingMsgs.remove(0);
			computeOneMsg(newMsg);			
		}
	}

	public void receiveMsg(Object msg) {
		incomingMsgs.add(msg);
	};

	public void sendMsg(ComputingNode dest, Object msg){
		outgoingMsgs.put(dest, msg);
	};
	
	
	protected void clearMsgs() {
		incomingMsgs.clear();
		outgoingMsgs.clear();
	}
	
	
	//Send all messages to recipients
	public boolean sendAllMsg() {
		Iterator<Entry<ComputingNode, Object>> it= outgoingMsgs.entrySet().iterator();
		while(it.hasNext()) {
			@SuppressWarnings("rawtypes")
			Entry pairs = (Entry)it.next();
			ComputingNode recipient =(ComputingNode)pairs.getKey();
			recipient.receiveMsg(pairs.getValue());
		}
		// False means nothing was queued, which callers use to detect a silent round.
		if (outgoingMsgs.isEmpty()) return false;
		outgoingMsgs.clear();
		return true;
	}	
}

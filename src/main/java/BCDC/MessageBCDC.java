/*
 * Carries one message: the offered or chief aggregate (null for END_PHASE), its kind, the sender's
 * top level for OFFERT, and the phase and modulo.
 */
package BCDC;

public class MessageBCDC {

	public final int level;
	public final Aggregate aggregate;
	public final MessageType type;
	public int phase;
	public int modulo;
	
	
	public MessageBCDC(Aggregate aggregate, MessageType type,int level,int phase,int modulo){
		this.aggregate = aggregate;
		this.type = type;
		this.level = level;
		this.phase = phase;
		this.modulo = modulo;
	}
	
	@Override
	public String toString(){
		return " l:"+ level + " a:" +aggregate + " t:" +type + " p:" + phase + " m:" + modulo;
	}
	
	
}

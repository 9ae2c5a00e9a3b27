/*
 * Message kinds: weight offers, orders to join a group, and releases of ungrouped offers.
 */
package BCDC;

public enum MessageType{
	OFFERT,
	CREATION,
	END_PHASE
}

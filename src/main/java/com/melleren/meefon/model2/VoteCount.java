/*
 * Carries five vote counters, all starting at zero, that VoteLimitStore.loadCounts fills from one
 * row's column group.
 */
package com.melleren.meefon.model2;

public final class VoteCount {
	public VoteCount(final VoteLimitStore owner){
		this.owner = owner;
		this.count1 = 0;
		this.count2 = 0;
		this.count3 = 0;
		this.count4 = 0;
		this.count5 = 0;
	}
	final VoteLimitStore owner;
	
	public int count1;
	public int count2;
	public int count3;
	public int count4;
	public int count5;
}

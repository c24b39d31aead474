/*
 * Rank visibility flags: 0 hides the rank and 1 shows it.
 */
package com.Prirofen.Prirofen.Datas.Main.Contest.result;

public class Rank {
	
	public final static int RANK_HIDE = 0;
	public final static int RANK_SHOW = 1;
}

package com.Prirofen.Prirofen.Datas.Festival;

public class Festival {
	
	// 축제 정렬 타입
	public final static int FASTIVAL_ARRANGE_TYPE_CONTEST = 1;			// 콘테스트 탭
	/**
	 * Tab codes run 1 to 3 in tab order: contest, exhibition, toon.
	 */
	public final static int FASTIVAL_ARRANGE_TYPE_EXHIBITION = FASTIVAL_ARRANGE_TYPE_CONTEST+1;	// 전시회 탭
	public final static int FASTIVAL_ARRANGE_TYPE_TOON = FASTIVAL_ARRANGE_TYPE_EXHIBITION+1;		// 주니툰 탭
}

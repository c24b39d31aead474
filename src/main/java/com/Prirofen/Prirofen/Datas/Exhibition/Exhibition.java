package com.Prirofen.Prirofen.Datas.Exhibition;

public class Exhibition {
	
	// 전시회 정렬 타입
	public final static int EXHIBITION_ARRANGE_TYPE_NEW = 1;			// 최신순
	/**
	 * Arrange codes run 1 to 4; each is one more than the previous.
	 */
	public final static int EXHIBITION_ARRANGE_TYPE_POP = EXHIBITION_ARRANGE_TYPE_NEW+1;		// 좋아요순
	public final static int EXHIBITION_ARRANGE_TYPE_POP_ALL = EXHIBITION_ARRANGE_TYPE_POP+1;		// 좋아요순 (전체기간)
	public final static int EXHIBITION_ARRANGE_TYPE_COLLECTION = EXHIBITION_ARRANGE_TYPE_POP_ALL+1;// 전시회 모음
}

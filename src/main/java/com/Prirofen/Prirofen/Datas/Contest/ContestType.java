/*
 * Upload kinds for contest list rows: -1 title, 0 ongoing, 1 finished.
 */
package com.Prirofen.Prirofen.Datas.Contest;

public class ContestType {

	// 콘테스트 목록 업로드 타입
	public static final int CONTEST_TYPE_TITLE 			= -1;
	public static final int CONTEST_TYPE_ING 			= 0;
	public static final int CONTEST_TYPE_FINISHED 		= CONTEST_TYPE_ING + 1;
}

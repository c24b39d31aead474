package com.Prirofen.Prirofen.Datas.Main.Drawing;

public class Drawing {
	
	// 콘테스트로 호출된 경우 콘테스트 넘버값을 받는다.
	public final static String CONTEST_NUMBER = "ContestNumber";
}

/*
 * Shared keys and codes for the main screen: tab indexes 0 to 2, intent extra names, and two sets
 * of result numbers.
 */
package com.Prirofen.Prirofen.Datas.Main;

public class Main {
	
	public final static int OPTION_TAB_GALLERY = 0;
	public final static int OPTION_TAB_CONTEST = 1;
	public final static int OPTION_TAB_ALARM = 2;
	
	public final static String IS_NEED_OPEN_CONTEST = "IsNeedOpenContest";
	
	/**
	 * These drawing result kinds, 1 and 2, are kept apart from the values 11 and 12 below.
	 */
	public final static int RESULT_DRAWING_GENERAL = 1;
	public final static int RESULT_DRAWING_CONTEST = 2;
	
	public final static int RESULT_DRAWING = 11;
	public final static int RESULT_CARD = 12;
	
	public final static String IS_DRAWING_UPLOAD = "IsDrawingUpload";
}

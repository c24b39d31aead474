/*
 * Decides whether a start or end date has passed by parsing it in the default time zone and
 * comparing it with the current time. Each method reads the current instant from a Calendar and
 * then overwrites that Calendar with the parsed date. Every end-date check except
 * isFinishedDefault also moves the date forward one day. The comparison is strict, so an instant
 * equal to the limit counts as neither finished nor started.
 */
package com.Prirofen.Prirofen.Utils.Time;

import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CheckFinishedDate {
	public static boolean isContestFinished(ContestV3 aContest) {
		boolean isFinished;

		Calendar c = Calendar.getInstance();
		Date nowDate = c.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date drawingDate = null;
		try {
			drawingDate = sdf.parse(aContest.drawingEnd);
			// A "yyyy-MM-dd" value parses to local midnight at the start of that day, and adding
			// one day moves the limit to the midnight that ends it, so an end date of day D counts
			// as finished only after day D is over.
			c.setTime(drawingDate);
			c.add(Calendar.DATE, 1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 現在時間がEndより前か後か
		if (nowDate.after(c.getTime())) {
			isFinished = true;
		} else {
			isFinished = false;
		}

		return isFinished;
	}

	public static boolean isContestFinished(String aEndData) {
		boolean isFinished;

		Calendar c = Calendar.getInstance();
		Date nowDate = c.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date drawingDate = null;
		try {
			drawingDate = sdf.parse(aEndData);
			c.setTime(drawingDate);
			c.add(Calendar.DATE, 1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 現在時間がEndより前か後か
		if (nowDate.after(c.getTime())) {
			isFinished = true;
		} else {
			isFinished = false;
		}

		return isFinished;
	}

	public static boolean isFinished(String aEndData) {
		boolean isFinished;

		Calendar c = Calendar.getInstance();
		Date nowDate = c.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date drawingDate = null;
		try {
			drawingDate = sdf.parse(aEndData);
			c.setTime(drawingDate);
			c.add(Calendar.DATE, 1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 現在時間がEndより前か後か
		if (nowDate.after(c.getTime())) {
			isFinished = true;
		} else {
			isFinished = false;
		}

		return isFinished;
	}

	public static boolean isFinished(String aEndData, String aFormat) {
		boolean isFinished;

		Calendar c = Calendar.getInstance();
		Date nowDate = c.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat(aFormat);
		Date drawingDate = null;
		try {
			drawingDate = sdf.parse(aEndData);
			c.setTime(drawingDate);
			c.add(Calendar.DATE, 1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 現在時間がEndより前か後か
		if (nowDate.after(c.getTime())) {
			isFinished = true;
		} else {
			isFinished = false;
		}

		return isFinished;
	}

	/**
	 * Unlike isFinished, this adds no day, so with a pattern that includes hours and minutes the
	 * result turns true just after that exact minute.
	 */
	public static boolean isFinishedDefault(String aEndData, String aFormat) {
		boolean isFinished;

		Calendar c = Calendar.getInstance();
		Date nowDate = c.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat(aFormat);
		Date drawingDate = null;
		try {
			drawingDate = sdf.parse(aEndData);
			c.setTime(drawingDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 現在時間がEndより前か後か
		if (nowDate.after(c.getTime())) {
			isFinished = true;
		} else {
			isFinished = false;
		}

		return isFinished;
	}

	public static boolean isStarted(String aStartData) {
		boolean isStarted;

		Calendar c = Calendar.getInstance();
		Date nowDate = c.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date drawingDate = null;
		try {
			drawingDate = sdf.parse(aStartData);
			c.setTime(drawingDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 現在時間がStartより前か後か
		if (nowDate.after(c.getTime())) {
			isStarted = true;
		} else {
			isStarted = false;
		}

		return isStarted;
	}
}

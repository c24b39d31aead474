/*
 * Plain data holder filled through setters before it is put into an Intent; the receiving screen
 * reads only the image address and the list position back, since contestPk has a setter but no
 * getter.
 */
package com.Prirofen.Prirofen.Datas.Contest;

import java.io.Serializable;

/**
 * The contest template picked as the drawing background; it travels to MakeDrawingActivity and
 * its fragment as a Serializable extra ("ContestBackgroundImage").
 */
public class ContestBackgroundImageInfo implements Serializable {

	/**
	 * Key of the contest this template belongs to.
	 */
	private int contestPk;
	private String imageURL;
	private int position;

	public void setContestPk(int contestPk) {
		this.contestPk = contestPk;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}

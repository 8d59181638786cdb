package com.syneno.stylishmanphotosuit.code.tshmodel;

import java.io.Serializable;

/**
 * Represents the properties of each bubble Text
 * 
 */
public class tshBubblePropertyModel implements Serializable {

	private static final long serialVersionUID = 6339777989485920188L;

	/**
	 * Defaults to 0 until set; nothing here keeps IDs unique.
	 */
	private long tshbubbleId;
	private String text;
	private float tshxLocation; // Width location of bubbleView
	private float tshyLocation; // Height location of bubbleView
	private float tshdegree; // Rotation degree of bubbleView
	private float tshscaling; // Scale of bubbleView
	/**
	 * Stacking position of the bubble; this class keeps no ordering or uniqueness rule, so callers
	 * must handle duplicates.
	 */
	private int tshorder;

	/**
	 * Gets the ID for the bubble Text
	 * 
	 * @return Bubble Text ID
	 */
	public long gettshbubbleId() {
		return tshbubbleId;
	}

	/**
	 * Sets the ID for the bubble Text
	 * 
	 * @param tshbubbleId
	 *            Bubble Text ID
	 */
	public void settshbubbleId(long tshbubbleId) {
		this.tshbubbleId = tshbubbleId;
	}

	/**
	 * Gets the bubble text
	 * 
	 * @return the bubble text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the bubble text
	 * 
	 * @param text
	 *            the bubble text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Gets the x location of the bubbleView
	 * 
	 * @return the x location of the bubbleView
	 */
	public float gettshxLocation() {
		return tshxLocation;
	}

	/**
	 * Sets the x location of the bubbleView
	 * 
	 * @param tshxLocation
	 *            the x location of the bubbleView
	 */
	public void settshxLocation(float tshxLocation) {
		this.tshxLocation = tshxLocation;
	}

	/**
	 * Gets the y location of the bubbleView
	 * 
	 * @return the y location of the bubbleView
	 */
	public float gettshyLocation() {
		return tshyLocation;
	}

	/**
	 * Sets the y location of the bubbleView
	 * 
	 * @param tshyLocation
	 *            the y location of the bubbleView
	 */
	public void settshyLocation(float tshyLocation) {
		this.tshyLocation = tshyLocation;
	}

	/**
	 * Gets the rotation degree of bubbleView
	 * 
	 */
	public float gettshdegree() {
		return tshdegree;
	}

	/**
	 * Sets the rotation degree of bubbleView
	 * 
	 * @param tshdegree
	 */
	public void settshdegree(float tshdegree) {
		this.tshdegree = tshdegree;
	}

	/**
	 * Gets the scaling of bubbleView
	 * 
	 */
	public float gettshscaling() {
		return tshscaling;
	}

	/**
	 * Sets the scaling size of bubbleView
	 * 
	 * @param tshscaling
	 */
	public void settshscaling(float tshscaling) {
		this.tshscaling = tshscaling;
	}

	public int gettshorder() {
		return tshorder;
	}

	public void settshorder(int tshorder) {
		this.tshorder = tshorder;
	}

}

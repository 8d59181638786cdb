package com.syneno.stylishmanphotosuit.code.tshmodel;

import java.io.Serializable;

public class tshStickerPropertyModel implements Serializable {

    private static final long serialVersionUID = 3800737478616389410L;

    private long tshstickerId;
    private String tshtext;
    private float tshxLocation; // Width location of the sticker
    private float tshyLocation; // Height location of the sticker
    private float tshdegree; // Rotation degree of the sticker
    /**
     * Defaults to 0.0f, not 1.0f, so a model that is never set carries zero scale.
     */
    private float tshgpescaling; // Scale of the sticker
    private int tshorder;
    /**
     * Kept as a plain string with no checking; it may be null until set.
     */
    private String tshstickerURL;
    /**
     * Stored as an int rather than a boolean; the values it takes are set by callers, and this
     * class does not check them.
     */
    private int erhorizonMirror;

    public int geterhorizonMirror() {
        return erhorizonMirror;
    }

    public void seterhorizonMirror(int erhorizonMirror) {
        this.erhorizonMirror = erhorizonMirror;
    }

    public String gettshstickerURL() {
        return tshstickerURL;
    }

    public void settshstickerURL(String tshstickerURL) {
        this.tshstickerURL = tshstickerURL;
    }

    /**
     * These accessors lack the tsh prefix the other accessors use, so reflection or name-based
     * mapping must use getStickerId and setStickerId.
     */
    public long getStickerId() {
        return tshstickerId;
    }

    public void setStickerId(long tshstickerId) {
        this.tshstickerId = tshstickerId;
    }

    /**
     * Gets the sticker text
     *
     * @return the sticker text
     */
    public String getText() {
        return tshtext;
    }

    /**
     * Sets the sticker text
     *
     * @param text the sticker text
     */
    public void setText(String text) {
        this.tshtext = text;
    }

    /**
     * Gets the x location of the sticker
     *
     * @return the x location of the sticker
     */
    public float gettshxLocation() {
        return tshxLocation;
    }

    /**
     * Sets the x location of the sticker
     *
     * @param tshxLocation the x location of the sticker
     */
    public void settshxLocation(float tshxLocation) {
        this.tshxLocation = tshxLocation;
    }

    /**
     * Gets the y location of the sticker
     *
     * @return the y location of the sticker
     */
    public float gettshyLocation() {
        return tshyLocation;
    }

    /**
     * Sets the y location of the sticker
     *
     * @param tshyLocation the y location of the sticker
     */
    public void settshyLocation(float tshyLocation) {
        this.tshyLocation = tshyLocation;
    }

    /**
     * Gets the rotation degree of the sticker
     */
    public float gettshdegree() {
        return tshdegree;
    }

    /**
     * Sets the rotation degree of the sticker
     *
     * @param tshdegree
     */
    public void settshdegree(float tshdegree) {
        this.tshdegree = tshdegree;
    }

    /**
     * Gets the scaling of the sticker
     */
    public float gettshgpescaling() {
        return tshgpescaling;
    }

    /**
     * Sets the scaling size of the sticker
     *
     * @param tshgpescaling
     */
    public void settshgpescaling(float tshgpescaling) {
        this.tshgpescaling = tshgpescaling;
    }

    public int gettshorder() {
        return tshorder;
    }

    public void settshorder(int tshorder) {
        this.tshorder = tshorder;
    }

}

/*
 * One sticker set in a group slide: an id and an image string.
 */
package com.sf.whatsticker.Models;

public class GroupSlideStickerSet {
    public String id;
    public String img;
}

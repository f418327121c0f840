/*
 * Holds a named group slide with its subtext and its sticker sets.
 */
package com.sf.whatsticker.Models;

import java.util.List;

public class GroupSlideItem {
    public String name;
    public String subtext;
    public List<GroupSlideStickerSet> sticker_set;
}

/*
 * Plain fields for an item: id, name, publisher, image, cover and sticker strings.
 */
package com.sf.whatsticker.Models;

import java.util.ArrayList;

public class SingleItem {
    public String image;
    public String id;
    public String cover;
    public String name;
    public String publisher;
    public ArrayList<String> stickers;
}

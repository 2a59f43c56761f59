// Stand-in for the Openpath SDK's door item (an entry or a group of entries the user may open), with
// its schedule state.
package com.norvevik.mobileaccesscore;

public class OpenpathItem {

    public int itemId;
    public String itemType;
    public String name;
    public OpenpathItemState state;
}

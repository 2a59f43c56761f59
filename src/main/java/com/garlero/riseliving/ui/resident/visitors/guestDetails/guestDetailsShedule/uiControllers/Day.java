package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers;

/**
 * One cell of the day pickers: its label and whether it is selected.
 */
public class Day {
    private final String name;
    private boolean state;

    public Day(String name, boolean state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}

package com.obnorex.merge.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A place in the game where ads show: its unit types and the suppliers that serve it.
 */
public class AdPosition {
    public String name;
    public List<String> unitTypes = new ArrayList<String>();
    public List<String> suppliers = new ArrayList<String>();
    public List<String> suppliersPercent = new ArrayList<String>();
    public int showModel;
    public int delayTime;
    public int dayLimit;
    public int invlLimit;
    public int rate;
    public int style;
    public String params;
}

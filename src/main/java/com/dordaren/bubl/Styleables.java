package com.dordaren.bubl;

/**
 * The attribute arrays of res/values/attrs.xml that the custom views pass to
 * obtainStyledAttributes and then read by index.
 */
public final class Styleables {
    public static final int[] CheckableLayout = R.styleable.CheckableLayout;
    public static final int[] StatsLayout = R.styleable.StatsLayout;
    public static final int[] SeparatorLine = R.styleable.SeparatorLine;
    public static final int[] LinearLayoutMaxWidth = R.styleable.LinearLayoutMaxWidth;
    public static final int[] FloatingScoreLayout = R.styleable.FloatingScoreLayout;
    public static final int[] ReleaseShareInfoLayout = R.styleable.ReleaseShareInfoLayout;
}

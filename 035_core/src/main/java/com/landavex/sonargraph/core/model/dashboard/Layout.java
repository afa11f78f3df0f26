package com.landavex.sonargraph.core.model.dashboard;

/**
 * Layout of a dashboard and the areas a box can be placed in. The constants are those of the dashboard schema's
 * persistence.dashboard.XsdLayout and XsdArea.
 */
public enum Layout
{
    ONE_BY_ONE,
    TWO_BY_ONE,
    TWO_BY_TWO,
    TWO_BY_THREE,
    HEADER_AND_TWO_BY_ONE,
    HEADER_AND_TWO_BY_TWO;

    public enum Area
    {
        A,
        B,
        C,
        D,
        E,
        F
    }
}

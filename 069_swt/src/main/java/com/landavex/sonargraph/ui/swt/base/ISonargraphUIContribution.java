package com.landavex.sonargraph.ui.swt.base;

/**
 * Marker interface for contributions of the Sonargraph User Interface.
 */
public interface ISonargraphUIContribution
{
}

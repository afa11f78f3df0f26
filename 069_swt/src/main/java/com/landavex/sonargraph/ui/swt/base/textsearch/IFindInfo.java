package com.landavex.sonargraph.ui.swt.base.textsearch;

/**
 * Marker interface
 */
public interface IFindInfo
{
}

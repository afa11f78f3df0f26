/*
 * Names the two kinds of tree map a representation can have.
 */
package com.landavex.sonargraph.core.model.treemap;

public enum TreeMapType
{
    TWO_DIMENSIONAL,
    THREE_DIMENSIONAL
}

/*
 * An abstract Comparator base shared by comparators of ArchitecturalViewNode.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.Comparator;

abstract class ArchitecturalViewNodeComparator implements Comparator<ArchitecturalViewNode>
{
}

/*
 * Declares a collector of programming elements kept in separate in and out sets, filled one
 * element at a time and taken out in batches by the consume methods.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Set;

abstract class FocusTransitivelyCollector
{

    abstract void addIn(ProgrammingElement in);

    abstract void addOut(ProgrammingElement out);

    abstract Set<ProgrammingElement> consumeIn();

    abstract Set<ProgrammingElement> consumeOut();

    abstract boolean isEmpty();
}

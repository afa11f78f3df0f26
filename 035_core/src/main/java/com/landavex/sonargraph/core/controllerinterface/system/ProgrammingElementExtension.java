/*
 * Declares a search for programming elements by a string and a set of ProgrammingElementCriteria,
 * either as a yes/no check or as a list of matches.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementCriteria;

import java.util.EnumSet;
import java.util.List;

public interface ProgrammingElementExtension extends IExtension
{
    /**
     * Takes the same search arguments as findProgrammingElements but no IWorkerContext, and
     * returns only a boolean.
     */
    boolean hasProgrammingElement(String stringValue, EnumSet<ProgrammingElementCriteria> searchCriteria);

    List<ProgrammingElement> findProgrammingElements(IWorkerContext workerContext, String stringValue, EnumSet<ProgrammingElementCriteria> searchCriteria);
}

/*
 * Declares text search over programming elements and named elements. Each query is a search string
 * plus a set of SearchCriteria flags.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;

import java.util.EnumSet;
import java.util.List;

public interface ProgrammingSearchExtension extends IExtension
{
    /**
     * Unlike the two search methods below, this check takes no worker context and answers only yes
     * or no.
     */
    boolean hasProgrammingElement(String searchString, EnumSet<SearchCriteria> searchCriteria);

    List<ProgrammingElement> searchProgrammingElements(IWorkerContext context, String searchString, EnumSet<SearchCriteria> searchCriteria);

    List<NamedElement> searchNamedElements(IWorkerContext context, String searchString, EnumSet<SearchCriteria> searchCriteria);
}

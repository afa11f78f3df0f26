/*
 * Searches programming elements or named elements by a pattern and a set of search criteria. A
 * separate check tells whether a pattern is valid for a given criteria set.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.EnumSet;
import java.util.List;

public interface ISearchExtension extends IExtension
{
    /**
     * Takes no worker context, so it can be called on its own before either search.
     */
    boolean isPatternValid(String pattern, EnumSet<SearchCriteria> criteria);

    List<ProgrammingElement> search(IWorkerContext context, String pattern, EnumSet<SearchCriteria> criteria);

    List<NamedElement> searchNamedElements(IWorkerContext context, String pattern, EnumSet<SearchCriteria> criteria);
}

/*
 * Extension for workspace editing: it picks the deletable workspace elements and component filter
 * patterns for a set of dependencies, and it reports whether deleting them invalidates the parser
 * model. It also supplies validators for module names, root directory paths and filter patterns,
 * and it checks whether a pattern can be moved between filters.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.List;
import java.util.Set;

public interface IWorkspaceProvider extends IExtension
{
    /**
     * -1 lies outside every valid list index, so it can never be mistaken for a real position.
     */
    public static final int APPEND_INDEX = -1;

    Set<IWorkspaceDependencyElement> getRelevantWorkspaceDependencyElements();

    /**
     * This member, the next one and deletionInvalidatesParserModel all take the same list of
     * dependency elements.
     */
    List<Element> getDeletableWorkspaceElements(List<Element> dependencies);

    List<Pattern> getDeletableComponentFilterPatterns(List<Element> dependencies);

    boolean deletionInvalidatesParserModel(List<Element> dependencies);

    ITextValidator getModuleNameValidator();

    /**
     * The overloads validate a root directory path either in the context of a whole module or of
     * one existing root directory path.
     */
    IPathValidator getRootDirectoryPathValidator(com.landavex.sonargraph.core.model.workspace.Module module);

    IPathValidator getRootDirectoryPathValidator(RootDirectoryPath rootDirectoryPath);

    ITextValidator getPatternValidator(Filter filter);

    /**
     * Despite its name, this returns a pair of a filter and an integer rather than a boolean.
     */
    StrictPair<Filter, Integer> isMovePatternPossible(Element filter, List<? extends Element> usedFilters);

    /**
     * Returns the name of the issue filter kind a toggle would switch to.
     */
    String toggleIssueFilterKindTo();
}

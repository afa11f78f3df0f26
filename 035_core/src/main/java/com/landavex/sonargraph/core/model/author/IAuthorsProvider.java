package com.landavex.sonargraph.core.model.author;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Read access to the authors of a software system: the known authors, their aliases and the
 * authors per source file found by the SCM analysis.
 */
public interface IAuthorsProvider extends IExtension
{
    String getAuthorNameFromPotentialAlias(String name);

    Collection<String> getAuthors();

    /**
     * Keyed by alias, the value is the author name.
     */
    Map<String, String> getAliasMap();

    ITextValidator getAuthorNameValidator(List<String> existingNames);

    ITextValidator getAliasNameValidator(List<String> existingNames);

    /**
     * Null until the SCM analysis has finished.
     */
    SourceFilesToAuthorsInfo getSourceFilesToAuthors();
}

/*
 * Extension for workspace profiles that supplies validators for profile names, match patterns and
 * replacement patterns, and reads a profile's patterns. It also detects edits against a profile
 * and builds a root directory path mapping from a list of patterns. Nested types carry a module
 * and root path matcher pair, the invalid-pattern message cause, and a root path translation
 * callback.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

public interface IWorkspaceProfileProvider extends IExtension
{
    /**
     * A mutable holder; both fields stay null until their setters are called, and it is the input
     * that the replacement pattern validator works from.
     */
    final class MatcherPair
    {
        private String m_moduleMatcher;
        private String m_rootPathMatcher;

        public String getModuleMatcher()
        {
            return m_moduleMatcher;
        }

        public void setModuleMatcher(String moduleMatcher)
        {
            m_moduleMatcher = moduleMatcher;
        }

        public String getRootPathMatcher()
        {
            return m_rootPathMatcher;
        }

        public void setRootPathMatcher(String rootPathMatcher)
        {
            m_rootPathMatcher = rootPathMatcher;
        }
    }

    /**
     * Both names are derived from the constant's name() through StringUtility, so renaming
     * INVALID_PATTERN changes both strings shown for the cause.
     */
    enum PatternCause implements OperationResult.IMessageCause
    {
        INVALID_PATTERN;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * A single-method callback that turns a root directory path into a string.
     */
    public interface IRootPathTransformer
    {
        String translateRootPath(RootDirectoryPath path);
    }

    ITextValidator getNameValidator();

    List<IWorkspaceProfilePattern> getPatterns(WorkspaceProfile profile);

    boolean isPossibleDirectory(DirectoryPath path);

    ITextValidator getMatchPatternValidator();

    /**
     * The validator depends on the given matcher pair, so which replacements count as valid can
     * vary with the current module and root path matchers.
     */
    ITextValidator getReplacementPatternValidator(MatcherPair pair);

    /**
     * Compares the stored profile against the proposed name, description, pattern list and filter
     * modification.
     */
    boolean hasChanged(WorkspaceProfile profile, String name, String description, List<IWorkspaceProfilePattern> patterns, FilterModification pair);

    boolean isCreationPossible();

    WorkspaceProfileRootPathMapping getRootDirectoryPathMapping(List<IWorkspaceProfilePattern> patterns);

    WorkspaceProfile getWorkspaceProfile();
}

/*
 * Contract for checking a chosen root path against a default root. A kind tag tells callers
 * whether a file, a directory, or either a directory or an archive is expected.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

public interface IPathValidator
{
    enum PathType implements IStandardEnumeration
    {
        FILE("File"), DIRECTORY("Directory"), ARCHIVE_OR_DIRECTORY("Directory/Archive");

        private final String m_presentationName;

        PathType(String presentationName)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'PathType' must not be empty";
            m_presentationName = presentationName;
        }

        @Override
        public String getStandardName()
        {
            // The standard name is derived from the constant name, while the presentation name is
            // the fixed label passed to the constructor.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }
    }

    PathType getType();

    ValidationResult isValid(TFile defaultRootPath, TFile newRootPath);
}

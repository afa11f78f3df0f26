/*
 * Compiler options attached to a single source file, named by the file's identifying path from
 * FileUtility. Validation always goes through ExternalOptionsValidator and ignores the
 * configuration level. The option list is rebuilt on each call from the values of the
 * ICompilerOption children, in child order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Result;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SourceFileCompilerOptions extends CompilerOptions
{
    private final TFile m_file;

    public SourceFileCompilerOptions(NamedElement parent, TFile sourceFile)
    {
        super(parent, FileUtility.getIdentifyingPath(sourceFile));
        m_file = sourceFile;
    }

    public TFile getFile()
    {
        return m_file;
    }

    @Override
    public Result validate(boolean addIssues, ConfigurationLevel level)
    {
        final ExternalOptionsValidator validator = new ExternalOptionsValidator(this);
        return validator.validateExternalOptions(addIssues);
    }

    @Override
    public List<String> getOptions()
    {
        List<String> options = new ArrayList<>();
        for (ICompilerOption option : getChildren(ICompilerOption.class))
        {
            options.add(option.getValue());
        }
        return Collections.unmodifiableList(options);
    }
}

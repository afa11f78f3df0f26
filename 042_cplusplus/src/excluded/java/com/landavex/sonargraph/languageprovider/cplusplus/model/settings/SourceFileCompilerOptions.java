/*
 * A compiler options element tied to one source file and named by that file's normalized absolute
 * path. Validation goes through ExternalOptionsValidator, and the option values are read from its
 * ICompilerOption children.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents compiler options associated to a specific source file.
 */
public class SourceFileCompilerOptions extends CompilerOptions
{
    private final TFile m_file;

    public SourceFileCompilerOptions(NamedElement parent, TFile sourceFile)
    {
        super(parent, sourceFile.getNormalizedAbsolutePath());
        m_file = sourceFile;
    }

    public TFile getFile()
    {
        return m_file;
    }

    /**
     * The configuration level is ignored; only addIssues is passed to the validator.
     */
    @Override
    public Result validate(boolean addIssues, ConfigurationLevel level)
    {
        final ExternalOptionsValidator validator = new ExternalOptionsValidator(this);
        return validator.validateExternalOptions(addIssues);
    }

    /**
     * Collects each child option's value, in child order, into a new list and returns it
     * read-only. A list already returned is therefore not affected by later changes to the
     * children.
     */
    @Override
    public List<String> getOptions()
    {
        final List<String> options = new ArrayList<>();
        for (final ICompilerOption option : getChildren(ICompilerOption.class))
        {
            options.add(option.getValue());
        }
        return Collections.unmodifiableList(options);
    }
}

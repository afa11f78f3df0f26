/*
 * Models a makefile chosen for analysis: the file path, the selected make target, the source files
 * built for that target and user-written extra properties. Per-file compiler options are found as
 * child CompilerOptions elements named by each source file's normalized absolute path. Extra
 * properties are parsed from "key=value" text into a map when the text is set. validate later
 * turns each line that could not be parsed into an error and, if asked, into a single issue on an
 * element. MakeFileType identifies makefiles as files with no extension.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.MakefileAdditionalPropertiesIssue;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Makefile extends FilePath
{
    /**
     * Matching works only on the empty extension, since the extension list is empty.
     */
    public static class MakeFileType implements IFileType
    {
        @Override
        public String getStandardName()
        {
            return "Makefile";
        }

        @Override
        public String getPresentationName()
        {
            return getStandardName();
        }

        @Override
        public String[] getExtensions()
        {
            return new String[0];
        }

        @Override
        public String getDefaultExtension()
        {
            return "";
        }

        @Override
        public boolean hasExtension(String extension)
        {
            assert extension != null : "Parameter 'extension' of method 'hasExtension' must not be null";

            // Only the empty string matches: "" returns true and "mk" returns false.
            return extension.isEmpty();
        }

        @Override
        public boolean endsWith(String name)
        {
            assert name != null : "'name' must not be null";

            // With no extensions to compare, the loop never runs and every name yields false.
            for (final String nextExtension : getExtensions())
            {
                if (name.endsWith(nextExtension))
                {
                    return true;
                }
            }

            return false;
        }
    }

    public static final String ADDITIONAL_PROPERTIES_TEMPLATE_NAME = "Additional makefile properties";

    public static class AdditionalProperties
    {
        /**
         * Maps each valid line's key to its trimmed value; a repeated key keeps the value from its
         * last line.
         */
        private final Map<String, String> m_additionalProperties = new HashMap<>();
        private final String m_additionalPropertiesText;
        private final List<String> m_invalidLines = new ArrayList<>(0);

        public AdditionalProperties(String propertiesText)
        {
            m_additionalPropertiesText = propertiesText;

            // Each line is split at the first '=' only: "CC = gcc -O2" maps "CC" to "gcc -O2", and
            // "FLAGS=a=b" maps "FLAGS" to "a=b".
            for (final String line : StringUtility.multiLineStringToList(m_additionalPropertiesText))
            {
                final String[] parts = line.split("=", 2);
                final String key = parts[0].trim();
                // A line without '=' or with an empty key, such as "=x", is kept as invalid for
                // validate.
                if (parts.length >= 2 && key.length() != 0)
                {
                    m_additionalProperties.put(key, parts[1].trim());
                    continue;
                }
                m_invalidLines.add(line);
            }
        }

        public Map<String, String> getProperties()
        {
            return Collections.unmodifiableMap(m_additionalProperties);
        }

        public ValidationResult validate(NamedElement element, boolean addIssues)
        {
            if (element != null && addIssues)
            {
                // Clearing earlier issues of this kind first keeps repeated validation from piling
                // up duplicates.
                element.removeIssues(new IIssueId[] { CPlusPlusIssueId.MAKE_FILE_ADDITIONAL_PROPERTIES_ERROR });
            }

            // Starts from a valid result, and each invalid line adds its own error.
            final ValidationResult result = new ValidationResult(true);

            if (m_invalidLines.isEmpty())
            {
                return result;
            }

            final StringBuilder errorMsg = new StringBuilder();

            for (final String line : m_invalidLines)
            {
                final String msg = "Invalid property: " + line;
                result.addError(msg);
                errorMsg.append(msg).append(StringUtility.LINE_SEPARATOR);
            }

            if (element != null && addIssues && errorMsg.length() > 0)
            {
                // All invalid lines are reported together in one issue, with one line per message.
                element.addIssue(new MakefileAdditionalPropertiesIssue(element, errorMsg.toString()));
            }

            return result;
        }
    }

    private static final IFileType MAKE_FILE_TYPE = new MakeFileType();
    private String m_target;
    private List<TFile> m_sourceFilesForTarget = new ArrayList<>(0);
    /**
     * Starts with empty parsed text, so getAdditionalProperties never returns null and holds no
     * properties until text is set.
     */
    private AdditionalProperties m_additionalProperties = new AdditionalProperties("");

    public Makefile(NamedElement parent)
    {
        super(parent);
    }

    public Makefile(NamedElement parent, TFile makeFile, String target)
    {
        super(parent, makeFile);
        m_target = target;
    }

    @Override
    public IFileType getFileType()
    {
        return MAKE_FILE_TYPE;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    public String getTarget()
    {
        return m_target;
    }

    public void setTarget(String target)
    {
        assert target != null && target.length() > 0 : "Parameter 'target' of method 'setTarget' must not be empty";
        m_target = target;
    }

    public List<String> getSourceFileOptions(TFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getSourceFileOptions' must not be null";
        // The lookup key is the normalized absolute path, the same form setSourceFilesForTarget
        // stores. A file without its own options gets an empty list.
        final CompilerOptions options = getUniqueChild(new NameFilter(sourceFile.getNormalizedAbsolutePath()), CompilerOptions.class);
        if (options == null)
        {
            return Collections.emptyList();
        }
        return options.getOptions();
    }

    public void setSourceFilesForTarget(List<TFile> files)
    {
        assert files != null : "Parameter 'files' of method 'setSourceFilesForTarget' must not be null";
        m_sourceFilesForTarget = new ArrayList<>();
        for (final TFile file : files)
        {
            // Paths are stored in normalized absolute form, the same form used to look up per-file
            // options.
            m_sourceFilesForTarget.add(new TFile(file.getNormalizedAbsolutePath()));
        }
    }

    public List<TFile> getSourceFilesForTarget()
    {
        return Collections.unmodifiableList(m_sourceFilesForTarget);
    }

    public void setAdditionalPropertiesText(String propertiesText)
    {
        assert propertiesText != null : "Parameter 'propertiesText' of method 'setAdditionalPropertiesText' must not be null";
        // Setting new text reparses it at once and discards the previous properties.
        m_additionalProperties = new AdditionalProperties(propertiesText);
    }

    public AdditionalProperties getAdditionalProperties()
    {
        return m_additionalProperties;
    }

    public interface IPropertiesProvider
    {
        Map<String, String> getProperties();
    }
}

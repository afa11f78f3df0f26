/*
 * Holds the set of file extensions treated as C/C++ source files and reports the default extension
 * of the C++ source type. The set is either that type's default extensions or one passed in. The
 * nested validator checks a comma-separated extension list typed by a user. It returns errors for
 * malformed or header extensions and warnings for repeats.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CppSourceFileExtensions extends AbstractSourceFileExtensions
{
    public static class Validator implements ITextValidator
    {
        /**
         * One or more letters, digits or plus signs after the dot, so ".c++" passes while ".c#" or
         * a lone "." fail.
         */
        private static final String COMMON_REGEXP = "[a-zA-Z0-9+]+";
        private static String REGEXP_ALLOWED = "\\." + COMMON_REGEXP;
        /**
         * Any extension starting with ".h" counts as a header, for example ".h", ".hpp" or ".hxx".
         */
        private static String REGEXP_HEADER = "\\.h[a-zA-Z0-9+]*";

        @Override
        public ValidationResult isValid(String initialInput, String newInput)
        {
            final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

            final String input = (newInput != null) ? newInput.trim() : null;
            if (input == null || input.isEmpty())
            {
                result.addError("Must not be empty");
                return result;
            }

            // Java's split drops trailing empty entries, so ".cpp," yields one entry, but ",.cpp"
            // yields an empty first entry that fails the allowed pattern.
            final String[] extensions = input.split(",");
            final Set<String> uniqueExtensions = new HashSet<>();

            for (String extension : extensions)
            {
                final String trimmedExtension = extension.trim();
                if (!trimmedExtension.matches(REGEXP_ALLOWED))
                {
                    result.addError("Extension '" + trimmedExtension + "' does not match allowed pattern");
                }
                else if (trimmedExtension.matches(REGEXP_HEADER))
                {
                    result.addError("Header files '" + trimmedExtension + "' must not be included");
                }
                else if (!uniqueExtensions.add(trimmedExtension))
                {
                    result.addWarning("Duplicate extension '" + trimmedExtension + "' will be ignored");
                }
            }
            return result;
        }
    }

    public CppSourceFileExtensions(NamedElement parent)
    {
        super(parent, new HashSet<>(Arrays.asList(CPlusPlusFileType.CPP_SOURCE.getExtensions())));
    }

    public CppSourceFileExtensions(NamedElement parent, Set<String> extensions)
    {
        super(parent, extensions);
    }

    @Override
    public String getDefaultSourceFileExtension()
    {
        return CPlusPlusFileType.CPP_SOURCE.getDefaultExtension();
    }
}

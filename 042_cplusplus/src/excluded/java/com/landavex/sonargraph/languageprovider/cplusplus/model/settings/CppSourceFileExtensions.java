/*
 * Holds the C++ source file extensions of a parent element, defaulting to ".cpp", and supplies a
 * validator for user-entered extension lists. The validator splits the input at commas and trims
 * each item. It reports an error for an item that is not a dot followed by letters or digits, an
 * error for a header-like item starting with ".h", and a warning for a repeated item.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CppSourceFileExtensions extends AbstractSourceFileExtensions
{
    private static final String DEFAULT_EXTENSION = ".cpp";

    public static class Validator implements ITextValidator
    {
        private static final String COMMON_REGEXP = "[a-zA-Z0-9]+";
        private static String REGEXP_ALLOWED = "\\." + COMMON_REGEXP;
        private static String REGEXP_HEADER = "\\.h[a-zA-Z0-9]*";

        @Override
        public ValidationResult isValid(String initialInput, String newInput)
        {
            // The flag passed in is whether the new input differs from the initial one.
            final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

            final String input = newInput != null ? newInput.trim() : null;
            if (input == null || input.isEmpty())
            {
                result.addError("Must not be empty");
            }
            else
            {
                // Java's split drops trailing empty items, so ".cpp," yields only ".cpp", while
                // ".cpp,,.cc" yields an empty middle item that fails the pattern check.
                final String[] extensions = input.split(",");
                final Set<String> uniqueExtensions = new HashSet<>();
                for (String extension : extensions)
                {
                    final String trimmedExtension = extension.trim();
                    if (!trimmedExtension.matches(REGEXP_ALLOWED))
                    {
                        result.addError("Extension '" + trimmedExtension + "' does not match allowed pattern");
                        continue;
                    }
                    // Checked after the general pattern, so e.g. ".hpp" or ".h" is rejected as a
                    // header while ".cc" passes.
                    if (trimmedExtension.matches(REGEXP_HEADER))
                    {
                        result.addError("Header files '" + trimmedExtension + "' must not be included");
                        continue;
                    }
                    // The first occurrence is kept and each later one only warns, e.g. ".cpp,
                    // .cpp" gives one warning and no error.
                    if (!uniqueExtensions.add(trimmedExtension))
                    {
                        result.addWarning("Duplicate extension '" + trimmedExtension + "' will be ignored");
                        continue;
                    }
                }
            }
            return result;
        }
    }

    public CppSourceFileExtensions(NamedElement parent)
    {
        super(parent, new HashSet<>(Arrays.asList(DEFAULT_EXTENSION)));
    }

    public CppSourceFileExtensions(NamedElement parent, Set<String> extensions)
    {
        super(parent, extensions);
    }

    @Override
    public String getDefaultSourceFileExtension()
    {
        // Always ".cpp", whatever set the second constructor received.
        return DEFAULT_EXTENSION;
    }
}

/*
 * Builds the name part that tells compiler options apart: the option class's simple name, a '|',
 * then the value with every ':' removed and each backslash turned into '/'. Example: IncludeOption
 * with C:\inc gives IncludeOption|C/inc.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

final class CompilerOptionUtility
{
    public static final <T extends ICompilerOption> String createFullyQualifiedNamePart(Class<T> optionClazz, String value)
    {
        assert optionClazz != null : "Parameter 'optionClazz' of method 'createFullyQualifiedNamePart' must not be null";
        assert value != null : "Parameter 'value' of method 'createFullyQualifiedNamePart' must not be null";

        StringBuilder fqNamePart = new StringBuilder(optionClazz.getSimpleName());
        fqNamePart.append('|');

        StringBuilder path = value.chars().filter(c -> c != ':')
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append);

        fqNamePart.append(path.toString().replace('\\', '/'));

        return fqNamePart.toString();
    }
}

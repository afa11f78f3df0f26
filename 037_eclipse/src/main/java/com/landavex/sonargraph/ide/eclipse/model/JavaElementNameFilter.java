/*
 * Matches model elements against an Eclipse Java element by comparing names in one common string
 * form. The constructor builds that form once. Compilation units become a "./" path with package
 * dots turned into slashes, while types, methods and fields become dot-qualified names.
 * m_isTypeOrLower records which style applies. accept first compares the element's own name, then
 * rebuilds a name from the element's original parent chain in the same style and compares that.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

public class JavaElementNameFilter implements NamedElement.IFilter
{
    private final String m_javaElementName;
    /**
     * True for types, methods and fields; it makes getOriginalName use dot separators and no "./"
     * prefix.
     */
    private final boolean m_isTypeOrLower;

    public JavaElementNameFilter(IJavaElement javaElement) throws JavaModelException
    {
        if (javaElement instanceof ICompilationUnit)
        {
            ICompilationUnit compilationUnit = (ICompilationUnit)javaElement;
            IPackageFragment packageFragment = (IPackageFragment)compilationUnit.getParent();
            // A default package has a blank name; without this branch the general form would give
            // an empty segment, e.g. ".//A.java" instead of "./A.java".
            if (packageFragment == null || packageFragment.getElementName().trim().length() == 0)
            {
                m_javaElementName = "./" + javaElement.getElementName();
            }
            else
            {
                // Example: package a.b with file C.java gives "./a/b/C.java".
                m_javaElementName = "./" + packageFragment.getElementName().replaceAll("\\.", "/") + "/" + javaElement.getElementName();
            }
            m_isTypeOrLower = false;
        }
        else if (javaElement instanceof IType)
        {
            final IType iType = (IType)javaElement;
            m_javaElementName = iType.getFullyQualifiedName();
            m_isTypeOrLower = true;
        }
        else if (javaElement instanceof IMethod)
        {
            final IMethod iMethod = (IMethod)javaElement;
            final IType iType = iMethod.getDeclaringType();
            final String typeFQN = iType.getFullyQualifiedName();
            // EclipseMethodSignatureResolver renders the parameters against the declaring type,
            // and the result is wrapped in parentheses, so method foo in a.B gives "a.B.foo(...)".
            final String signature = '(' + EclipseMethodSignatureResolver.getResolvedParameterList(iType, iMethod) + ')';
            m_javaElementName = typeFQN + '.' + iMethod.getElementName() + signature;
            m_isTypeOrLower = true;
        }
        else if (javaElement instanceof IField)
        {
            final IField iField = (IField)javaElement;
            final IType iType = iField.getDeclaringType();
            final String typeFQN = iType.getFullyQualifiedName();
            // The descriptor suffix constant is appended so field names line up with the model's
            // field naming.
            m_javaElementName = typeFQN + '.' + iField.getElementName()
                    + com.landavex.sonargraph.core.model.programming.IField.DESCRIPTOR_NAME_PART_SUFFIX;
            m_isTypeOrLower = true;
        }
        else
        {
            // Any other element kind uses its bare element name and the path style, so
            // getOriginalName prefixes "./" and joins with slashes.
            m_javaElementName = javaElement.getElementName();
            m_isTypeOrLower = false;
        }
    }

    @Override
    public boolean accept(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

        final String name = namedElement.getName(); // This is Sonargraph name

        // The element's own name is tried first; a name is rebuilt from original elements only
        // when this fails.
        if (checkName(namedElement, name))
        {
            return true;
        }

        //likely path based element, ask it directly for a path 
        final String originalName = getOriginalName(namedElement);
        return checkName(namedElement, originalName);
    }

    private boolean checkName(NamedElement namedElement, String name)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'checkName' must not be null";
        assert name != null : "Parameter 'name' of method 'checkName' must not be null";

        if (namedElement instanceof JavaMethod)
        {
            final JavaMethod javaMethod = (JavaMethod)namedElement;
            final String methodSignature = javaMethod.getFullyQualifiedNamePart();
            // Method names keep the qualifier of the given name and replace the last part with the
            // method's own name part, with comma spacing normalized to match the Eclipse side.
            name = Signature.getQualifier(name) + '.' + adaptSonargraphMethodSignatureToEclipse(methodSignature);
        }
        return name.equals(m_javaElementName);
    }

    private String getOriginalName(NamedElement element)
    {
        final StringBuilder builder = new StringBuilder();
        // Only the path style gets the "./" prefix, matching the form the constructor builds for
        // compilation units.
        if (!m_isTypeOrLower)
        {
            //only compilation unit, package...
            builder.append("./");
        }
        appendOriginalFullyQualifiedNamePart(element.getOriginal(), builder);
        return builder.toString();
    }

    private void appendOriginalFullyQualifiedNamePart(NamedElement element, StringBuilder builder)
    {
        assert builder != null : "Parameter 'builder' of method 'appendFullyQualifiedNamePart' must not be null";

        // Parents are appended first by recursion, so segments come out root first, each followed
        // by a separator.
        NamedElement parent = element.getParent();

        if (parent != null)
        {
            parent = parent.getOriginal();
            // Recursion stops below a root directory, which is left out, so the rebuilt path
            // starts at the level under it.
            if (!(parent instanceof RootDirectoryPath))//skip the directory path
            {
                // In dot style a Java compilation unit is skipped in favour of its parent, so a
                // type is named pkg.Type rather than including the file.
                if (m_isTypeOrLower && parent instanceof JavaInternalCompilationUnit)
                {
                    parent = parent.getParent().getOriginal();
                }

                appendOriginalFullyQualifiedNamePart(parent, builder);
                if (m_isTypeOrLower)
                {
                    builder.append('.');
                }
                else
                {
                    builder.append('/');
                }
            }
        }
        // Each segment is escaped before it is appended.
        builder.append(Element.escapeSpecialCharacters(element.getFullyQualifiedNamePart()));
    }

    private String adaptSonargraphMethodSignatureToEclipse(String methodSignature)
    {
        assert methodSignature != null : "Parameter 'methodSignature' of method 'adaptSonargraphMethodSignatureToEclipse' must not be null";

        // Example: "foo(int, String)" becomes "foo(int,String)".
        methodSignature = methodSignature.replaceAll(", ", ",");

        return methodSignature;
    }
}

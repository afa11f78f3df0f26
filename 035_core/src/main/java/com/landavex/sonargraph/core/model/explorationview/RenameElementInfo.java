/*
 * Holds a refactoring descriptor, a text validator and a non-empty name, all fixed at
 * construction. It also holds state set later: an info text with a list of element info lines, and
 * a containsRefactoring flag.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.refactoring.ElementRefactoringDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RenameElementInfo
{
    private final ElementRefactoringDescriptor m_creationDescriptor;
    private final ITextValidator m_validator;
    private final String m_name;
    /**
     * Until setInfo is called, the text is empty and the element info list is an empty immutable
     * list.
     */
    private String m_info = "";
    private List<String> m_elementInfo = Collections.emptyList();
    /**
     * Starts as false until setContainsRefactoring is called.
     */
    private boolean m_containsRefactoring;

    public RenameElementInfo(ElementRefactoringDescriptor creationDescriptor, ITextValidator validator, String name)
    {
        assert creationDescriptor != null : "Parameter 'creationDescriptor' of method 'RenameElementInfo' must not be null";
        assert validator != null : "Parameter 'validator' of method 'RenameElementInfo' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'RenameElementInfo' must not be empty";

        m_creationDescriptor = creationDescriptor;
        m_validator = validator;
        m_name = name;
    }

    public ElementRefactoringDescriptor getCreationDescriptor()
    {
        return m_creationDescriptor;
    }

    public ITextValidator getValidator()
    {
        return m_validator;
    }

    public String getName()
    {
        return m_name;
    }

    public boolean getContainsRefactoring()
    {
        return m_containsRefactoring;
    }

    public void setContainsRefactoring(boolean containsRefactoring)
    {
        m_containsRefactoring = containsRefactoring;
    }

    public void setInfo(String info, List<String> elementInfo)
    {
        assert info != null : "Parameter 'info' of method 'setInfo' must not be null";
        assert elementInfo != null : "Parameter 'elementInfo' of method 'setInfo' must not be null";

        m_info = info;
        // Copied, so later changes to the caller's list do not reach this object; getElementInfo
        // then hands out only a read-only view.
        m_elementInfo = new ArrayList<>(elementInfo);
    }

    public String getInfo()
    {
        return m_info;
    }

    public List<String> getElementInfo()
    {
        return Collections.unmodifiableList(m_elementInfo);
    }

}

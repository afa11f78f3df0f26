/*
 * A model element with fixed or settable values, used as a subject for property lookups. Its
 * getters are marked @Property or @IntProperty and return constants or mutable fields, and the
 * element acts as its own properties manager, passing every lookup to one shared reader. Its
 * virtual model maps any element to this instance and reports no refactoring state and no issues.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.propertyreader.AnnotatedPropertyReader;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Map;

class SomeElement extends NamedElement implements Element.IPropertiesManager
{
    /**
     * One reader instance serves all three lookup methods below; each call passes in the element
     * to read, so the reader is not tied to this object.
     */
    private final AnnotatedPropertyReader m_PropertyAccessor = new AnnotatedPropertyReader();

    @Override
    public IVirtualModel getCurrentModel()
    {
        // Each call builds a fresh anonymous model that keeps no state of its own.
        return new IVirtualModel()
        {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ElementWithIssues> T mapElement(T element)
            {
                // The argument is ignored and this element is always returned, so the unchecked
                // cast only holds when T is a type that SomeElement satisfies.
                return (T) SomeElement.this;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T extends ElementWithIssues> T getOriginal(T element)
            {
                return element;
            }

            @Override
            public RefactoringState getRefactoringState(Element element)
            {
                return RefactoringState.NONE;
            }

            @Override
            public <T extends ElementWithIssues> void accept(T element, IIssueVisitor issueVisitor)
            {
            }

            @Override
            public void accept(IIssueVisitor issueVisitor)
            {
            }

            @Override
            public void elementRemoved(Element element)
            {
            }

            @Override
            public IssueList getIssueList(IIssueFilter filter)
            {
                // The caller's filter is ignored; the list is given a filter that rejects every
                // issue.
                return new IssueList(new IIssueFilter()
                {
                    @Override
                    public boolean accept(Issue issue)
                    {
                        return false;
                    }
                });
            }
        };
    }

    @Property
    @Override
    public String getDescription()
    {
        return "Some element";
    }

    @Property
    @Override
    public String getInformation()
    {
        return "Info about some element";
    }

    @Property
    public boolean existsOnDisk()
    {
        return true;
    }

    /**
     * Starts as true, so the element reports itself valid until setValid(false) is called.
     */
    private boolean isValid = true;

    @Property
    @Override
    public boolean isValid()
    {
        return isValid;
    }

    public void setValid(boolean valid)
    {
        isValid = valid;
    }

    private String m_name;

    SomeElement(String name)
    {
        super(null);
        // The name is kept here and not in the superclass, and both getName and getShortName
        // return it.
        m_name = name;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * Starts at 11, so a read through getValue before any setValue call yields 11.
     */
    private int value = 11;

    @IntProperty
    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Override
    public String getFullyQualifiedName()
    {
        return "fqName";
    }

    @Override
    public String getOriginalFullyQualifiedName()
    {
        return "originalFqName";
    }

    @Override
    public IPropertiesManager getPropertiesManager()
    {
        // Because the manager is this element, getProperty(other, ...) reads properties of the
        // element passed in, not of this one.
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getProperty(Element element, String property, Class<T> clazz)
    {
        // The check runs only when assertions are enabled; otherwise a null name goes straight to
        // the reader.
        assert property != null : "Parameter 'property' of method 'getProperty' must not be null";
        return m_PropertyAccessor.getProperty(element, property, clazz);
    }

    @Override
    public boolean hasProperty(Element element, String property)
    {
        assert property != null : "Parameter 'property' of method 'hasProperty' must not be null";
        return m_PropertyAccessor.hasProperty(element, property);
    }

    @Override
    public Map<String, Object> getProperties(Element element)
    {
        // Unlike the two methods above, this one has no null assertion and returns whatever map
        // the reader builds.
        return m_PropertyAccessor.getProperties(element);
    }
}

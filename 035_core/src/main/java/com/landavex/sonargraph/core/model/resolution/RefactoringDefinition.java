/*
 * Base for refactoring definitions that keeps a count of affected parser dependencies and turns it
 * into the task's information text. The count starts at zero as an int field default and can be
 * set outright or raised by increments. getInformation reads it and picks singular or plural
 * wording.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;

import java.util.Date;

public abstract class RefactoringDefinition extends DynamicTaskDefinition
{
    private int m_numberOfAffectedParserDependencies;

    public RefactoringDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority)
    {
        super(parent, date, assignee, description, priority);
    }

    @Override
    public final String getPresentationKind()
    {
        return "Refactoring";
    }

    public void setNumberOfAffectedParserDependencies(int number)
    {
        m_numberOfAffectedParserDependencies = number;
    }

    public void incrementNumberOfAffectedParserDependencies(int number)
    {
        // Increments assume a non-negative count. A negative value can only come from the setter,
        // and getInformation treats it as having no information.
        assert m_numberOfAffectedParserDependencies >= 0 : "'m_numberOfAffectedParserDependencies' not properly initialized";
        m_numberOfAffectedParserDependencies += number;
    }

    @Override
    public final String getInformation()
    {
        // A negative count yields an empty string. Otherwise 1 gives "1 parser dependency
        // affected", and 0 or 3 give the plural form, such as "3 parser dependencies affected".
        if (m_numberOfAffectedParserDependencies < 0)
        {
            return "";
        }
        return m_numberOfAffectedParserDependencies + (m_numberOfAffectedParserDependencies == 1 ? " parser dependency affected"
                : " parser dependencies affected");
    }

    public int getNumberOfAffectedParserDependencies()
    {
        return m_numberOfAffectedParserDependencies;
    }
}

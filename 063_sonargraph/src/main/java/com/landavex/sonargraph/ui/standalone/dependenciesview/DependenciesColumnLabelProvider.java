/*
 * Supplies the text and image for one column of a dependency table, where each row is a
 * BalancedDependency. The column is fixed at construction, and getText and getImage switch on it
 * to pick one helper per cell. Endpoint cells show the from or to element's name, wrapped in angle
 * brackets when the dependency uses a placeholder for that end, and show an upward placeholder
 * image when the dependency is unbalanced at that end. Scope cells are left to subclasses, which
 * resolve the endpoint's container through getContainer; the base versions assert that no scope
 * column exists.
 */
package com.landavex.sonargraph.ui.standalone.dependenciesview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.RecursiveElementComponentContainer;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

abstract class DependenciesColumnLabelProvider extends ColumnLabelProvider
{
    /**
     * Angle brackets that wrap an endpoint name when the dependency uses a placeholder for that
     * end, turning "util" into "<util>".
     */
    private static final String PLACEHOLDER_OPEN = "<";
    private static final String PLACEHOLDER_CLOSE = ">";

    /**
     * Column this provider renders; set once in the constructor and read by every getText and
     * getImage call.
     */
    private final DependencyColumnId m_column;

    public DependenciesColumnLabelProvider(DependencyColumnId column)
    {
        m_column = column;
    }

    /**
     * Picks the helper by column; both scope columns share getScopeText, so the subclass decides
     * which endpoint's scope is shown. A non-BalancedDependency element fails the assertion, or
     * with assertions off makes the cast below throw ClassCastException.
     */
    @Override
    public final String getText(Object element)
    {
        assert element instanceof BalancedDependency : "Unexpected class: " + element.getClass().getName();
        BalancedDependency dependency = (BalancedDependency) element;
        // Starts empty so the ICON column, which shows only an image, returns "" rather than null.
        String text = "";
        switch (m_column)
        {
            case TO:
                text = getTextForTo(dependency);
                break;
            case DEPENDENCY_TYPE:
                text = getDependencyTypeText(dependency);
                break;
            case FROM:
                text = getTextForFrom(dependency);
                break;
            case FROM_SCOPE:
            case TO_SCOPE:
                text = getScopeText(dependency);
                break;
            case NUMBER_OF_DEPENDENCIES:
                text = getNumberOfDependenciesText(dependency);
                break;
            case ICON:
                //nothing to do
                break;
            default:
                assert false : "Unexpected column in 'update'";
                break;
        }
        return text;
    }

    @Override
    public final Image getImage(Object element)
    {
        assert element instanceof BalancedDependency : "Unexpected class: " + element.getClass().getName();
        BalancedDependency dependency = (BalancedDependency) element;
        // Stays null for DEPENDENCY_TYPE and NUMBER_OF_DEPENDENCIES, so those cells show text
        // only.
        Image image = null;
        switch (m_column)
        {
            case TO:
                image = getImageForTo(dependency);
                break;
            case FROM:
                image = getImageForFrom(dependency);
                break;
            case FROM_SCOPE:
            case TO_SCOPE:
                image = getScopeImage(dependency);
                break;
            case ICON:
                image = getIconImage(dependency);
                break;
            case DEPENDENCY_TYPE:
            case NUMBER_OF_DEPENDENCIES:
                //nothing to do
                break;
            default:
                assert false : "Unexpected column in 'update'";
                break;
        }
        return image;
    }

    /**
     * Default for tables without scope columns; subclasses that show scope override this and
     * getScopeImage. With assertions disabled it returns null.
     */
    protected String getScopeText(BalancedDependency dependency)
    {
        assert false : "Column 'Scope' not available for this table";
        assert dependency != null : "Parameter 'dependency' of method 'getScopeText' must not be null";
        return null;
    }

    protected Image getScopeImage(BalancedDependency dependency)
    {
        assert false : "Column 'Scope' not available for this table";
        assert dependency != null : "Parameter 'dependency' of method 'getScopeImage' must not be null";
        return null;
    }

    protected final DependencyColumnId getColumn()
    {
        return m_column;
    }

    /**
     * Shows a generic upward placeholder image instead of the from element's own image when the
     * balance mode is UNBALANCED_IN_FROM; getImageForTo mirrors this for the to side with
     * UNBALANCED_IN_TO.
     */
    protected final Image getImageForFrom(BalancedDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getImageForFrom' must not be null";
        if (dependency.getBalanceMode() == BalancedDependency.BalanceMode.UNBALANCED_IN_FROM)
        {
            return UiResourceManager.getInstance().getImage("UpwardPlaceHolder");
        }
        return UiResourceManager.getInstance().getImage(dependency.getFromEndPoint());
    }

    protected final Image getImageForTo(BalancedDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getImageForTo' must not be null";
        if (dependency.getBalanceMode() == BalancedDependency.BalanceMode.UNBALANCED_IN_TO)
        {
            return UiResourceManager.getInstance().getImage("UpwardPlaceHolder");
        }
        return UiResourceManager.getInstance().getImage(dependency.getToEndPoint());
    }

    /**
     * Builds the from cell through getTextForNamedElement and adds the angle brackets when the
     * dependency reports a from placeholder; getTextForTo does the same for the to side.
     */
    public final String getTextForFrom(BalancedDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getTextForFrom' must not be null";
        NamedElement from = dependency.getFromEndPoint();
        String text = getTextForNamedElement(from);

        if (dependency.usesFromPlaceHolder())
        {
            return DependenciesColumnLabelProvider.PLACEHOLDER_OPEN + text + DependenciesColumnLabelProvider.PLACEHOLDER_CLOSE;
        }

        return text;
    }

    protected final String getTextForTo(BalancedDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getTextForTo' must not be null";
        NamedElement to = dependency.getToEndPoint();
        String text = getTextForNamedElement(to);

        if (dependency.usesToPlaceHolder())
        {
            return DependenciesColumnLabelProvider.PLACEHOLDER_OPEN + text + DependenciesColumnLabelProvider.PLACEHOLDER_CLOSE;
        }

        return text;
    }

    /**
     * Physical recursive elements, logical namespaces, recursive component containers and
     * artifacts get the presentation name requested with false; every other element gets the name
     * requested with true, prefixed by its enclosing element when it is a member.
     */
    private final String getTextForNamedElement(NamedElement to)
    {
        assert to != null : "Parameter 'to' of method 'getTextForNamedElement' must not be null";
        String text;
        if (to instanceof PhysicalRecursiveElement || to instanceof LogicalNamespace || to instanceof RecursiveElementComponentContainer
                || to instanceof Artifact)
        {
            text = to.getPresentationName(false);

            // Drops a leading relative-path marker, so "./src/main" is shown as "src/main".
            if (text.startsWith("./"))
            {
                text = text.substring(2, text.length());
            }
        }
        else
        {
            text = to.getPresentationName(true);

            NamedElement parent = null;

            // Members are qualified by their first enclosing element of the same kind; a logical
            // element counts as a member when its primary programming element is one.
            if (to instanceof ProgrammingElement && ((ProgrammingElement) to).isMember())
            {
                parent = (NamedElement) to.getParent(ProgrammingElement.class, ParentMode.FIRST_PARENT);
            }
            else if (to instanceof LogicalProgrammingElement
                    && ((LogicalProgrammingElement) to).getPrimaryProgrammingElement().isMember())
            {
                parent = (NamedElement) to.getParent(LogicalProgrammingElement.class, ParentMode.FIRST_PARENT);
            }

            if (parent != null)
            {
                // Joins with a dot, so a member "run" under a parent named "Worker" becomes
                // "Worker.run".
                text = parent.getPresentationName(true) + "." + text;
            }
        }
        return text;
    }

    /**
     * Formats the parser dependency count through NumberUtility rather than a plain toString, so
     * the cell follows that utility's number format.
     */
    protected final String getNumberOfDependenciesText(BalancedDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getNumberOfDependenciesText' must not be null";
        return NumberUtility.format(Integer.valueOf(dependency.getNumberOfParserDependencies()));
    }

    protected final String getDependencyTypeText(BalancedDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getIconText' must not be null";
        return dependency.getDependencyInfo();
    }

    /**
     * Chooses the kind of ancestor by the element's kind: logical elements resolve to their
     * LogicalNamespaceRoot, architecture elements to their ArchitectureBaseElement, everything
     * else to a ComponentContainer, each lookup accepting the element itself. The subclass callers
     * treat a null result as no scope and return null.
     */
    protected final NamedElement getContainer(NamedElement from)
    {
        assert from != null : "Parameter 'from' of method 'getContainer' must not be null";
        NamedElement container = null;
        if (from instanceof LogicalNamespaceRoot || from instanceof LogicalNamespace || from instanceof LogicalProgrammingElement)
        {
            container = (NamedElement) from.getParent(LogicalNamespaceRoot.class, ParentMode.SELF_OR_FIRST_PARENT);
        }
        else if (from instanceof ArchitectureBaseElement || from instanceof IArchitectureAssignmentElement)
        {
            container = (NamedElement) from.getParent(ArchitectureBaseElement.class, ParentMode.SELF_OR_FIRST_PARENT);
        }
        else
        {
            container = (NamedElement) from.getParent(ComponentContainer.class, ParentMode.SELF_OR_FIRST_PARENT);
        }
        return container;
    }

    /**
     * Asks the resource manager for the dependency's own image, passing true; only the ICON column
     * reaches this call.
     */
    protected final Image getIconImage(BalancedDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getIconImage' must not be null";
        return UiResourceManager.getInstance().getImage(dependency, true);
    }
}

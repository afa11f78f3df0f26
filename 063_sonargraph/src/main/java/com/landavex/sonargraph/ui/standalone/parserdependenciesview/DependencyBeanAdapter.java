/*
 * Exposes one parser dependency through bean-style getters that supply display text, tooltips,
 * icons and a sort key for the source element, the target element, their files and the dependency
 * itself. setAdaptedObject stores the dependency in a single shared field that every getter reads,
 * so it must be called before any getter; the asserts check this when assertions are on.
 * Target-side and file getters return null when the target or its enclosing file is absent. The
 * architecture flag given at construction decides whether the dependency icon and the violation
 * state come from the dependency.
 */
package com.landavex.sonargraph.ui.standalone.parserdependenciesview;

import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class DependencyBeanAdapter extends BeanPropertyReader.BeanAdapter<ContextParserDependency>
{
    /**
     * When false, getDependencyImage returns a fixed gray arrow and getViolation returns false
     * without reading the dependency.
     */
    private final boolean m_architectureEnabled;
    /**
     * Overwritten on each setAdaptedObject call, so one adapter reports on whichever dependency
     * was set last.
     */
    private ContextParserDependency m_dependency;

    DependencyBeanAdapter(boolean architectureEnabled)
    {
        m_architectureEnabled = architectureEnabled;
    }

    @Override
    protected void setAdaptedObject(ContextParserDependency dependency)
    {
        m_dependency = dependency;
    }

    @SuppressWarnings("unused")
    public String getFrom()
    {
        assert m_dependency != null : "'m_Dependency' must not be null";
        // getFrom passes true and getFromTooltip passes false for the same element, so the visible
        // text and its tooltip show two forms of the name.
        return m_dependency.getFrom().getPresentationName(true);
    }

    @SuppressWarnings("unused")
    public String getFromTooltip()
    {
        assert m_dependency != null : "'m_Dependency' must not be null";
        return m_dependency.getFrom().getPresentationName(false);
    }

    @SuppressWarnings("unused")
    public Image getFromImage()
    {
        assert m_dependency != null : "'m_Dependency' of method 'getFromImage' must not be null";
        final ProgrammingElement from = m_dependency.getFrom();
        // The second argument is true only when the source element's refactoring state is DELETED,
        // so the image lookup can tell removed elements apart.
        return UiResourceManager.getInstance().getImage(from, (from.getRefactoringState() == RefactoringState.DELETED));
    }

    @SuppressWarnings("unused")
    public String getFromFileAsString()
    {
        assert m_dependency != null : "'m_Dependency' of method 'getToFileAsString' must not be null";
        // Takes the nearest enclosing FilePath; if the source element has none, the getter returns
        // null instead of failing.
        final FilePath fromFile = m_dependency.getFrom().getParent(FilePath.class, ParentMode.FIRST_PARENT);
        return ((fromFile != null) ? fromFile.getShortName() : null);
    }

    @SuppressWarnings("unused")
    public String getFromFileAsStringTooltip()
    {
        assert m_dependency != null : "'m_Dependency' of method 'getToFileAsString' must not be null";
        final FilePath fromFile = m_dependency.getFrom().getParent(FilePath.class, ParentMode.FIRST_PARENT);
        return ((fromFile != null) ? fromFile.getName() : null);
    }

    @SuppressWarnings("unused")
    public Image getFromFileImage()
    {
        assert m_dependency != null : "'m_Dependency' of method 'getToFileAsString' must not be null";
        final FilePath fromFile = m_dependency.getFrom().getParent(FilePath.class, ParentMode.FIRST_PARENT);
        return ((fromFile != null) ? UiResourceManager.getInstance().getImage(fromFile) : null);
    }

    @SuppressWarnings("unused")
    public String getDependencyInfo()
    {
        assert m_dependency != null : "'m_Dependency' must not be null";
        return m_dependency.getDependencyInfo();
    }

    @SuppressWarnings("unused")
    public String getDependencyInfoTooltip()
    {
        assert m_dependency != null : "'m_Dependency' must not be null";

        // The description must be non-null, since isEmpty is called on it; only a non-empty
        // description adds the bracketed suffix. For example, type name "Call", info "foo()" and
        // description "virtual" give "[Call] foo() (virtual)", and an empty description gives
        // "[Call] foo()".
        final String description = m_dependency.getDependencyInfoDescription();

        if (!description.isEmpty())
        {
            return "[" + m_dependency.getGenericDependencyType().getPresentationName() + "] " + m_dependency.getDependencyInfo() + " ("
                    + description + ")";
        }
        return "[" + m_dependency.getGenericDependencyType().getPresentationName() + "] " + m_dependency.getDependencyInfo();
    }

    @SuppressWarnings("unused")
    public Image getDependencyImage()
    {
        assert m_dependency != null : "'m_Dependency' must not be null";

        // With architecture enabled the icon reflects the dependency itself, with the same DELETED
        // check used for the source element.
        if (m_architectureEnabled)
        {
            return UiResourceManager.getInstance().getImage(m_dependency, (m_dependency.getRefactoringState() == RefactoringState.DELETED));
        }

        return UiResourceManager.getInstance().getImage("ArrowGrayRight");
    }

    @SuppressWarnings("unused")
    public boolean getViolation()
    {
        // This getter has no null assert: with the flag off it returns false without reading
        // m_dependency, but with the flag on a missing dependency raises a NullPointerException.
        return (!m_architectureEnabled) ? false : m_dependency.isViolation();
    }

    @SuppressWarnings("unused")
    public int getLineNumber()
    {
        assert m_dependency != null : "'m_Dependency' must not be null";
        return (m_dependency.getLineNumber());
    }

    @SuppressWarnings("unused")
    public int getLineNumberForSort()
    {
        assert m_dependency != null : "'m_dependency' of method 'getLineNumberForSort' must not be null";
        return (m_dependency.getLineNumber() == -1) ? Integer.MAX_VALUE : m_dependency.getLineNumber();
    }

    @SuppressWarnings("unused")
    public String getTo()
    {
        assert m_dependency != null : "'m_Dependency' must not be null";
        final ProgrammingElement to = m_dependency.getTo();
        // Unlike the source side, the target is null-checked, and a missing target yields null.
        if (to != null)
        {
            return to.getPresentationName(true);
        }
        return null;
    }

    @SuppressWarnings("unused")
    public String getToTooltip()
    {
        assert m_dependency != null : "'m_Dependency' must not be null";
        final ProgrammingElement to = m_dependency.getTo();
        if (to != null)
        {
            return to.getPresentationName(false);
        }
        return null;
    }

    @SuppressWarnings("unused")
    public Image getToImage()
    {
        assert m_dependency != null : "'m_Dependency' of method 'getToImage' must not be null";
        final ProgrammingElement to = m_dependency.getTo();
        if (to != null)
        {
            // Unlike getFromImage, no DELETED flag is passed, so target icons do not vary with
            // refactoring state.
            return UiResourceManager.getInstance().getImage(to);
        }
        return null;
    }

    @SuppressWarnings("unused")
    public String getToFileAsString()
    {
        assert m_dependency != null : "'m_Dependency' of method 'getToFileAsString' must not be null";
        final ProgrammingElement to = m_dependency.getTo();
        if (to != null)
        {
            // A null result comes from either check failing: no target, or a target with no
            // enclosing FilePath.
            final FilePath toFile = to.getParent(FilePath.class, ParentMode.FIRST_PARENT);
            if (toFile != null)
            {
                return toFile.getShortName();
            }
        }
        return null;

    }

    @SuppressWarnings("unused")
    public String getToFileAsStringTooltip()
    {
        assert m_dependency != null : "'m_Dependency' of method 'getToFileAsString' must not be null";
        final ProgrammingElement to = m_dependency.getTo();
        if (to != null)
        {
            final FilePath toFile = to.getParent(FilePath.class, ParentMode.FIRST_PARENT);
            if (toFile != null)
            {
                return toFile.getName();
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    public Image getToFileImage()
    {
        assert m_dependency != null : "'m_Dependency' of method 'getToFileAsString' must not be null";
        final ProgrammingElement to = m_dependency.getTo();
        if (to != null)
        {
            // Same two-step lookup as the other target-file getters; the image is requested only
            // when both the target and its file exist.
            final FilePath toFile = to.getParent(FilePath.class, ParentMode.FIRST_PARENT);
            if (toFile != null)
            {
                return UiResourceManager.getInstance().getImage(toFile);
            }
        }
        return null;
    }

}

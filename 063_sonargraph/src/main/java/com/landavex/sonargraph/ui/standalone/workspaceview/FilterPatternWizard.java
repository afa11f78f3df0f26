/*
 * Base wizard for creating or editing one filter pattern, with a single page that asks for the
 * pattern text. Each constructor fixes the pattern type and the owning filter; the edit
 * constructor also keeps the pattern, and whether that is null picks the New or Edit wording in
 * both window title and page. addPages builds the page with the subclass's validator, and
 * subclasses read the entered text through getPattern.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public abstract class FilterPatternWizard extends NonLazySonargraphWizard
{
    private final PatternType m_type;
    private final Filter m_filterToBeEdited;
    private final Pattern m_patternToBeEdited;
    /**
     * Set only in addPages; getPattern reads it, so it must not be called before the pages are
     * added.
     */
    private NameAndDescriptionWizardPage m_page;

    private static String getInfo(final PatternType type)
    {
        assert type != null : "Parameter 'type' of method 'getInfo' must not be null";

        return type.getPresentationName();
    }

    private static String getInfo(final Pattern pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'getInfo' must not be null";

        return pattern.getType().getPresentationName();
    }

    /**
     * Create mode: the pattern to edit stays null, which addPages reads as New.
     */
    public FilterPatternWizard(final PatternType type, final Filter filter)
    {
        super("New " + getInfo(type) + " Pattern");

        assert type != null : "Parameter 'type' of method 'FilterPatternWizard' must not be null";
        assert filter != null : "Parameter 'filter' of method 'WorkspacePatternWizard' must not be null";

        m_type = type;
        m_filterToBeEdited = filter;
        m_patternToBeEdited = null;
    }

    public FilterPatternWizard(final Pattern pattern)
    {
        super("Edit " + getInfo(pattern) + " Pattern");

        assert pattern != null : "Parameter 'pattern' of method 'WorkspacePatternWizard' must not be null";

        m_type = pattern.getType();
        m_patternToBeEdited = pattern;
        // An edited pattern must sit under some Filter; the assertion below enforces this when
        // assertions are enabled.
        m_filterToBeEdited = pattern.getParent(Filter.class);

        assert m_filterToBeEdited != null : "Parameter 'm_filterToBeEdited' of method 'WorkspacePatternWizard' must not be null";
    }

    protected final Filter getFilterToBeEdited()
    {
        return m_filterToBeEdited;
    }

    protected final Pattern getPatternToBeEdited()
    {
        return m_patternToBeEdited;
    }

    protected final PatternType getType()
    {
        return m_type;
    }

    /**
     * Supplies the validator the page applies to the entered pattern text.
     */
    protected abstract ITextValidator getPatternValidator();

    @Override
    public final void addPages()
    {
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No system available";

        // The title is New or Edit, the type's presentation name and Pattern; in edit mode the
        // field starts with the pattern's name, in create mode with null.
        m_page = new WorkspacePatternWizardPage("PAGE_1", (getPatternToBeEdited() == null ? "New " : "Edit ") + getInfo(m_type) + " Pattern",
                "Pattern:", getPatternValidator(), getPatternToBeEdited() != null ? getPatternToBeEdited().getName() : null);

        addPage(m_page);
    }

    protected final String getPattern()
    {
        return m_page.getElementName();
    }
}

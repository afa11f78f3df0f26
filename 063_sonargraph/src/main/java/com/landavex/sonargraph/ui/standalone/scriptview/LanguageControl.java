/*
 * Composite that shows one check box per language after a fixed Core box that is checked and
 * disabled. Whenever the user toggles any language box, it reports the set of checked languages to
 * an IConsumer. The constructor sets the layout and builds the boxes, and m_buttons maps each
 * language to its box and is read on every change.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.foundation.common.base.Language;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class LanguageControl extends Composite
{
    public interface IConsumer
    {
        void setValue(Set<Language> value);
    }

    /**
     * Only language boxes are stored here; the Core box is not, so Core never appears in the
     * reported set.
     */
    private final Map<Language, Button> m_buttons = new HashMap<>();
    private final IConsumer m_consumer;

    public LanguageControl(Composite parent, IConsumer consumer, Set<Language> languages, Set<Language> selected, Set<Language> enabled)
    {
        super(parent, SWT.NONE);

        assert languages != null && languages.size() > 0 : "Parameter 'languages' of method 'LanguageControl' must not be empty";
        assert selected != null : "Parameter 'selected' of method 'LanguageControl' must not be null";
        assert enabled != null : "Parameter 'enabled' of method 'LanguageControl' must not be null";

        m_consumer = consumer;
        initSelected(languages, selected, enabled);
    }

    private void initSelected(Set<Language> languages, Set<Language> selected, Set<Language> enabled)
    {
        final RowLayout rowLayout = new RowLayout();
        rowLayout.marginTop = 0;
        rowLayout.center = true;
        rowLayout.fill = true;
        this.setLayout(rowLayout);

        // One listener instance is shared by all language boxes. The event itself is not used
        // because the whole set is rebuilt each time.
        final SelectionListener selectionListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e)
            {
                selectionChanged();
            }
        };

        addCore();
        for (Language next : languages)
        {
            final Button nextOption = new Button(this, SWT.CHECK);
            nextOption.setText(next.getPresentationName());
            // Initial state comes from the two sets: a language in selected starts checked, and
            // one missing from enabled is greyed out but keeps its checked state and still counts
            // while checked.
            nextOption.setSelection(selected.contains(next));
            nextOption.setEnabled(enabled.contains(next));
            nextOption.addSelectionListener(selectionListener);
            m_buttons.put(next, nextOption);
        }
    }

    private void addCore()
    {
        final Button coreLanguage = new Button(this, SWT.CHECK);
        coreLanguage.setText("Core");
        coreLanguage.setSelection(true);
        coreLanguage.setEnabled(false);
    }

    private void selectionChanged()
    {
        // A fresh set is built from all boxes on each change, so the consumer gets the full
        // current choice, not a delta. Example: with languages A and B and only A checked,
        // checking B reports {A, B}.
        final Set<Language> selectedLanguages = new HashSet<>();
        for (Language language : m_buttons.keySet())
        {
            Button b = m_buttons.get(language);
            if (b.getSelection())
            {
                selectedLanguages.add(language);
            }
        }
        m_consumer.setValue(selectedLanguages);
    }
}

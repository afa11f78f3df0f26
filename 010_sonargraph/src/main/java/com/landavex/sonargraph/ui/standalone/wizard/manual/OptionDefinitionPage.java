/*
 * Lets the user edit macro definitions for each module and for an "All Modules" entry, and drop
 * include directories from individual modules. Selecting an entry in the module list runs
 * updateSelection, which first stores the editor text of the previously selected entry in
 * m_macroMap and then loads the new entry's macros and include directories. Removed include
 * directories are kept per module in m_removedIncludesMap and filtered out of freshly computed
 * include paths, never stored as a full list. On its first showing, setVisible seeds the global
 * macros from the analyzer's global options. The two package-private getters combine the stored
 * maps with the live editor state.
 */
package com.landavex.sonargraph.ui.standalone.wizard.manual;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IModuleToRootsMapper;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

final class OptionDefinitionPage extends StandardWizardPage
{
    /**
     * Serves both as the first entry of the module list and as the key in m_macroMap;
     * getMacrosForModule(null) also resolves to it.
     */
    private final static String GLOBAL = "All Modules";

    private final IModuleToRootsMapper m_mapper;
    private final IProjectAnalyzerProvider m_analyzerProvider;
    private List m_moduleList;
    private List m_includeDirectoryList;
    private Button m_removeIncludeDirectoryButton;
    private Text m_macros;
    /**
     * Name of the entry whose macros are shown in the editor and the key used in both maps; null
     * while nothing is selected.
     */
    private String m_currentSelection = null;
    /**
     * Limits seeding of the global macros to the first showing, so later visits keep the user's
     * edits.
     */
    private boolean m_initialized = false;

    /**
     * Raw multi-line macro text per entry; entries whose text becomes empty are removed rather
     * than stored as "".
     */
    private final Map<String, String> m_macroMap = new HashMap<>();
    /**
     * Per module, the include directories the user removed, applied as a filter whenever include
     * paths are recomputed.
     */
    private final Map<String, Set<String>> m_removedIncludesMap = new HashMap<>();

    public OptionDefinitionPage(final String pageName, IModuleToRootsMapper mapper, IProjectAnalyzerProvider provider)
    {
        super(pageName, "Define macros for conditional compilation and check include directories");
        m_mapper = mapper;
        m_analyzerProvider = provider;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CPlusPlusDialogId.SYSTEM_CREATION_MODULE_COMPILER_OPTIONS_WIZARD_PAGE;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        final Label modulesLabel = new Label(composite, SWT.NONE);
        modulesLabel.setText("Modules:");
        modulesLabel.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 1, 1));

        final Label includeDirectoriesLabel = new Label(composite, SWT.NONE);
        includeDirectoriesLabel.setText("Include directories:");
        includeDirectoriesLabel.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 1, 1));

        m_moduleList = new List(composite, SWT.SINGLE | SWT.V_SCROLL);
        m_moduleList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 4));

        m_moduleList.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent evt)
            {
                updateSelection();
            }
        });

        m_includeDirectoryList = new List(composite, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        m_includeDirectoryList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        m_includeDirectoryList.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent evt)
            {
                updateIncludeSelection();
            }
        });

        m_removeIncludeDirectoryButton = new Button(composite, SWT.PUSH);
        m_removeIncludeDirectoryButton.setText("Remove Include Directory");
        // Enabled only by updateIncludeSelection, for a non-global entry with at least one
        // selected directory.
        m_removeIncludeDirectoryButton.setEnabled(false);
        m_removeIncludeDirectoryButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                assert m_currentSelection != null;
                // The set is created lazily on the first removal for this module.
                Set<String> removedIncludes = m_removedIncludesMap.get(m_currentSelection);
                if (removedIncludes == null)
                {
                    removedIncludes = new HashSet<>();
                    m_removedIncludesMap.put(m_currentSelection, removedIncludes);
                }

                // getSelection returns an array separate from the widget's items, so items can be
                // removed while looping; recorded names are filtered out later by updateSelection
                // and getIncludeDirectoriesForModule.
                for (String toBeRemoved : m_includeDirectoryList.getSelection())
                {
                    m_includeDirectoryList.remove(toBeRemoved);
                    removedIncludes.add(toBeRemoved);
                }
            }
        });

        final Label macrosLabel = new Label(composite, SWT.NONE);
        macrosLabel.setText("Macro definitions, one per line:\n(e.g. NDEBUG or VAL=17)");
        macrosLabel.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 1, 1));

        m_macros = new Text(composite, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        m_macros.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    }

    /**
     * Include items exist only while an entry is selected, because updateSelection empties the
     * list when nothing is selected, so m_currentSelection is non-null here; global directories
     * can never be removed.
     */
    private void updateIncludeSelection()
    {
        if (m_currentSelection.equals(GLOBAL))
        {
            m_removeIncludeDirectoryButton.setEnabled(false);
        }
        else
        {
            m_removeIncludeDirectoryButton.setEnabled(m_includeDirectoryList.getSelectionCount() > 0);
        }
    }

    private void updateSelection()
    {
        // Must run before m_currentSelection is overwritten below, otherwise the edits made for
        // the previous entry would be lost.
        if (m_currentSelection != null)
        {
            final String macros = m_macros.getText();
            // Empty text removes the entry, so getMacrosForModule then returns an empty list for
            // it.
            if (macros.length() == 0)
            {
                m_macroMap.remove(m_currentSelection);
            }
            else
            {
                m_macroMap.put(m_currentSelection, macros);
            }
        }

        // The list is single-select, so at most the first element matters.
        final String[] selections = m_moduleList.getSelection();
        if (selections.length > 0)
        {
            m_currentSelection = selections[0];
            final String macros = m_macroMap.get(m_currentSelection);
            m_macros.setText(macros == null ? "" : macros);
            m_macros.setEditable(true);
        }
        else
        {
            m_currentSelection = null;
            m_macros.setText("");
            m_macros.setEditable(false);
        }
        // Puts the caret at the end of the loaded text.
        m_macros.setSelection(m_macros.getText().length());
        // The include list is rebuilt from scratch for each selection.
        m_includeDirectoryList.removeAll();
        if (GLOBAL.equals(m_currentSelection))
        {
            for (final TFile extraIncDir : m_analyzerProvider.getProjectAnalyzer().getExtraIncludeDirectories())
            {
                m_includeDirectoryList.add(extraIncDir.getPath());
            }
        }
        else if (m_currentSelection != null)
        {
            // Example: computed paths [a, b, c] with {b} removed earlier shows a and c.
            final Collection<String> dirs = m_analyzerProvider.getProjectAnalyzer().computeIncludePaths(m_mapper.getRootDirectoriesFor(m_currentSelection));
            final Set<String> removedIncludes = m_removedIncludesMap.getOrDefault(m_currentSelection, Collections.emptySet());
            dirs.stream().filter(d -> !removedIncludes.contains(d)).forEach(d -> m_includeDirectoryList.add(d));
        }
        // The include list was just rebuilt with nothing selected, so there is nothing to remove.
        m_removeIncludeDirectoryButton.setEnabled(false);
    }

    @Override
    protected boolean getColumnsEqualWidth()
    {
        return true;
    }

    @Override
    public void setVisible(final boolean visible)
    {
        super.setVisible(visible);
        if (visible)
        {
            // The module list is rebuilt on every showing with GLOBAL at index 0; removeAll also
            // clears the selection, so on later showings updateSelection saves pending edits and
            // leaves nothing selected.
            m_moduleList.removeAll();
            m_moduleList.add(GLOBAL);

            m_mapper.getModuleNames().forEach(name -> m_moduleList.add(name));

            if (!m_initialized)
            {
                final StringBuilder macros = new StringBuilder();
                for (String macroDef : m_analyzerProvider.getProjectAnalyzer().getGlobalOptions())
                {
                    // Example: "-DNDEBUG" becomes "NDEBUG" and "-DVAL=17" becomes "VAL=17";
                    // options without the prefix are kept unchanged, each followed by a newline.
                    if (macroDef.startsWith("-D"))
                    {
                        macroDef = macroDef.substring(2);
                    }
                    macros.append(macroDef).append('\n');
                }
                m_macroMap.put(GLOBAL, macros.toString());
                m_initialized = true;
                m_moduleList.select(0);
                // Setting GLOBAL as current before updateSelection makes it store this text under
                // GLOBAL and keep the entry selected and editable.
                m_currentSelection = GLOBAL;
                m_macros.setText(macros.toString());
            }
        }
        updateSelection();
    }

    /**
     * A null name means the global entry; the stored text is split into one list element per line,
     * or an empty list is returned when nothing is stored.
     */
    java.util.List<String> getMacrosForModule(String modName)
    {
        String macros;
        if (modName == null)
        {
            macros = m_macroMap.get(GLOBAL);
        }
        else
        {
            macros = m_macroMap.get(modName);
        }

        // The editor is consulted only while it exists and is undisposed and shows the requested
        // entry; otherwise the map value is used.
        if (m_macros != null && !m_macros.isDisposed() && (modName == null ? GLOBAL : modName).equals(m_currentSelection))
        {
            // The current entry's edits are not yet in the map, so they are read from the editor.
            final String text = m_macros.getText();
            // Empty editor text is treated like a missing map entry, matching updateSelection.
            macros = text.length() == 0 ? null : text;
        }

        if (macros != null)
        {
            return StringUtility.multiLineStringToList(macros);
        }

        return Collections.emptyList();
    }

    /**
     * Include paths are recomputed from the module's root directories on each call and the
     * module's removed directories are subtracted, independent of any widget state.
     */
    java.util.List<String> getIncludeDirectoriesForModule(String modName)
    {
        assert modName != null && modName.length() > 0 : "Parameter 'modName' of method 'getIncludeDirectoriesForModule' must not be empty";
        final java.util.List<String> dirs = m_analyzerProvider.getProjectAnalyzer().computeIncludePaths(m_mapper.getRootDirectoriesFor(modName));
        final Set<String> removedIncludes = m_removedIncludesMap.getOrDefault(modName, Collections.emptySet());
        dirs.removeAll(removedIncludes);
        return dirs;
    }
}

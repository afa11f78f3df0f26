/*
 * Lets the user search for C# assemblies by name and either add them to a profile's assembly list
 * or replace one existing entry. Pressing Enter or Search runs performSearch, which gathers
 * matching module DLL names and matching files from the search path directories, minus core
 * assemblies and names already in the profile. Table selection is mirrored into
 * selectedAssemblies, and that list drives the OK button and okPressed. okPressed writes a merged
 * copy of the list back into the profile delta and notifies the settings callback. The mode is
 * fixed at construction: an empty original name means create, any other name means edit.
 */
package com.landavex.sonargraph.ui.standalone.csharp.dialog.profile;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.file.TFilenameFilter;
import com.landavex.sonargraph.core.model.system.settings.ISettingsCallback;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyOrProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CoreDLL;
import com.landavex.sonargraph.ui.standalone.csharp.dialog.CSharpDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class AssembliesDialog extends StandardDialog
{
    /**
     * CREATE appends every chosen assembly; EDIT swaps the one entry named originalAssemblyName
     * for the first chosen assembly.
     */
    private enum Mode
    {
        CREATE,
        EDIT;
    }

    private static final int DEFAULT_COLUMN_COUNT = 3;

    /**
     * Passing this as the original assembly name is what puts the dialog into create mode.
     */
    public final static String EMPTY_NAME = "";

    /**
     * Mirrors the current table selection; the text modify listener clears it, so it only ever
     * holds rows from the latest search.
     */
    private final List<CSharpAssemblyReferenceInfo> selectedAssemblies = new ArrayList<>();
    private final AbstractProfileDelta<?> profileDelta;
    private final ISettingsCallback settingsCallback;
    private final String originalAssemblyName;
    private final SearchPath searchPath;
    private final List<String> moduleDllNames;
    private final Mode mode;

    private PropertyTableViewer<CSharpAssemblyReferenceInfo> assemblyViewer;
    private Button searchButton;
    private Text nameText;
    private ISelectionChangedListener selectionListener;
    private IDoubleClickListener doubleClickListener;
    /**
     * Last list given to the viewer; empty when the name field was empty at search time.
     */
    private List<CSharpAssemblyReferenceInfo> searchResults;

    /**
     * moduleDlls holds file names with an extension, which stripExtension removes before they are
     * shown or compared.
     */
    public AssembliesDialog(final Shell parentShell, final String title, final AbstractProfileDelta<?> delta, final String originalAssemblyName,
            final ISettingsCallback callback, final List<String> moduleDlls, final SearchPath searchPath)
    {
        super(parentShell, title);

        assert delta != null : "Parameter 'delta' of method 'AssembliesDialog' must not be null";
        assert originalAssemblyName != null : "Parameter 'originalAssemblyName' of method 'AssembliesDialog' must not be null";
        assert callback != null : "Parameter 'callback' of method 'AssembliesDialog' must not be null";
        assert moduleDlls != null : "Parameter 'moduleNames' of method 'AssembliesDialog' must not be null";
        assert searchPath != null : "Parameter 'searchPath' of method 'AssembliesDialog' must not be null";

        profileDelta = delta;
        this.originalAssemblyName = originalAssemblyName;
        settingsCallback = callback;
        moduleDllNames = moduleDlls;
        this.searchPath = searchPath;
        // Compared by value, so only an exactly empty string selects CREATE.
        mode = originalAssemblyName.equals(EMPTY_NAME) ? Mode.CREATE : Mode.EDIT;
    }

    /**
     * In create mode this reduces to "something is selected", because isRenamed then returns
     * exactly that; in edit mode the selection must also carry a new name.
     */
    public boolean isInputValid()
    {
        if (selectedAssemblies.isEmpty())
        {
            return false;
        }

        if (!isRenamed())
        {
            return false;
        }

        return true;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CSharpDialogId.ASSEMBLY_SEARCH_DIALOG;
    }

    /**
     * In edit mode only the first selected assembly counts. With original "Foo", a selection named
     * "Foo", or "Foo" plus the assembly or winmd default extension, is unchanged and gives false,
     * while "Bar" gives true. The comparisons are case-sensitive.
     */
    public boolean isRenamed()
    {
        if (mode == Mode.EDIT)
        {
            if (selectedAssemblies.isEmpty())
            {
                return false;
            }

            final String assemblyName = selectedAssemblies.get(0).getName();
            final String originalDll = originalAssemblyName + CSharpFileType.ASSEMBLY.getDefaultExtension();
            final String originalMetaData = originalAssemblyName + CSharpFileType.WINMD.getDefaultExtension();

            final boolean differentName = !assemblyName.equals(originalAssemblyName);
            final boolean differentNameAndExtension = !assemblyName.equals(originalDll) && !assemblyName.equals(originalMetaData);
            if (differentName && differentNameAndExtension)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return !selectedAssemblies.isEmpty();
        }
    }

    @Override
    protected int getNumberOfColumns()
    {
        return DEFAULT_COLUMN_COUNT;
    }

    @Override
    protected void okPressed()
    {
        // Works on a copy of the profile's list so that the delta is changed only once, by
        // setAssemblies below.
        final List<CSharpAssemblyReferenceInfo> existingAssemblyInfos = new ArrayList<>(profileDelta.getAssemblies());
        int index = -1;
        if (mode == Mode.EDIT)
        {
            //find the original element
            for (final CSharpAssemblyReferenceInfo info : existingAssemblyInfos)
            {
                // Index counts entries up to and including the match, so it is -1 only when the
                // list is empty; if no name matches, the loop ends on the last entry.
                index++;
                if (info.getName().equals(originalAssemblyName))
                {
                    break;
                }
            }
            assert index >= 0 : "Edit mode, but no matching assembly found for '" + originalAssemblyName + "'";
        }

        final List<CSharpAssemblyReferenceInfo> assembliesToBeAdded = new ArrayList<>();
        for (final CSharpAssemblyReferenceInfo next : selectedAssemblies)
        {
            // Core assemblies are dropped here because they cannot be added or edited.
            if (!CoreDLL.matchesCoreAssemblyName(next.getName()))
            {
                assembliesToBeAdded.add(next);
            }
        }
        // If every selected assembly was a core one, nothing is written and the dialog stays open
        // behind an information message.
        if (!assembliesToBeAdded.isEmpty())
        {
            for (final CSharpAssemblyReferenceInfo next : assembliesToBeAdded)
            {
                if (mode == Mode.EDIT)
                {
                    // Replace in place so the entry keeps its position, and carry its extern
                    // aliases over to the new reference; the break means any further selections
                    // are ignored in edit mode.
                    final CSharpAssemblyReferenceInfo previous = existingAssemblyInfos.remove(index);
                    next.setExternAliases(previous.getExternAliases());
                    existingAssemblyInfos.add(index, next);
                    break;
                }
                else
                {
                    // Create mode appends in selection order; the search already hid names that
                    // are in the profile.
                    existingAssemblyInfos.add(next);
                }
            }

            profileDelta.setAssemblies(existingAssemblyInfos);
            // The callback gets the delta's own modified flag, which may still be false if the new
            // list equals the old one.
            settingsCallback.notifyModification(profileDelta.isModified());

            // Closes the dialog only after the delta and the callback are updated.
            super.okPressed();
        }
        else
        {
            UserInterfaceAdapter.getInstance().information("No Changes",
                    "Modification to 'core' assemblies and assemblies from portable profile are not possible");
        }
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        SwtUtility.createOneCellLabel(composite, "Assembly name: ", SWT.LEFT);
        nameText = new Text(composite, SWT.SINGLE);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        searchButton = SwtUtility.createButtonForGridLayoutStandardSize(composite, "Search");
        searchButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                performSearch();

            }
        });

        nameText.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(final KeyEvent e)
            {
                // Enter in the name field searches instead of confirming the dialog.
                if (e.keyCode == SWT.CR)//enter
                {
                    performSearch();
                }
            }
        });

        nameText.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(final ModifyEvent e)
            {
                // Any edit to the name invalidates the shown results and the selection. With the
                // selection just cleared, both isInputValid and isRenamed return false, so typing
                // always disables OK until a new row is chosen.
                assemblyViewer.showData(null);
                selectedAssemblies.clear();
                getButton(IDialogConstants.OK_ID).setEnabled(isInputValid() || isRenamed());
            }
        });

        final Group groupResult = new Group(composite, SWT.NONE);
        groupResult.setText("Available Assemblies");
        groupResult.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithMargin());
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, DEFAULT_COLUMN_COUNT, 1);
        groupResult.setLayoutData(gridData);

        // Multi-row selection allows several assemblies to be added at once in create mode.
        assemblyViewer = new PropertyTableViewer<>(groupResult, new CSharpAssemblyInfoAdapter(), "name", true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        assemblyViewer.addColumn("Assembly", "name", "name", null, 100, PropertyTableViewer.ColumnType.TEXT);
        assemblyViewer.addColumn("Path", "path", "path", null, 250, PropertyTableViewer.ColumnType.TEXT);

        final GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData2.widthHint = 450;
        gridData2.heightHint = 150;
        assemblyViewer.setLayoutData(gridData2);

        selectionListener = new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent event)
            {
                selectedAssemblies.clear();
                // Rebuilt from the viewer on each change rather than updated incrementally, so the
                // list matches the table exactly.
                selectedAssemblies.addAll(getSelectedAssemblies(assemblyViewer.getSelection()));
                getButton(IDialogConstants.OK_ID).setEnabled(isInputValid() && isRenamed());
            }
        };

        doubleClickListener = new IDoubleClickListener()
        {
            @Override
            public void doubleClick(final DoubleClickEvent event)
            {
                if (!(event.getSelection() instanceof IStructuredSelection))
                {
                    return;
                }
                final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                selectedAssemblies.clear();
                selectedAssemblies.addAll(getSelectedAssemblies(selection));
                // Calls okPressed directly, so a double-click commits whatever row was clicked,
                // whatever the OK button's enabled state.
                okPressed();
            }
        };

        assemblyViewer.getTableViewer().addSelectionChangedListener(selectionListener);
        assemblyViewer.getTableViewer().addDoubleClickListener(doubleClickListener);
    }

    @Override
    protected void applyData()
    {
        if (mode == Mode.EDIT)
        {
            // Prefills the original name with the assembly extension and searches at once. Setting
            // the text also fires the modify listener, which clears any selection.
            nameText.setText(originalAssemblyName + CSharpFileType.ASSEMBLY.getDefaultExtension());
            performSearch();
        }

        // OK starts disabled in both modes; a selection must enable it.
        getButton(IDialogConstants.OK_ID).setEnabled(false);

        // Makes Enter anywhere in the dialog trigger a search rather than OK.
        getShell().setDefaultButton(searchButton);
    }

    private void performSearch()
    {
        final String name = nameText.getText();
        // An empty name skips the search entirely, which also keeps locateAssemblies' non-empty
        // precondition.
        if (name.length() == 0)
        {
            searchResults = Collections.emptyList();
        }
        else
        {
            // Lower-casing the input is what lets the module-name prefix check below compare
            // against lower-cased names.
            searchResults = locateAssemblies(name.toLowerCase());
        }
        assemblyViewer.showData(searchResults);
    }

    /**
     * Collects candidates in three stages: module DLL names first, then files from each search
     * directory whose names are not yet taken, then a filter that drops core names and names
     * already in the profile. Because later stages skip names already listed, module entries take
     * precedence over files, and earlier directories take precedence over later ones.
     */
    private List<CSharpAssemblyReferenceInfo> locateAssemblies(final String prefix)
    {
        assert prefix != null && prefix.length() > 0 : "Parameter 'prefix' of method 'locateAssemblies' must not be empty";

        final List<CSharpAssemblyReferenceInfo> assemblyInfoList = new ArrayList<>();

        String moduleDll;
        boolean moduleDllFound = false;
        moduleDll = prefix;
        // "foo" becomes "foo" plus the assembly extension for an exact module match; input that
        // already ends in the extension is used as is.
        if (!moduleDll.endsWith(CSharpFileType.ASSEMBLY.getDefaultExtension()))
        {
            moduleDll += CSharpFileType.ASSEMBLY.getDefaultExtension();
        }
        for (String name : moduleDllNames)
        {
            // An exact, case-insensitive module match yields just that one module entry and skips
            // the prefix scan below.
            if (name.equalsIgnoreCase(moduleDll))
            {
                final CSharpAssemblyReferenceInfo assemblyInfo = new CSharpAssemblyReferenceInfo(profileDelta.getScope(),
                        stripExtension(name), null, true, Collections.emptyList());
                assemblyInfoList.add(assemblyInfo);
                moduleDllFound = true;
                break;
            }
        }
        if (!moduleDllFound)
        {
            for (String name : moduleDllNames)
            {
                // Without an exact match, every module whose lower-cased name starts with the
                // typed text is offered, e.g. "sys" matches "System.Xml.dll".
                String lowerCase = name.toLowerCase();
                if (lowerCase.startsWith(prefix))
                {
                    final CSharpAssemblyReferenceInfo assemblyInfo = new CSharpAssemblyReferenceInfo(profileDelta.getScope(),
                            stripExtension(name), null, true, null);
                    assemblyInfoList.add(assemblyInfo);
                }
            }
        }

        try
        {
            // The typed text is used as a regular expression prefix, so characters such as '.' or
            // '*' keep their regex meaning, and matching ignores case.
            final Pattern pattern = Pattern.compile(prefix + ".*", Pattern.CASE_INSENSITIVE);

            for (TFile dir : searchPath.getDirectories())
            {
                final TFile[] files = dir.listFiles(new TFilenameFilter()
                {
                    @Override
                    protected boolean accept(final TFile dir, final String name)
                    {
                        final Matcher matcher = pattern.matcher(name);
                        if (!matcher.matches())
                        {
                            return false;
                        }

                        // The extension test uses endsWith and so is case-sensitive, unlike the
                        // pattern match above.
                        if (!name.endsWith(CSharpFileType.ASSEMBLY.getDefaultExtension()) && !name.endsWith(CSharpFileType.WINMD.getDefaultExtension()))
                        {
                            return false;
                        }

                        return true;
                    }
                });
                // listFiles returns null when a directory cannot be listed, and such directories
                // are skipped.
                if (files == null)
                {
                    continue;
                }
                for (TFile file : files)
                {
                    final String name = stripExtension(file.getName());
                    // A file is skipped when a module entry or a file from an earlier directory
                    // already has its stripped name.
                    if (findAssemblyByName(name, assemblyInfoList) == null)
                    {
                        final CSharpAssemblyReferenceInfo assemblyInfo = new CSharpAssemblyReferenceInfo(profileDelta.getScope(), name, file);
                        assemblyInfoList.add(assemblyInfo);
                    }
                }
            }
        }
        catch (PatternSyntaxException ex)
        {
            // Malformed input, such as an unbalanced bracket, shows the regex error and gives an
            // empty result.
            UserInterfaceAdapter.getInstance().error("Invalid Regular Expression", ex.getMessage());
            return Collections.emptyList();
        }

        // Names already in the profile are hidden, so in edit mode the original entry is not
        // offered again when its stored name equals the stripped name.
        final Set<String> existingAssemblyNames = profileDelta.getAssemblies().stream().map(CSharpAssemblyOrProjectReferenceInfo::getName)
                .collect(Collectors.toSet());

        return assemblyInfoList.stream().filter(info -> !CoreDLL.matchesCoreAssemblyName(info.getName()))
                .filter(info -> !existingAssemblyNames.contains(info.getName())).collect(Collectors.toList());
    }

    private List<CSharpAssemblyReferenceInfo> getSelectedAssemblies(final IStructuredSelection selection)
    {
        // An empty selection gives a shared empty list; a non-empty one gives a new list in
        // selection order.
        if (selection.size() > 0)
        {
            final List<CSharpAssemblyReferenceInfo> infos = new ArrayList<>();
            final Iterator<?> iter = selection.iterator();
            while (iter.hasNext())
            {
                final Object selected = iter.next();
                assert selected instanceof CSharpAssemblyReferenceInfo : "Selected element must be of type '"
                        + CSharpAssemblyReferenceInfo.class.getName() + "'";
                infos.add((CSharpAssemblyReferenceInfo) selected);
            }
            return infos;
        }
        else
        {
            return Collections.emptyList();
        }

    }

    /**
     * Case-sensitive exact match that returns the first entry with the name, or null when there is
     * none.
     */
    private CSharpAssemblyReferenceInfo findAssemblyByName(final String name, final List<CSharpAssemblyReferenceInfo> assemblyList)
    {
        for (final CSharpAssemblyReferenceInfo assemblyInfo : assemblyList)
        {
            if (assemblyInfo.getName().equals(name))
            {
                return assemblyInfo;
            }
        }
        return null;
    }

    /**
     * Cuts at the last dot only, so "System.Core.dll" becomes "System.Core".
     */
    private String stripExtension(final String assemblyFileName)
    {
        return assemblyFileName.substring(0, assemblyFileName.lastIndexOf('.'));
    }
}

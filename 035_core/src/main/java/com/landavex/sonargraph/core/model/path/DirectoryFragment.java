/*
 * Models a directory below a base directory whose name is a "/"-separated relative path, and
 * builds chains of such fragments from namespace strings. The static lookup walks a namespace one
 * segment at a time from a given parent. It reuses children matched by name, with case sensitivity
 * following the operating system, and asks a creator to make the missing ones. Instances resolve
 * their identifying path and on-disk file through the nearest IBaseDirectory ancestor.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

import java.util.StringTokenizer;

public abstract class DirectoryFragment extends PhysicalRecursiveElement implements IDirectoryPath
{
    public static final String DIRECTORY_FRAGMENT = "DirectoryFragment";
    public static final String DIRECTORY_FRAGMENT_PART = "DirectoryFragmentPart";
    private static final String SEPARATOR = "/";

    /**
     * Supplies the factory and the filter used by getDirectoryFragmentOrSpecifiedParent; the
     * default accept takes every name match.
     */
    public interface IDirectoryFragmentCreator
    {
        DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String shortName);

        default boolean accept(DirectoryFragment found)
        {
            assert found != null : "Parameter 'found' of method 'accept' must not be null";
            return true;
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitDirectoryFragment(DirectoryFragment fragment);
    }

    /**
     * Read once when the class loads, so every name comparison in this class uses the same rule
     * for the whole run.
     */
    private static final boolean CASE_SENSITIVE_FILENAMES = Platform.isOperatingSystemCaseSensitive();

    public DirectoryFragment(NamedElement parent)
    {
        super(parent);
    }

    public DirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        super(msp, parent, shortName);
    }

    private static boolean checkDirectoryNameEquality(String name1, String name2)
    {
        assert name1 != null;
        assert name2 != null;

        if (CASE_SENSITIVE_FILENAMES)
        {
            return name1.equals(name2);
        }
        return name1.equalsIgnoreCase(name2);
    }

    /**
     * Returns parent itself for ".", "./" or an empty namespace, and otherwise the deepest
     * fragment. For example, "./a/b" under P finds or creates child "a" of P, then child "b" of
     * that, and returns "b". Repeated separators give no empty segments, because StringTokenizer
     * skips them.
     */
    public static IDirectoryPath getDirectoryFragmentOrSpecifiedParent(IModelServiceProvider msp, IDirectoryPath parent, String namespace,
            IDirectoryFragmentCreator creator)
    {
        assert parent != null : "Parameter 'parent' of method 'getDirectoryFragmentOrSpecifiedParent' must not be null";
        assert namespace != null : "Parameter 'namespace' of method 'getDirectoryFragmentOrSpecifiedParent' must not be null";
        assert creator != null : "Parameter 'creator' of method 'getDirectoryFragmentOrSpecifiedParent' must not be null";

        if (".".equals(namespace))
        {
            return parent;
        }

        String workingNamespace = namespace;
        if (workingNamespace.startsWith("./"))
        {
            workingNamespace = workingNamespace.substring("./".length());
        }

        if (workingNamespace.isEmpty())
        {
            return parent;
        }

        final StringTokenizer tokenizer = new StringTokenizer(workingNamespace, SEPARATOR);

        IDirectoryPath current = parent;
        while (tokenizer.hasMoreTokens())
        {
            String nextDirectoryName = tokenizer.nextToken();
            assert nextDirectoryName != null && nextDirectoryName.length() > 0 : "'nextDirectoryName' of method 'getDirectoryFragmentOrSpecifiedParent' must not be empty";

            DirectoryFragment found = null;

            // If several children match, the last accepted one wins. A rejected match stops the
            // scan and keeps any earlier accepted match; if there was none, found stays null and a
            // new fragment is created.
            for (final DirectoryFragment nextDirectoryFragment : current.getNamedElement().getChildren(DirectoryFragment.class))
            {
                if (checkDirectoryNameEquality(nextDirectoryFragment.getShortName(), nextDirectoryName))
                {
                    if (!creator.accept(nextDirectoryFragment))
                    {
                        break;
                    }
                    found = nextDirectoryFragment;
                }
            }

            if (found == null)
            {
                // The new fragment is added to whatever parent it reports, so the creator decides
                // where it is attached.
                found = creator.create(msp, current.getNamedElement(), nextDirectoryName);

                final NamedElement parentUsed = found.getParent();
                assert parentUsed != null : "Parameter 'parentUsed' of method 'getDirectoryFragmentOrSpecifiedParent' must not be null";
                parentUsed.addChild(found);
            }
            current = found;
        }
        return current;
    }

    /**
     * May be null; both callers below handle that case.
     */
    private IBaseDirectory getBaseDirectory()
    {
        return getParent(IBaseDirectory.class);
    }

    @Override
    public String getIdentifyingPath()
    {
        // For example, a contributing base named "src" and a fragment named "com/x" give
        // "src/com/x"; otherwise the result is just "com/x".
        final IBaseDirectory baseDirectory = getBaseDirectory();
        if (baseDirectory != null && baseDirectory.contributesToIdentifyingPath())
        {
            return baseDirectory.getNamedElement().getName() + SEPARATOR + getName();
        }
        return getName();
    }

    @Override
    public String getRelativeDirectoryPath()
    {
        return "./" + getName();
    }

    @Override
    public TFile getFile()
    {
        // Without a base directory, the file stays relative and is not normalized.
        final String path = "./" + getName();
        final IBaseDirectory baseDirectory = getBaseDirectory();
        if (baseDirectory != null)
        {
            return new TFile(baseDirectory.getDirectoryFile(), path).getNormalizedAbsoluteFile();
        }
        return new TFile(path);
    }

    @Override
    public String getAbsolutePath()
    {
        return getFile().getNormalizedAbsolutePath();
    }

    @Override
    public final String getImageResourceName()
    {
        // Unlike getImageResource, this picks the part variant when isPart() is true.
        if (isPart())
        {
            return DIRECTORY_FRAGMENT_PART;
        }
        return DIRECTORY_FRAGMENT;
    }

    @Override
    public final String getImageResource()
    {
        return DIRECTORY_FRAGMENT;
    }

    @Override
    public final String getImageResourcePart()
    {
        return DIRECTORY_FRAGMENT_PART;
    }

    @Override
    public final String getSeparator()
    {
        return SEPARATOR;
    }

    @Override
    public final String getPresentationKind()
    {
        return "Directory";
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets the specific callback instead of the inherited
        // handling, not in addition to it.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitDirectoryFragment(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

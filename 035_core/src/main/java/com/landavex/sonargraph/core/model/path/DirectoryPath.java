/*
 * Base for directory elements addressed by a relative path string or a file, acting as its own
 * IDirectoryPath. Relative paths are checked by assertions during construction. getDirectoryPath
 * walks from this directory down to a target directory on disk. It reuses child DirectoryPath
 * elements matched by file and creates missing levels through a supplied creator. A directory
 * removes itself once its last child is removed.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Stack;

public abstract class DirectoryPath extends Path implements IDirectoryPath
{
    /**
     * Strips leading "../" groups, then reports any ".." still present. For example, "../../x"
     * gives false and "../x/../y" gives true.
     */
    private static boolean checkForPathUpInPath(String relativePath)
    {
        final String ups = "../";
        String test = relativePath;
        while (test.startsWith(ups))
        {
            test = test.substring(ups.length(), test.length());
        }
        return test.contains("..");
    }

    private static void checkRelativeDirectoryPath(String relativeDirectoryPath)
    {
        assert relativeDirectoryPath != null : "Parameter 'relativeDirectoryPath' of method 'checkRelativeDirectoryPath' must not be null";
        // "." and ".." skip every check. "./a/b" and "../a" pass, while "a/b", "./a/" and
        // "./a/./b" each fail an assertion, but only when assertions are enabled.
        if ( !relativeDirectoryPath.equals(".") && !relativeDirectoryPath.equals(".."))
        {
            assert relativeDirectoryPath.indexOf('\\') == -1 : "'relativeDirectoryPath' must not contain '\\': " + relativeDirectoryPath;
            assert !relativeDirectoryPath.startsWith("/") && !relativeDirectoryPath.endsWith("/") : "'relativeDirectoryPath' must not start/end with '/': " + relativeDirectoryPath;
            assert !checkForPathUpInPath(relativeDirectoryPath) : "'relativeDirectoryPath' must not contain '/../': " + relativeDirectoryPath;
            assert relativeDirectoryPath.startsWith(".") || relativeDirectoryPath.startsWith("..") : "'relativeDirectoryPath' must start with '.' or '..': " + relativeDirectoryPath;
            assert !relativeDirectoryPath.contains("/./") : "'relativeDirectoryPath' must not contain '/./': " + relativeDirectoryPath;
            assert relativeDirectoryPath.length() == 1 || !relativeDirectoryPath.endsWith(".") : "'relativeDirectoryPath' must not end with '.': " + relativeDirectoryPath;
            assert relativeDirectoryPath.length() == 1 || relativeDirectoryPath.startsWith("..") || relativeDirectoryPath.charAt(1) == '/' : "Parameter 'relativeDirectoryPath' of method 'checkRelativeDirectoryPath' must start with './'";
            assert relativeDirectoryPath.length() < 3 || !relativeDirectoryPath.startsWith("..") || relativeDirectoryPath.charAt(2) == '/' : "Parameter 'relativeDirectoryPath' of method 'checkRelativeDirectoryPath' must start with '../'";
        }
    }

    public interface IDirectoryPathCreator
    {
        DirectoryPath create(NamedElement parent, TFile directory);
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitDirectoryPath(DirectoryPath fragment);
    }

    public DirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    protected DirectoryPath(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    protected DirectoryPath(NamedElement parent, String relativeDirectoryPath)
    {
        super(parent, relativeDirectoryPath);
        // Validation runs after the superclass constructor, so the superclass has already received
        // the path even when it fails the checks.
        checkRelativeDirectoryPath(relativeDirectoryPath);
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public String getImageResourceName()
    {
        return DirectoryPath.class.getSimpleName();
    }

    /**
     * A directory whose last child is removed removes itself from the model.
     */
    @Override
    protected void lastChildRemoved()
    {
        remove();
    }

    @Override
    public boolean removeOnLastChildRemoval()
    {
        return true;
    }

    public final boolean isOwnerOf(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'isOwnerOf' must not be null";

        final TFile root = getFile();
        // True for the directory itself or for anything below it.
        if (root.equals(file) || root.isParentOf(file))
        {
            return true;
        }
        return false;
    }

    public boolean isAutomatic()
    {
        return false;
    }

    public final DirectoryPath getDirectoryPath(IDirectoryPathCreator creator, TFile directory)
    {
        assert creator != null : "Parameter 'creator' of method 'getDirectoryPath' must not be null";
        assert directory != null : "Parameter 'directory' of method 'getDirectoryPath' must not be null";

        final Stack<TFile> parents = new Stack<>();
        DirectoryPath current = this;

        TFile current_directory = directory;
        // The target must be this directory or lie below it. For example, with this at /p and the
        // target /p/a/b, the stack gets /p/a/b and then /p/a, so popping visits /p/a first.
        while ( !FileUtility.areEqual(current_directory, getFile()))
        {
            parents.push(current_directory);
            current_directory = current_directory.getParentFile();
        }

        while ( !parents.isEmpty())
        {
            DirectoryPath found = null;
            current_directory = parents.pop();
            // Children are matched here by TFile equality, while the upward walk above uses
            // FileUtility.areEqual.
            final List<DirectoryPath> directoryPaths = current.getChildren(DirectoryPath.class);
            for (final DirectoryPath nextDirectoryPath : directoryPaths)
            {
                if (nextDirectoryPath.getFile().equals(current_directory))
                {
                    found = nextDirectoryPath;
                    break;
                }
            }

            if (found == null)
            {
                // The new level is added as a child of current and becomes current for the next
                // deeper level.
                found = creator.create(current, current_directory);
                current.addChild(found);
            }
            current = found;
        }
        // This is the directory itself when the target equals its file.
        return current;
    }

    public boolean isRootDirectory()
    {
        return false;
    }

    public boolean mayContainSourceFiles()
    {
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets the specific callback instead of the inherited
        // handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitDirectoryPath(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }
}

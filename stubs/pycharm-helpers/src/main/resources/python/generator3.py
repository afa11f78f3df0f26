# Stands in for generator3.py of the PyCharm helpers (the skeleton generator that the Python
# language provider runs; no package registry serves it). It writes Python source skeletons of
# builtin and binary modules: module "a.b" goes to <dir>/a/b.py, its packages get __init__.py.
#   generator3.py -L                 lists binary modules found on sys.path, "name<TAB>path" per line
#   generator3.py -b [-q] -d DIR     writes skeletons of all builtin modules into DIR
#   generator3.py [-q] -d DIR NAME   writes the skeleton of binary module NAME into DIR
import importlib
import importlib.machinery
import inspect
import keyword
import os
import sys

SIMPLE_TYPES = (bool, int, float, complex, str, bytes, type(None))
SKIPPED_NAMES = ("__builtins__", "__debug__", "__doc__", "__loader__", "__spec__")


def is_name(name):
    return name.isidentifier() and not keyword.iskeyword(name)


def list_binary_modules():
    suffixes = sorted(importlib.machinery.EXTENSION_SUFFIXES, key=len, reverse=True)
    seen = set()
    for entry in sys.path:
        if not entry or not os.path.isdir(entry):
            continue
        for root, dirs, files in os.walk(entry):
            rel = os.path.relpath(root, entry)
            parts = [] if rel == "." else rel.split(os.sep)
            if parts and (not all(is_name(p) for p in parts) or not os.path.isfile(os.path.join(root, "__init__.py"))):
                dirs[:] = []
                continue
            dirs[:] = sorted(d for d in dirs if is_name(d))
            for file_name in sorted(files):
                for suffix in suffixes:
                    if file_name.endswith(suffix):
                        name = ".".join(parts + [file_name[:-len(suffix)]])
                        if is_name(name.split(".")[-1]) and name not in seen:
                            seen.add(name)
                            yield name, os.path.join(root, file_name)
                        break


def parameter_list(obj, fallback):
    try:
        signature = inspect.signature(obj)
    except (TypeError, ValueError):
        return fallback
    result = []
    positional_only = False
    keyword_only_marked = False
    for parameter in signature.parameters.values():
        name = parameter.name if is_name(parameter.name) else "arg%d" % len(result)
        if parameter.kind == parameter.POSITIONAL_ONLY:
            positional_only = True
        elif positional_only:
            result.append("/")
            positional_only = False
        if parameter.kind == parameter.VAR_POSITIONAL:
            result.append("*" + name)
            keyword_only_marked = True
        elif parameter.kind == parameter.VAR_KEYWORD:
            result.append("**" + name)
        else:
            if parameter.kind == parameter.KEYWORD_ONLY and not keyword_only_marked:
                result.append("*")
                keyword_only_marked = True
            result.append(name if parameter.default is parameter.empty else name + "=None")
    if positional_only:
        result.append("/")
    return "(" + ", ".join(result) + ")"


def value_text(value):
    if type(value) in SIMPLE_TYPES:
        text = repr(value)
        if text == "inf" or text == "nan" or text == "-inf" or "\n" in text:
            return "None"
        return text
    return "None"


def base_names(cls, module_name):
    names = []
    for base in cls.__bases__:
        if base is object:
            continue
        if getattr(base, "__module__", None) in (module_name, "builtins") and is_name(base.__name__):
            names.append(base.__name__)
    return names or ["object"]


def write_class(out, cls, module_name, indent):
    out.append("%sclass %s(%s):" % (indent, cls.__name__, ", ".join(base_names(cls, module_name))))
    body = []
    for name, member in sorted(cls.__dict__.items()):
        if not is_name(name) or name in SKIPPED_NAMES:
            continue
        if isinstance(member, staticmethod):
            body.append(indent + "    @staticmethod")
            body.append("%s    def %s%s: pass" % (indent, name, parameter_list(member.__func__, "(*args, **kwargs)")))
        elif isinstance(member, classmethod) or type(member).__name__ == "classmethod_descriptor":
            body.append(indent + "    @classmethod")
            body.append("%s    def %s(cls, *args, **kwargs): pass" % (indent, name))
        elif inspect.isroutine(member):
            body.append("%s    def %s%s: pass" % (indent, name, parameter_list(member, "(self, *args, **kwargs)")))
        elif isinstance(member, property) or inspect.isgetsetdescriptor(member) or inspect.ismemberdescriptor(member):
            body.append(indent + "    @property")
            body.append("%s    def %s(self): pass" % (indent, name))
        elif not inspect.isclass(member):
            body.append("%s    %s = %s" % (indent, name, value_text(member)))
    out.extend(body or [indent + "    pass"])
    out.append("")


def skeleton(module):
    name = module.__name__
    out = ["# encoding: utf-8", "# module %s" % name, "# from %s" % getattr(module, "__file__", "(built-in)"), ""]
    for member_name in sorted(dir(module)):
        if not is_name(member_name) or member_name in SKIPPED_NAMES:
            continue
        try:
            member = getattr(module, member_name)
        except Exception:
            continue
        if inspect.isclass(member):
            if member.__name__ == member_name and getattr(member, "__module__", None) == name:
                write_class(out, member, name, "")
            else:
                out.append("%s = None" % member_name)
        elif inspect.isroutine(member):
            out.append("def %s%s: pass" % (member_name, parameter_list(member, "(*args, **kwargs)")))
        elif inspect.ismodule(member):
            continue
        else:
            out.append("%s = %s" % (member_name, value_text(member)))
    out.append("")
    return "\n".join(out)


def write_skeleton(directory, module_name):
    try:
        module = importlib.import_module(module_name)
    except BaseException:
        return False
    parts = module_name.split(".")
    package_dir = directory
    for part in parts[:-1]:
        package_dir = os.path.join(package_dir, part)
        os.makedirs(package_dir, exist_ok=True)
        init_file = os.path.join(package_dir, "__init__.py")
        if not os.path.exists(init_file):
            open(init_file, "w").close()
    with open(os.path.join(package_dir, parts[-1] + ".py"), "w", encoding="utf-8") as out:
        out.write(skeleton(module))
    return True


def main(arguments):
    directory = None
    builtins_only = False
    names = []
    index = 0
    while index < len(arguments):
        argument = arguments[index]
        if argument == "-L":
            for name, path in list_binary_modules():
                print("%s\t%s" % (name, path))
            return 0
        if argument == "-b":
            builtins_only = True
        elif argument == "-d":
            index += 1
            directory = arguments[index]
        elif argument != "-q":
            names.append(argument)
        index += 1
    if directory is None:
        sys.stderr.write("generator3: no target directory (-d)\n")
        return 2
    os.makedirs(directory, exist_ok=True)
    if builtins_only:
        names = list(sys.builtin_module_names) + [n for n in names if n not in sys.builtin_module_names]
    failed = [name for name in names if not write_skeleton(directory, name)]
    for name in failed:
        sys.stderr.write("generator3: cannot import %s\n" % name)
    return 1 if failed and not builtins_only else 0


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))

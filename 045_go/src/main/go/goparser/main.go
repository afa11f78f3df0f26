// Command goparser is the Go parser that GoParser starts for one module directory:
//
//	goparser <module directory>
//
// It lists the module's packages and their dependencies with "go list" (the go command of the
// configured Go installation comes first on PATH), type-checks them and prints "OK" and the
// module as one JSON array line, or a single line "Error: <message>". The array layout per
// element type is the one Accessor reads.
package main

import (
	"bufio"
	"bytes"
	"encoding/json"
	"errors"
	"fmt"
	"go/ast"
	"go/parser"
	"go/token"
	"go/types"
	"io"
	"os"
	"os/exec"
	"path/filepath"
	"sort"
	"strings"
)

type listedModule struct {
	Path string
	Dir  string
	Main bool
}

type listedPackage struct {
	ImportPath string
	Name       string
	Dir        string
	GoFiles    []string
	Standard   bool
	DepOnly    bool
	Module     *listedModule
	Error      *struct{ Err string }
}

type dependency struct {
	kind   string
	target int
	line   int
}

// element is one model element; its JSON array is built by toJSON.
type element struct {
	kind         string
	id           int
	name         string
	line         int
	dependencies []dependency
	children     []*element
	typeText     string
	typeParams   []string
	params       []string
	results      []string
	receiver     string
	metrics      *bodyMetrics
	seen         map[string]bool
}

type bodyMetrics struct {
	statements, maxNesting, logical, ccn, modifiedCcn int
}

type sourceFile struct {
	path     string
	children []*element
}

type pkgEntry struct {
	listed *listedPackage
	types  *types.Package
	files  map[string]*sourceFile
	order  []string
}

type builder struct {
	fset       *token.FileSet
	modulePath string
	moduleDir  string
	packages   map[string]*pkgEntry
	checked    map[string]*types.Package
	objects    map[types.Object]*element
	nextID     int
	internal   []*pkgEntry
	external   map[string]*pkgEntry
}

func main() {
	if len(os.Args) != 2 {
		fail(errors.New("usage: goparser <module directory>"))
	}
	dir, err := filepath.Abs(os.Args[1])
	if err != nil {
		fail(err)
	}
	b := &builder{fset: token.NewFileSet(), moduleDir: dir, packages: map[string]*pkgEntry{}, checked: map[string]*types.Package{},
		objects: map[types.Object]*element{}, nextID: 1, external: map[string]*pkgEntry{}}
	module, err := b.run()
	if err != nil {
		fail(err)
	}
	out := bufio.NewWriter(os.Stdout)
	fmt.Fprintln(out, "OK")
	encoder := json.NewEncoder(out)
	encoder.SetEscapeHTML(false)
	if err := encoder.Encode(module); err != nil {
		fail(err)
	}
	out.Flush()
}

func fail(err error) {
	fmt.Println("Error: " + strings.ReplaceAll(err.Error(), "\n", " "))
	os.Exit(1)
}

func (b *builder) run() ([]interface{}, error) {
	listed, err := goList(b.moduleDir)
	if err != nil {
		return nil, err
	}
	for _, p := range listed {
		if p.Error != nil && len(p.GoFiles) == 0 {
			fmt.Fprintf(os.Stderr, "%s: %s\n", p.ImportPath, p.Error.Err)
		}
		if p.Module != nil && p.Module.Main && b.modulePath == "" {
			b.modulePath = p.Module.Path
		}
	}
	for _, p := range listed {
		entry := &pkgEntry{listed: p, files: map[string]*sourceFile{}}
		b.packages[p.ImportPath] = entry
		isInternal := !p.DepOnly && p.Module != nil && p.Module.Main
		files, err := b.parse(p)
		if err != nil {
			return nil, err
		}
		entry.types = b.check(p, files, isInternal, entry)
		if isInternal {
			b.internal = append(b.internal, entry)
			b.declareFiles(entry, files)
		}
	}
	for _, entry := range b.internal {
		b.resolve(entry)
	}
	return b.moduleJSON(), nil
}

func goList(dir string) ([]*listedPackage, error) {
	cmd := exec.Command("go", "list", "-e", "-json", "-deps", "./...")
	cmd.Dir = dir
	cmd.Env = append(os.Environ(), "CGO_ENABLED=0")
	var stderr bytes.Buffer
	cmd.Stderr = &stderr
	output, err := cmd.Output()
	if err != nil && len(output) == 0 {
		return nil, fmt.Errorf("go list failed: %v %s", err, strings.TrimSpace(stderr.String()))
	}
	if stderr.Len() > 0 {
		os.Stderr.Write(stderr.Bytes())
	}
	var result []*listedPackage
	decoder := json.NewDecoder(bytes.NewReader(output))
	for {
		p := &listedPackage{}
		if err := decoder.Decode(p); err == io.EOF {
			break
		} else if err != nil {
			return nil, err
		}
		result = append(result, p)
	}
	return result, nil
}

func (b *builder) parse(p *listedPackage) ([]*ast.File, error) {
	var files []*ast.File
	for _, name := range p.GoFiles {
		file, err := parser.ParseFile(b.fset, filepath.Join(p.Dir, name), nil, parser.SkipObjectResolution)
		if file == nil {
			return nil, err
		}
		if err != nil {
			fmt.Fprintln(os.Stderr, err)
		}
		files = append(files, file)
	}
	return files, nil
}

type importer struct{ b *builder }

func (i importer) Import(path string) (*types.Package, error) {
	if path == "unsafe" {
		return types.Unsafe, nil
	}
	if p, ok := i.b.checked[path]; ok {
		return p, nil
	}
	return nil, fmt.Errorf("package %s not listed", path)
}

func (i importer) ImportFrom(path, dir string, mode types.ImportMode) (*types.Package, error) {
	if entry, ok := i.b.packages[path]; ok && entry.types != nil {
		return entry.types, nil
	}
	for importPath, entry := range i.b.packages {
		if entry.types != nil && strings.HasSuffix(importPath, "/vendor/"+path) {
			return entry.types, nil
		}
	}
	return i.Import(path)
}

func (b *builder) check(p *listedPackage, files []*ast.File, isInternal bool, entry *pkgEntry) *types.Package {
	config := types.Config{Importer: importer{b}, IgnoreFuncBodies: !isInternal, FakeImportC: true, Error: func(error) {}}
	info := &types.Info{Defs: map[*ast.Ident]types.Object{}, Uses: map[*ast.Ident]types.Object{}}
	if !isInternal {
		info = nil
	}
	checked, _ := config.Check(p.ImportPath, b.fset, files, info)
	b.checked[p.ImportPath] = checked
	if isInternal {
		entryInfo[entry] = info
	}
	return checked
}

var entryInfo = map[*pkgEntry]*types.Info{}
var entryFiles = map[*pkgEntry][]*ast.File{}

func (b *builder) newElement(kind, name string, pos token.Pos) *element {
	e := &element{kind: kind, id: b.nextID, name: name, line: b.fset.Position(pos).Line, seen: map[string]bool{}}
	b.nextID++
	return e
}

func (b *builder) fileOf(entry *pkgEntry, pos token.Pos, internal bool) *sourceFile {
	path := b.fset.Position(pos).Filename
	key := path
	if internal {
		key = filepath.Base(path)
	}
	file, ok := entry.files[key]
	if !ok {
		file = &sourceFile{path: key}
		entry.files[key] = file
		entry.order = append(entry.order, key)
	}
	return file
}

// declareFiles creates the elements of all package-level declarations of an internal package.
func (b *builder) declareFiles(entry *pkgEntry, files []*ast.File) {
	entryFiles[entry] = files
	info := entryInfo[entry]
	for _, file := range files {
		source := b.fileOf(entry, file.Package, true)
		for _, decl := range file.Decls {
			switch d := decl.(type) {
			case *ast.FuncDecl:
				if obj, ok := info.Defs[d.Name].(*types.Func); ok && d.Name.Name != "_" {
					e := b.functionElement(obj, d.Body != nil)
					if d.Body != nil {
						e.metrics = metricsOf(d.Body)
					}
					source.children = append(source.children, e)
				}
			case *ast.GenDecl:
				for _, spec := range d.Specs {
					switch s := spec.(type) {
					case *ast.TypeSpec:
						if obj := info.Defs[s.Name]; obj != nil {
							source.children = append(source.children, b.typeElement(obj.(*types.TypeName)))
						}
					case *ast.ValueSpec:
						for _, name := range s.Names {
							if obj := info.Defs[name]; obj != nil && name.Name != "_" {
								source.children = append(source.children, b.valueElement(obj))
							}
						}
					}
				}
			}
		}
	}
}

func (b *builder) functionElement(obj *types.Func, hasBody bool) *element {
	if e, ok := b.objects[obj]; ok {
		return e
	}
	kind := "Function"
	if hasBody {
		kind = "FunctionWithBody"
	}
	e := b.newElement(kind, obj.Name(), obj.Pos())
	b.objects[obj] = e
	if signature, ok := obj.Type().(*types.Signature); ok {
		e.params = tupleTypes(signature.Params(), obj.Pkg())
		e.results = tupleTypes(signature.Results(), obj.Pkg())
		e.typeParams = typeParamList(signature.TypeParams(), obj.Pkg())
		if signature.Recv() != nil {
			e.receiver = types.TypeString(signature.Recv().Type(), types.RelativeTo(obj.Pkg()))
		}
	}
	return e
}

func (b *builder) typeElement(obj *types.TypeName) *element {
	if e, ok := b.objects[obj]; ok {
		return e
	}
	named, _ := obj.Type().(*types.Named)
	var typeParams []string
	if named != nil {
		typeParams = typeParamList(named.TypeParams(), obj.Pkg())
	}
	var e *element
	switch underlying := obj.Type().Underlying().(type) {
	case *types.Struct:
		e = b.newElement("Struct", obj.Name(), obj.Pos())
		b.objects[obj] = e
		if !obj.IsAlias() && b.isInternalObject(obj) {
			for i := 0; i < underlying.NumFields(); i++ {
				if child := b.fieldElement(underlying.Field(i)); child != nil {
					e.children = append(e.children, child)
				}
			}
		}
	case *types.Interface:
		e = b.newElement("Interface", obj.Name(), obj.Pos())
		b.objects[obj] = e
		if !obj.IsAlias() && b.isInternalObject(obj) {
			for i := 0; i < underlying.NumExplicitMethods(); i++ {
				e.children = append(e.children, b.functionElement(underlying.ExplicitMethod(i), false))
			}
			for i := 0; i < underlying.NumEmbeddeds(); i++ {
				embedded := underlying.EmbeddedType(i)
				child := b.newElement("EmbeddedElement", types.TypeString(embedded, types.RelativeTo(obj.Pkg())), obj.Pos())
				e.children = append(e.children, child)
			}
		}
	default:
		e = b.newElement("TypeAlias", obj.Name(), obj.Pos())
		b.objects[obj] = e
		e.typeText = types.TypeString(underlying, types.RelativeTo(obj.Pkg()))
		if obj.IsAlias() {
			e.typeText = types.TypeString(obj.Type(), types.RelativeTo(obj.Pkg()))
		}
	}
	e.typeParams = typeParams
	return e
}

func (b *builder) fieldElement(field *types.Var) *element {
	if e, ok := b.objects[field]; ok {
		return e
	}
	var e *element
	if field.Embedded() {
		e = b.newElement("EmbeddedElement", types.TypeString(field.Type(), types.RelativeTo(field.Pkg())), field.Pos())
	} else if field.Name() != "_" {
		e = b.newElement("Variable", field.Name(), field.Pos())
		e.typeText = types.TypeString(field.Type(), types.RelativeTo(field.Pkg()))
	} else {
		return nil
	}
	b.objects[field] = e
	return e
}

func (b *builder) valueElement(obj types.Object) *element {
	if e, ok := b.objects[obj]; ok {
		return e
	}
	var e *element
	if _, ok := obj.(*types.Const); ok {
		e = b.newElement("Constant", obj.Name(), obj.Pos())
	} else {
		e = b.newElement("Variable", obj.Name(), obj.Pos())
		e.typeText = types.TypeString(obj.Type(), types.RelativeTo(obj.Pkg()))
	}
	b.objects[obj] = e
	return e
}

func (b *builder) isInternalObject(obj types.Object) bool {
	if obj.Pkg() == nil {
		return false
	}
	entry := b.packages[obj.Pkg().Path()]
	return entry != nil && entryInfo[entry] != nil
}

// target returns the element of a referenced object, creating it in the external tree when the
// object belongs to a dependency. Locals, parameters and builtins have no element.
func (b *builder) target(obj types.Object) *element {
	if e, ok := b.objects[obj]; ok {
		return e
	}
	if obj.Pkg() == nil || b.isInternalObject(obj) {
		return nil
	}
	switch o := obj.(type) {
	case *types.Func:
		signature, _ := o.Type().(*types.Signature)
		if signature != nil && signature.Recv() != nil {
			owner := b.ownerOf(signature.Recv().Type())
			if owner == nil {
				return nil
			}
			e := b.functionElement(o, false)
			if owner.kind == "Interface" {
				owner.children = append(owner.children, e)
			} else {
				b.addToExternalFile(o, e)
			}
			return e
		}
		if o.Parent() != o.Pkg().Scope() && o.Parent() != nil {
			return nil
		}
		e := b.functionElement(o, false)
		b.addToExternalFile(o, e)
		return e
	case *types.TypeName:
		if o.Parent() != o.Pkg().Scope() {
			return nil
		}
		e := b.typeElement(o)
		b.addToExternalFile(o, e)
		return e
	case *types.Var:
		if o.IsField() {
			return nil
		}
		if o.Parent() != o.Pkg().Scope() {
			return nil
		}
		e := b.valueElement(o)
		b.addToExternalFile(o, e)
		return e
	case *types.Const:
		if o.Parent() != o.Pkg().Scope() {
			return nil
		}
		e := b.valueElement(o)
		b.addToExternalFile(o, e)
		return e
	}
	return nil
}

func (b *builder) ownerOf(receiver types.Type) *element {
	if pointer, ok := receiver.(*types.Pointer); ok {
		receiver = pointer.Elem()
	}
	named, ok := receiver.(*types.Named)
	if !ok {
		return nil
	}
	return b.target(named.Origin().Obj())
}

func (b *builder) addToExternalFile(obj types.Object, e *element) {
	path := obj.Pkg().Path()
	entry, ok := b.external[path]
	if !ok {
		entry = b.packages[path]
		if entry == nil {
			entry = &pkgEntry{listed: &listedPackage{ImportPath: path, Name: obj.Pkg().Name()}, files: map[string]*sourceFile{}}
		}
		b.external[path] = entry
	}
	file := b.fileOf(entry, obj.Pos(), false)
	file.children = append(file.children, e)
}

// resolve adds the dependencies of every element of an internal package.
func (b *builder) resolve(entry *pkgEntry) {
	info := entryInfo[entry]
	for _, file := range entryFiles[entry] {
		for _, decl := range file.Decls {
			switch d := decl.(type) {
			case *ast.FuncDecl:
				if from := b.objects[info.Defs[d.Name]]; from != nil {
					b.collect(from, d, info)
				}
			case *ast.GenDecl:
				for _, spec := range d.Specs {
					switch s := spec.(type) {
					case *ast.TypeSpec:
						if from := b.objects[info.Defs[s.Name]]; from != nil {
							b.collect(from, s, info)
						}
					case *ast.ValueSpec:
						for i, name := range s.Names {
							from := b.objects[info.Defs[name]]
							if from == nil {
								continue
							}
							if s.Type != nil {
								b.collect(from, s.Type, info)
							}
							if i < len(s.Values) {
								b.collect(from, s.Values[i], info)
							} else if len(s.Values) == 1 {
								b.collect(from, s.Values[0], info)
							}
						}
					}
				}
			}
		}
	}
}

func (b *builder) collect(from *element, root ast.Node, info *types.Info) {
	written := map[*ast.Ident]bool{}
	called := map[*ast.Ident]bool{}
	ast.Inspect(root, func(node ast.Node) bool {
		switch n := node.(type) {
		case *ast.AssignStmt:
			for _, lhs := range n.Lhs {
				if ident := identOf(lhs); ident != nil {
					written[ident] = true
				}
			}
		case *ast.IncDecStmt:
			if ident := identOf(n.X); ident != nil {
				written[ident] = true
			}
		case *ast.CallExpr:
			if ident := identOf(n.Fun); ident != nil {
				called[ident] = true
			}
		case *ast.Ident:
			obj := info.Uses[n]
			if obj == nil {
				return true
			}
			to := b.target(obj)
			if to == nil || to == from {
				return true
			}
			kind := "USES"
			switch obj.(type) {
			case *types.Func:
				if called[n] {
					kind = "CALL"
				}
			case *types.Var:
				kind = "READ"
				if written[n] {
					kind = "WRITE"
				}
			case *types.Const:
				kind = "READ"
			}
			line := b.fset.Position(n.Pos()).Line
			key := fmt.Sprintf("%s:%d:%d", kind, to.id, line)
			if !from.seen[key] {
				from.seen[key] = true
				from.dependencies = append(from.dependencies, dependency{kind, to.id, line})
			}
		}
		return true
	})
}

func identOf(expression ast.Expr) *ast.Ident {
	switch e := expression.(type) {
	case *ast.Ident:
		return e
	case *ast.SelectorExpr:
		return e.Sel
	case *ast.ParenExpr:
		return identOf(e.X)
	case *ast.IndexExpr:
		return identOf(e.X)
	case *ast.IndexListExpr:
		return identOf(e.X)
	}
	return nil
}

func metricsOf(body *ast.BlockStmt) *bodyMetrics {
	m := &bodyMetrics{ccn: 1, modifiedCcn: 1}
	var visit func(node ast.Node, nesting int)
	visit = func(node ast.Node, nesting int) {
		ast.Inspect(node, func(child ast.Node) bool {
			if child == node || child == nil {
				return true
			}
			switch c := child.(type) {
			case *ast.FuncLit:
				return false
			case *ast.BlockStmt:
				if nesting+1 > m.maxNesting {
					m.maxNesting = nesting + 1
				}
				visit(c, nesting+1)
				return false
			case *ast.IfStmt, *ast.ForStmt, *ast.RangeStmt:
				m.ccn++
				m.modifiedCcn++
			case *ast.SwitchStmt, *ast.TypeSwitchStmt, *ast.SelectStmt:
				m.modifiedCcn++
			case *ast.CaseClause:
				if c.List != nil {
					m.ccn++
				}
			case *ast.CommClause:
				if c.Comm != nil {
					m.ccn++
				}
			case *ast.BinaryExpr:
				if c.Op == token.LAND || c.Op == token.LOR {
					m.logical++
					m.ccn++
					m.modifiedCcn++
				}
			}
			if _, ok := child.(ast.Stmt); ok {
				if _, isBlock := child.(*ast.BlockStmt); !isBlock {
					if _, isCase := child.(*ast.CaseClause); !isCase {
						if _, isComm := child.(*ast.CommClause); !isComm {
							m.statements++
						}
					}
				}
			}
			return true
		})
	}
	visit(body, 0)
	return m
}

func tupleTypes(tuple *types.Tuple, pkg *types.Package) []string {
	result := []string{}
	for i := 0; i < tuple.Len(); i++ {
		result = append(result, types.TypeString(tuple.At(i).Type(), types.RelativeTo(pkg)))
	}
	return result
}

func typeParamList(list *types.TypeParamList, pkg *types.Package) []string {
	result := []string{}
	for i := 0; i < list.Len(); i++ {
		param := list.At(i)
		result = append(result, param.Obj().Name()+" "+types.TypeString(param.Constraint(), types.RelativeTo(pkg)))
	}
	return result
}

func (e *element) toJSON() []interface{} {
	dependencies := []interface{}{}
	for _, d := range e.dependencies {
		dependencies = append(dependencies, []interface{}{d.kind, d.target, d.line})
	}
	children := []interface{}{}
	for _, c := range e.children {
		children = append(children, c.toJSON())
	}
	nonNil := func(list []string) []string {
		if list == nil {
			return []string{}
		}
		return list
	}
	switch e.kind {
	case "Struct", "Interface":
		return []interface{}{e.kind, e.id, e.name, e.line, dependencies, children, nonNil(e.typeParams)}
	case "TypeAlias":
		return []interface{}{e.kind, e.id, e.name, e.line, dependencies, e.typeText, nonNil(e.typeParams)}
	case "Constant":
		return []interface{}{e.kind, e.id, e.name, e.line, dependencies}
	case "Variable":
		return []interface{}{e.kind, e.id, e.name, e.line, dependencies, children, e.typeText}
	case "Function":
		return []interface{}{e.kind, e.id, e.name, e.line, dependencies, nonNil(e.params), nonNil(e.results), nonNil(e.typeParams), e.receiver,
			len(e.params)}
	case "FunctionWithBody":
		m := e.metrics
		return []interface{}{e.kind, e.id, e.name, e.line, dependencies, nonNil(e.params), nonNil(e.results), nonNil(e.typeParams), e.receiver,
			len(e.params), m.statements, m.maxNesting, m.logical, m.ccn, m.modifiedCcn}
	default:
		return []interface{}{e.kind, e.id, e.name, e.line}
	}
}

func filesJSON(entry *pkgEntry) []interface{} {
	files := []interface{}{}
	for _, key := range entry.order {
		file := entry.files[key]
		children := []interface{}{}
		for _, c := range file.children {
			children = append(children, c.toJSON())
		}
		files = append(files, []interface{}{"Source", file.path, children})
	}
	return files
}

func (b *builder) moduleJSON() []interface{} {
	packages := []interface{}{}
	for _, entry := range b.internal {
		relative, err := filepath.Rel(b.moduleDir, entry.listed.Dir)
		if err != nil || relative == "." {
			relative = ""
		}
		packages = append(packages, []interface{}{"Package", entry.listed.Name, filepath.ToSlash(relative), entry.listed.ImportPath, filesJSON(entry)})
	}
	byModule := map[string][]*pkgEntry{}
	moduleDirs := map[string]string{}
	for _, entry := range b.external {
		modulePath, moduleDir := "", ""
		if entry.listed.Module != nil {
			modulePath, moduleDir = entry.listed.Module.Path, entry.listed.Module.Dir
		}
		byModule[modulePath] = append(byModule[modulePath], entry)
		moduleDirs[modulePath] = moduleDir
	}
	modulePaths := make([]string, 0, len(byModule))
	for path := range byModule {
		modulePaths = append(modulePaths, path)
	}
	sort.Strings(modulePaths)
	imported := []interface{}{}
	for _, path := range modulePaths {
		entries := byModule[path]
		sort.Slice(entries, func(i, j int) bool { return entries[i].listed.ImportPath < entries[j].listed.ImportPath })
		externalPackages := []interface{}{}
		for _, entry := range entries {
			externalPackages = append(externalPackages, []interface{}{"Package", entry.listed.Name, entry.listed.Dir, entry.listed.ImportPath,
				filesJSON(entry)})
		}
		imported = append(imported, []interface{}{"Module", path, moduleDirs[path], externalPackages, []interface{}{}})
	}
	return []interface{}{"Module", b.modulePath, b.moduleDir, packages, imported}
}

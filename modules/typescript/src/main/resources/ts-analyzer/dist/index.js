'use strict';

// TypeScript analyzer started by NodeParserScript: node index.js <tsconfig.json>
// Prints "Parsing project", the number of project source files, one absolute path per line,
// then the model as one JSON line: {"numberOfElements", "children", "dependencies"}.
// Element ids start at 2; a dependency is [fromId, toId, line, type].

const path = require('path');
const ts = loadTypescript();

function loadTypescript()
{
    try
    {
        return require('typescript');
    }
    catch (e)
    {
        const candidates = [path.join(path.dirname(process.execPath), '..', 'lib', 'node_modules', 'typescript'), '/usr/share/nodejs/typescript'];
        for (const candidate of candidates)
        {
            try
            {
                return require(candidate);
            }
            catch (ignored)
            {
            }
        }
        throw e;
    }
}

const FIRST_ID = 2;

class ModelWriter
{
    constructor(program)
    {
        this.program = program;
        this.checker = program.getTypeChecker();
        this.nextId = FIRST_ID;
        this.roots = [];
        this.elements = new Map();
        this.sourceFiles = new Map();
        this.dependencies = [];
        this.dependencyKeys = new Set();
    }

    isProjectFile(sourceFile)
    {
        return !this.program.isSourceFileFromExternalLibrary(sourceFile) && !this.program.isSourceFileDefaultLibrary(sourceFile)
            && sourceFile.fileName.indexOf('/node_modules/') < 0;
    }

    newElement(kind, name, line)
    {
        const element = { idNameKind: [this.nextId++, name, kind], children: [] };
        if (line !== undefined)
        {
            element.line = line;
        }
        return element;
    }

    sourceFileElement(sourceFile)
    {
        let element = this.sourceFiles.get(sourceFile);
        if (!element)
        {
            element = this.newElement('SourceFile', sourceFile.fileName);
            element.isExternal = !this.isProjectFile(sourceFile);
            if (!element.isExternal)
            {
                element.bodyMetrics = bodyMetrics(sourceFile.statements, false);
            }
            this.sourceFiles.set(sourceFile, element);
            this.roots.push(element);
        }
        return element;
    }

    // The element for a declaration node, created with its parents on first use; null for nodes
    // that the model does not hold (parameters, locals, anonymous declarations).
    elementFor(node)
    {
        if (this.elements.has(node))
        {
            return this.elements.get(node);
        }
        const kind = elementKind(node);
        if (!kind)
        {
            return null;
        }
        const parentNode = declarationParent(node);
        let parent;
        if (!parentNode)
        {
            parent = this.sourceFileElement(node.getSourceFile());
        }
        else
        {
            parent = this.elementFor(parentNode);
            if (!parent)
            {
                this.elements.set(node, null);
                return null;
            }
        }
        const element = this.newElement(kind, declarationName(node), lineOf(node));
        this.addProperties(element, node, kind);
        parent.children.push(element);
        this.elements.set(node, element);
        return element;
    }

    addProperties(element, node, kind)
    {
        switch (kind)
        {
            case 'Class':
                element.isAbstract = hasModifier(node, ts.SyntaxKind.AbstractKeyword);
                element.typeParameters = typeParameters(node);
                break;
            case 'Interface':
            case 'TypeAlias':
                element.typeParameters = typeParameters(node);
                break;
            case 'Function':
            case 'Method':
            case 'Constructor':
            case 'Getter':
            case 'Setter':
                element.isAbstract = hasModifier(node, ts.SyntaxKind.AbstractKeyword);
                element.numberOfParameters = node.parameters.length;
                element.hasBody = node.body !== undefined;
                element.parameters = node.parameters.map(p => p.name.getText() + ': ' + this.typeText(p)).join(';');
                element.typeParameters = typeParameters(node);
                element.returnType = kind === 'Constructor' || kind === 'Setter' ? '' : this.returnTypeText(node);
                if (element.hasBody)
                {
                    element.bodyMetrics = bodyMetrics(ts.isBlock(node.body) ? node.body.statements : [node.body], true);
                }
                break;
            default:
                break;
        }
    }

    typeText(parameter)
    {
        if (parameter.type)
        {
            return parameter.type.getText();
        }
        return this.checker.typeToString(this.checker.getTypeAtLocation(parameter));
    }

    returnTypeText(node)
    {
        if (node.type)
        {
            return node.type.getText();
        }
        const signature = this.checker.getSignatureFromDeclaration(node);
        return signature ? this.checker.typeToString(this.checker.getReturnTypeOfSignature(signature)) : '';
    }

    addDependency(from, to, node, type)
    {
        if (!from || !to || from === to)
        {
            return;
        }
        const line = lineOf(node);
        const key = from.idNameKind[0] + ':' + to.idNameKind[0] + ':' + line + ':' + type;
        if (!this.dependencyKeys.has(key))
        {
            this.dependencyKeys.add(key);
            this.dependencies.push([from.idNameKind[0], to.idNameKind[0], line, type]);
        }
    }

    targetOf(node, preferType)
    {
        let symbol = this.checker.getSymbolAtLocation(node);
        if (!symbol)
        {
            return null;
        }
        if (symbol.flags & ts.SymbolFlags.Alias)
        {
            symbol = this.checker.getAliasedSymbol(symbol);
        }
        const declarations = symbol.declarations || [];
        const typeDeclaration = preferType ? declarations.find(d => ts.isClassLike(d) || ts.isInterfaceDeclaration(d)
            || ts.isTypeAliasDeclaration(d) || ts.isEnumDeclaration(d)) : undefined;
        const declaration = typeDeclaration || symbol.valueDeclaration || declarations[0];
        return declaration ? this.elementFor(declaration) : null;
    }

    declare(sourceFile)
    {
        const visit = node =>
        {
            if (elementKind(node))
            {
                this.elementFor(node);
            }
            ts.forEachChild(node, visit);
        };
        this.sourceFileElement(sourceFile);
        ts.forEachChild(sourceFile, visit);
    }

    resolve(sourceFile)
    {
        const visit = (node, from) =>
        {
            const own = elementKind(node) ? this.elementFor(node) : null;
            const current = own || from;
            this.dependenciesOf(node, current);
            ts.forEachChild(node, child => visit(child, current));
        };
        ts.forEachChild(sourceFile, node => visit(node, this.sourceFileElement(sourceFile)));
    }

    dependenciesOf(node, from)
    {
        if (ts.isHeritageClause(node))
        {
            const type = node.token === ts.SyntaxKind.ImplementsKeyword ? 'IMPLEMENTS' : 'EXTENDS';
            node.types.forEach(t => this.addDependency(from, this.targetOf(referenceName(t.expression), true), t, type));
        }
        else if (ts.isImportSpecifier(node) || ts.isImportClause(node) && node.name)
        {
            this.addDependency(from, this.targetOf(node.name), node, 'IMPORTS');
        }
        else if (ts.isNewExpression(node))
        {
            this.addDependency(from, this.targetOf(referenceName(node.expression)), node, 'NEW');
        }
        else if (ts.isCallExpression(node))
        {
            this.addDependency(from, this.targetOf(referenceName(node.expression)), node, 'CALL');
        }
        else if (ts.isDecorator(node))
        {
            const expression = ts.isCallExpression(node.expression) ? node.expression.expression : node.expression;
            this.addDependency(from, this.targetOf(referenceName(expression)), node, 'DECORATES');
        }
        else if (ts.isTypeReferenceNode(node) || ts.isTypeQueryNode(node))
        {
            const name = ts.isTypeReferenceNode(node) ? referenceName(node.typeName) : referenceName(node.exprName);
            this.addDependency(from, this.targetOf(name, ts.isTypeReferenceNode(node)), node, 'USES');
        }
        else if (ts.isIdentifier(node) && !isNameOfDeclaration(node) && !isHandledReference(node))
        {
            const to = this.targetOf(node);
            if (to)
            {
                const kind = to.idNameKind[2];
                if (kind === 'Variable' || kind === 'Property' || kind === 'EnumMember')
                {
                    this.addDependency(from, to, node, isWritten(node) ? 'WRITE' : 'READ');
                }
                else if (kind !== 'SourceFile')
                {
                    this.addDependency(from, to, node, 'USES');
                }
            }
        }
    }

    model()
    {
        return { numberOfElements: this.nextId - FIRST_ID, children: this.roots, dependencies: this.dependencies };
    }
}

function elementKind(node)
{
    switch (node.kind)
    {
        case ts.SyntaxKind.ClassDeclaration:
        case ts.SyntaxKind.ClassExpression:
            return node.name ? 'Class' : null;
        case ts.SyntaxKind.InterfaceDeclaration:
            return 'Interface';
        case ts.SyntaxKind.FunctionDeclaration:
            return node.name ? 'Function' : null;
        case ts.SyntaxKind.MethodDeclaration:
        case ts.SyntaxKind.MethodSignature:
            return 'Method';
        case ts.SyntaxKind.Constructor:
            return 'Constructor';
        case ts.SyntaxKind.GetAccessor:
            return 'Getter';
        case ts.SyntaxKind.SetAccessor:
            return 'Setter';
        case ts.SyntaxKind.PropertyDeclaration:
        case ts.SyntaxKind.PropertySignature:
            return 'Property';
        case ts.SyntaxKind.VariableDeclaration:
            return ts.isIdentifier(node.name) && isModuleLevel(node) ? 'Variable' : null;
        case ts.SyntaxKind.EnumDeclaration:
            return 'Enum';
        case ts.SyntaxKind.EnumMember:
            return 'EnumMember';
        case ts.SyntaxKind.ModuleDeclaration:
            return ts.isIdentifier(node.name) ? 'Namespace' : null;
        case ts.SyntaxKind.TypeAliasDeclaration:
            return 'TypeAlias';
        default:
            return null;
    }
}

function isModuleLevel(variableDeclaration)
{
    const statement = variableDeclaration.parent && variableDeclaration.parent.parent;
    return statement !== undefined && ts.isVariableStatement(statement)
        && (ts.isSourceFile(statement.parent) || ts.isModuleBlock(statement.parent));
}

function declarationParent(node)
{
    for (let parent = node.parent; parent; parent = parent.parent)
    {
        if (ts.isSourceFile(parent))
        {
            return null;
        }
        if (elementKind(parent))
        {
            return parent;
        }
        if (ts.isFunctionLike(parent) || ts.isClassLike(parent))
        {
            return parent;
        }
    }
    return null;
}

function declarationName(node)
{
    if (node.kind === ts.SyntaxKind.Constructor)
    {
        return 'constructor';
    }
    return node.name ? node.name.getText() : '';
}

function typeParameters(node)
{
    return node.typeParameters ? node.typeParameters.map(t => t.getText()).join(';') : '';
}

function hasModifier(node, kind)
{
    const modifiers = ts.canHaveModifiers(node) ? ts.getModifiers(node) : undefined;
    return modifiers !== undefined && modifiers.some(m => m.kind === kind);
}

function lineOf(node)
{
    const sourceFile = node.getSourceFile();
    return sourceFile.getLineAndCharacterOfPosition(node.getStart(sourceFile)).line + 1;
}

function referenceName(expression)
{
    if (ts.isPropertyAccessExpression(expression))
    {
        return expression.name;
    }
    if (ts.isQualifiedName(expression))
    {
        return expression.right;
    }
    return expression;
}

function isNameOfDeclaration(identifier)
{
    const parent = identifier.parent;
    return parent !== undefined && parent.name === identifier && (elementKind(parent) !== null || ts.isParameter(parent)
        || ts.isVariableDeclaration(parent) || ts.isImportSpecifier(parent) || ts.isImportClause(parent) || ts.isNamespaceImport(parent)
        || ts.isPropertyAssignment(parent) || ts.isTypeParameterDeclaration(parent) || ts.isBindingElement(parent));
}

// References that dependenciesOf already records through the enclosing node.
function isHandledReference(identifier)
{
    let node = identifier;
    while (node.parent && (ts.isPropertyAccessExpression(node.parent) && node.parent.name === node
        || ts.isQualifiedName(node.parent) && node.parent.right === node))
    {
        node = node.parent;
    }
    const parent = node.parent;
    if (!parent)
    {
        return false;
    }
    return (ts.isNewExpression(parent) || ts.isCallExpression(parent)) && parent.expression === node || ts.isDecorator(parent)
        || ts.isTypeReferenceNode(parent) || ts.isTypeQueryNode(parent)
        || ts.isExpressionWithTypeArguments(parent) && ts.isHeritageClause(parent.parent)
        || ts.isImportSpecifier(parent) || ts.isImportClause(parent) || ts.isNamespaceImport(parent) || ts.isExportSpecifier(parent);
}

function isWritten(identifier)
{
    let node = identifier;
    if (ts.isPropertyAccessExpression(node.parent) && node.parent.name === node)
    {
        node = node.parent;
    }
    const parent = node.parent;
    if (ts.isBinaryExpression(parent) && parent.left === node)
    {
        return parent.operatorToken.kind >= ts.SyntaxKind.FirstAssignment && parent.operatorToken.kind <= ts.SyntaxKind.LastAssignment;
    }
    return (ts.isPrefixUnaryExpression(parent) || ts.isPostfixUnaryExpression(parent))
        && (parent.operator === ts.SyntaxKind.PlusPlusToken || parent.operator === ts.SyntaxKind.MinusMinusToken);
}

// [statements, cyclomatic complexity, modified cyclomatic complexity, logical operations, max nesting]
function bodyMetrics(statements, isRoutine)
{
    const metrics = { statements: 0, ccn: 1, modifiedCcn: 1, logical: 0, maxNesting: 0 };
    const visit = (node, nesting) =>
    {
        if (ts.isFunctionLike(node) || ts.isClassLike(node))
        {
            return;
        }
        if (!isRoutine && (ts.isInterfaceDeclaration(node) || ts.isTypeAliasDeclaration(node) || ts.isEnumDeclaration(node)
            || ts.isModuleDeclaration(node) || ts.isImportDeclaration(node) || ts.isExportDeclaration(node)))
        {
            return;
        }
        let nested = nesting;
        if (isStatement(node))
        {
            metrics.statements++;
        }
        switch (node.kind)
        {
            case ts.SyntaxKind.IfStatement:
            case ts.SyntaxKind.ForStatement:
            case ts.SyntaxKind.ForInStatement:
            case ts.SyntaxKind.ForOfStatement:
            case ts.SyntaxKind.WhileStatement:
            case ts.SyntaxKind.DoStatement:
                metrics.ccn++;
                metrics.modifiedCcn++;
                nested++;
                break;
            case ts.SyntaxKind.SwitchStatement:
                metrics.modifiedCcn++;
                nested++;
                break;
            case ts.SyntaxKind.CaseClause:
                metrics.ccn++;
                break;
            case ts.SyntaxKind.TryStatement:
                nested++;
                break;
            case ts.SyntaxKind.CatchClause:
            case ts.SyntaxKind.ConditionalExpression:
                metrics.ccn++;
                metrics.modifiedCcn++;
                break;
            case ts.SyntaxKind.BinaryExpression:
                if (isLogicalOperator(node.operatorToken.kind))
                {
                    metrics.ccn++;
                    metrics.modifiedCcn++;
                    metrics.logical++;
                }
                break;
            default:
                break;
        }
        metrics.maxNesting = Math.max(metrics.maxNesting, nested);
        ts.forEachChild(node, child => visit(child, nested));
    };
    statements.forEach(s => visit(s, 0));
    return [metrics.statements, metrics.ccn, metrics.modifiedCcn, metrics.logical, metrics.maxNesting];
}

function isLogicalOperator(kind)
{
    return kind === ts.SyntaxKind.AmpersandAmpersandToken || kind === ts.SyntaxKind.BarBarToken || kind === ts.SyntaxKind.QuestionQuestionToken;
}

function isStatement(node)
{
    return node.kind >= ts.SyntaxKind.FirstStatement && node.kind <= ts.SyntaxKind.LastStatement && node.kind !== ts.SyntaxKind.Block
        || ts.isExpressionStatement(node) || ts.isReturnStatement(node);
}

function readProject(configPath)
{
    const config = ts.readConfigFile(configPath, ts.sys.readFile);
    if (config.error)
    {
        throw new Error(ts.flattenDiagnosticMessageText(config.error.messageText, '\n'));
    }
    const parsed = ts.parseJsonConfigFileContent(config.config, ts.sys, path.dirname(path.resolve(configPath)), undefined, configPath);
    parsed.errors.forEach(e => process.stderr.write(ts.flattenDiagnosticMessageText(e.messageText, '\n') + '\n'));
    return ts.createProgram(parsed.fileNames, parsed.options);
}

function main(configPath)
{
    process.stdout.write('Parsing project\n');
    const program = readProject(configPath);
    const writer = new ModelWriter(program);
    const projectFiles = program.getSourceFiles().filter(sf => writer.isProjectFile(sf));
    process.stdout.write(projectFiles.length + '\n');
    projectFiles.forEach(sf => process.stdout.write(sf.fileName + '\n'));
    projectFiles.forEach(sf => writer.declare(sf));
    projectFiles.forEach(sf => writer.resolve(sf));
    process.stdout.write(JSON.stringify(writer.model()) + '\n');
}

if (process.argv.length < 3)
{
    process.stderr.write('usage: node index.js <tsconfig.json>\n');
    process.exit(2);
}
main(process.argv[2]);

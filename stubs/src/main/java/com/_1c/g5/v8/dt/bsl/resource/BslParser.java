// Stand-in for the IDE's BSL parser: parses a BSL subset into the Module model and a real Xtext node model.
package com._1c.g5.v8.dt.bsl.resource;

import com._1c.g5.v8.dt.bsl.model.BslFactory;
import com._1c.g5.v8.dt.bsl.model.FormalParam;
import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.bsl.model.Module;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.Grammar;
import org.eclipse.xtext.Group;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.TerminalRule;
import org.eclipse.xtext.XtextFactory;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.impl.NodeModelBuilder;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.ParseResult;

/**
 * Methods ({@code Procedure|Function Name([Val] P [= Default], ...) [Export] ... EndProcedure|EndFunction}, both
 * keyword languages, any case) become {@link Method}s with a composite node each; everything else is tokens. Every
 * character is in a leaf: whitespace and {@code //} comments in hidden leaves, which belong to the next method when
 * they precede it, as in Xtext.
 */
final class BslParser
{
    private static final Set<String> METHOD_STARTS = Set.of("procedure", "function", "процедура", "функция");

    private static final Set<String> METHOD_ENDS =
        Set.of("endprocedure", "endfunction", "конецпроцедуры", "конецфункции");

    private static final Set<String> EXPORTS = Set.of("export", "экспорт");

    private static final Set<String> VALS = Set.of("val", "знач");

    // hidden (whitespace, a comment), a string ("" is a quote), a date, a word or number, any other character
    private static final Pattern TOKEN =
        Pattern.compile("(\\s++|//[^\\r\\n]*+)|\"(?:[^\"]++|\"\")*+\"?|'[^']*+'?|[\\p{L}\\p{N}_]++|.", Pattern.DOTALL);

    private static final int NAME = 0;

    private static final int OPEN_PARENTHESIS = 1;

    private static final int PARAMETERS = 2;

    private static final int HEADER_END = 3;

    private static final int BODY = 4;

    // The grammar elements: Module: methods+=Method*; Method: 'Procedure' name=ID '(' ('Val'? ID ('=' ...)? ','?)*
    // ')' export?='Export'? ... 'EndProcedure'; (only the method's header and end are grammar elements)
    private static final XtextFactory XTEXT = XtextFactory.eINSTANCE;

    private static final Group METHOD_RULE = XTEXT.createGroup();

    private static final RuleCall METHOD_CALL = XTEXT.createRuleCall();

    private static final RuleCall NAME_CALL = XTEXT.createRuleCall();

    private static final Keyword METHOD_KEYWORD = keyword("Procedure");

    private static final Keyword OPEN = keyword("(");

    private static final Keyword VAL = keyword("Val");

    private static final Keyword ASSIGN = keyword("=");

    private static final Keyword COMMA = keyword(",");

    private static final Keyword CLOSE = keyword(")");

    private static final Keyword EXPORT = XTEXT.createKeyword();

    private static final Keyword END_KEYWORD = keyword("EndProcedure");

    static
    {
        ParserRule module = XTEXT.createParserRule();
        module.setName("Module");
        ParserRule method = XTEXT.createParserRule();
        method.setName("Method");
        method.setAlternatives(METHOD_RULE);
        TerminalRule id = XTEXT.createTerminalRule();
        id.setName("ID");
        Grammar grammar = XTEXT.createGrammar();
        grammar.setName("com._1c.g5.v8.dt.bsl.Bsl");
        grammar.getRules().addAll(List.of(module, method, id));
        METHOD_CALL.setRule(method);
        module.setAlternatives(assignment("methods", "+=", METHOD_CALL));
        NAME_CALL.setRule(id);
        METHOD_RULE.getElements().add(assignment("name", "=", NAME_CALL));
        EXPORT.setValue("Export");
        METHOD_RULE.getElements().add(assignment("export", "?=", EXPORT));
    }

    private final NodeModelBuilder builder = new NodeModelBuilder();

    private final String text;

    private final List<Token> tokens = new ArrayList<>();

    BslParser(String text)
    {
        this.text = text;
        tokenize();
    }

    IParseResult parse()
    {
        ICompositeNode root = builder.newRootNode(text);
        Module module = BslFactory.eINSTANCE.createModule();
        builder.associateWithSemanticElement(root, module);
        int hiddenStart = 0;
        int i = 0;
        while (i < tokens.size())
        {
            Token token = tokens.get(i);
            if (token.hidden())
            {
                i++;
                continue;
            }
            boolean method = METHOD_STARTS.contains(word(token));
            ICompositeNode parent = method ? builder.newCompositeNode(METHOD_CALL, 0, root) : root;
            for (; hiddenStart < i; hiddenStart++)
            {
                leaf(tokens.get(hiddenStart), null, parent);
            }
            if (method)
            {
                i = parseMethod(i, parent, module);
            }
            else
            {
                leaf(tokens.get(i++), null, root);
            }
            hiddenStart = i;
        }
        for (; hiddenStart < tokens.size(); hiddenStart++)
        {
            leaf(tokens.get(hiddenStart), null, root);
        }
        return new ParseResult(module, root, false);
    }

    // Adds the tokens of the method starting at i to its node; returns the index after its end keyword.
    private int parseMethod(int i, ICompositeNode node, Module module)
    {
        Method method = BslFactory.eINSTANCE.createMethod();
        module.getMethods().add(method);
        builder.associateWithSemanticElement(node, method);
        leaf(tokens.get(i), METHOD_KEYWORD, node);
        int state = NAME;
        boolean inDefault = false;
        while (++i < tokens.size())
        {
            Token token = tokens.get(i);
            String word = word(token);
            EObject element = null;
            if (token.hidden())
            {
                // a hidden leaf inside the method
            }
            else if (state == NAME)
            {
                element = NAME_CALL;
                method.setName(text.substring(token.offset(), token.end()));
                state = OPEN_PARENTHESIS;
            }
            else if (state == OPEN_PARENTHESIS)
            {
                element = OPEN;
                state = PARAMETERS;
            }
            else if (state == PARAMETERS)
            {
                if (")".equals(word))
                {
                    element = CLOSE;
                    state = HEADER_END;
                }
                else if (",".equals(word) || "=".equals(word))
                {
                    element = ",".equals(word) ? COMMA : ASSIGN;
                    inDefault = "=".equals(word);
                }
                else if (!inDefault && VALS.contains(word))
                {
                    element = VAL;
                }
                else if (!inDefault)
                {
                    FormalParam param = BslFactory.eINSTANCE.createFormalParam();
                    param.setName(text.substring(token.offset(), token.end()));
                    method.getFormalParams().add(param);
                }
            }
            else if (state == HEADER_END && EXPORTS.contains(word))
            {
                element = EXPORT;
                method.setExport(true);
                state = BODY;
            }
            else if (METHOD_ENDS.contains(word))
            {
                leaf(token, END_KEYWORD, node);
                return i + 1;
            }
            else
            {
                state = BODY;
            }
            leaf(token, element, node);
        }
        return i;
    }

    private void tokenize()
    {
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find())
        {
            tokens.add(new Token(matcher.start(), matcher.end(), matcher.group(1) != null));
        }
    }

    private String word(Token token)
    {
        return text.substring(token.offset(), token.end()).toLowerCase(Locale.ROOT);
    }

    private void leaf(Token token, EObject grammarElement, ICompositeNode parent)
    {
        builder.newLeafNode(token.offset(), token.end() - token.offset(), grammarElement, token.hidden(), null,
            parent);
    }

    private static Keyword keyword(String value)
    {
        Keyword result = XTEXT.createKeyword();
        result.setValue(value);
        METHOD_RULE.getElements().add(result);
        return result;
    }

    private static Assignment assignment(String feature, String operator, AbstractElement terminal)
    {
        Assignment result = XTEXT.createAssignment();
        result.setFeature(feature);
        result.setOperator(operator);
        result.setTerminal(terminal);
        return result;
    }

    private record Token(int offset, int end, boolean hidden)
    {
    }
}

// Stand-in for the BSL compiler of the 1C:Enterprise processes that the debug server debugs: parser of a BSL subset.
package com._1c.g5.v8.dt.stub.dbgs;

import com._1c.g5.v8.dt.stub.dbgs.BslModule.BslError;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.Expr;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.Method;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.Param;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.Stmt;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Recursive descent parser of modules and expressions; keywords in both languages, any case. */
final class BslParser
{
    /** Kinds: i identifier, n number, s string, d date, o operator, e end. */
    private record Tok(char kind, String text, int line, int col)
    {
    }

    private static final List<String> COMPARISONS = List.of("=", "<>", "<", ">", "<=", ">=");

    private final List<Tok> toks = new ArrayList<>();
    private int p;

    BslParser(String text)
    {
        int line = 1;
        int lineStart = 0;
        int i = 0;
        while (i < text.length())
        {
            char c = text.charAt(i);
            int start = i;
            int col = i - lineStart + 1;
            if (c == '\n')
            {
                line++;
                lineStart = ++i;
            }
            else if (Character.isWhitespace(c) || c == '\uFEFF')
            {
                i++;
            }
            else if (text.startsWith("//", i))
            {
                while (i < text.length() && text.charAt(i) != '\n')
                {
                    i++;
                }
            }
            else if (Character.isLetter(c) || c == '_')
            {
                while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'))
                {
                    i++;
                }
                toks.add(new Tok('i', text.substring(start, i), line, col));
            }
            else if (Character.isDigit(c))
            {
                while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'
                    && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))))
                {
                    i++;
                }
                toks.add(new Tok('n', text.substring(start, i), line, col));
            }
            else if (c == '"' || c == '\'')
            {
                StringBuilder b = new StringBuilder();
                for (i++;; i++)
                {
                    // A line break ends the literal with an error, whereas 1C continues a string
                    // literal on the next line that starts with |.
                    if (i >= text.length() || text.charAt(i) == '\n')
                    {
                        throw error(line, col, "Unterminated literal");
                    }
                    if (text.charAt(i) == c && !(c == '"' && text.startsWith("\"\"", i)))
                    {
                        break;
                    }
                    b.append(text.charAt(text.charAt(i) == c ? i++ : i));
                }
                i++;
                toks.add(new Tok(c == '"' ? 's' : 'd', b.toString(), line, col));
            }
            else
            {
                String op = text.startsWith("<>", i) || text.startsWith("<=", i) || text.startsWith(">=", i)
                    ? text.substring(i, i + 2) : String.valueOf(c);
                // Characters such as #, &, % and ? are rejected, so preprocessor instructions,
                // compilation directives, the remainder operator and ?() conditional expressions
                // of BSL cannot be parsed.
                if ("=<>+-*/()[].,;".indexOf(op.charAt(0)) < 0)
                {
                    throw error(line, col, "Unexpected character " + c);
                }
                i += op.length();
                toks.add(new Tok('o', op, line, col));
            }
        }
        toks.add(new Tok('e', "", line, i - lineStart + 1));
    }

    BslModule module()
    {
        BslModule module = new BslModule();
        while (peek().kind() != 'e')
        {
            Tok t = next();
            boolean function = isWord(t, "Function");
            // Only methods are allowed at the top level; a module variable declared with Var or a
            // statement of the module body raises an error here, unlike in BSL.
            if (!function && !isWord(t, "Procedure"))
            {
                throw error(t, "Procedure or Function expected");
            }
            String name = ident();
            expect("(");
            List<Param> params = new ArrayList<>();
            while (!acceptOp(")"))
            {
                if (!params.isEmpty())
                {
                    expect(",");
                }
                acceptWord("Val");
                // A default value may be any expression and is evaluated at each call that omits
                // it, whereas BSL allows only a constant there.
                params.add(new Param(ident(), acceptOp("=") ? or() : null));
            }
            acceptWord("Export");
            String end = function ? "EndFunction" : "EndProcedure";
            List<Stmt> body = new ArrayList<>();
            while (!acceptWord(end))
            {
                if (!acceptOp(";"))
                {
                    body.add(statement());
                    if (!isWord(peek(), end))
                    {
                        expect(";");
                    }
                }
            }
            module.methods.put(name.toLowerCase(Locale.ROOT), new Method(name, params, body));
        }
        return module;
    }

    Expr expression()
    {
        Expr e = or();
        if (peek().kind() != 'e')
        {
            throw error(peek(), "Unexpected " + peek().text());
        }
        return e;
    }

    private Stmt statement()
    {
        Tok t = peek();
        // Only Return, Raise, assignments and calls are statements here; If, While, For and Try
        // blocks of BSL end in "Assignment or call expected" or another syntax error.
        if (acceptWord("Return") || acceptWord("Raise"))
        {
            boolean bare = peek().text().equals(";") || isWord(peek(), "EndFunction") || isWord(peek(), "EndProcedure");
            return new Stmt(isWord(t, "Return") ? "return" : "raise", null, bare ? null : or(), t.line(),
                t.col());
        }
        Expr target = postfix();
        if (acceptOp("="))
        {
            return new Stmt("=", target, or(), t.line(), t.col());
        }
        if (!target.op().equals("call"))
        {
            throw error(t, "Assignment or call expected");
        }
        return new Stmt("call", null, target, t.line(), t.col());
    }

    // precedence: Or < And < Not < comparisons < + - < * / < unary minus < . [] ()
    private Expr or()
    {
        Expr e = and();
        while (acceptWord("Or"))
        {
            e = new Expr("or", null, e, and(), null);
        }
        return e;
    }

    private Expr and()
    {
        Expr e = not();
        while (acceptWord("And"))
        {
            e = new Expr("and", null, e, not(), null);
        }
        return e;
    }

    private Expr not()
    {
        if (acceptWord("Not"))
        {
            return new Expr("not", null, not(), null, null);
        }
        Expr e = binary(0);
        while (COMPARISONS.contains(peek().text()) && peek().kind() == 'o')
        {
            e = new Expr(next().text(), null, e, binary(0), null);
        }
        return e;
    }

    private Expr binary(int level)
    {
        Expr e = level == 0 ? binary(1) : unary();
        String ops = level == 0 ? "+-" : "*/";
        while (peek().kind() == 'o' && peek().text().length() == 1 && ops.contains(peek().text()))
        {
            e = new Expr(next().text(), null, e, level == 0 ? binary(1) : unary(), null);
        }
        return e;
    }

    private Expr unary()
    {
        if (acceptOp("-"))
        {
            return new Expr("neg", null, unary(), null, null);
        }
        acceptOp("+");
        return postfix();
    }

    private Expr postfix()
    {
        Expr e = primary();
        while (true)
        {
            if (acceptOp("."))
            {
                String name = ident();
                e = acceptOp("(") ? new Expr("call", name, e, null, args()) : new Expr(".", name, e, null, null);
            }
            else if (acceptOp("["))
            {
                e = new Expr("[", null, e, or(), null);
                expect("]");
            }
            else
            {
                return e;
            }
        }
    }

    private Expr primary()
    {
        Tok t = next();
        switch (t.kind())
        {
        case 'n':
            return constant(new BigDecimal(t.text()));
        case 's':
            return constant(t.text());
        case 'd':
            String digits = (t.text().replaceAll("\\D", "") + "00000000000000").substring(0, 14);
            try
            {
                return constant(LocalDateTime.parse(digits, DateTimeFormatter.ofPattern("uuuuMMddHHmmss")));
            }
            catch (RuntimeException e)
            {
                throw error(t, "Invalid date " + t.text());
            }
        case 'o':
            if (t.text().equals("("))
            {
                Expr e = or();
                expect(")");
                return e;
            }
            throw error(t, "Unexpected " + t.text());
        case 'i':
            String w = String.valueOf(BslModule.word(t.text()));
            switch (w)
            {
            case "True", "False":
                return constant(w.equals("True"));
            case "Undefined":
                return constant(null);
            case "Null":
                return constant(BslModule.NULL);
            case "New":
                String type = ident();
                if (acceptOp("("))
                {
                    args();
                }
                return new Expr("new", type, null, null, null);
            default:
                return acceptOp("(") ? new Expr("call", t.text(), null, null, args())
                    : new Expr("var", t.text(), null, null, null);
            }
        default:
            throw error(t, "Unexpected end of text");
        }
    }

    private List<Expr> args()
    {
        List<Expr> args = new ArrayList<>();
        while (!acceptOp(")"))
        {
            if (!args.isEmpty())
            {
                expect(",");
            }
            args.add(or());
        }
        return args;
    }

    private static Expr constant(Object value)
    {
        return new Expr("const", value, null, null, null);
    }

    private String ident()
    {
        Tok t = next();
        if (t.kind() != 'i')
        {
            throw error(t, "Identifier expected");
        }
        return t.text();
    }

    private void expect(String op)
    {
        if (!acceptOp(op))
        {
            throw error(peek(), "Expected " + op);
        }
    }

    private boolean acceptOp(String op)
    {
        boolean found = peek().kind() == 'o' && peek().text().equals(op);
        p += found ? 1 : 0;
        return found;
    }

    private boolean acceptWord(String word)
    {
        boolean found = isWord(peek(), word);
        p += found ? 1 : 0;
        return found;
    }

    private static boolean isWord(Tok t, String word)
    {
        return t.kind() == 'i' && word.equals(BslModule.word(t.text()));
    }

    private Tok peek()
    {
        return toks.get(p);
    }

    private Tok next()
    {
        Tok t = peek();
        p += t.kind() == 'e' ? 0 : 1;
        return t;
    }

    private static BslError error(Tok t, String message)
    {
        return error(t.line(), t.col(), message);
    }

    private static BslError error(int line, int col, String message)
    {
        BslError e = new BslError(message);
        e.line = line;
        e.col = col;
        return e;
    }
}

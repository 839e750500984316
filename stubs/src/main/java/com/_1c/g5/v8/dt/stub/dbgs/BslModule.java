// Stand-in for the BSL runtime of the 1C:Enterprise processes the debug server debugs: a module and its interpreter.
package com._1c.g5.v8.dt.stub.dbgs;

import java.math.BigDecimal;
import java.math.MathContext;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A parsed BSL module (a subset of the language, both keyword languages) that runs its methods statement by
 * statement. Values: {@code null} = Undefined, {@link #NULL}, Boolean, BigDecimal, String, LocalDateTime,
 * {@link Structure}, {@link BslArray}, {@link EnumValue}, {@link Opaque}.
 */
public final class BslModule
{
    /** The BSL value Null. */
    public static final Object NULL = new Object();

    private static final Map<String, String> WORDS = new HashMap<>();

    /**
     * Only SortDirection can be reached by name here; any other system enumeration of the platform
     * gives "Variable not defined".
     */
    private static final Map<String, EnumType> ENUMS =
        Map.of("SortDirection", new EnumType("SortDirection", List.of("Asc", "Desc")));

    private static final DateTimeFormatter DATE_PRESENTATION = DateTimeFormatter.ofPattern("dd.MM.uuuu HH:mm:ss");

    static
    {
        String[] words = { "Procedure", "Процедура", "Function", "Функция", "EndProcedure", "КонецПроцедуры",
            "EndFunction", "КонецФункции", "Export", "Экспорт", "Val", "Знач", "Return", "Возврат", "Raise",
            "ВызватьИсключение", "New", "Новый", "True", "Истина", "False", "Ложь", "Undefined", "Неопределено",
            "Null", "Null", "And", "И", "Or", "Или", "Not", "Не", "Structure", "Структура", "Array", "Массив",
            "Insert", "Вставить", "Add", "Добавить", "Count", "Количество", "SortDirection",
            "НаправлениеСортировки", "Asc", "Возр", "Desc", "Убыв" };
        for (int i = 0; i < words.length; i += 2)
        {
            WORDS.put(words[i].toLowerCase(Locale.ROOT), words[i]);
            WORDS.put(words[i + 1].toLowerCase(Locale.ROOT), words[i]);
        }
    }

    final Map<String, Method> methods = new LinkedHashMap<>();

    /** Structure: keys keep their first spelling, lookups ignore case. */
    public static final class Structure
        extends LinkedHashMap<String, Object>
    {
        private static final long serialVersionUID = 1L;
    }

    /** Array. */
    public static final class BslArray
        extends ArrayList<Object>
    {
        private static final long serialVersionUID = 1L;
    }

    /** A system enumeration, reachable by its name. */
    public record EnumType(String name, List<String> values)
    {
    }

    /** A value of a system enumeration. */
    public record EnumValue(EnumType type, int index)
    {
        @Override
        public String toString()
        {
            return type.values().get(index);
        }
    }

    /** An object of a type this runtime cannot show (e.g. {@code New Query}). */
    public static final class Opaque
    {
        final String type;

        Opaque(String type)
        {
            this.type = type;
        }
    }

    /** A runtime error; {@code line} is 0 until the statement that raised it is known. */
    public static final class BslError
        extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        /** Line and position in line of the statement. */
        public int line;
        public int col;

        BslError(String message)
        {
            super(message);
        }
    }

    /** Told before each statement and when an error is raised (before the stack unwinds). */
    public interface Hook
    {
        void statement(Frame frame);

        void error(Frame frame, BslError error);
    }

    record Param(String name, Expr def)
    {
    }

    record Method(String name, List<Param> params, List<Stmt> body)
    {
    }

    /** Kinds: {@code = call return raise}. */
    record Stmt(String kind, Expr target, Expr value, int line, int col)
    {
    }

    /** Ops: {@code const var . [ call new neg not and or}, binary operators. */
    record Expr(String op, Object value, Expr a, Expr b, List<Expr> args)
    {
    }

    /** A frame of the call stack. */
    public static final class Frame
    {
        final BslModule module;
        final Method method;
        /** Local variables and parameters, in order of appearance. */
        public final Map<String, Object> vars;
        /** The calling frame, {@code null} for the bottom one. */
        public final Frame caller;
        final Hook hook;
        /** The line of the current statement. */
        public int line;

        Frame(BslModule module, Method method, Map<String, Object> vars, Frame caller, Hook hook)
        {
            this.module = module;
            this.method = method;
            this.vars = vars;
            this.caller = caller;
            this.hook = hook;
        }

        public String methodName()
        {
            return method.name();
        }

        public int depth()
        {
            return caller == null ? 0 : caller.depth() + 1;
        }
    }

    /** Parses a module; {@link BslError} on a syntax error. */
    public static BslModule parse(String text)
    {
        return new BslParser(text).module();
    }

    /** Runs a method of the module, telling the hook; returns its result. */
    public Object run(String methodName, Hook hook)
    {
        return call(method(methodName), List.of(), null, hook);
    }

    /** Evaluates an expression followed by properties (String) and indexes (Integer) in the context of a frame. */
    public static Object evaluate(Frame frame, String expression, List<Object> path)
    {
        Frame context = new Frame(frame.module, frame.method, frame.vars, null, null);
        return context.module.eval(context, pathExpr(expression, path));
    }

    /** Assigns a value to a path (as in {@link #evaluate}) in the context of a frame. */
    public static void assign(Frame frame, String expression, List<Object> path, Object value)
    {
        Frame context = new Frame(frame.module, frame.method, frame.vars, null, null);
        context.module.assign(context, pathExpr(expression, path), value);
    }

    private static Expr pathExpr(String expression, List<Object> path)
    {
        Expr e = new BslParser(expression).expression();
        for (Object item : path)
        {
            e = item instanceof String ? new Expr(".", item, e, null, null)
                : new Expr("[", null, e, new Expr("const", new BigDecimal(item.toString()), null, null, null), null);
        }
        return e;
    }

    /** The presentation of a value, as 1C shows it. */
    public static String present(Object v)
    {
        if (v == null || v == NULL)
        {
            return "";
        }
        if (v instanceof BigDecimal d)
        {
            return d.stripTrailingZeros().toPlainString();
        }
        if (v instanceof Boolean b)
        {
            return b ? "Yes" : "No";
        }
        if (v instanceof LocalDateTime d)
        {
            return DATE_PRESENTATION.format(d);
        }
        return v instanceof String || v instanceof EnumValue ? v.toString() : typeName(v);
    }

    /** The type name of a value. */
    public static String typeName(Object v)
    {
        if (v == null || v == NULL)
        {
            return v == null ? "Undefined" : "Null";
        }
        if (v instanceof EnumValue e)
        {
            return e.type().name();
        }
        if (v instanceof Opaque o)
        {
            return o.type;
        }
        return switch (v.getClass().getSimpleName())
        {
            case "BigDecimal" -> "Number";
            case "LocalDateTime" -> "Date";
            case "BslArray" -> "Array";
            case "EnumType" -> "Enum" + ((EnumType)v).name();
            default -> v.getClass().getSimpleName();
        };
    }

    /** The actual key of a map matching a name case-insensitively, or {@code null}. */
    public static String key(Map<String, ?> map, String name)
    {
        for (String k : map.keySet())
        {
            if (k.equalsIgnoreCase(name))
            {
                return k;
            }
        }
        return null;
    }

    /** Converts a value to Boolean or fails. */
    public static boolean bool(Object v)
    {
        if (v instanceof Boolean b)
        {
            return b;
        }
        throw new BslError("Cannot convert value to Boolean");
    }

    static String word(String name)
    {
        return WORDS.get(name.toLowerCase(Locale.ROOT));
    }

    Method method(String name)
    {
        Method m = methods.get(name.toLowerCase(Locale.ROOT));
        if (m == null)
        {
            throw new BslError("Procedure or function with the specified name is not defined (" + name + ")");
        }
        return m;
    }

    private Object call(Method m, List<Object> args, Frame caller, Hook hook)
    {
        if (args.size() > m.params().size())
        {
            throw new BslError("Too many actual parameters");
        }
        Frame f = new Frame(this, m, new LinkedHashMap<>(), caller, hook);
        for (int i = 0; i < m.params().size(); i++)
        {
            Param p = m.params().get(i);
            if (i >= args.size() && p.def() == null)
            {
                throw new BslError("Not enough actual parameters");
            }
            f.vars.put(p.name(), i < args.size() ? args.get(i) : eval(f, p.def()));
        }
        for (Stmt s : m.body())
        {
            f.line = s.line();
            try
            {
                if (hook != null)
                {
                    hook.statement(f);
                }
                switch (s.kind())
                {
                case "=":
                    assign(f, s.target(), eval(f, s.value()));
                    break;
                case "call":
                    eval(f, s.value());
                    break;
                case "return":
                    return s.value() == null ? null : eval(f, s.value());
                default:
                    throw new BslError(s.value() == null ? "Exception raised" : present(eval(f, s.value())));
                }
            }
            catch (BslError e)
            {
                if (e.line == 0)
                {
                    e.line = s.line();
                    e.col = s.col();
                    if (hook != null)
                    {
                        hook.error(f, e);
                    }
                }
                throw e;
            }
        }
        return null;
    }

    private Object eval(Frame f, Expr e)
    {
        return switch (e.op())
        {
            case "const" -> e.value();
            case "var" -> variable(f, (String)e.value());
            case "." -> property(eval(f, e.a()), (String)e.value());
            case "[" -> index(eval(f, e.a()), eval(f, e.b()));
            case "call" -> e.a() == null ? call(method((String)e.value()), args(f, e), f, f.hook)
                : callMethod(eval(f, e.a()), (String)e.value(), args(f, e));
            case "new" -> create((String)e.value());
            case "neg" -> num(eval(f, e.a())).negate();
            case "not" -> !bool(eval(f, e.a()));
            case "and" -> bool(eval(f, e.a())) && bool(eval(f, e.b()));
            case "or" -> bool(eval(f, e.a())) || bool(eval(f, e.b()));
            default -> binary(e.op(), eval(f, e.a()), eval(f, e.b()));
        };
    }

    private List<Object> args(Frame f, Expr e)
    {
        List<Object> values = new ArrayList<>();
        for (Expr arg : e.args())
        {
            values.add(eval(f, arg));
        }
        return values;
    }

    private void assign(Frame f, Expr target, Object value)
    {
        switch (target.op())
        {
        case "var":
            String k = key(f.vars, (String)target.value());
            f.vars.put(k == null ? (String)target.value() : k, value);
            break;
        case ".":
            setProperty(eval(f, target.a()), (String)target.value(), value);
            break;
        case "[":
            Object o = eval(f, target.a());
            Object i = eval(f, target.b());
            if (o instanceof BslArray a)
            {
                a.set(pos(a.size(), i), value);
                break;
            }
            if (o instanceof Structure && i instanceof String s)
            {
                setProperty(o, s, value);
                break;
            }
            throw new BslError("Value cannot be assigned");
        default:
            throw new BslError("Value cannot be assigned");
        }
    }

    private static Object variable(Frame f, String name)
    {
        String k = key(f.vars, name);
        if (k != null)
        {
            return f.vars.get(k);
        }
        String w = word(name);
        if (w != null && ENUMS.containsKey(w))
        {
            return ENUMS.get(w);
        }
        throw new BslError("Variable not defined (" + name + ")");
    }

    private static Object property(Object o, String name)
    {
        if (o instanceof Structure s && key(s, name) != null)
        {
            return s.get(key(s, name));
        }
        if (o instanceof EnumType t)
        {
            String w = word(name);
            for (int i = 0; i < t.values().size(); i++)
            {
                if (t.values().get(i).equalsIgnoreCase(w == null ? name : w))
                {
                    return new EnumValue(t, i);
                }
            }
        }
        throw new BslError("Object field not found (" + name + ")");
    }

    private static void setProperty(Object o, String name, Object value)
    {
        if (!(o instanceof Structure s) || key(s, name) == null)
        {
            throw new BslError("Object field not found (" + name + ")");
        }
        s.put(key(s, name), value);
    }

    private static Object index(Object o, Object i)
    {
        if (o instanceof BslArray a)
        {
            return a.get(pos(a.size(), i));
        }
        if (o instanceof EnumValue e)
        {
            return new EnumValue(e.type(), pos(e.type().values().size(), i));
        }
        if (o instanceof Structure && i instanceof String s)
        {
            return property(o, s);
        }
        throw new BslError("Index value cannot be used for " + typeName(o));
    }

    private static int pos(int size, Object i)
    {
        int n = num(i).intValue();
        if (n < 0 || n >= size)
        {
            throw new BslError("Index is out of range");
        }
        return n;
    }

    private static Object callMethod(Object o, String name, List<Object> args)
    {
        // Only Insert on a Structure, Add on an Array and Count on both are known; other methods
        // these types have in 1C, such as Property, Delete or Clear, raise "Object method not
        // found" here.
        String w = String.valueOf(word(name));
        Object first = args.isEmpty() ? null : args.get(0);
        if (o instanceof Structure s && w.equals("Insert"))
        {
            // Any value is turned into a key through its presentation, with no check that it is a
            // valid name, whereas 1C raises an error for a key that is not an identifier.
            String k = key(s, present(first));
            s.put(k == null ? present(first) : k, args.size() > 1 ? args.get(1) : null);
            return null;
        }
        if (o instanceof BslArray a && w.equals("Add"))
        {
            a.add(first);
            return null;
        }
        if (w.equals("Count") && (o instanceof Structure || o instanceof BslArray))
        {
            return BigDecimal.valueOf(o instanceof Structure s ? s.size() : ((BslArray)o).size());
        }
        throw new BslError("Object method not found (" + name + ")");
    }

    private static Object create(String type)
    {
        // Constructor arguments never reach this point, so New Structure("A, B", 1, 2) gives an
        // empty Structure and New Array(3) an empty Array, unlike 1C, which fills the keys or the
        // size; any other type becomes an Opaque with no properties or methods.
        String w = String.valueOf(word(type));
        return w.equals("Structure") ? new Structure() : w.equals("Array") ? new BslArray() : new Opaque(type);
    }

    private static BigDecimal num(Object v)
    {
        if (v instanceof BigDecimal d)
        {
            return d;
        }
        try
        {
            return new BigDecimal(((String)v).trim());
        }
        catch (RuntimeException e)
        {
            throw new BslError("Cannot convert value to Number");
        }
    }

    private static Object binary(String op, Object x, Object y)
    {
        switch (op)
        {
        case "+":
            if (x instanceof String s)
            {
                return s + present(y);
            }
            return x instanceof LocalDateTime d ? d.plusSeconds(num(y).longValue()) : num(x).add(num(y));
        case "-":
            if (x instanceof LocalDateTime d)
            {
                return y instanceof LocalDateTime e ? BigDecimal.valueOf(Duration.between(e, d).getSeconds())
                    : d.minusSeconds(num(y).longValue());
            }
            return num(x).subtract(num(y));
        case "*":
            return num(x).multiply(num(y));
        case "/":
            if (num(y).signum() == 0)
            {
                throw new BslError("Division by zero");
            }
            return num(x).divide(num(y), MathContext.DECIMAL128);
        case "=":
            return same(x, y);
        case "<>":
            return !same(x, y);
        default:
            int c = compare(x, y);
            return op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
        }
    }

    private static boolean same(Object x, Object y)
    {
        if (x instanceof BigDecimal a && y instanceof BigDecimal b)
        {
            return a.compareTo(b) == 0;
        }
        return x == y || (x instanceof String || x instanceof Boolean || x instanceof LocalDateTime
            || x instanceof EnumValue) && x.equals(y);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object x, Object y)
    {
        if (x != null && y != null && x.getClass() == y.getClass() && x instanceof Comparable c)
        {
            return c.compareTo(y);
        }
        throw new BslError("Comparison of values of these types is not allowed");
    }
}

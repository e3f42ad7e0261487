/*
 * Stand-in for the Oracle database server (and the Oracle JDBC driver), backed by an embedded H2
 * database in Oracle mode. This class rewrites the few Oracle SQL constructs that H2 lacks and
 * the program's SQL uses: (+) outer joins, DATE minus DATE as a number of days (also with an
 * untyped ? as the first operand), TO_TIMESTAMP/TO_DATE with a value shorter than its format,
 * TO_NUMBER, a function without arguments called without parentheses, and a column alias repeated
 * inside an inline view. Everything else is passed to H2
 * as written.
 */
package oraclestandin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class SqlTranslator {

    /** Column types of the database, used to recognise dates in date arithmetic. */
    interface Catalog {
        /** H2 data type of TABLE.COLUMN (names as stored), or null when there is no such column. */
        String columnType(String table, String column);

        /** True when NAME is a function declared to the database (an Oracle call may omit its empty parentheses). */
        default boolean isFunction(String name) {
            return false;
        }
    }

    /** The rewritten SQL and the new position of each original ? parameter (null: unchanged). */
    record Result(String sql, int[] newIndex) {

        /** Position in the rewritten SQL of the original 1-based parameter index. */
        int mapParameter(int index) {
            return newIndex == null || index < 1 || index > newIndex.length ? index : newIndex[index - 1];
        }

        boolean parametersMoved() {
            return newIndex != null;
        }
    }

    private enum Kind { SPACE, COMMENT, WORD, QUOTED, STRING, NUMBER, PARAM, OUTER, PUNCT, GROUP }

    /** A token (param: its number when it is a ?), or a parenthesised group of nodes (kids). */
    private record Node(Kind kind, String text, int param, List<Node> kids) {

        boolean blank() {
            return kind == Kind.SPACE || kind == Kind.COMMENT;
        }

        boolean isWord(String... words) {
            if (kind != Kind.WORD) {
                return false;
            }
            for (String w : words) {
                if (text.equalsIgnoreCase(w)) {
                    return true;
                }
            }
            return false;
        }

        boolean isPunct(String p) {
            return kind == Kind.PUNCT && text.equals(p);
        }

        /** Identifier as the database stores it, or null when this is no identifier. */
        String name() {
            if (kind == Kind.WORD) {
                return text.toUpperCase();
            }
            return kind == Kind.QUOTED ? text.substring(1, text.length() - 1) : null;
        }

        /** A parenthesised subquery (its own query block). */
        boolean isQuery() {
            if (kind != Kind.GROUP) {
                return false;
            }
            for (Node n : kids) {
                if (!n.blank()) {
                    return n.isWord("SELECT", "WITH");
                }
            }
            return false;
        }
    }

    /** One entry of a FROM list: its nodes, the name it is referred by, and its table if any. */
    private record FromItem(List<Node> nodes, String name, String table, boolean ansiJoin) {
    }

    /** The FROM items of a query block, and those of the blocks around it. */
    private record Scope(Scope outer, List<FromItem> items) {
    }

    private static final Set<String> CLAUSE_ENDS = Set.of("WHERE", "GROUP", "ORDER", "HAVING", "CONNECT",
            "START", "UNION", "INTERSECT", "MINUS", "EXCEPT", "FETCH", "OFFSET", "LIMIT", "FOR", "WINDOW");
    private static final Set<String> OPERATORS = Set.of("<=", ">=", "<>", "!=", "||");
    private static final Set<String> KEYWORDS = Set.of("SELECT", "WHERE", "AND", "OR", "ON", "WHEN", "THEN",
            "ELSE", "BY", "NOT", "HAVING", "SET", "RETURN", "DISTINCT", "CASE");
    private static final Pattern TIME_FORMAT = Pattern.compile("(?i)hh|mi|ss|ff");
    private static final Set<String> DATE_WORDS =
            Set.of("SYSDATE", "SYSTIMESTAMP", "CURRENT_DATE", "CURRENT_TIMESTAMP", "LOCALTIMESTAMP");
    private static final Set<String> DATE_FUNCTIONS = Set.of("TO_DATE", "TO_TIMESTAMP", "STANDIN_TO_DATE",
            "STANDIN_TO_TIMESTAMP", "ADD_MONTHS", "LAST_DAY", "NEXT_DAY");

    private enum Type { DATE, PARAM, OTHER }

    private final Catalog catalog;
    /** A DDL statement declares names rather than calling them: no function calls are completed in it. */
    private boolean ddl;

    private SqlTranslator(Catalog catalog) {
        this.catalog = catalog;
    }

    /**
     * Rewrites one SQL statement; catalog may be null (then no date arithmetic is rewritten).
     * SQL that the translator cannot read is returned as written, for H2 to report.
     */
    static Result translate(String sql, Catalog catalog) {
        try {
            return rewrite(sql, catalog);
        } catch (RuntimeException e) {
            return new Result(sql, null);
        }
    }

    private static Result rewrite(String sql, Catalog catalog) {
        List<Node> tokens = tokenize(sql);
        int params = 0;
        for (Node t : tokens) {
            params += t.kind == Kind.PARAM ? 1 : 0;
        }
        List<Node> tree = tree(tokens);
        if (tree == null) {
            return new Result(sql, null);
        }
        SqlTranslator translator = new SqlTranslator(catalog);
        translator.ddl = sql.trim().toUpperCase().matches("^(CREATE|ALTER|DROP)\\b[\\s\\S]*");
        translator.rewrite(tree, null);
        StringBuilder out = new StringBuilder();
        List<Integer> order = new ArrayList<>();
        render(tree, out, order);
        if (order.size() != params) {
            return new Result(sql, null);
        }
        int[] newIndex = new int[params];
        boolean moved = false;
        for (int pos = 0; pos < params; pos++) {
            newIndex[order.get(pos) - 1] = pos + 1;
            moved |= order.get(pos) != pos + 1;
        }
        return new Result(out.toString(), moved ? newIndex : null);
    }

    /** Splits a script into statements at semicolons outside strings, comments and parentheses. */
    static List<String> splitScript(String script) {
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean content = false;
        int depth = 0;
        for (Node t : tokenize(script)) {
            if (t.isPunct(";") && depth == 0) {
                if (content) {
                    statements.add(current.toString().trim());
                }
                current.setLength(0);
                content = false;
                continue;
            }
            depth += t.isPunct("(") ? 1 : t.isPunct(")") ? -1 : 0;
            content |= !t.blank();
            current.append(t.text);
        }
        if (content) {
            statements.add(current.toString().trim());
        }
        return statements;
    }

    // ---------------------------------------------------------------- tokens and tree

    private static List<Node> tokenize(String sql) {
        List<Node> tokens = new ArrayList<>();
        int n = sql.length();
        int params = 0;
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            char next = i + 1 < n ? sql.charAt(i + 1) : '\0';
            int j = i + 1;
            Kind kind = Kind.PUNCT;
            if (Character.isWhitespace(c)) {
                while (j < n && Character.isWhitespace(sql.charAt(j))) {
                    j++;
                }
                kind = Kind.SPACE;
            } else if (c == '-' && next == '-') {
                j = sql.indexOf('\n', i);
                j = j < 0 ? n : j;
                kind = Kind.COMMENT;
            } else if (c == '/' && next == '*') {
                j = sql.indexOf("*/", i + 2);
                j = j < 0 ? n : j + 2;
                kind = Kind.COMMENT;
            } else if (c == '$' && next == '$') {
                j = sql.indexOf("$$", i + 2);
                j = j < 0 ? n : j + 2;
                kind = Kind.STRING;
            } else if (c == '\'' || c == '"') {
                while (j < n && (sql.charAt(j) != c || (j + 1 < n && sql.charAt(j + 1) == c))) {
                    j += sql.charAt(j) == c ? 2 : 1;
                }
                j = Math.min(j + 1, n);
                kind = c == '\'' ? Kind.STRING : Kind.QUOTED;
            } else if (Character.isLetter(c) || c == '_') {
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_$#".indexOf(sql.charAt(j)) >= 0)) {
                    j++;
                }
                kind = Kind.WORD;
            } else if (Character.isDigit(c) || (c == '.' && Character.isDigit(next))) {
                while (j < n && (Character.isDigit(sql.charAt(j)) || sql.charAt(j) == '.')) {
                    j++;
                }
                kind = Kind.NUMBER;
            } else if (c == '?') {
                kind = Kind.PARAM;
            } else if (c == '(') {
                int k = skipSpace(sql, i + 1);
                if (k < n && sql.charAt(k) == '+') {
                    k = skipSpace(sql, k + 1);
                    if (k < n && sql.charAt(k) == ')') {
                        j = k + 1;
                        kind = Kind.OUTER;
                    }
                }
            } else if (OPERATORS.contains(sql.substring(i, Math.min(i + 2, n)))) {
                j = i + 2;
            }
            tokens.add(new Node(kind, sql.substring(i, j), kind == Kind.PARAM ? ++params : 0, null));
            i = j;
        }
        return tokens;
    }

    private static int skipSpace(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** Nests the tokens by parentheses; null when they are unbalanced. */
    private static List<Node> tree(List<Node> tokens) {
        List<List<Node>> stack = new ArrayList<>();
        stack.add(new ArrayList<>());
        for (Node t : tokens) {
            List<Node> top = stack.get(stack.size() - 1);
            if (t.isPunct("(")) {
                Node group = new Node(Kind.GROUP, null, 0, new ArrayList<>());
                top.add(group);
                stack.add(group.kids);
            } else if (t.isPunct(")")) {
                if (stack.size() == 1) {
                    return null;
                }
                stack.remove(stack.size() - 1);
            } else {
                top.add(t);
            }
        }
        return stack.size() == 1 ? stack.get(0) : null;
    }

    private static void render(List<Node> nodes, StringBuilder out, List<Integer> params) {
        for (Node n : nodes) {
            if (n.kind == Kind.GROUP) {
                out.append('(');
                render(n.kids, out, params);
                out.append(')');
            } else {
                out.append(n.text);
                if (n.kind == Kind.PARAM) {
                    params.add(n.param);
                }
            }
        }
    }

    private static Node text(String s) {
        return new Node(Kind.PUNCT, s, 0, null);
    }

    private static Node group(List<Node> kids) {
        return new Node(Kind.GROUP, null, 0, kids);
    }

    // ---------------------------------------------------------------- query blocks

    /** Rewrites a node list: nested groups first, then this level one segment at a time. */
    private void rewrite(List<Node> list, Scope outer) {
        List<int[]> segments = new ArrayList<>();
        int start = 0;
        boolean block = false;
        for (int i = 0; i < list.size(); i++) {
            Node n = list.get(i);
            boolean select = n.isWord("SELECT");
            if (select || (block && (n.isWord("UNION", "INTERSECT", "MINUS", "EXCEPT") || n.isPunct(";")))) {
                if (i > start) {
                    segments.add(new int[] {start, i, block ? 1 : 0});
                }
                start = i;
                block = select;
            }
        }
        if (start < list.size()) {
            segments.add(new int[] {start, list.size(), block ? 1 : 0});
        }
        Scope[] scopes = new Scope[segments.size()];
        for (int k = 0; k < segments.size(); k++) {
            int[] seg = segments.get(k);
            scopes[k] = seg[2] == 1 ? new Scope(outer, fromItems(list, seg[0], seg[1])) : outer;
            if (seg[2] == 1) {
                for (FromItem item : scopes[k].items) {
                    if (!item.nodes.isEmpty() && item.nodes.get(0).isQuery()) {
                        renameDuplicateColumns(item.nodes.get(0).kids);
                    }
                }
            }
            for (int i = seg[0]; i < seg[1]; i++) {
                if (list.get(i).kind == Kind.GROUP) {
                    rewrite(list.get(i).kids, scopes[k]);
                }
            }
        }
        for (int k = segments.size() - 1; k >= 0; k--) {
            int[] seg = segments.get(k);
            int end = rewriteExpressions(list, seg[0], seg[1], scopes[k]);
            if (seg[2] == 1) {
                rewriteOuterJoins(list, seg[0], end);
            }
        }
    }

    private static int find(List<Node> list, int from, int to, Set<String> words) {
        for (int i = from; i < to; i++) {
            if (list.get(i).kind == Kind.WORD && words.contains(list.get(i).text.toUpperCase())) {
                return i;
            }
        }
        return -1;
    }

    private static List<FromItem> fromItems(List<Node> list, int start, int end) {
        List<FromItem> items = new ArrayList<>();
        int from = find(list, start, end, Set.of("FROM"));
        if (from < 0) {
            return items;
        }
        int stop = find(list, from + 1, end, CLAUSE_ENDS);
        for (List<Node> part : split(list.subList(from + 1, stop < 0 ? end : stop), ",")) {
            String name = null;
            String table = null;
            boolean join = false;
            for (Node n : part) {
                join |= n.isWord("JOIN");
                name = n.name() != null ? n.name() : name;
            }
            if (!part.isEmpty() && part.get(0).name() != null) {
                int i = 0;
                while (i + 2 < part.size() && part.get(i + 1).isPunct(".") && part.get(i + 2).name() != null) {
                    i += 2;
                }
                table = part.get(i).name();
            }
            items.add(new FromItem(part, name, table, join));
        }
        return items;
    }

    /** Splits a node list at a top-level separator; the parts are trimmed. */
    private static List<List<Node>> split(List<Node> list, String separator) {
        List<List<Node>> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= list.size(); i++) {
            if (i == list.size() || list.get(i).isPunct(separator)) {
                parts.add(trim(list.subList(start, i)));
                start = i + 1;
            }
        }
        return parts;
    }

    /** Position of this very node (nodes that look alike are equal records). */
    private static int indexOf(List<Node> list, Node node) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == node) {
                return i;
            }
        }
        return -1;
    }

    private static List<Node> trim(List<Node> list) {
        int s = 0;
        int e = list.size();
        while (s < e && list.get(s).blank()) {
            s++;
        }
        while (e > s && list.get(e - 1).blank()) {
            e--;
        }
        return new ArrayList<>(list.subList(s, e));
    }

    /**
     * Oracle lets an inline view repeat a column alias that nobody refers to (two columns named
     * TPERS); H2 rejects the view. A repeated alias gets a suffix (TPERS_2).
     */
    private static void renameDuplicateColumns(List<Node> query) {
        int select = find(query, 0, query.size(), Set.of("SELECT"));
        int from = select < 0 ? -1 : find(query, select + 1, query.size(), Set.of("FROM"));
        if (from < 0) {
            return;
        }
        Set<String> names = new HashSet<>();
        for (List<Node> column : split(query.subList(select + 1, from), ",")) {
            int last = column.size() - 1;
            if (last < 0 || column.get(last).name() == null) {
                continue;
            }
            int before = previous(column, 0, last);
            boolean alias = before >= 0 && !column.get(before).isPunct(".");
            String name = column.get(last).name();
            // A repeated alias gets a suffix, so a reference to it from the outer query reaches
            // the first column of that name, unlike Oracle, which rejects such a reference as an
            // ambiguously defined column.
            for (int n = 2; alias && names.contains(name); n++) {
                name = column.get(last).name() + "_" + n;
            }
            if (!name.equals(column.get(last).name())) {
                query.set(indexOf(query, column.get(last)), new Node(Kind.WORD, name, 0, null));
            }
            names.add(name);
        }
    }

    // ---------------------------------------------------------------- (+) outer joins

    /** Column references of a WHERE term: all qualifiers, and the qualifiers marked with (+). */
    private static final class Refs {
        final Set<String> all = new LinkedHashSet<>();
        final Set<String> outer = new LinkedHashSet<>();
        boolean anyOuter;
        boolean unqualifiedOuter;
    }

    private static void collectRefs(List<Node> list, Refs refs) {
        for (int i = 0; i < list.size(); i++) {
            Node n = list.get(i);
            if (n.kind == Kind.GROUP) {
                if (!n.isQuery()) {
                    collectRefs(n.kids, refs);
                }
            } else if (n.kind == Kind.OUTER) {
                refs.anyOuter = true;
                int p = i - 1;
                while (p >= 0 && list.get(p).blank()) {
                    p--;
                }
                if (p >= 2 && list.get(p).name() != null && list.get(p - 1).isPunct(".")
                        && list.get(p - 2).name() != null) {
                    refs.outer.add(list.get(p - 2).name());
                } else {
                    refs.unqualifiedOuter = true;
                }
            } else if (n.name() != null && i + 2 < list.size() && list.get(i + 1).isPunct(".")
                    && list.get(i + 2).name() != null) {
                refs.all.add(n.name());
            }
        }
    }

    /** Copy of the nodes without (+) markers (subqueries are left as they are). */
    private static List<Node> stripOuter(List<Node> list) {
        List<Node> copy = new ArrayList<>();
        for (Node n : list) {
            if (n.kind == Kind.GROUP && !n.isQuery()) {
                copy.add(group(stripOuter(n.kids)));
            } else if (n.kind != Kind.OUTER) {
                copy.add(n);
            }
        }
        return copy;
    }

    /** The WHERE terms joined by top-level AND; null when the condition has a top-level OR. */
    private static List<List<Node>> splitAnd(List<Node> list) {
        List<List<Node>> terms = new ArrayList<>();
        int start = 0;
        int caseDepth = 0;
        boolean between = false;
        for (int i = 0; i <= list.size(); i++) {
            Node n = i < list.size() ? list.get(i) : null;
            if (n != null && n.isWord("OR") && caseDepth == 0) {
                return null;
            }
            caseDepth += n == null ? 0 : n.isWord("CASE") ? 1 : n.isWord("END") ? -1 : 0;
            if (n != null && n.isWord("BETWEEN")) {
                between = true;
            } else if (n == null || (n.isWord("AND") && caseDepth == 0)) {
                if (between) {
                    between = false;
                } else {
                    List<Node> term = trim(list.subList(start, i));
                    if (!term.isEmpty()) {
                        terms.add(term);
                    }
                    start = i + 1;
                }
            }
        }
        return terms;
    }

    /**
     * Rewrites the (+) joins of one query block as Oracle reads them: a table whose columns carry
     * (+) in a comparison with another table's columns is outer joined; its (+) terms form the ON
     * clause of its LEFT JOIN. A (+) on a table that joins nothing is dropped. When the block can't
     * be read this way it is left as written (and H2 reports the (+)).
     */
    private static void rewriteOuterJoins(List<Node> list, int start, int end) {
        int from = find(list, start, end, Set.of("FROM"));
        int where = from < 0 ? -1 : find(list, from + 1, end, Set.of("WHERE"));
        if (where < 0) {
            return;
        }
        int whereEnd = find(list, where + 1, end, CLAUSE_ENDS);
        whereEnd = whereEnd < 0 ? end : whereEnd;
        Refs all = new Refs();
        collectRefs(list.subList(where + 1, whereEnd), all);
        List<List<Node>> terms = splitAnd(list.subList(where + 1, whereEnd));
        if (!all.anyOuter || terms == null) {
            return;
        }
        List<FromItem> items = fromItems(list, start, end);
        Map<String, FromItem> byName = new HashMap<>();
        for (FromItem item : items) {
            byName.put(item.name, item);
        }
        Map<String, Set<String>> deps = new HashMap<>();
        String[] owner = new String[terms.size()];
        for (int t = 0; t < terms.size(); t++) {
            Refs refs = new Refs();
            collectRefs(terms.get(t), refs);
            if (!refs.anyOuter) {
                continue;
            }
            // An unqualified column marked (+) in a block with more than one FROM item leaves the
            // whole block as written and not outer joined, unlike Oracle, which resolves the
            // unqualified column by its name and outer joins its table.
            if ((refs.unqualifiedOuter && items.size() > 1) || refs.outer.size() > 1) {
                return;
            }
            String table = refs.outer.isEmpty() ? null : refs.outer.iterator().next();
            if (table == null || !byName.containsKey(table)) {
                continue;
            }
            owner[t] = table;
            Set<String> others = new LinkedHashSet<>(refs.all);
            others.retainAll(byName.keySet());
            others.remove(table);
            if (!others.isEmpty()) {
                deps.computeIfAbsent(table, k -> new LinkedHashSet<>()).addAll(others);
            }
        }
        List<Node> out = new ArrayList<>();
        List<FromItem> optional = new ArrayList<>();
        Set<String> placed = new LinkedHashSet<>();
        for (FromItem item : items) {
            if (item.ansiJoin && !deps.isEmpty()) {
                return;
            }
            if (deps.containsKey(item.name)) {
                optional.add(item);
            } else {
                out.add(text(placed.isEmpty() ? " " : " CROSS JOIN "));
                out.addAll(item.nodes);
                placed.add(item.name);
            }
        }
        if (deps.isEmpty()) {
            out = new ArrayList<>(list.subList(from + 1, where));
        } else if (placed.isEmpty()) {
            return;
        }
        while (!optional.isEmpty()) {
            int ready = 0;
            while (ready < optional.size() && !placed.containsAll(deps.get(optional.get(ready).name))) {
                ready++;
            }
            if (ready == optional.size()) {
                return;
            }
            FromItem next = optional.remove(ready);
            out.add(text(" LEFT JOIN "));
            out.addAll(next.nodes);
            String separator = " ON ";
            for (int t = 0; t < terms.size(); t++) {
                if (next.name.equals(owner[t])) {
                    out.add(text(separator));
                    out.addAll(stripOuter(terms.get(t)));
                    separator = " AND ";
                }
            }
            placed.add(next.name);
        }
        String separator = " WHERE ";
        for (int t = 0; t < terms.size(); t++) {
            if (owner[t] == null || !deps.containsKey(owner[t])) {
                out.add(text(separator));
                out.addAll(stripOuter(terms.get(t)));
                separator = " AND ";
            }
        }
        if (whereEnd < list.size()) {
            out.add(text(" "));
        }
        List<Node> range = list.subList(from + 1, whereEnd);
        range.clear();
        range.addAll(out);
    }

    // ---------------------------------------------------------------- functions and date arithmetic

    /** Rewrites the functions and date differences of one segment; returns the segment's new end. */
    private int rewriteExpressions(List<Node> list, int start, int end, Scope scope) {
        for (int i = start; i < end; i++) {
            Node n = list.get(i);
            int g = next(list, i, end);
            Node args = g >= 0 && list.get(g).kind == Kind.GROUP ? list.get(g) : null;
            int p = previous(list, start, i);
            // A bare function name gets its () only when a catalog is given, the catalog knows the
            // function and the statement is not CREATE, ALTER or DROP. In every other case the
            // name is passed on unchanged, where Oracle would call the function.
            if (args == null && n.kind == Kind.WORD && catalog != null && !ddl && (p < 0 || !list.get(p).isPunct("."))
                    && catalog.isFunction(n.text)) {
                // Oracle calls a function without arguments without parentheses (fhasta = fncfhasta)
                list.add(i + 1, text("()"));
                end++;
                continue;
            }
            if (args == null || !n.isWord("TO_TIMESTAMP", "TO_DATE", "TO_NUMBER")) {
                continue;
            }
            List<List<Node>> parts = split(args.kids, ",");
            if (n.isWord("TO_TIMESTAMP", "TO_DATE") && parts.size() == 2 && isString(parts.get(1))
                    && TIME_FORMAT.matcher(parts.get(1).get(0).text).find()) {
                // H2 rejects a value shorter than its format ('2999-12-31' for 'yyyy-mm-dd hh24:mi:ss.ff'):
                // a literal gets the format cut to its fields, anything else goes through a Java function
                Node format = parts.get(1).get(0);
                if (isString(parts.get(0))) {
                    String fitted = StandInFunctions.fitFormat(unquote(parts.get(0).get(0)), unquote(format));
                    args.kids.set(indexOf(args.kids, format),
                            new Node(Kind.STRING, "'" + fitted.replace("'", "''") + "'", 0, null));
                } else {
                    list.set(i, new Node(Kind.WORD, "STANDIN_" + n.text.toUpperCase(), 0, null));
                }
            } else if (n.isWord("TO_NUMBER") && parts.size() == 1) {
                list.set(i, new Node(Kind.WORD, "CAST", 0, null));
                args.kids.add(text(" AS NUMBER"));
            }
        }
        // Without a catalog, no DATE minus DATE is rewritten, so every such difference keeps H2's
        // result rather than Oracle's number of days.
        if (catalog == null) {
            return end;
        }
        for (int i = end - 1; i >= start; i--) {
            if (!list.get(i).isPunct("-")) {
                continue;
            }
            int[] left = leftOperand(list, start, i);
            int[] right = rightOperand(list, i, end);
            if (left == null || right == null) {
                continue;
            }
            List<Node> a = trim(list.subList(left[0], left[1]));
            List<Node> b = trim(list.subList(right[0], right[1]));
            Type typeA = type(a, scope);
            // Only a minus whose right operand is recognised as a date, and whose left operand is
            // a date or a lone ?, is turned into days. Other cases keep H2's own subtraction,
            // unlike Oracle, which gives a number of days for every DATE minus DATE. Such cases
            // include a date minus ?, a column that no FROM item's table has in the catalog, and
            // an operand next to * or /.
            if (typeA == Type.OTHER || type(b, scope) != Type.DATE) {
                continue;
            }
            if (typeA == Type.PARAM) {
                a = List.of(new Node(Kind.WORD, "CAST", 0, null), group(new ArrayList<>(List.of(a.get(0),
                        text(" AS TIMESTAMP")))));
            }
            // Oracle: DATE - DATE is a number of days (H2 gives an INTERVAL)
            List<Node> difference = new ArrayList<>(a);
            difference.add(text(" - "));
            difference.addAll(b);
            // CAST(EXTRACT(EPOCH FROM (a - b)) / 86400 AS NUMBER)
            Node seconds = group(new ArrayList<>(List.of(text("EPOCH FROM "), group(difference))));
            Node days = group(new ArrayList<>(List.of(text("EXTRACT"), seconds, text(" / 86400 AS NUMBER"))));
            List<Node> range = list.subList(left[0], right[1]);
            end -= range.size() - 2;
            range.clear();
            range.add(text("CAST"));
            range.add(days);
            i = left[0];
        }
        return end;
    }

    private static boolean isString(List<Node> nodes) {
        String text = nodes.size() == 1 && nodes.get(0).kind == Kind.STRING ? nodes.get(0).text : "";
        return text.length() >= 2 && text.startsWith("'") && text.endsWith("'");
    }

    private static String unquote(Node string) {
        return string.text.substring(1, string.text.length() - 1).replace("''", "'");
    }

    /** Node range {from, to} of the operand left of the minus at i, or null. */
    private static int[] leftOperand(List<Node> list, int start, int i) {
        int p = previous(list, start, i);
        if (p < 0) {
            return null;
        }
        int first = p;
        Node n = list.get(p);
        if (n.kind == Kind.GROUP) {
            int q = previous(list, start, p);
            first = q >= 0 && list.get(q).kind == Kind.WORD && !KEYWORDS.contains(list.get(q).name()) ? q : p;
        } else if (n.name() != null) {
            while (first - 2 >= start && list.get(first - 1).isPunct(".") && list.get(first - 2).name() != null) {
                first -= 2;
            }
        } else if (n.kind != Kind.PARAM) {
            return null;
        }
        int before = previous(list, start, first);
        if (before >= 0 && (list.get(before).isPunct("*") || list.get(before).isPunct("/"))) {
            return null;
        }
        return new int[] {first, p + 1};
    }

    /** Node range {from, to} of the operand right of the minus at i, or null. */
    private static int[] rightOperand(List<Node> list, int i, int end) {
        int p = next(list, i, end);
        if (p < 0) {
            return null;
        }
        int last = p;
        Node n = list.get(p);
        if (n.name() != null) {
            while (last + 2 < end && list.get(last + 1).isPunct(".") && list.get(last + 2).name() != null) {
                last += 2;
            }
            int call = next(list, last, end);
            if (last == p && call >= 0 && list.get(call).kind == Kind.GROUP) {
                last = call;
            }
        } else if (n.kind != Kind.PARAM && n.kind != Kind.GROUP) {
            return null;
        }
        int after = next(list, last, end);
        if (after >= 0 && (list.get(after).isPunct("*") || list.get(after).isPunct("/"))) {
            return null;
        }
        return new int[] {p, last + 1};
    }

    private static int previous(List<Node> list, int start, int i) {
        for (int p = i - 1; p >= start; p--) {
            if (!list.get(p).blank()) {
                return p;
            }
        }
        return -1;
    }

    private static int next(List<Node> list, int i, int end) {
        for (int p = i + 1; p < end; p++) {
            if (!list.get(p).blank()) {
                return p;
            }
        }
        return -1;
    }

    /** Whether an operand (trimmed nodes) is a date, an untyped parameter, or anything else. */
    private Type type(List<Node> operand, Scope scope) {
        List<Node> nodes = new ArrayList<>();
        for (Node n : operand) {
            if (!n.blank()) {
                nodes.add(n);
            }
        }
        Node first = nodes.isEmpty() ? null : nodes.get(0);
        if (nodes.size() == 1 && first.kind == Kind.PARAM) {
            return Type.PARAM;
        }
        if (nodes.size() == 1 && first.kind == Kind.WORD && DATE_WORDS.contains(first.name())) {
            return Type.DATE;
        }
        if (nodes.size() == 1 && first.kind == Kind.GROUP && !first.isQuery()) {
            return type(first.kids, scope) == Type.DATE ? Type.DATE : Type.OTHER;
        }
        if (nodes.size() == 2 && first.kind == Kind.WORD && nodes.get(1).kind == Kind.GROUP) {
            String function = first.name();
            List<List<Node>> args = split(nodes.get(1).kids, ",");
            if (DATE_FUNCTIONS.contains(function)) {
                return Type.DATE;
            }
            if (function.equals("TRUNC") || function.equals("ROUND")) {
                return type(args.get(0), scope) == Type.DATE ? Type.DATE : Type.OTHER;
            }
            if (function.equals("NVL") || function.equals("COALESCE")) {
                for (List<Node> arg : args) {
                    if (type(arg, scope) == Type.DATE) {
                        return Type.DATE;
                    }
                }
            }
            return Type.OTHER;
        }
        String column = null;
        String qualifier = null;
        if (nodes.size() == 1 && first.name() != null) {
            column = first.name();
        } else if (nodes.size() == 3 && first.name() != null && nodes.get(1).isPunct(".")
                && nodes.get(2).name() != null) {
            qualifier = first.name();
            column = nodes.get(2).name();
        }
        String type = column == null ? null : columnType(scope, qualifier, column);
        return type != null && (type.startsWith("TIMESTAMP") || type.equals("DATE")) ? Type.DATE : Type.OTHER;
    }

    private String columnType(Scope scope, String qualifier, String column) {
        for (Scope s = scope; s != null; s = s.outer) {
            for (FromItem item : s.items) {
                if (qualifier != null && !qualifier.equals(item.name)) {
                    continue;
                }
                String type = item.table == null ? null : catalog.columnType(item.table, column);
                if (qualifier != null || type != null) {
                    return type;
                }
            }
        }
        return null;
    }
}

/*
 * Builds the router's route table from source text rather than compiled classes. Each .java and
 * .kt file under the given folders has its comments blanked, is skipped unless it refers to the
 * annotation package, and is scanned for type declarations with the ranges of their bodies. Each
 * @Nav then takes the strings in its parentheses as routes of the next declared type. Each @Call
 * takes them as names of the next method and of the type enclosing that method. Results gather in
 * sorted maps and conflicts gather in a problem list, and any problem ends the run before the
 * table file is written.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * The route index of com.youzan.router, made at build time from the sources in the build, as the
 * router's annotation processor did (@Nav and @Call are kept in the class file only, so reflection
 * can't find them): run as
 *   java RouteIndex.java outputDir sourceDir...
 * it reads every .java and .kt file below the source folders and writes outputDir/com/youzan/router/
 * RouteTable.java, listing each @Nav route with its class and each @Call name with its class and
 * method. A route declared by two classes stops the build.
 */
public class RouteIndex {
    /**
     * Prefix of the annotations' package, matched both in import lines and in fully qualified uses
     * of the annotations.
     */
    static final String ANN = "com.youzan.router.annotation";
    static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s+([\\w.]+)");
    /**
     * Group 1 is set only for a companion object, and group 2 holds the name when one is written,
     * so an unnamed companion and an unnamed object expression both match with no group 2.
     */
    static final Pattern TYPE = Pattern.compile("\\b(?:(companion)\\s+object|class|interface|object)(?:\\s+(\\w+))?");
    static final Pattern STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
    /** What a Kotlin header's next line starts with when it carries the header on. */
    static final Pattern HEADER_GOES_ON = Pattern.compile(
            "[{:,()]|(?:where|by)\\b|(?:(?:@[\\w.]+(?:\\([^)]*\\))?|public|protected|internal|private)\\s*)*constructor\\b");

    /**
     * bodyStart is the index of the body's '{' and bodyEnd that of its matching '}'. A type with
     * no body has both at the index where its header scan stopped, so no position ever lies inside
     * it.
     */
    record Type(String name, int bodyStart, int bodyEnd) {}

    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[0]);
        // Tree maps keep the table sorted by route and by call name, so the output does not depend
        // on the order of folders and files.
        TreeMap<String, String> navs = new TreeMap<>();
        TreeMap<String, String[]> calls = new TreeMap<>();
        List<String> problems = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            Path dir = Paths.get(args[i]);
            if (!Files.isDirectory(dir)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(dir)) {
                // Files are sorted so that problems, which name the place of the later
                // declaration, come out in a fixed order.
                files = s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt"))
                        .sorted().collect(Collectors.toList());
            }
            for (Path f : files) {
                index(f, new String(Files.readAllBytes(f), StandardCharsets.UTF_8), navs, calls, problems);
            }
        }
        // Any problem stops the run with exit code 1 before the table is built, so an existing
        // table file is left as it was.
        if (!problems.isEmpty()) {
            problems.forEach(p -> System.err.println("[route-index] " + p));
            System.exit(1);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("package com.youzan.router;\n\n")
          .append("/** Made by buildtools/RouteIndex.java from the @Nav and @Call declarations of the sources in the build. */\n")
          .append("final class RouteTable {\n    private RouteTable() {\n    }\n\n")
          .append("    /** route, class */\n    static final String[][] NAVS = {\n");
        navs.forEach((k, v) -> sb.append("        {").append(lit(k)).append(", ").append(lit(v)).append("},\n"));
        sb.append("    };\n\n    /** name, class, method */\n    static final String[][] CALLS = {\n");
        calls.forEach((k, v) -> sb.append("        {").append(lit(k)).append(", ").append(lit(v[0])).append(", ")
                .append(lit(v[1])).append("},\n"));
        sb.append("    };\n}\n");
        Path target = out.resolve("com/youzan/router/RouteTable.java");
        Files.createDirectories(target.getParent());
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        // Writing only when the bytes differ leaves an unchanged table with its old modification
        // time.
        if (!Files.exists(target) || !Arrays.equals(Files.readAllBytes(target), bytes)) {
            Files.write(target, bytes);
        }
        System.out.println("[route-index] " + navs.size() + " routes, " + calls.size() + " calls");
    }

    static String lit(String s) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: a"b becomes "a\"b".
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void index(Path file, String src, Map<String, String> navs, Map<String, String[]> calls,
                      List<String> problems) {
        // Blanking keeps every character's offset and every line break, so positions in code are
        // positions in src, and a commented-out annotation is never indexed.
        String code = blankComments(src);
        boolean navImported = imports(code, "Nav"), callImported = imports(code, "Call");
        // A file that neither imports nor fully qualifies either annotation, and is not in the
        // annotation package, is left before any type scan.
        if (!navImported && !callImported) return;
        Matcher pm = PACKAGE.matcher(code);
        // With no package line, binaryName gives unqualified names.
        String pkg = pm.find() ? pm.group(1) : "";
        List<Type> types = types(code, file.toString().endsWith(".kt"));
        for (String name : new String[]{"Nav", "Call"}) {
            if (!(name.equals("Nav") ? navImported : callImported)) continue;
            // Matches the short and the fully qualified form; the word boundary keeps longer names
            // such as @Navigation from matching.
            Matcher m = Pattern.compile("@(?:" + Pattern.quote(ANN) + "\\.)?" + name + "\\b").matcher(code);
            while (m.find()) {
                int at = m.end();
                List<String> values = new ArrayList<>();
                int after = at;
                int p = skipSpace(code, at);
                // Every string literal inside the parentheses is taken in order, whatever
                // attribute it belongs to, and after moves past the ')' so the owner search starts
                // behind the arguments.
                if (p < code.length() && code.charAt(p) == '(') {
                    int close = matching(code, p);
                    Matcher sm = STRING.matcher(code.substring(p, close));
                    while (sm.find()) values.add(sm.group(1));
                    after = close + 1;
                }
                // Splitting the text before the match on line breaks, with -1 keeping a trailing
                // empty piece, gives one piece per line: for a match on the third line the text
                // holds two breaks and three pieces, so 1 + 3 - 1 = 3.
                String where = file + ":" + (1 + code.substring(0, m.start()).split("\n", -1).length - 1);
                if (name.equals("Nav")) {
                    // types is in source order, so the first body starting at or after the
                    // annotation belongs to the type the annotation is written on.
                    Type owner = next(types, after);
                    if (owner == null) { problems.add(where + ": @Nav on no class"); continue; }
                    String cls = binaryName(pkg, types, owner);
                    for (String route : values) {
                        // Empty strings are ignored, so a @Nav with no strings, or only empty
                        // ones, records no route.
                        if (route.isEmpty()) continue;
                        String old = navs.put(route, cls);
                        // The same route from the same class again is no conflict; only a
                        // different class is reported.
                        if (old != null && !old.equals(cls)) {
                            problems.add("route " + route + " is declared by both " + old + " and " + cls + " (" + where + ")");
                        }
                    }
                } else {
                    // The method is the first identifier followed by '(' after the annotation; for
                    // Kotlin it is the name after fun, past any type parameters.
                    Matcher mm = Pattern.compile("(?:\\bfun\\s+(?:<[^>]*>\\s*)?(\\w+)|(\\w+))\\s*\\(").matcher(code);
                    mm.region(after, code.length());
                    if (!mm.find()) { problems.add(where + ": @Call on no method"); continue; }
                    String method = mm.group(1) != null ? mm.group(1) : mm.group(2);
                    // The owner is the innermost type whose body holds the method name, not the
                    // next type after it.
                    Type owner = enclosing(types, mm.start());
                    if (owner == null) { problems.add(where + ": @Call outside a class"); continue; }
                    String cls = binaryName(pkg, types, owner);
                    // With no names, or only empty ones, the method's own name becomes the call
                    // name: @Call on fun refresh() records refresh.
                    if (values.isEmpty() || values.stream().allMatch(String::isEmpty)) values = List.of(method);
                    for (String call : values) {
                        if (call.isEmpty()) continue;
                        String[] old = calls.put(call, new String[]{cls, method});
                        // A repeated name is a conflict only when it points to a different class
                        // or method.
                        if (old != null && !(old[0].equals(cls) && old[1].equals(method))) {
                            problems.add("call " + call + " is declared by both " + old[0] + "." + old[1] + " and "
                                    + cls + "." + method + " (" + where + ")");
                        }
                    }
                }
            }
        }
    }

    static boolean imports(String code, String name) {
        // True for an import of the annotation or of the whole package, for a fully qualified use,
        // or for a file in the annotation package itself.
        return Pattern.compile("\\bimport\\s+" + Pattern.quote(ANN) + "\\.(?:" + name + "\\b|\\*)").matcher(code).find()
                || code.contains("@" + ANN + "." + name)
                || Pattern.compile("\\bpackage\\s+" + Pattern.quote(ANN) + "\\b").matcher(code).find();
    }

    /** Named type declarations with the ranges of their bodies (a Kotlin type may have none). */
    static List<Type> types(String code, boolean kotlin) {
        List<Type> types = new ArrayList<>();
        Matcher m = TYPE.matcher(code);
        while (m.find()) {
            // An unnamed companion is named Companion; an unnamed plain object, as in an object
            // expression, is skipped.
            String name = m.group(1) != null ? (m.group(2) != null ? m.group(2) : "Companion") : m.group(2);
            if (name == null) continue;
            // the body: the first '{' before any ';' or a line that ends the declaration without one
            int depth = 0, i = m.end();
            for (; i < code.length(); i++) {
                char c = code.charAt(i);
                if (c == '(' || c == '<' || c == '[') depth++;
                else if (c == ')' || c == '>' || c == ']') depth--;
                else if (depth <= 0 && (c == '{' || c == ';' || c == '=')) break;
                else if (kotlin && depth <= 0 && c == '\n' && endsDeclaration(code, i)) break;
            }
            // Without a '{', the type gets an empty range at the stop point.
            if (i < code.length() && code.charAt(i) == '{') {
                types.add(new Type(name, i, matching(code, i)));
            } else {
                types.add(new Type(name, i, i));
            }
        }
        return types;
    }

    /** Whether the line break at i ends a Kotlin declaration header: neither side of it carries the header on. */
    private static boolean endsDeclaration(String code, int i) {
        int b = i - 1;
        while (b >= 0 && Character.isWhitespace(code.charAt(b))) b--;
        // A header line ending in ':' or ',' goes on to the next line.
        if (b >= 0 && (code.charAt(b) == ':' || code.charAt(b) == ',')) return false;
        // Looks back at most six characters for a trailing where or by.
        if (code.substring(Math.max(0, b - 5), b + 1).matches("(?s).*\\b(?:where|by)")) return false;
        int a = skipSpace(code, i);
        // A break followed only by whitespace up to the end of the text ends the header.
        if (a >= code.length()) return true;
        // Otherwise the next line decides. In class A, then a line starting ': B() {', the ':'
        // carries the header on, so that '{' is found as the body.
        return !HEADER_GOES_ON.matcher(code).region(a, code.length()).lookingAt();
    }

    static Type next(List<Type> types, int pos) {
        for (Type t : types) if (t.bodyStart >= pos) return t;
        return null;
    }

    static Type enclosing(List<Type> types, int pos) {
        Type best = null;
        // Both bounds are strict, so a body's own '{' is not inside it; among the bodies holding
        // pos, the largest bodyStart is the innermost type.
        for (Type t : types) if (t.bodyStart < pos && pos < t.bodyEnd && (best == null || t.bodyStart > best.bodyStart)) best = t;
        return best;
    }

    static String binaryName(String pkg, List<Type> types, Type type) {
        Deque<String> names = new ArrayDeque<>();
        names.push(type.name);
        // Walks outward from the type's '{' pushing each enclosing name, so the outermost comes
        // first: package a with Outer holding Inner gives a.Outer$Inner, and an unnamed companion
        // gives a.Outer$Companion.
        for (Type t = enclosing(types, type.bodyStart); t != null; t = enclosing(types, t.bodyStart)) names.push(t.name);
        return (pkg.isEmpty() ? "" : pkg + ".") + String.join("$", names);
    }

    static int skipSpace(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    /** Index of the bracket closing the one at open (strings are skipped). */
    static int matching(String s, int open) {
        // Callers pass only '(' or '{'; any other opener would be closed by ']'.
        char o = s.charAt(open), c = o == '(' ? ')' : o == '{' ? '}' : ']';
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            char ch = s.charAt(i);
            // Quoted text is jumped over, so brackets inside strings and char literals are not
            // counted; only the opener's own kind changes depth.
            if (ch == '"' || ch == '\'') { i = endOfString(s, i) - 1; continue; }
            if (ch == o) depth++;
            else if (ch == c && --depth == 0) return i;
        }
        // An unclosed bracket ends at the last index, which callers take as its end.
        return s.length() - 1;
    }

    static int endOfString(String s, int i) {
        char q = s.charAt(i);
        // A triple-quoted Kotlin string runs to the next triple quote, or to the end of the text.
        if (q == '"' && s.startsWith("\"\"\"", i)) {
            int e = s.indexOf("\"\"\"", i + 3);
            return e < 0 ? s.length() : e + 3;
        }
        for (int j = i + 1; j < s.length(); j++) {
            char ch = s.charAt(j);
            // A backslash skips the next character. A line break also ends the literal, so an
            // unclosed quote can't swallow the rest of the file; the result is the index just past
            // the literal.
            if (ch == '\\') j++;
            else if (ch == q || ch == '\n') return j + 1;
        }
        return s.length();
    }

    /** The source with its comments turned into blanks (line breaks kept), strings left as they are. */
    static String blankComments(String s) {
        StringBuilder b = new StringBuilder(s);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '"' || ch == '\'') {
                i = endOfString(s, i) - 1;
            } else if (s.startsWith("//", i)) {
                int e = s.indexOf('\n', i);
                if (e < 0) e = s.length();
                // A line comment becomes spaces up to its line break, which is kept.
                for (int j = i; j < e; j++) b.setCharAt(j, ' ');
                i = e;
            } else if (s.startsWith("/*", i)) {
                int e = s.indexOf("*/", i + 2);
                e = e < 0 ? s.length() : e + 2;
                // A block comment becomes spaces except for its line breaks, so line numbers still
                // match the file; an unclosed one runs to the end.
                for (int j = i; j < e; j++) if (s.charAt(j) != '\n') b.setCharAt(j, ' ');
                i = e - 1;
            }
        }
        return b.toString();
    }
}

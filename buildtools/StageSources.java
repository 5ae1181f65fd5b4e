import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Copies the listed part of src/main/java into a staging folder that both compilers read
 * (run as: java StageSources.java basedir stagingDir list...). A list is a file, or a folder whose
 * *.list files are read; a list argument that is empty or absent is passed over.
 * A list names one path a line, relative to src/main/java: a folder takes everything below it,
 * a file takes itself; a line starting with '!' leaves that path out again; '#' starts a comment.
 * Unchanged files keep their time stamp, so the compilers see only what changed.
 */
public class StageSources {
    public static void main(String[] args) throws IOException {
        Path base = Paths.get(args[0]);
        Path src = base.resolve("src/main/java");
        Path dest = Paths.get(args[1]);
        List<Path> lists = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            // Blank arguments are passed over, like absent ones.
            if (args[i].isBlank()) continue;
            Path l = Paths.get(args[i]);
            if (Files.isDirectory(l)) {
                try (Stream<Path> s = Files.list(l)) {
                    // A folder's *.list files are read in name order.
                    s.filter(f -> f.toString().endsWith(".list")).sorted().forEach(lists::add);
                }
            } else if (Files.exists(l)) lists.add(l);
        }
        List<String> include = new ArrayList<>(), exclude = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        for (Path l : lists) lines.addAll(Files.readAllLines(l));
        for (String raw : lines) {
            // '#' starts a comment anywhere on a line, so a listed path cannot contain '#'.
            String line = raw.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            // Trailing slashes are dropped, so "a/b/" and "a/b" name the same path.
            if (line.startsWith("!")) exclude.add(strip(line.substring(1).trim()));
            else include.add(strip(line));
        }
        Set<Path> wanted = new TreeSet<>();
        for (String inc : include) {
            Path p = src.resolve(inc);
            // A listed path that does not exist stops the run.
            if (!Files.exists(p)) throw new FileNotFoundException("listed but absent: " + inc);
            try (Stream<Path> s = Files.walk(p)) {
                s.filter(Files::isRegularFile).forEach(f -> {
                    String rel = src.relativize(f).toString().replace('\\', '/');
                    // Exclusions match whole path parts: "!a/b" drops a/b and a/b/x but not a/bc,
                    // wherever the '!' line stands in the lists.
                    for (String exc : exclude) if (rel.equals(exc) || rel.startsWith(exc + "/")) return;
                    wanted.add(src.relativize(f));
                });
            }
        }
        Files.createDirectories(dest);
        // Files no longer wanted are deleted from the staging folder; empty folders stay.
        try (Stream<Path> s = Files.walk(dest)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                if (!wanted.contains(dest.relativize(f))) Files.delete(f);
        }
        for (Path rel : wanted) {
            Path from = src.resolve(rel), to = dest.resolve(rel);
            // The same time stamp and size count as unchanged. COPY_ATTRIBUTES copies the time
            // stamp, so the next run sees the two as equal.
            if (Files.exists(to) && Files.getLastModifiedTime(to).equals(Files.getLastModifiedTime(from))
                    && Files.size(to) == Files.size(from)) continue;
            Files.createDirectories(to.getParent());
            Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
        System.out.println("[stage-sources] " + wanted.size() + " files of src/main/java in the build");
    }

    static String strip(String s) {
        return s.replaceAll("/+$", "");
    }
}

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Copies the listed part of src/main/java into a staging folder that both compilers read
 * (run as: java StageSources.java basedir listFile stagingDir).
 * The list names one path a line, relative to src/main/java: a folder takes everything below it,
 * a file takes itself; a line starting with '!' leaves that path out again; '#' starts a comment.
 * Unchanged files keep their time stamp, so the compilers see only what changed.
 */
public class StageSources {
    public static void main(String[] args) throws IOException {
        Path base = Paths.get(args[0]);
        Path src = base.resolve("src/main/java");
        Path dest = Paths.get(args[2]);
        List<String> include = new ArrayList<>(), exclude = new ArrayList<>();
        for (String raw : Files.readAllLines(Paths.get(args[1]))) {
            String line = raw.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("!")) exclude.add(strip(line.substring(1).trim()));
            else include.add(strip(line));
        }
        Set<Path> wanted = new TreeSet<>();
        for (String inc : include) {
            Path p = src.resolve(inc);
            if (!Files.exists(p)) throw new FileNotFoundException("listed but absent: " + inc);
            try (Stream<Path> s = Files.walk(p)) {
                s.filter(Files::isRegularFile).forEach(f -> {
                    String rel = src.relativize(f).toString().replace('\\', '/');
                    for (String exc : exclude) if (rel.equals(exc) || rel.startsWith(exc + "/")) return;
                    wanted.add(src.relativize(f));
                });
            }
        }
        Files.createDirectories(dest);
        try (Stream<Path> s = Files.walk(dest)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                if (!wanted.contains(dest.relativize(f))) Files.delete(f);
        }
        for (Path rel : wanted) {
            Path from = src.resolve(rel), to = dest.resolve(rel);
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

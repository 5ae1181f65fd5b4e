/*
 * Provides static helpers for files and directories: reading and writing bytes or text, recursive
 * delete, copy, size and walk, path and name manipulation, and querying free disk space by running
 * an operating system command. The operating system is detected once when the class loads and
 * stored in OS. That value picks the free-space strategy in freeSpaceOS and how getFile resolves
 * paths that start with a slash. Most methods catch their own exceptions and report failure as
 * null, false, an empty result or a printed stack trace, so callers must check return values.
 */
package cn.zenvavan.util.data;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public final class Files {

	/**
	 * Characters rejected in file names; checkFileName reports the first one found and
	 * repairFileName replaces each one.
	 */
	static final String FILE_NO = "\"'/?*<>|:";

	/**
	 * Powers of two (2^30, 2^20, 2^10) used by size2str to scale byte counts and by freeSpaceOS to
	 * turn df kilobytes into bytes.
	 */
	private static final long BYTES_PER_GB = 1073741824L;
	private static final long BYTES_PER_KB = 1024L;
	private static final long BYTES_PER_MB = 1048576L;

	/** Operating system state constant for an unknown operating system */
	private static final int OTHER = 0;
	/** Operating system state constant for a Windows based system */
	private static final int WINDOWS = 1;
	/** Operating system state constant for a Unix based system */
	private static final int UNIX = 2;

	/** The detected operating system state */
	private static final int OS;
	static {
		// Detection lowercases os.name and matches substrings, so "Windows 10" gives WINDOWS and
		// "Mac OS X" gives UNIX; any exception, such as the property being absent, leaves OTHER.
		int os = OTHER;
		try {
			String osName = System.getProperty("os.name").toLowerCase();
			if (osName.indexOf("windows") >= 0) {
				os = WINDOWS;
			} else if (osName.indexOf("linux") >= 0
					|| osName.indexOf("sun os") != -1
					|| osName.indexOf("sunos") != -1
					|| osName.indexOf("solaris") != -1
					|| osName.indexOf("mpe/ix") != -1
					|| osName.indexOf("hp-ux") != -1
					|| osName.indexOf("aix") != -1
					|| osName.indexOf("freebsd") != -1
					|| osName.indexOf("irix") != -1
					|| osName.indexOf("digital unix") != -1
					|| osName.indexOf("unix") != -1
					|| osName.indexOf("mac os x") >= 0) {
				os = UNIX;
			}
		} catch (Exception ex) {
			os = OTHER;
		}

		OS = os;
	}

	private Files() {
		super();
	}

	/**
	 * Returns the index of the first character that appears in FILE_NO, or -1 when none does; for
	 * example "a:b" gives 1.
	 */
	public int checkFileName(String name) {
		int length = name.length();
		for (int i = 0; i < length; i++) {
			if (FILE_NO.indexOf(name.charAt(i)) >= 0) {
				return i;
			}
		}
		return -1;
	}

	public static File checkDir(String pathname) {
		File dir = new File(pathname);
		if (!dir.exists()) {
			throw new RuntimeException("文件" + pathname + "不存在！");
		}
		if (!dir.isDirectory()) {
			throw new RuntimeException("文件" + pathname + "不是有效的目录！");
		}
		return dir;
	}

	public static File checkFile(String pathname) {
		File dir = new File(pathname);
		if (!dir.exists()) {
			throw new RuntimeException("文件" + pathname + "不存在！");
		}
		if (!dir.isFile()) {
			throw new RuntimeException("文件" + pathname + "不是有效的文件！");
		}
		return dir;
	}

	/**
	 * Streams the source into the target in 4096-byte chunks until read returns no more bytes,
	 * overwriting the target; any exception gives false, and both streams are closed separately so
	 * a failing close of one does not skip the other.
	 */
	public static boolean copy(File source, File target) {
		FileOutputStream os = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(source);
			os = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int temp;
			while ((temp = is.read(buffer)) > 0) {
				os.write(buffer, 0, temp);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (Exception ex) {
			}
			try {
				if (os != null) {
					os.close();
					os = null;
				}
			} catch (Exception ex) {
			}
		}
	}

	// 删除文件目录
	public static void delete(File file) {
		// Children that are files are deleted directly and subdirectories recursively, and the
		// directory itself is deleted last because File.delete removes only empty directories;
		// every delete result is ignored.
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				for (File childFile : childFiles) {
					if (childFile.isFile())
						childFile.delete();
					else
						delete(childFile);
				}
			}
			file.delete();
		}
	}

	// 删除文件目录
	public static void deleteOnExit(File file) {
		// Walks the tree the same way as delete but only registers each entry with
		// File.deleteOnExit, so nothing is removed until the JVM exits.
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				for (File childFile : childFiles) {
					if (childFile.isFile())
						childFile.deleteOnExit();
					else
						deleteOnExit(childFile);
				}
			}
			file.deleteOnExit();
		}
	}

	/**
	 * Resolves name against each base path in order through getFile; the first candidate that
	 * exists wins and is returned canonical, falling back to the absolute path if canonicalisation
	 * fails; null means no base path held the file.
	 */
	public static String findFile(String name, String[] paths) {
		for (String path : paths) {
			String fullPath = getFile(path, name);
			if (fullPath != null) {
				File tmpFile = new File(fullPath);
				if (tmpFile.exists()) {
					try {
						return tmpFile.getCanonicalPath();
					} catch (IOException e) {
						return tmpFile.getAbsolutePath();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the disk free space on a drive or volume.
	 * 
	 * <p>
	 * This method changes its behaviour depending on the operating system. It
	 * will only function on Windows and Unix. On Unix the 'df' command is
	 * used, on Windows the 'dir' command.
	 * </p>
	 * 
	 * @param path
	 *            the path to get free space for, not null, not empty on Unix
	 * @return the amount of free drive space on the drive or volume
	 * @throws IllegalArgumentException
	 *             if the path is invalid
	 * @throws IllegalStateException
	 *             if the operating system is not supported
	 * @throws IOException
	 *             if an error occurs when finding the free space
	 */
	public static long freeSpaceOS(String path) throws IOException {
		// Only null is rejected here; an empty path is rejected later in freeSpaceUnix, while the
		// Windows branch accepts it.
		if (path == null) {
			throw new IllegalArgumentException("Path must not be empty");
		}

		switch (Files.OS) {
		case OTHER:
			throw new IllegalStateException(
					"Unsupported operating system");
		case WINDOWS:
			return freeSpaceWindows(path);
		case UNIX:
			// df is run with -k, so the reported figure is in kilobytes; for example 600 becomes
			// 614400 bytes.
			return freeSpaceUnix(path, true) * BYTES_PER_KB;
		default:
			throw new IllegalStateException(
					"Exception caught when determining operating system");
		}
	}

	private static long freeSpaceUnix(String path, boolean kb)
			throws IOException {
		if (path.length() == 0) {
			throw new IllegalArgumentException("Path must not be empty");
		}

		String flags = "-";
		if (kb) {
			flags += "k";
		}

		// Without kb the flags string is built but not passed, and df reports in its own default
		// block size.
		String[] cmdAttribs = kb ? new String[] { "df", flags, path }
				: new String[] { "df", path };

		// Fetch the command output from the stream
		BufferedReader in = null;
		long bytes;
		try {
			in = openProcessStream(cmdAttribs);
			// Reads at most three lines: the header, the data line, and a possible continuation
			// when df wraps a long filesystem name onto its own line.
			String line = in.readLine();
			String tmpLine1 = in.readLine();
			String tmpLine2 = in.readLine();
			if (tmpLine1 == null) {
				throw new IOException(
						"Command line 'df' did not return info as expected "
								+ "for path '"
								+ path
								+ "'- response on first line was '" + line
								+ "'");
			}
			line = tmpLine1.trim();
			StringTokenizer tok = new StringTokenizer(line, " ");
			// A normal data line such as "/dev/sda1 1000 400 600 40% /" has at least four tokens;
			// a line with one token is taken as a wrapped filesystem name, and the next line then
			// starts directly with the block count.
			if (tok.countTokens() < 4) {
				// Only possibility is that the output has been broken over 2
				// lines.
				if (tok.countTokens() == 1 && tmpLine2 != null) {
					line = tmpLine2.trim();
					tok = new StringTokenizer(line, " ");
				} else {
					throw new IOException(
							"Command line 'df' did not return data as expected "
									+ "for path '"
									+ path
									+ "'- check path is valid");
				}
			} else {
				// Only the unwrapped layout still holds the filesystem name, so it is skipped only
				// here.
				tok.nextToken(); // Ignore Filesystem
			}
			tok.nextToken(); // Ignore 1K-blocks
			tok.nextToken(); // Ignore Used
			// The fourth column of a df line is the available space; in the example line it is
			// 600.
			String freeSpace = tok.nextToken();
			try {
				bytes = Long.parseLong(freeSpace);
			} catch (NumberFormatException ex) {
				throw new IOException(
						"Command line 'df' did not return numeric data as expected "
								+ "for path '"
								+ path
								+ "'- check path is valid");
			}
		} finally {
			in.close();
		}
		if (bytes < 0) {
			throw new IOException(
					"Command line 'df' did not find free space in response "
							+ "for path '" + path
							+ "'- check path is valid");
		}
		return bytes;
	}

	/**
	 * Find free space on the Windows platform using the 'dir' command.
	 * 
	 * @param path
	 *            the path to get free space for, including the colon
	 * @return the amount of free drive space on the drive
	 * @throws IOException
	 *             if an error occurs
	 */
	private static long freeSpaceWindows(String path) throws IOException {
		// Keeps only the drive part when a drive letter is present, so "C:\data" becomes "C:".
		if (path.length() > 2 && path.charAt(1) == ':') {
			path = path.substring(0, 2);
		}

		// build and run the 'dir' command; the path is quoted so that cmd.exe
		// does not interpret characters in it
		String[] cmdAttribs = new String[] { "cmd.exe", "/C",
				"dir /-c \"" + path.replace("\"", "") + "\"" };

		// Fetch the command output from the stream
		BufferedReader in = null;
		ArrayList resultList;
		try {
			in = openProcessStream(cmdAttribs);
			// Each output line is lowercased and trimmed before storing, so blank lines become
			// empty strings for the backward search.
			resultList = new ArrayList();
			String line = in.readLine();
			while (line != null) {
				line = line.toLowerCase().trim();
				resultList.add(line);
				line = in.readLine();
			}
		} finally {
			in.close();
		}
		if (resultList.size() == 0) {
			throw new IOException(
					"Command line 'dir /c' did not return any info "
							+ "for command '" + cmdAttribs[2] + "'");
		}

		// search backwards for last non-blank line
		int end = 0;
		String curLine = null;
		// The loop stops before index 0, so the first output line is never examined.
		for (int i = resultList.size() - 1; i > 0; i--) {
			curLine = (String) resultList.get(i);
			if (curLine.length() > 0) {
				// Finds the last digit on the line to end the number, then scans back over digits,
				// commas and dots to find its start; for "2 dir(s)   1,234,567 bytes free" this
				// extracts "1,234,567".
				for (int c = curLine.length() - 1; c >= 0; c--) {
					char curChar = curLine.charAt(c);
					if (Character.isDigit(curChar)) {
						end = c + 1;
						break;
					}
				}
				int start = 0;
				for (int c = end - 1; c >= 0; c--) {
					char curChar = curLine.charAt(c);
					if (!Character.isDigit(curChar) && curChar != ','
							&& curChar != '.') {
						start = c + 1;
						break;
					}
				}
				// If the chosen line has no digit, end stays 0 and the substring is empty, so the
				// final parse throws NumberFormatException.
				curLine = curLine.substring(start, end);
				break;
			}
		}

		// read the free space
		StringBuffer buf = new StringBuffer(curLine);
		for (int i = 0; i < buf.length(); i++) {
			if (buf.charAt(i) == ',' || buf.charAt(i) == '.') {
				// The index is stepped back after a deletion so the character that shifts into
				// this position is also checked; "1,234,567" becomes 1234567.
				buf.deleteCharAt(i--);
			}
		}
		return Long.parseLong(buf.toString());
	}

	/**
	 * Canonical form resolves "." and ".." and symbolic links; if that fails with an I/O error,
	 * the absolute form is returned instead, so the result is never null.
	 */
	public static File getCanonicalFile(File file) {
		File f = null;
		try {
			f = file.getCanonicalFile();
		} catch (IOException e) {
			f = file.getAbsoluteFile();
		}
		return f;
	}

	public static File getCanonicalFile(String pathname) {
		File file = new File(pathname);
		File f = null;
		try {
			f = file.getCanonicalFile();
		} catch (IOException e) {
			f = file.getAbsoluteFile();
		}
		return f;
	}

	/**
	 * The result keeps the dot and covers only the last suffix: "a.tar.gz" gives ".gz", and a name
	 * without a dot gives "".
	 */
	public static String getExtension(File file) {
		String name = file.getName();
		int pos = name.lastIndexOf('.');
		if (pos < 0) {
			return "";
		}
		return name.substring(pos);
	}

	/**
	 * Unlike the File overload this searches the whole string, so a dot in a directory part
	 * counts, for example "dir.v2/file" gives ".v2/file".
	 */
	public static String getExtension(String filename) {
		int pos = filename.lastIndexOf('.');
		if (pos < 0) {
			return "";
		}
		return filename.substring(pos);
	}

	/**
	 * A path with a drive letter, or one starting with "/" on a system other than Windows, is
	 * returned unchanged; on Windows a leading slash borrows the base path's drive, so base
	 * "C:/app" with "/conf" gives "C:/conf"; any other path is appended to the base after a slash.
	 */
	public static String getFile(String basePath, String file) {
		String tmpFile = file;
		if (file == null) {
			tmpFile = null;
		} else {
			if (file.length() >= 2 && file.charAt(1) == ':') {
			} else if (file.startsWith("/")) {
				if (Files.OS == WINDOWS) {
					tmpFile = basePath.substring(0, 2) + file;
				}
			} else {
				tmpFile = basePath + "/" + file;
			}
		}

		return tmpFile;
	}

	/**
	 * 获取目录下的文件名
	 */
	public static String getFileName(String pathname) {
		// Backslashes are normalised first so both separator styles are split, for example
		// "a\b/c.txt" gives "c.txt".
		String result = pathname.replace('\\', '/');
		int end = result.lastIndexOf('/');
		if (end >= 0) {
			result = result.substring(end + 1);
		}
		return result;
	}

	public static String getFullPath(String pathname) {
		File file = new File(pathname);
		String full = null;
		try {
			full = file.getCanonicalPath();
		} catch (IOException e) {
			full = file.getAbsolutePath();
		}
		return full;
	}

	/**
	 * Strips from the last dot, so "a.tar.gz" gives "a.tar" and ".profile" gives an empty string.
	 */
	public static String getNameUnincudeExt(File file) {
		String name = file.getName();
		int pos = name.lastIndexOf('.');
		if (pos >= 0) {
			name = name.substring(0, pos);
		}
		return name;
	}

	public static String getRelativePath(String fullPath, String absolutePath) {
		// Double backslashes are collapsed to one slash before single backslashes are converted,
		// so "a\\b" gives "a/b" rather than "a//b".
		String fullPath1 = fullPath.replace("\\\\", "/");
		String absolutePath1 = absolutePath.replace("\\\\", "/");

		String fullPath2 = fullPath1.replace("\\", "/");
		String absolutePath2 = absolutePath1.replace("\\", "/");

		String[] path1 = fullPath2.split("/");
		String[] path2 = absolutePath2.split("/");

		int same = 0;
		// Counts leading segments the two paths share; the last segment of fullPath is treated as
		// a file name, so it adds no "../".
		for (; same < path1.length && same < path2.length; same++) {
			if (!path1[same].equals(path2[same])) {
				break;
			}
		}
		StringBuilder sb = new StringBuilder();
		// Example: fullPath "a/b/c.txt" and target "a/d/e.txt" share one segment, giving "../"
		// then "d/" then "e.txt", that is "../d/e.txt".
		for (int i = same; i < path1.length - 1; i++) {
			sb.append("../");
		}
		for (int j = same; j < path2.length - 1; j++) {
			sb.append(path2[j] + "/");
		}
		sb.append(path2[path2.length - 1]);

		return sb.toString();
	}

	public static String getShortFilePath(File file) {
		return getShortFilePath(file.getPath());
	}

	/**
	 * 获取目录下的文件目录（transform一下变成一样的。一部分变成省略号）
	 */
	public static String getShortFilePath(String pathname) {
		// Keeps everything up to the first slash and from the last slash on, replacing the middle
		// with an ellipsis: "a/b/c/d.txt" gives "a/…/d.txt", and a path with one slash is left as
		// it is.
		String result = pathname.replace('\\', '/');
		int start = result.indexOf("/");
		if (start >= 0) {
			int end = result.lastIndexOf("/");
			if ((end >= 0) && (start < end)) {
				result = result.substring(0, start + 1) + "…"
						+ result.substring(end);
			}
		}
		return result;
	}

	/**
	 * Convert byte array to string with given charset.
	 * 
	 * @param bytes
	 *            byte array
	 * @param charsetName
	 *            given chaset
	 * @return converted string
	 */
	private static String getString(byte[] bytes, String charsetName) {
		// Null bytes give null, a null charset uses the platform default, and an unsupported
		// charset name also yields null.
		String string = null;
		try {
			string = bytes == null ? null
					: (charsetName == null ? new String(bytes) : new String(
							bytes, charsetName));
		} catch (UnsupportedEncodingException ignored) {
		}
		return string;
	}

	/**
	 * Matching is exact and case-sensitive and includes the dot, so the extensions array must hold
	 * entries such as ".txt".
	 */
	public static boolean isExtension(String filename, String[] extensions) {
		boolean find = false;
		if (filename != null && extensions != null && extensions.length > 0) {
			String ext = getExtension(filename);
			for (String extension : extensions) {
				if (ext.equals(extension)) {
					return true;
				}
			}
		}
		return find;
	}

	// 读取执行器的结果
	private static BufferedReader openProcessStream(String[] args)
			throws IOException {
		// open the process stream
		Process proc = Runtime.getRuntime().exec(args);
		// Only the process's standard output is wrapped, decoded with the platform default
		// charset; the caller closes the reader.
		BufferedReader in = new BufferedReader(new InputStreamReader(
				proc.getInputStream()));
		return in;
	}

	/**
	 * Hidden entries and names starting with a dot are skipped, the starting entry included, and
	 * map keys are relative paths joined with "/"; called with "" on a directory holding a/b.txt,
	 * the key is "a/b.txt".
	 */
	public static HashMap<String, byte[]> read(File file,
			HashMap<String, byte[]> files, String relativeFileName) {
		if (files == null) {
			files = new HashMap<String, byte[]>();
		}
		String name = file.getName();
		if (!file.isHidden() && !name.startsWith(".")) {
			if (file.isDirectory()) {
				for (File f : file.listFiles()) {
					// getFileName of the absolute path yields just the entry's own name, which is
					// appended to the relative prefix built so far.
					String childName = getFileName(f.getAbsolutePath());
					if (relativeFileName.length() > 0) {
						childName = relativeFileName + "/" + childName;
					}
					read(f, files, childName);
				}
			} else {
				// A file read that fails stores null under its key, because readFile reports
				// errors as null.
				files.put(relativeFileName, readFile(file));
			}
		}
		return files;
	}

	public static String readFile(Class<?> clazz, String resource, String charsetName) {
		byte[] bytes = readFile(clazz, resource);
		return getString(bytes, charsetName);
	}

	/**
	 * 文件读入成字符串
	 */
	public static String readFile(File file, String charsetName) {
		byte[] bytes = readFile(file);
		return getString(bytes, charsetName);

	}

	

	public static String readFile(String filename, String charsetName) {
		byte[] bytes = readFile(new File(filename));
		return getString(bytes, charsetName);
	}

	/**
	 * 文件读入成字节值
	 */
	public static byte[] readFile(File file) {
		System.out.println("readFile file:"+file);
		byte[] bytes = null;
		InputStream is = null;
		try {
			int size = 0;
			is = new FileInputStream(file);
			// The buffer is sized from the file length at open time, and the loop stops once read
			// returns no more bytes or the buffer is full; any exception returns null instead of
			// partial data.
			int length = (int) file.length();
			bytes = new byte[length];
			int read;
			while ((read = is.read(bytes, size, length - size)) > 0) {
				size += read;
			}
		} catch (Exception ignored) {
			bytes = null;
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (Exception ignored) {
			}
		}
		return bytes;
	}

	
	/**
	 * 读取文件内容，指定offset和size
	 */
	public static byte[] readFile(File file, long offset, int size) {		
		byte[] bytes = null;
		try {
			RandomAccessFile f = new RandomAccessFile(file,"r");
			try{
				f.seek(offset);			
				bytes = new byte[size];
				// readFully requires exactly size bytes from offset; fewer remaining bytes raise
				// EOFException, and the method then returns null.
				f.readFully(bytes);
		    }finally{
		    	f.close();
		    }		
		} catch (Exception ignored) {
			bytes = null;
		}		
		return bytes;
	}
	
	
	/**
	 * 读取class path下的文件
	 */
	public static byte[] readFile(Class<?> clazz, String pathname) {
		byte[] bytes = null;
		InputStream is = null;
		try {
			is = clazz.getResourceAsStream(pathname);
			ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
			int length;
			// Copies one byte at a time until end of stream into a growable buffer, so the
			// resource length need not be known.
			while ((length = is.read()) >= 0) {
				os.write(length);
			}
			bytes = os.toByteArray();
		} catch (Exception ignored) {
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (Exception ignored) {
			}
		}
		return bytes;
	}
	
	public static byte[] readFile(String filename) {
		return readFile(new File(filename));
	}
	
	/**
	 * 读取文件内容，指定offset和size
	 */
	public static byte[] readFile(String filePath, long offset, int size) {		
		return readFile(new File(filePath), offset, size);	
	}

	/**
	 * 读入目录下的所有文件及文件夹
	 * 
	 * @param file
	 *            当前文件或文件夹
	 * @param len
	 *            替换的文件路径长度
	 * @param files
	 *            当前保存所有文件的容器
	 */
	public static HashMap<String, byte[]> readFiles(File file, int len,
			HashMap<String, byte[]> files) {
		if (files == null) {
			files = new HashMap<String, byte[]>();
		}
		if (file.isDirectory()) {
			File[] fs = file.listFiles();
			for (File f : fs) {
				readFiles(f, len, files);
			}
		} else {
			// Keys are the file path with its first len characters removed; with root "/data" and
			// len 6, "/data/x/y.txt" maps to "/x/y.txt"; unlike read, hidden entries are included.
			files.put(file.getPath().substring(len), readFile(file));
		}
		return files;
	}

	/**
	 * 读入属性文件
	 */
	public static Properties readProperties(File file) {
		// Load failures are swallowed, so the result is never null and may be empty or partly
		// filled.
		Properties prop = new Properties();
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			prop.load(is);
		} catch (Exception ignored) {
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException ignored) {
			}
		}
		return prop;
	}

	/**
	 * 更改文件名称
	 */
	public static boolean renameTo(String sourcePath, String targetPath) {
		File source = new File(sourcePath);
		File target = new File(targetPath);
		// The target is deleted first because File.renameTo can fail when the target exists; the
		// delete result is ignored, so the rename result is the only success signal.
		target.delete();
		return source.renameTo(target);
	}

	/**
	 * 把文件名中不合法的替换成指定字符
	 */
	public static String repairFileName(String pathname, char reChar) {
		StringBuilder sb = new StringBuilder();
		int len = pathname.length();
		// Replaces each character found in FILE_NO with reChar, so "a:b?c" with '_' gives "a_b_c".
		for (int i = 0; i < len; i++) {
			char c = pathname.charAt(i);
			if (FILE_NO.indexOf(c) >= 0) {
				sb.append(reChar);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 计算目录或文件大小
	 */
	public static long size(File file) {
		long size = 0;
		// A path that does not exist counts as 0; directories sum their entries recursively.
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] list = file.listFiles();
				for (File f : list) {
					size += size(f);
				}
			} else {
				size = file.length();
			}
		}
		return size;
	}

	/**
	 * 把字节数换成 G M K
	 */
	public static String size2str(long size) {
		String unit = "B";
		// Comparisons are strict and the division truncates, so 1024 gives "1024B", 1536 gives
		// "1K" and 3 * 2^20 + 1 gives "3M".
		if (size > BYTES_PER_GB) {
			size = size / BYTES_PER_GB;
			unit = "G";
		} else if (size > BYTES_PER_MB) {
			size = size / BYTES_PER_MB;
			unit = "M";
		} else if (size > BYTES_PER_KB) {
			size = size / BYTES_PER_KB;
			unit = "K";
		}
		return size + unit;

	}

	public static File sureEmptyDir(String path) {
		File dir = new File(path);
		// Any existing file or tree at the path is removed before the directory is recreated; the
		// mkdirs result is ignored, so the returned directory may not exist.
		delete(dir);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 等待文件准备好
	 */
	public static boolean waitFor(File file, int timeout) {
		// m counts 100 ms sleeps and n counts groups of them: the first check of n comes after 10
		// sleeps and later ones every 11, so timeout 0 gives up after about 2.1 seconds and each
		// extra unit adds about 1.1 seconds.
		int n = 0;
		int m = 0;
		while (true) {
			if (file.exists()) {
				return true;
			}
			if ((m++) >= 10) {
				if ((n++) > timeout) {
					return false;
				}
				m = 0;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ignored) {
			} catch (Exception e) {
				break;
			}
		}
		return true;
	}

	/**
	 * 把字符串写入文件
	 */
	public static void writeFile(File file, String s, String charsetName) {
		try {
			// A null charset uses the platform default; an unsupported charset name writes nothing
			// and reports no error.
			writeFile(file, charsetName == null ? s.getBytes() : s
					.getBytes(charsetName));
		} catch (UnsupportedEncodingException ignored) {
		}
	}

	

	/**
	 * 把字节值写入文件
	 */
	public static void writeFile(File file, byte[] data) {
		System.out.println("writeFile file:"+file+",data length is "+(data==null?null:data.length));
		writeFile(file, data, 0, data.length);
	}

	/**
	 * 把字节值写入文件
	 */
	public static void writeFile(File file, byte[] data, int start,	int size) {
		FileOutputStream os = null;
		try {
			// 检查父目录是否存在，不存在则建立目录
			File parentDir = file.getParentFile();
			if (parentDir == null) {
				System.err.println(file);
			}
			if (parentDir != null && !parentDir.exists()) {
				parentDir.mkdirs();
			}
			os = new FileOutputStream(file);
			os.write(data, start, size);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
					os = null;
				}
			} catch (Exception ignored) {
			}
		}
	}

	public static void writeFile(String filename, String s, String charsetName) {
		writeFile(new File(filename), s, charsetName);
	}

	/**
	 * 如果文件存在且不强制覆盖则不写
	 */
	public static void writeFile(String filename, String s,
			String charsetName, boolean lastCreate) {
		File file = new File(filename);
		// Writes when lastCreate forces it or the file does not exist yet; otherwise an existing
		// file is left untouched.
		if (lastCreate || !file.exists()) {
			writeFile(file, s, charsetName);
		}
	}

	public static void writeFile(String filename, byte[] data) {
		writeFile(new File(filename), data);
	}

}

/*
 * Resolves resource locations ("classpath:", "classpath*:", plain URLs or file paths) to URLs and
 * expands wildcard patterns using '*', '?' and '**' over directories on disk and entries inside
 * jar, zip or wsjar archives. getResources dispatches: a pattern goes to
 * findPathMatchingResources, which splits off a fixed root with getRootDir, resolves that root
 * through getResources again, then scans each root as a file tree or an archive. Every path
 * comparison runs through doMatch, which matches '/'-separated segments with matchStrings. Segment
 * matchers live in one static concurrent cache shared by all threads, and result sets are
 * LinkedHashSets, so duplicates drop and discovery order is kept.
 */
package com.lorrodor.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ResourceUtils {
	/**
	 * Filled by matchStrings with one matcher per distinct segment pattern; nothing in this class
	 * removes entries.
	 */
	private static final Map<String, PathStringMatcher> matcherCache = new ConcurrentHashMap(256);

	/**
	 * Turns a root directory URL into a File, prefixes the subpattern with the directory's
	 * absolute '/' path, and collects every matching file as a file URL; a missing, non-directory
	 * or unreadable root gives an empty set, not an error.
	 */
	private static Set<URL> doFindPathMatchingFileResources(URL rootDirResource, String subPattern) throws MalformedURLException{
		File rootDir;
		try {
			// toURI escapes spaces so the URL string parses; the scheme-specific part of
			// "file:/a/b" is "/a/b". On a parse failure, getPath is used instead, and that leaves
			// escapes undecoded.
			rootDir = new File(toURI(rootDirResource.toString()).getSchemeSpecificPart());
		} catch (URISyntaxException ex) {
			rootDir = new File(rootDirResource.getPath());
		}
		Set<URL> result = new LinkedHashSet<URL>();

		if (!rootDir.exists() || !rootDir.isDirectory() || !rootDir.canRead()) {
			return result;
		}
		String fullPattern = rootDir.getAbsolutePath().replace(File.separatorChar, '/');
		if (!subPattern.startsWith("/")) {
			fullPattern = new StringBuilder(String.valueOf(fullPattern)).append("/").toString();
		}
		fullPattern = fullPattern + subPattern.replace(File.separatorChar, '/');
		Set<File> matchingFiles = new LinkedHashSet<File>();
		matchAllFiles(rootDir, fullPattern, matchingFiles);
		for (File file : matchingFiles)
			result.add(file.toURI().toURL());
		return result;
	}

	/**
	 * Lists the archive's entries, keeps those under the root entry path whose remaining relative
	 * path fully matches subPattern, and returns each one as a URL resolved against rootDirURL.
	 */
	public static Set<URL> doFindPathMatchingJarResources(URL rootDirURL, String subPattern) throws IOException{
		URLConnection con = rootDirURL.openConnection();
		JarFile jarFile;
		String rootEntryPath;
		boolean closeJarFile;
		if ((con instanceof JarURLConnection)) {
			// Should usually be the case for traditional JAR files.
			JarURLConnection jarCon = (JarURLConnection) con;
			// Caching is switched on only for connection classes whose simple name starts with
			// "JNLP".
			jarCon.setUseCaches(jarCon.getClass().getSimpleName().startsWith("JNLP"));
			jarFile = jarCon.getJarFile();
			jarCon.getJarFileURL().toExternalForm();
			JarEntry jarEntry = jarCon.getJarEntry();
			// A null entry means the URL points at the archive root, so every entry is a
			// candidate.
			rootEntryPath = jarEntry != null ? jarEntry.getName() : "";
			// A jar obtained from a caching connection is left open; an uncached one is closed,
			// as is a jar this method opens itself.
			closeJarFile = !jarCon.getUseCaches();
		}
		else {
			// No JarURLConnection -> need to resort to URL file parsing.
			// We'll assume URLs of the format "jar:path!/entry", with the protocol
			// being arbitrary as long as following the entry format.
			// We'll also handle paths with and without leading "file:" prefix.
			String urlFile = rootDirURL.getFile();
			// E.g. "file:/lib/a.jar!/conf" splits into archive "file:/lib/a.jar" and root entry
			// "conf".
			int separatorIndex = urlFile.indexOf("!/");
			if (separatorIndex != -1) {
				String jarFileUrl = urlFile.substring(0, separatorIndex);
				rootEntryPath = urlFile.substring(separatorIndex + "!/".length());
				jarFile = getJarFile(jarFileUrl);
			}
			else {
				// Without "!/" the whole file part is taken as the archive path, and every entry
				// is a candidate.
				jarFile = new JarFile(urlFile);
				rootEntryPath = "";
			}
			closeJarFile = true;
		}

		try {
			// The trailing '/' keeps root "conf" from also taking "config/x" and makes relative
			// paths start without a slash, e.g. entry "conf/app.xml" gives "app.xml".
			if ((!"".equals(rootEntryPath)) && (!rootEntryPath.endsWith("/")))
			{
				rootEntryPath = new StringBuilder(String.valueOf(rootEntryPath)).append("/").toString();
			}
			Set<URL> result = new LinkedHashSet<URL>();
			for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements(); )
			{
				JarEntry entry = (JarEntry)entries.nextElement();
				String entryPath = entry.getName();
				if (entryPath.startsWith(rootEntryPath))
				{
					String relativePath = entryPath.substring(rootEntryPath.length());
					// subPattern from getRootDir never starts with '/', matching these relative
					// paths, since doMatch rejects a leading-slash mismatch.
					if (match(subPattern, relativePath))
						result.add(new URL(rootDirURL, relativePath));
				}
			}
			return result;
		}
		finally {
			// Runs in finally so the archive is also closed when building an entry URL throws.
			if (closeJarFile)
				jarFile.close();
		}
	}

	/**
	 * Matches segment by segment on '/'. "**" spans any number of segments. With
	 * fullMatch false, returns true while str could still lead to a match, which is used to decide
	 * whether to descend into a directory.
	 */
	private static boolean doMatch(String pattern, String str, boolean fullMatch)
	{
		// A leading slash must be on both or neither, so absolute and relative paths never match
		// each other.
		if (str.startsWith("/") != pattern.startsWith("/")) {
			return false;
		}

		// Trimmed and with empty segments dropped, so "a//b" splits like "a/b"; trailing slashes
		// are checked apart through endsWith.
		String[] pattDirs = tokenizeToStringArray(pattern, "/", true, true);
		String[] strDirs = tokenizeToStringArray(str, "/", true, true);
		int pattIdxStart = 0;
		int pattIdxEnd = pattDirs.length - 1;
		int strIdxStart = 0;
		int strIdxEnd = strDirs.length - 1;

		// Phase one: match leading segments until the pattern reaches its first "**".
		while ((pattIdxStart <= pattIdxEnd) && (strIdxStart <= strIdxEnd)) {
			String patDir = pattDirs[pattIdxStart];
			if ("**".equals(patDir)) {
				break;
			}
			if (!matchStrings(patDir, strDirs[strIdxStart])) {
				return false;
			}
			pattIdxStart++;
			strIdxStart++;
		}

		if (strIdxStart > strIdxEnd)
		{
			if (pattIdxStart > pattIdxEnd) {
				return pattern.endsWith("/") ? str.endsWith("/") : !str.endsWith("/");
			}

			if (!fullMatch) {
				return true;
			}
			if ((pattIdxStart == pattIdxEnd) && (pattDirs[pattIdxStart].equals("*")) && (str.endsWith("/")))
			{
				return true;
			}
			// Otherwise only "**" segments may be left, since each can match zero segments.
			for (int i = pattIdxStart; i <= pattIdxEnd; i++) {
				if (!pattDirs[i].equals("**")) {
					return false;
				}
			}
			return true;
		}

		// Pattern used up while the string still has segments: no match.
		if (pattIdxStart > pattIdxEnd) {
			return false;
		}

		// Phase one stopped on "**" here, and in prefix mode it can absorb anything that follows,
		// so descending is allowed.
		if ((!fullMatch) && ("**".equals(pattDirs[pattIdxStart]))) {
			return true;
		}

		// Phase two: match trailing segments backwards until the pattern's last "**".
		while ((pattIdxStart <= pattIdxEnd) && (strIdxStart <= strIdxEnd)) {
			String patDir = pattDirs[pattIdxEnd];
			if (patDir.equals("**")) {
				break;
			}
			if (!matchStrings(patDir, strDirs[strIdxEnd])) {
				return false;
			}
			pattIdxEnd--;
			strIdxEnd--;
		}

		// String used up: whatever pattern remains between the two "**" must itself be all "**".
		if (strIdxStart > strIdxEnd)
		{
			for (int i = pattIdxStart; i <= pattIdxEnd; i++) {
				if (!pattDirs[i].equals("**")) {
					return false;
				}
			}
			return true;
		}

		while ((pattIdxStart != pattIdxEnd) && (strIdxStart <= strIdxEnd)) {
			int patIdxTmp = -1;
			for (int i = pattIdxStart + 1; i <= pattIdxEnd; i++) {
				if (pattDirs[i].equals("**")) {
					patIdxTmp = i;
					break;
				}
			}
			if (patIdxTmp == pattIdxStart + 1)
			{
				pattIdxStart++;
			}
			else
			{
				int patLength = patIdxTmp - pattIdxStart - 1;
				int strLength = strIdxEnd - strIdxStart + 1;
				int foundIdx = -1;

				strLoop:
				for (int i = 0; i <= strLength - patLength; i++) {
					for (int j = 0; j < patLength; j++) {
						String subPat = pattDirs[(pattIdxStart + j + 1)];
						String subStr = strDirs[(strIdxStart + i + j)];
						if (!matchStrings(subPat, subStr)) {
							continue strLoop;
						}
					}

					foundIdx = strIdxStart + i;
					break;
				}

				if (foundIdx != -1) {
					strIdxStart = foundIdx + patLength;
					pattIdxStart = patIdxTmp;
				} else {
					return false;
				}
			}

		}

		// Only "**" segments may remain once the string is consumed or the runs are exhausted.
		for (int i = pattIdxStart; i <= pattIdxEnd; i++) {
			if (!pattDirs[i].equals("**")) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Strips one leading '/' because ClassLoader.getResources takes names without it, then gathers
	 * every copy across the classpath; e.g. "/conf/a.xml" looks up "conf/a.xml".
	 */
	public static URL[] findAllClassPathResources(String path)
			throws IOException {
		String location = path;
		if (path.startsWith("/")) {
			location = path.substring(1);
		}
		Enumeration<URL> resourceUrls = getDefaultClassLoader().getResources(
				location);
		Set<URL> result = new LinkedHashSet<URL>(16);
		while (resourceUrls.hasMoreElements()) {
			URL url = (URL) resourceUrls.nextElement();
			System.out.println("");
			result.add(url);
		}
		return (URL[]) result.toArray(new URL[result.size()]);
	}

	public static URL[] findPathMatchingResources(String locationPattern)
			throws IOException {
		String rootDirPath = getRootDir(locationPattern);
		String subPattern = locationPattern.substring(rootDirPath.length());
		URL[] rootDirResources = getResources(rootDirPath);
		Set result = new LinkedHashSet(16);
		URL[] arrayOfURL1;
		int j = (arrayOfURL1 = rootDirResources).length;
		for (int i = 0; i < j; i++) {
			URL rootDirResource = arrayOfURL1[i];
			// getResources with "classpath:" yields a null element when the resource is absent, so
			// such roots are skipped.
			if (rootDirResource == null) {
				continue;
			}
			// jar, zip and wsjar protocols go to the archive scan; every other root is treated as
			// a directory on disk.
			if (isJarURL(rootDirResource)) {
				result.addAll(doFindPathMatchingJarResources(rootDirResource,
						subPattern));
			} else {
				result.addAll(doFindPathMatchingFileResources(rootDirResource,
						subPattern));
			}
		}

		return (URL[]) result.toArray(new URL[result.size()]);
	}

	/**
	 * 获得类加载器
	 */
	public static ClassLoader getDefaultClassLoader() {
		ClassLoader cl;
		try {
			// Prefers the thread's context loader and falls back to this class's own loader when
			// that is null or cannot be read.
			cl = Thread.currentThread().getContextClassLoader();
		} catch (Throwable ex) {
			ex.printStackTrace();
			cl = null;
		}
		if (cl == null) {
			cl = ResourceUtils.class.getClassLoader();
		}
		return cl;
	}

	public static JarFile getJarFile(String jarFileUrl) throws IOException{
		JarFile jarFile;
		// A "file:" URL is parsed as a URI to get the local path; if parsing fails, the prefix is
		// cut off by hand. Other strings are opened as given.
		if (jarFileUrl.startsWith("file:")) {
			try {
				jarFile = new JarFile(new URI(jarFileUrl).getSchemeSpecificPart());
			}
			catch (URISyntaxException ex)
			{
				ex.printStackTrace();
				jarFile = new JarFile(jarFileUrl.substring("file:".length()));
			}
		}
		else {
			jarFile = new JarFile(jarFileUrl);
		}
		return jarFile;
	}

	public static URL[] getResources(String location)
			throws IOException {
		// "classpath*:" is checked first: with a wildcard it goes to pattern search, otherwise to
		// findAllClassPathResources, e.g. "classpath*:conf/app.xml" looks up every "conf/app.xml".
		if (location.startsWith("classpath*:")) {
			return isPattern(location.substring("classpath*:".length()))?
					findPathMatchingResources(location):findAllClassPathResources(location
							.substring("classpath*:".length()));
		}
		// The wildcard test covers only text after the first ':'; with no ':', indexOf gives -1
		// and the whole string is tested.
		if (isPattern(location.substring(location.indexOf(":") + 1))) {
			return findPathMatchingResources(location);
		}
		if (location.startsWith("classpath:")) {
			// A single lookup whose array holds null when the resource is missing.
			return new URL[] { getDefaultClassLoader().getResource(
					location.substring("classpath:".length())) };
		}
		return new URL[] { new URL(location) };
	}

	public static String getRootDir(String location){
		int prefixEnd = location.indexOf(":") + 1;
		int rootDirEnd = location.length();
		while ((rootDirEnd > prefixEnd)
				&& (isPattern(location.substring(prefixEnd, rootDirEnd)))) {
			rootDirEnd = location.lastIndexOf('/', rootDirEnd - 2) + 1;
		}
		// lastIndexOf found no '/', so the root is only the prefix, e.g. "classpath*:*.xml" gives
		// "classpath*:".
		if (rootDirEnd == 0) {
			rootDirEnd = prefixEnd;
		}
		return location.substring(0, rootDirEnd);
	}

	/**
	 * Tries a classpath lookup, then a URL, then a file path; a missing classpath resource throws
	 * FileNotFoundException instead of returning null.
	 */
	public static URL getURL(String resourceLocation) throws FileNotFoundException{
		if (resourceLocation.startsWith("classpath:")) {
			String path = resourceLocation.substring("classpath:".length());
			URL url = getDefaultClassLoader()
					.getResource(path);
			if (url == null) {
				String description = "class path resource [" + path + "]";
				throw new FileNotFoundException(
						new StringBuilder(String.valueOf(description))
								.append(" cannot be resolved to URL because it does not exist")
								.toString());
			}
			return url;
		}
		try {
			return new URL(resourceLocation);
		} catch (MalformedURLException localMalformedURLException) {
		}
		try {
			// A relative path is made absolute against the working directory by toURI.
			return new File(resourceLocation).toURI().toURL();
		} catch (MalformedURLException ex) {
			throw new FileNotFoundException(
					new StringBuilder("Resource location [")
							.append(resourceLocation)
							.append("] is neither a URL not a well-formed file path")
							.toString());
		}
	}

	/**
	 * Decides by file extension only; the file is never opened.
	 */
	public static boolean isJarFile(String resourcePath){
		return (resourcePath.endsWith(".jar"))
				|| (resourcePath.endsWith(".zip")) || resourcePath.endsWith(".wsjar");
	}

	/**
	 * Decides by URL protocol only, so the check is fast and never touches the URL's target.
	 */
	public static boolean isJarURL(URL url){
		String protocol = url.getProtocol();
		return ("jar".equals(protocol)) || ("zip".equals(protocol)) || "wsjar".equals(protocol);
	}

	/**
	 * A '*' or '?' anywhere makes the string a pattern; callers decide which part of a location to
	 * pass.
	 */
	public static boolean isPattern(String path){
		return (path.indexOf('*') != -1) || (path.indexOf('?') != -1);
	}

	/**
	 * A "classpath:" location counts as a URL without checking that the resource exists; null
	 * gives false.
	 */
	public static boolean isURL(String resourceLocation){
		boolean isURL = false;

		if (resourceLocation != null) {
			if (resourceLocation.startsWith("classpath:")) {
				isURL = true;
			} else {
				try {
					new URL(resourceLocation);
					isURL = true;
				} catch (MalformedURLException localMalformedURLException) {
				}
			}
		}
		return isURL;
	}

	public static boolean match(String pattern, String str) {
		return doMatch(pattern, str, true);
	}

	/**
	 * Depth-first walk: descends into a readable directory only when matchStart says its path plus
	 * '/' could still lead to a match. A directory that fully matches is added too. listFiles
	 * returning null or an empty array ends the branch.
	 */
	public static void matchAllFiles(File rootDir, String fullPattern,
			Collection<File> result){
		File[] dirContents = rootDir.listFiles();
		if ((dirContents == null) || (dirContents.length == 0)) {
			return;
		}
		File[] arrayOfFile;
		int j = (arrayOfFile = dirContents).length;
		for (int i = 0; i < j; i++) {
			File content = arrayOfFile[i];
			String currPath = content.getAbsolutePath()
					.replace(File.separator, "/");

			if ((content.isDirectory())
					&& (matchStart(fullPattern,
							new StringBuilder(String.valueOf(currPath)).append(
									"/").toString()))
					&& (content.canRead())) {
				matchAllFiles(content, fullPattern, result);
			}
			if (match(fullPattern, currPath)) {
				result.add(content);
			}
		}
	}

	public static boolean matchStart(String pattern, String str){
		return doMatch(pattern, str, false);
	}

	private static boolean matchStrings(String pattern, String str) {
		// The get and put are separate steps, so two threads may each build a matcher for one
		// pattern; the later put replaces the earlier one.
		PathStringMatcher matcher = (PathStringMatcher) matcherCache
				.get(pattern);
		if (matcher == null) {
			matcher = new PathStringMatcher(pattern);
			matcherCache.put(pattern, matcher);
		}
		return matcher.matchStrings(str, null);
	}

	public static URI toURI(String location) throws URISyntaxException{
		// Only spaces are escaped, e.g. "file:/my dir/" becomes "file:/my%20dir/".
		return new URI(location.replace(" ", "%20"));
	}

	public static String[] tokenizeToStringArray(String str, String delimiters,
			boolean trimTokens, boolean ignoreEmptyTokens){
		// Any character in delimiters splits the string; with trimming and empty-skipping, " a /
		// /b" gives ["a","b"]. A null input returns null, not an empty array.
		if (str != null) {
			StringTokenizer st = new StringTokenizer(str, delimiters);
			List<String> tokens = new ArrayList<String>();
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (trimTokens) {
					token = token.trim();
				}

				if ((!ignoreEmptyTokens) || (token.length() > 0)) {
					tokens.add(token);
				}
			}

			return (String[]) tokens.toArray(new String[tokens.size()]);
		}

		return null;
	}
}

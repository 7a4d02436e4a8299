/*
 * Checks that FileUtil.searchFile adds to the caller's list one map per file in a folder whose
 * name contains the keyword, with the name under bookName. It adds nothing when given a plain file
 * instead of a folder.
 */
package com.welteren.module.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** FileUtil.searchFile lists the files of a folder whose names hold the keyword. */
public class FileUtilTest {

	@Test
	public void searchListsMatchingFilesAndNothingForAPlainFile() throws Exception {
		File dir = Files.createTempDirectory("books").toFile();
		Files.write(new File(dir, "my-book.txt").toPath(), new byte[3]);
		Files.write(new File(dir, "notes.txt").toPath(), new byte[1]);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		// Matches are added to the list passed in; nothing is returned.
		FileUtil.searchFile("book", dir, found);
		assertEquals(1, found.size());
		assertEquals("my-book.txt", found.get(0).get("bookName"));
		FileUtil.searchFile("book", new File(dir, "notes.txt"), found); // a file, not a folder
		// The size is still 1 after searching a plain file.
		assertEquals(1, found.size());
	}
}

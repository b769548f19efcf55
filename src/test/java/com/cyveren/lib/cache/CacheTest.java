/*
 * Covers three caching pieces: the static key-to-bean memory Cache, CacheEntity ordering by visit
 * count, and FileDiskCache. FileDiskCache entries are checked through fresh instances on the same
 * directory to show that the listing survives reloads. The test also covers expiry of files older
 * than seven days and full removal.
 */
package com.cyveren.lib.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyveren.webapi.bean.SimpleBean;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void memoryCacheKeepsBeansByKey() {
		SimpleBean bean = new SimpleBean();
		Cache.put("daily", bean);
		assertSame(bean, Cache.get("daily"));
		assertSame(bean, Cache.remove("daily"));
		assertNull(Cache.get("daily"));
	}

	@Test
	public void entriesRankByVisitsWithinTheHourAndEqualOnesRankEqual() {
		CacheEntity once = new CacheEntity("a", "菜");
		CacheEntity alsoOnce = new CacheEntity("b", "汤");
		// Two entries with one visit each compare as 0 in both directions.
		assertEquals(0, once.compareTo(alsoOnce));
		assertEquals(0, alsoOnce.compareTo(once));
		CacheEntity twice = new CacheEntity("c", "饭");
		// The field is bumped directly, which gives this entry two visits against one.
		twice.visitCount++;
		assertEquals(1, twice.compareTo(once));
		assertEquals(-1, once.compareTo(twice));
	}

	@Test
	public void diskCacheKeepsBytesForSevenDaysUntilRemoved() throws Exception {
		String path = folder.getRoot().getPath() + "/url/";
		FileDiskCache cache = new FileDiskCache(path);
		cache.put("fresh", new byte[] { 1, 2 });
		cache.put("old", new byte[] { 3 });
		// A key put again is listed once, so deleting it takes it out.
		cache.put("again", new byte[] { 4 });
		cache.put("again", new byte[] { 5 });
		cache.delete("again");
		assertFalse(cache.has("again"));
		// A new instance on the same path reads what the first one wrote.
		assertArrayEquals(new byte[] { 1, 2 }, new FileDiskCache(path).getByteArray("fresh"));
		assertTrue(new FileDiskCache(path).has("old"));

		File old = new File(path, "old");
		// 8 days is 691,200,000 ms back, past the seven-day limit, while "fresh" keeps its current
		// time.
		old.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
		// Reading an expired entry returns null and deletes both the file and its listing, as the
		// next two asserts show.
		assertNull(cache.getByteArray("old"));
		assertFalse(old.exists());
		assertFalse(cache.has("old"));
		assertArrayEquals(new byte[] { 1, 2 }, cache.getByteArray("fresh"));

		cache.removeAll();
		assertTrue(cache.list().isEmpty());
		assertNull(cache.getByteArray("fresh"));
		assertFalse(new FileDiskCache(path).has("fresh"));
	}
}

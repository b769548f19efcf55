/*
 * Checks TBlogResponse.parseDate: a GMT date turns into its epoch milliseconds, null, empty and
 * the text "null" give null, and text not in the pattern throws TBlogException.
 */
package com.calsania.t4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TBlogResponseTest {
	private static final String FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

	@Test
	public void readsGmtDates() throws Exception {
		assertEquals(1294655006000L, TBlogResponse.parseDate("Mon, 10 Jan 2011 10:23:26 GMT", FORMAT).getTime());
		assertNull(TBlogResponse.parseDate(null, FORMAT));
		assertNull(TBlogResponse.parseDate("", FORMAT));
		assertNull(TBlogResponse.parseDate("null", FORMAT));
	}

	@Test(expected = TBlogException.class)
	public void aBadFormatThrows() throws Exception {
		TBlogResponse.parseDate("2011-01-10", FORMAT);
	}
}

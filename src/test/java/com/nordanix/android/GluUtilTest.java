/*
 * Calls GluUtil's helpers directly: tokenizing, number and size formatting, fixed-point
 * conversion, path helpers, word wrap by measured text width, the random range, and reading the
 * key=value properties file from the save folder.
 */
package com.nordanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GluUtil's rules that the view and the engine rest on. */
@RunWith(RobolectricTestRunner.class)
public class GluUtilTest
{
	@Test
	public void tokenizerKeepsEmptyTokens()
	{
		// Empty tokens between separators and after the last one are kept.
		assertEquals(Arrays.asList("a", "", "b", ""), GluUtil.simpleTokenizer("a,,b,", ","));
		// A separator can be more than one character long.
		assertEquals(Arrays.asList("a", "b"), GluUtil.simpleTokenizer("a<>b", "<>"));
	}

	@Test
	public void sizesHexAndFixedPoint()
	{
		assertEquals("999", GluUtil.getBytesStringNice(999));
		assertEquals("1,234", GluUtil.getBytesStringNice(1234));
		assertEquals("85,253,765", GluUtil.getBytesStringNice(85253765L));
		// 1536 bytes is 1.5 KB and shows as 1KB, so the value is rounded down.
		assertEquals("1KB", GluUtil.getKilobyteString(1536));
		// 3,146,728 / 1,048,576 is about 3.001, shown as 3MB.
		assertEquals("3MB", GluUtil.getMegabyteString(3145728 + 1000));
		assertEquals("FF", GluUtil.getHexValue((byte) -1));
		assertEquals("0x000000ff", GluUtil.getIntHexNice(255));
		// 16.16 fixed point: 1.5 × 65536 = 98304.
		assertEquals(98304, GluUtil.floatToFixed(1.5f));
		assertEquals(-1.5f, GluUtil.fixedToFloat(-98304), 0.0f);
		assertEquals(".", GluUtil.filePathNoEnder("/"));
		assertEquals("b.big", GluUtil.getRelativeFilename("/a/b.big"));
	}

	@Test
	public void wrapBreaksAtSpacesAndLineBreaks()
	{
		Paint p = new Paint();
		p.setTextSize(12.0f);
		// One pixel narrower than "aaa bb" forces a break at its space.
		int width = (int) p.measureText("aaa bb") - 1;
		// a word wider than the line stands alone
		assertEquals(Arrays.asList("aaa", "bb", "", "cccccccccccc", "dd"), GluUtil.dumbTextWrap("aaa bb\n\ncccccccccccc dd", width, p));
	}

	@Test
	public void randomStaysInItsRange()
	{
		GluUtil.createRandomizer();
		for (int i = 0; i < 100; i++)
		{
			int r = GluUtil.getRandomInt(3, 5);
			assertTrue(r >= 3 && r <= 5);
			// With the one-argument form, 1 only ever gives 0, so that bound is never returned.
			assertTrue(GluUtil.getRandomInt(1) == 0);
		}
	}

	@Test
	public void propertiesAreReadAsKeyValueLines() throws Exception
	{
		Host.freshLaunch(Host.NO_ATITC);
		File file = new File(GluUtil.getLocalSaveDirectory() + "properties.dat");
		FileWriter fw = new FileWriter(file);
		// The file in the save folder is overwritten, so getNativeProperties reads only these
		// lines.
		fw.write("# comment=no\r\nno equals sign\n a = b=c \r\n\nkey=1\nkey=2");
		fw.close();
		Hashtable<String, String> props = GluUtil.getNativeProperties();
		// The # line and the line without = are skipped, spaces around key and value are trimmed,
		// only the first = splits, and the later key=2 replaces key=1.
		assertEquals(2, props.size());
		assertEquals("b=c", props.get("a"));
		assertEquals("2", props.get("key"));

		FileReader fr = new FileReader(file);
		// readLine drops the \r\n ending.
		assertEquals("# comment=no", GluUtil.readLine(fr));
		// Skips the four lines between: no equals sign, a = b=c, the empty line and key=1.
		for (int i = 0; i < 4; i++)
		{
			GluUtil.readLine(fr);
		}
		assertEquals("key=2", GluUtil.readLine(fr));
		// At end of file readLine gives null, even though the last line has no line ending.
		assertNull(GluUtil.readLine(fr));
		fr.close();
	}
}

/*
 * Reads one easy and one hard puzzle from the app's assets and checks that each has exactly one
 * solution. The singles solver must complete the easy one but not the hard one.
 */
package jp.co.lannenia.numpla.hundredyears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzleAssetsTest {

	@Test
	public void easyAndHardPuzzlesHaveOneSolutionAndOnlyEasyOnesFallToSingles() throws Exception {
		// 1950/12/31 (file 49, day 365) and the leap day 2000/2/29 (file -1, day 60).
		Board easy = new Board(Ui.readLine("easy/easy_prob_49", 365));
		Board hard = new Board(Ui.readLine("hard/hard_prob_-1", 60));

		// Asking for up to 2 solutions is what tells a single solution apart from several.
		assertEquals(1, Util.getKariKaiList(easy, 2).size());
		assertEquals(1, Util.getKariKaiList(hard, 2).size());
		assertTrue(easy.getSeikohoKai().isComplete());
		assertFalse(hard.getSeikohoKai().isComplete());
	}
}

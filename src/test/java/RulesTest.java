import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that the shots rest on: the flight, the terrain and the regions of tank and target. */
public class RulesTest
{
	@Test
	public void gravityAndWindMoveTheShell()
	{
		// Straight up at 90 degrees: x stays, y follows (10000*25*t - 981*t*t/2) / 500000.
		Trajectory still = new Trajectory(10, 100, 90, 25, 0, (short) 981);
		assertEquals(10, still.xAt(100));
		// 10000*25*100 - 981*10000/2 = 20095000, and 20095000 / 500000 = 40. y shrinks upward, so
		// the shell is at 60.
		assertEquals(100 - 40, still.yAt(100));
		// Wind 20 adds 20*10000*t/500000 to x.
		assertEquals(10 + 40, new Trajectory(10, 100, 90, 25, 20, (short) 981).xAt(100));
		// At 30 degrees the speed is cos 30 sideways and sin 30 up.
		Trajectory flat = new Trajectory(0, 100, 30, 50, 0, (short) 162);
		assertEquals(8660 * 50 * 100 / 500000, flat.xAt(100));
		// 25000000 - 810000 = 24190000, and 24190000 / 500000 = 48, so y is 52.
		assertEquals(100 - (5000 * 50 * 100 - 162 * 100 * 100 / 2) / 500000, flat.yAt(100));
	}

	@Test
	public void apexIsTheHighestPoint()
	{
		Trajectory shell = new Trajectory(0, 100, 60, 30, 0, (short) 981);
		int apex = shell.getApex();
		for (int t = 0; t < 3 * apex; t++)
			assertTrue("tick " + t, shell.yAt(t) >= shell.yAt(apex));
		assertTrue(shell.yAt(apex / 2) > shell.yAt(apex));
		assertTrue(shell.yAt(apex * 3 / 2) > shell.yAt(apex));
	}

	@Test
	public void terrainIsHitBelowItsTopOutsideCraters()
	{
		// Craters are static and shared by all segments, so earlier ones are cleared first.
		TerrainSegment.clearCraters();
		TerrainSegment segment = new TerrainSegment(0, 10, 20, 100);
		// This segment is hit from x 0 to 10 with both ends included, and from y 80 (100 - 20)
		// down.
		assertTrue(segment.isHit(0, 80));
		assertTrue(segment.isHit(10, 99));
		assertFalse(segment.isHit(5, 79));
		assertFalse(segment.isHit(11, 90));
		TerrainSegment.addCrater(5, 85, 4);
		assertFalse(segment.isHit(5, 85));
		// (9,89) lies 4 from the crater centre on both axes and is still clear. (5,90), 5 below
		// the centre, is solid.
		assertFalse(segment.isHit(9, 89));
		assertTrue(segment.isHit(5, 90));
		TerrainSegment.clearCraters();
		assertTrue(segment.isHit(5, 85));
	}

	@Test
	public void regionIsCentredOnItsSegmentWithEdgesInside()
	{
		Region region = new Region(new TerrainSegment(10, 30, 20, 100), 8, 10, 100);
		// The region is 8 wide, centred on x 20 of the segment 10..30, so it spans 16 to 24. It
		// stands 10 high on the segment's top at 80, so it spans 70 to 80, and every edge counts
		// as inside.
		assertEquals(16, region.left);
		assertEquals(80, region.bottom);
		assertTrue(region.contains(16, 70));
		assertTrue(region.contains(24, 80));
		assertFalse(region.contains(15, 75));
		assertFalse(region.contains(25, 75));
		assertFalse(region.contains(20, 69));
		assertFalse(region.contains(20, 81));
	}
}

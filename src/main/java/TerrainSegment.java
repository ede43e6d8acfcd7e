import java.util.Enumeration;
import java.util.Vector;

/** This class represents the terrain of the game - in the simple version the rectangle from left to
 * right, with border at top. */
public class TerrainSegment
{
	private static Vector craters = new Vector();
	private static Enumeration craterEnum;
	/** the x coordinate of the beginning of the surface segment */
	public int left;
	/** the x coordinate of the end of the surface segment. */
	public int right;
	/** Used for hit test */
	public int top;
	/** the y coordinate of the terrain bottom (from here there is no way up:-) */
	private int bottom;

	/**
	 * Constructor.
	 * 
	 * @param left the x coordinate of the beginning of the surface segment.
	 * @param right the x coordinate of the end of the surface segment.
	 * @param top the offset for testing hit
	 * @param bottom the y coordinate of the terrain bottom (from here there is no way up:-)
	 */
	public TerrainSegment(int left, int right, int top, int bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	/** Test hit in actual coordinate system */
	public boolean isHit(int x, int y)
	{
		// simple test first
		if (x < left || x > right || y < bottom-top)
			return false;
		// empty crater list
		if (craters.isEmpty())
			return true;
		// check the crater list
		craterEnum = craters.elements();
		while (craterEnum.hasMoreElements())
		{
			Crater crater = (Crater) craterEnum.nextElement();
			// Crater area spans from centre to centre plus radius on each axis; points inside pass
			// through.
			if (x >= crater.centerX && x <= crater.centerX+crater.radius
				&& y >= crater.centerY && y <= crater.centerY+crater.radius)
				return false;
		}
		return true;
	}

	/**
	 * Craters are shared by all segments and cleared each round.
	 */
	public static void addCrater(int centerX, int centerY, int radius)
	{
		craters.addElement(new Crater(centerX, centerY, radius));
	}

	public static void clearCraters()
	{
		craters.removeAllElements();
	}

	static class Crater
	{
		int centerX;
		int centerY;
		int radius;

		Crater(int centerX, int centerY, int radius)
		{
			this.centerX = centerX;
			this.centerY = centerY;
			this.radius = radius;
		}
	}
}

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
	/** the height of the surface above the terrain bottom */
	public int height;
	/** the y coordinate of the terrain bottom (from here there is no way up:-) */
	private int bottom;

	/**
	 * Constructor.
	 * 
	 * @param left the x coordinate of the beginning of the surface segment.
	 * @param right the x coordinate of the end of the surface segment.
	 * @param height the height of the surface above the terrain bottom
	 * @param bottom the y coordinate of the terrain bottom (from here there is no way up:-)
	 */
	public TerrainSegment(int left, int right, int height, int bottom)
	{
		this.left = left;
		this.right = right;
		this.height = height;
		this.bottom = bottom;
	}

	/** Test hit in actual coordinate system */
	public boolean isHit(int x, int y)
	{
		// simple test first
		if (x < left || x > right || y < bottom-height)
			return false;
		// empty crater list
		if (craters.isEmpty())
			return true;
		// check the crater list
		craterEnum = craters.elements();
		while (craterEnum.hasMoreElements())
		{
			Crater crater = (Crater) craterEnum.nextElement();
			// Crater area spans from its corner to the corner plus its size on each axis; points
			// inside pass through.
			if (x >= crater.x && x <= crater.x+crater.size
				&& y >= crater.y && y <= crater.y+crater.size)
				return false;
		}
		return true;
	}

	/**
	 * Craters are shared by all segments and cleared each round.
	 */
	public static void addCrater(int x, int y, int size)
	{
		craters.addElement(new Crater(x, y, size));
	}

	public static void clearCraters()
	{
		craters.removeAllElements();
	}

	static class Crater
	{
		int x;
		int y;
		int size;

		Crater(int x, int y, int size)
		{
			this.x = x;
			this.y = y;
			this.size = size;
		}
	}
}

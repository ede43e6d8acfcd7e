import java.util.Random;

/** Random numbers and the sine and cosine of whole degrees, scaled by 10000. */
public class MathUtil
{
	private static Random random = new Random();

	/** Returns a random int from 0 to n-1. */
	public static int randomInt(int n)
	{
		return random.nextInt(n);
	}

	/** Returns the sine of the angle in degrees, scaled by 10000. */
	public static short sin(int angle)
	{
		// Adding 0.5 before floor rounds to the nearest, halves up: sin 30 gives 5000, and cos 30
		// gives 8660 (from 8660.25).
		return (short) Math.floor(Math.sin(Math.toRadians(angle)) * 10000 + 0.5);
	}

	/** Returns the cosine of the angle in degrees, scaled by 10000. */
	public static short cos(int angle)
	{
		return (short) Math.floor(Math.cos(Math.toRadians(angle)) * 10000 + 0.5);
	}
}

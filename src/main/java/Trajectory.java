/** Represents the projectile trajectory in the 2D space. */
public class Trajectory
{
	private int startX, startY;
	private short velocityX, velocityY;
	private short gravity;
	private int power;
	private int wind;
	private int apex; // the moment of the flight at the highest point

	/**
	 * Constructor
	 */
	public Trajectory(int startX, int startY, int angle, int power, int wind, short gravity)
	{
		this.startX = startX;
		this.startY = startY;
		this.velocityY = MathUtil.sin(angle);
		this.velocityX = MathUtil.cos(angle);
		this.gravity = gravity;
		this.wind = wind;
		this.power = power;
		// Tick at which vertical speed reaches zero: upward speed times power over gravity; used
		// only to let a shell hit its own tank after the apex.
		apex = velocityY*power/this.gravity;
	}

	/**
	 * Calculates x coordinate at given time
	 * 
	 * @param time time of the flight, measured in ticks
	 * @return x coordinate in the game image
	 */
	public int xAt(int time)
	{
		// Horizontal speed uses cos, with wind scaled by 10000 to match the power-scaled speed,
		// then divided by 500000 into pixels.
		return (int) ((velocityX*power + wind*10000) * time / 100000 / 5L + startX);
	}
        
	/**
	 * Calculates y coordinate at given time
	 * 
	 * @param time time of the flight, measured in ticks
	 * @return y coordinate in the game image
	 */
	public int yAt(int time)
	{
		// Screen y grows downward, so height is negated; gravity term is t squared over 2 in the
		// same 500000 scale.
		return (int) (-(velocityY*power*time -
						gravity*time*time/2) / 100000 / 5L + startY);
	}
	
	/** Returns the moment of the flight at the highest point.
	 * 
	 * @return tick number in which the projectile reaches its highest point.
	 * The ticks are the same as in xAt()
	 */
	public int getApex()
	{
		return apex;
	}
}

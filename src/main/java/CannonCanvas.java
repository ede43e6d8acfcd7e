/*
 * Runs an artillery game on one MIDP canvas. The constructor prerenders a title splash, startRound
 * builds random terrain with the tank on the first segment and the target near the right end, and
 * drawScene readies each shot. Key presses either change angle and velocity or start a thread
 * whose run loop steps a Trajectory, draws into an off-screen game image and checks for terrain,
 * target and tank hits. The UI thread and the flight thread share the firing flag, state,
 * shotsLeft, score and the off-screen Graphics objects, while paint only copies those images to
 * the screen.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class CannonCanvas extends Canvas implements CommandListener, Runnable
{
	/**
	 * Kept so the Exit command can end the application.
	 */
	private MIDlet midlet;
	/** common game image - sky with terrain */
	private Image gameImage;
	/** game status bar below game canvas */
	private Image statusImage;
	/**
	 * Title screen, drawn once in the constructor and shown by paint while state is STATE_TITLE.
	 */
	private Image splashImage;
	private Image tankImage;
	private Image targetImage;
	private Image fireImage;
	private Image windPosImage;
	private Image windNegImage;
	/**
	 * startRound, drawScene and run all draw through this, so each sets its color just before
	 * drawing.
	 */
	private Graphics gameGraphics;
	private Graphics statusGraphics;
	private Graphics splashGraphics;
	/**
	 * Segments of the current round in left-to-right order; element 0 carries the tank.
	 */
	private Vector terrain = new Vector();
	/**
	 * Shared cursor, reassigned before each iteration in startRound and run.
	 */
	private Enumeration terrainEnum;
	private Region tank;
	private Region target;
	/**
	 * Picks the status bar content: angle and velocity when true, planet and score when false; aim
	 * keys set it, '#' toggles it, Next clears it.
	 */
	private boolean showAimInfo = false;
	/**
	 * Set before the flight thread starts and cleared by the loop's end cases; while set,
	 * keyPressed refuses aiming and another shot.
	 */
	private boolean firing = false;
	private Thread flightThread;
	/**
	 * Parallel to planetNames by index; the entry at planetIndex becomes the Trajectory gravity.
	 */
	private static final short[] gravities =
	{
		368, 896, 981, 162, 370, 2597, 1179, 230
	};
	private static final String[] planetNames =
	{
		"Mercury", "Venus", "Earth", "Moon", "Mars", "Jupiter", "Saturn", "Callisto"
	};
	/**
	 * Added only after a target hit and removed at the start of every round; commandAction
	 * dispatches on this label text.
	 */
	private Command nextCommand = new Command("Next", Command.SCREEN, 1);
	private Command helpCommand = new Command("Help", Command.ITEM, 2);
	private Command newCommand = new Command("New", Command.ITEM, 2);
	private Command levelCommand = new Command("Level", Command.ITEM, 3);
	private Command highScoreCommand = new Command("Highest score", Command.ITEM, 3);
	private Command exitCommand = new Command("Exit", Command.ITEM, 3);
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Created on first use and then reused.
	 */
	private ScoreForm scoreForm = null;
	private HelpForm helpForm = null;
	// color scheme
	private int skyColor = 0xEEEEFF;
	private int textColor = 0x000000;
	private int dotColor = 0x000000;
	private int trailColor = 0x50A3CB;
	private int blastColorA = 0xFF0000;
	private int blastColorB = 0xFFFF00;
	// grayscale scheme
	private int skyGray = 0xFF;
	/**
	 * Used only to draw the synthesized rock tile on grayscale screens.
	 */
	private int rockEdgeGray = 50;
	private int rockGray = 200;
	private int textGray = 0x00;
	private int dotGray = 0x00;
	private int trailGray = 0x46;
	private int blastGrayA = 0xFF;
	private int blastGrayB = 0x00;

	// Game state
	private static final int STATE_TITLE = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_TARGET_HIT = 2;
	private static final int STATE_GAME_OVER = 3;
	/**
	 * Moves from title to ready, then to target hit or game over; game over ignores keys until New
	 * starts a game.
	 */
	private int state = STATE_TITLE;

	/**
	 * Read once; decides for every drawing whether setColor or setGrayScale is used, and whether
	 * wind is shown as arrows or as text.
	 */
	private boolean colorScreen;
	private int planetIndex;
	private int wind;
	private int round;
	private int score;
	/**
	 * Counts shots left after the one on screen, since drawScene decrements it before each shot:
	 * starting at 4 gives 3 after the first drawScene, and the fourth miss ends the game.
	 */
	private int shotsLeft;
	private int bestScore;
	private int bestLevel;
	/**
	 * keyPressed keeps this within 30..90.
	 */
	private int angle = 45;
	/**
	 * keyPressed keeps this within 1..50.
	 */
	private int velocity = 25;
	public Display display;
	/* Settings,score records, etc. */
	public SettingsStore settings = new SettingsStore("cannon", false);
	/**
	 * LevelForm writes this and the stored value.
	 */
	public int level = settings.getValue(SettingsStore.LEVEL_INDEX);

	/**
	 * Constructor
	 */
	public CannonCanvas(CannonMain midlet)
	{
		bestScore = settings.getValue(SettingsStore.SCORE_INDEX);
		bestLevel = settings.getValue(SettingsStore.BEST_LEVEL_INDEX);
		this.midlet = midlet;
		this.display = midlet.display;
		helpForm = new HelpForm(this);
		colorScreen = display.isColor();
		setCommandListener(this);
		// create images
		splashImage = Image.createImage(this.getWidth(), this.getHeight());
		statusImage = Image.createImage(this.getWidth(), font.getHeight());
		gameImage = Image.createImage(this.getWidth(), this.getHeight() - statusImage.getHeight());
		splashGraphics = splashImage.getGraphics();
		gameGraphics = gameImage.getGraphics();
		statusGraphics = statusImage.getGraphics();
		Image logo = null;
		Image name = null;
		try
		{
			logo = Image.createImage("/images/logo.png");
			name = Image.createImage("/images/name.png");
			tankImage = Image.createImage("/images/tank.png");
			targetImage = Image.createImage("/images/target.png");
			fireImage = Image.createImage("/images/fire.png");
			windPosImage = Image.createImage("/images/windPos.png");
			windNegImage = Image.createImage("/images/windNeg.png");
		}
		catch (Exception e)
		{
			System.out.println("Error c01");
		}
		// title screen images
		int y = 1;
		splashGraphics.drawImage(logo, (splashImage.getWidth() - logo.getWidth()) / 2,
								 y, Graphics.TOP | Graphics.LEFT);
		y += logo.getHeight() + 1;
		splashGraphics.drawImage(name, (splashImage.getWidth() - name.getWidth()) / 2, y,
								 Graphics.TOP | Graphics.LEFT);
		y += name.getHeight() + 1;
		splashGraphics.setFont(font);

		if (colorScreen)
			splashGraphics.setColor(textColor);
		else
			splashGraphics.setGrayScale(textGray);

		// Drawn with a BOTTOM anchor at the canvas height, so the prompt sits on the bottom edge.
		String text = "Press any key";
		splashGraphics.drawString(text, (getWidth() - font.stringWidth(text)) / 2,
								  getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		repaint();
	}

	/**
	 * Zeroes round and score, then builds a round and draws its first shot. Angle and velocity are
	 * kept; only the New command resets them.
	 */
	public void startGame()
	{
		round = 0;
		score = 0;
		startRound();
		drawScene();
	}

	/** Starts a new round with new terrain. */
	private void startRound()
	{
		// Next is offered only between a target hit and the following round.
		removeCommand(nextCommand);
		state = STATE_READY;
		round++;
		// Level 4 gets one shot fewer.
		shotsLeft = (level == 4 ? 3 : 4);
		int left = 0;
		int segWidth;
		int segHeight;
		int windEndDistance = 0;
		// Moves the target this many segments further left from the second-to-last segment.
		int offset = MathUtil.randomInt(3);

		if (colorScreen)
			gameGraphics.setColor(skyColor);
		else
			gameGraphics.setGrayScale(skyGray);
		gameGraphics.fillRect(0, 0, gameImage.getWidth(), gameImage.getHeight());
		// setup the terrain
		terrain.removeAllElements();
		// Craters are static and checked by every segment, so they must be cleared for new
		// terrain.
		TerrainSegment.clearCraters();

		// Adds segments until the right edge of the last one reaches the canvas width, so it may
		// extend past it.
		while (left < getWidth())
		{
			segHeight = MathUtil.randomInt(gameImage.getHeight() / 2) + 1;

			if (colorScreen)
			{
				if (segHeight < windNegImage.getHeight())
					segHeight = windNegImage.getHeight();
			}
			// The first segment is at least as wide as the tank and the others at least as wide as
			// the target, so the target fits whichever segment it lands on.
			if (left == 0) // first segment
				segWidth = MathUtil.randomInt(3) + tankImage.getWidth();
			else
				segWidth = MathUtil.randomInt(5) + targetImage.getWidth();
			terrain.addElement(new TerrainSegment(left, left + segWidth, segHeight,
												  gameImage.getHeight()));
			left += segWidth;
		}
		// smooth the terrain around tank
		TerrainSegment seg1 = (TerrainSegment) terrain.elementAt(0);
		TerrainSegment seg2 = (TerrainSegment) terrain.elementAt(1);

		// Caps the tank's neighbor at 5 pixels above the tank's segment; for example, heights 20
		// and 40 become 20 and 25.
		if (seg1.height + 5 < seg2.height)
			seg2.height = seg1.height + 5;
		// smooth the terrain around target
		seg1 = (TerrainSegment) terrain.elementAt(terrain.size() - 2 - offset);
		seg2 = (TerrainSegment) terrain.elementAt(terrain.size() - 3 - offset);

		if (seg1.height + 5 < seg2.height)
			seg2.height = seg1.height + 5;
		// draw the terrain
		Image rock = null;

		// Color screens load a rock tile; grayscale screens draw a 5x3 tile with two diagonal edge
		// lines.
		if (colorScreen)
		{
			try
			{
				rock = Image.createImage("/images/rock.png");
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			rock = Image.createImage(5, 3);
			Graphics rockGraphics = rock.getGraphics();
			rockGraphics.setGrayScale(rockGray);
			rockGraphics.fillRect(0, 0, rock.getWidth(), rock.getHeight());
			rockGraphics.setGrayScale(rockEdgeGray);
			rockGraphics.drawLine(3, 0, 0, 3);
			rockGraphics.drawLine(3, 0, 5, 3);
		}
		Image pattern = Image.createImage(gameImage.getWidth(), gameImage.getHeight() / 2 + windPosImage.getHeight());
		Graphics pg = pattern.getGraphics();

		// The <= bounds also tile a final partial column and row.
		for (int x = 0; x <= pattern.getWidth(); x += rock.getWidth())
		{
			for (int y = 0; y <= pattern.getHeight(); y += rock.getHeight())
			{
				pg.drawImage(rock, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		terrainEnum = terrain.elements();

		// Clips to each segment's rectangle and draws the bottom-anchored rock pattern, so rock
		// shows only inside that segment's outline.
		while (terrainEnum.hasMoreElements())
		{
			TerrainSegment segment = (TerrainSegment) terrainEnum.nextElement();
			gameGraphics.setClip(segment.left, gameImage.getHeight() - segment.height,
								 segment.right - segment.left, segment.height);
			gameGraphics.drawImage(pattern, 0, gameImage.getHeight(),
								   Graphics.BOTTOM | Graphics.LEFT);
		}
		// Resets the clip so later drawing isn't confined to the last segment.
		gameGraphics.setClip(0, 0, gameImage.getWidth(), gameImage.getHeight());
		tank = new Region((TerrainSegment) terrain.elementAt(0),
						  tankImage.getWidth(), tankImage.getHeight(), gameImage.getHeight());
		// Below, levels 1 and 2 keep planetIndex 2, and higher levels pick any planet; level 1 has
		// no wind, and higher levels get (randomInt(5) - 2) * 10, always a multiple of 10.
		target = new Region((TerrainSegment) terrain.elementAt(terrain.size() - 2 - offset),
							targetImage.getWidth(), targetImage.getHeight(), gameImage.getHeight());

		// Select planet according to level.
		if (level > 2)
			planetIndex = MathUtil.randomInt(planetNames.length);
		else
			planetIndex = 2;

		// Setup wind according to level
		if (level > 1)
			wind = (MathUtil.randomInt(5) - 2) * 10;
		else
			wind = 0;
	} // startRound()

	/** Draws the scene for the next shot */
	private void drawScene()
	{
		int ballsLeft;

		// Each call uses up one shot.
		shotsLeft--;
		// Tank and target are redrawn because the trail or a blast may have painted over them.
		gameGraphics.drawImage(tankImage, tank.left, tank.top, Graphics.TOP | Graphics.LEFT);
		gameGraphics.drawImage(targetImage, target.left, target.top, Graphics.TOP | Graphics.LEFT);
		drawStatusBar();

		if (colorScreen)
			gameGraphics.setColor(dotColor);
		else
			gameGraphics.setGrayScale(dotGray);
		ballsLeft = shotsLeft;

		// Three dots at the top left show spare shots: the first shotsLeft dots are dark, and once
		// ballsLeft reaches 0 the rest are painted in sky color; for example, shotsLeft 1 leaves
		// one dark dot and erases two.
		for (int i = 0; i < 3; i++)
		{
			if (ballsLeft == 0)
			{
				if (colorScreen)
					gameGraphics.setColor(skyColor);
				else
					gameGraphics.setGrayScale(skyGray);
			}
			gameGraphics.drawArc(3 + 5 * i, 3, 2, 2, 0, 360);
			ballsLeft--;
		}
		// display wind arrows
		if (colorScreen)
		{
			// One arrow at the bottom right for any nonzero wind, and a second to its left when
			// the magnitude exceeds 10, so ±10 shows one arrow and ±20 shows two.
			if (wind < 0)
				gameGraphics.drawImage(windNegImage, gameImage.getWidth(), gameImage.getHeight(),
									   Graphics.RIGHT | Graphics.BOTTOM);
			else if (wind > 0)
				gameGraphics.drawImage(windPosImage, gameImage.getWidth(), gameImage.getHeight(),
									   Graphics.RIGHT | Graphics.BOTTOM);
			if (wind < -10)
				gameGraphics.drawImage(windNegImage, gameImage.getWidth() - windNegImage.getWidth(),
									   gameImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
			else if (wind > 10)
				gameGraphics.drawImage(windPosImage, gameImage.getWidth() - windPosImage.getWidth(),
									   gameImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
		}
		repaint();
	} // drawScene()

	/** paints the canvas */
	public void paint(Graphics g)
	{
		if (state == STATE_TITLE)
		{
			g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			// Fills the canvas with the graphics' current color, then copies the game image and
			// the status strip beneath it.
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(gameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(statusImage, 0, gameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Animates the flight. */
	public void run()
	{
		// New is unavailable during a flight and is added back after the loop.
		removeCommand(newCommand);
		// t is the flight tick; lag is both the step added to t and how far back the trail is
		// erased.
		int t = 3;
		int lag = 3;
		int x, y;
		int blastX = 0, blastY = 0, radius = 0;
		int ring = 0;
		boolean blast = false;
		boolean hit = false;
		// The shot starts at the tank's top-left corner with the current aim, wind and planet
		// gravity.
		Trajectory trajectory = new Trajectory(tank.left, tank.top, angle, velocity,
											   wind, gravities[planetIndex]);

		while (firing)
		{
			x = trajectory.xAt(t);
			y = trajectory.yAt(t);
			// delay between trajectory points
			try
			{
				// Sets the animation pace at 20 ms per step.
				flightThread.sleep(20);
				flightThread.yield();
			}
			catch (InterruptedException e)
			{
				System.out.println("Error c02");
			}
			// clear trajectory point at (t - lag)
			if (colorScreen)
				gameGraphics.setColor(skyColor);
			else
				gameGraphics.setGrayScale(skyGray);
			// t advances by lag after lag is updated, so this always erases the point drawn on the
			// previous pass and only the current ball stays visible.
			gameGraphics.fillArc(trajectory.xAt(t - lag), trajectory.yAt(t - lag), 3, 3, 0, 360);
			// optimize to skip offscreen points
			if (y < 0)
				lag = 10;
			else
				lag = 3;
			// Clear fire image
			gameGraphics.fillRect(tank.right - fireImage.getWidth(), tank.top,
								  fireImage.getWidth(), fireImage.getHeight());
			// Redraw tank on top
			gameGraphics.drawImage(tankImage, tank.left, tank.top,
								   Graphics.TOP | Graphics.LEFT);

			// Draw fire image at the start of the flight
			if (t < 40)
				gameGraphics.drawImage(fireImage, tank.right, tank.top, Graphics.TOP | Graphics.RIGHT);
			// Check for hit on terrain
			terrainEnum = terrain.elements();
			// Any segment that reports a hit marks the shot as hit; points inside a crater pass
			// through.
			while (terrainEnum.hasMoreElements())
			{
				TerrainSegment segment = (TerrainSegment) terrainEnum.nextElement();
				if (segment.isHit(x, y))
				{
					hit = true;
				}
			}

			// Check for hit on target
			if (target.contains(x, y))
			{
				// The target test comes first, so a point that is both in the target and in
				// terrain scores. The blast square starts 5 pixels up and left of the region's
				// center, with radius 5.
				blastX = target.left + target.width / 2 - 5;
				blastY = target.top + target.height / 2 - 5;
				radius = 5;
				blast = true;
				repaint();
				// Earlier hits score more; at level 1 a first-shot hit adds 3 and a last-shot hit
				// adds 0.
				score += (shotsLeft * level);
				if (level == 4)
					score += 4; // bonus
				// STATE_TARGET_HIT blocks firing until Next starts a new round.
				addCommand(nextCommand);
				state = STATE_TARGET_HIT;
				firing = false;
				drawStatusBar();
			}
			else if (tank.contains(x, y) && t > trajectory.getApex()) // check for hit on tank
			{
				// A tank hit counts only after the apex tick, so the ball leaving the tank at
				// launch doesn't end the game.
				blastX = tank.left + tank.width / 2 - 5;
				blastY = tank.top + tank.height / 2 - 5;
				radius = 5;
				blast = true;
				firing = false;
				state = STATE_GAME_OVER;
				recordBest();
				drawStatusBar();
				repaint();
			}
			else if (hit)
			{
				// Draws the ball where it landed, sets a radius-2 blast, and adds a crater of size
				// 4 so later shots pass through this spot.
				gameGraphics.fillArc(x, y, 3, 3, 0, 360);
				blastX = x;
				blastY = y;
				radius = 2;
				blast = true;
				repaint();
				TerrainSegment.addCrater(x, y, 4);
				// The last shot ends the game and records the best; otherwise the next shot is
				// prepared.
				if (shotsLeft == 0)
				{
					state = STATE_GAME_OVER;
					recordBest();
				}
				else
					drawScene();
				firing = false;
				drawStatusBar();
			}
			else if (y > gameImage.getHeight() || x < 0 || x >= gameImage.getWidth())
			{
				// missed
				if (colorScreen)
					gameGraphics.setColor(skyColor);
				else
					gameGraphics.setGrayScale(skyGray);
				// Only leaving through the bottom or the sides counts as a miss; a ball above the
				// top keeps flying.
				gameGraphics.fillArc(x, y, 3, 3, 0, 360);
				repaint();
				if (shotsLeft == 0)
				{
					state = STATE_GAME_OVER;
					recordBest();
				}
				else
					drawScene();
				firing = false;
				drawStatusBar();

			}
			else
			{
				if (colorScreen)
					gameGraphics.setColor(trailColor);
				else
					gameGraphics.setGrayScale(trailGray);
				gameGraphics.fillArc(x, y, 3, 3, 0, 360);
			}
			// blast
			while (blast == true)
			{
				if (colorScreen)
					gameGraphics.setColor(skyColor);
				else
					gameGraphics.setGrayScale(skyGray);
				gameGraphics.fillArc(blastX, blastY, 2 * ring, 2 * ring, 0, 360);
				ring++;
				if (ring % 2 == 0)
				{
					if (colorScreen)
						gameGraphics.setColor(blastColorA);
					else
						gameGraphics.setGrayScale(blastGrayA);
				}
				else
				{
					if (colorScreen)
						gameGraphics.setColor(blastColorB);
					else
						gameGraphics.setGrayScale(blastGrayB);
				}
				gameGraphics.fillArc(blastX + radius - ring, blastY + radius - ring, 2 * ring, 2 * ring, 0, 360);
				try
				{
					flightThread.sleep(40);
					flightThread.yield();
				}
				catch (Exception e)
				{
				}
				if (ring == radius)
				{
					blast = false;
					if (colorScreen)
						gameGraphics.setColor(skyColor);
					else
						gameGraphics.setGrayScale(skyGray);
					gameGraphics.fillArc(blastX + radius - ring, blastY + radius - ring, 2 * ring, 2 * ring, 0, 360);
				}
				repaint();
			}
			// Above the screen lag is 10, so off-screen points are skipped faster.
			t += lag;
			repaint();
		}
		addCommand(newCommand);
	}

	/** Records new highest score if this score is greater than the old one */
	private void recordBest()
	{
		// A higher score stores both score and level; an equal score only raises the stored level,
		// so 6 at level 2 followed by 6 at level 3 stores level 3.
		if (bestScore < score)
		{
			bestScore = score;
			bestLevel = level;
			settings.setValue(SettingsStore.SCORE_INDEX, bestScore);
			settings.setValue(SettingsStore.BEST_LEVEL_INDEX, bestLevel);
		}
		else if (bestScore == score && level > bestLevel)
		{
			bestLevel = level;
			settings.setValue(SettingsStore.BEST_LEVEL_INDEX, bestLevel);
		}
	}

	/** Draws the status bar */
	private void drawStatusBar()
	{
		// Clears the strip to white. Priority is "running", then "game over", then planet and
		// score or angle and velocity; grayscale also prints wind, since it has no arrows.
		if (colorScreen)
			statusGraphics.setColor(0xFFFFFF);
		else
			statusGraphics.setGrayScale(0xFF);
		statusGraphics.fillRect(0, 0, statusImage.getWidth(), statusImage.getHeight());
		statusGraphics.setFont(font);

		if (colorScreen)
			statusGraphics.setColor(textColor);
		else
			statusGraphics.setGrayScale(textGray);
		// shooting?
		if (firing)
		{
			// in action - draw "running"
			statusGraphics.drawString("running", statusImage.getWidth() / 2, 0,
									  Graphics.TOP | Graphics.HCENTER);
		}
		else if (state == STATE_GAME_OVER)
		{
			// game over - draw "game over"
			statusGraphics.drawString("game over", statusImage.getWidth() / 2, 0,
									  Graphics.TOP | Graphics.HCENTER);
		}
		else if (!showAimInfo)
		{
			// wind strength on grayscale
			if (colorScreen)
				statusGraphics.drawString(planetNames[planetIndex], 0, 0,
										  Graphics.TOP | Graphics.LEFT);
			else
				statusGraphics.drawString("wind: " + wind + " " + planetNames[planetIndex], 0, 0,
										  Graphics.TOP | Graphics.LEFT);
			// Draw score
			statusGraphics.drawString("" + score, statusImage.getWidth() - 1,
									  0, Graphics.TOP | Graphics.RIGHT);
		}
		else if (showAimInfo)
		{
			// Draw angle and velocity
			statusGraphics.drawString("angle: " + angle, 0, 0,
									  Graphics.TOP | Graphics.LEFT);
			statusGraphics.drawString("velocity: " + velocity, statusImage.getWidth() - 1,
									  0, Graphics.TOP | Graphics.RIGHT);
		}
		repaint();
	} // drawStatusBar()

	/** Called when a key is pressed once, this event is dispatched only once per physical key press. */
	public void keyPressed(int key)
	{
		// During game over all keys are ignored, though commands such as New still work. The first
		// key on the title screen adds the menu commands and starts a game.
		int action = getGameAction(key);
		if (state == STATE_GAME_OVER)
		{
			return;
		}
		else if (state == STATE_TITLE)
		{
			// game started
			state = STATE_READY;
			addCommand(helpCommand);
			addCommand(newCommand);
			addCommand(levelCommand);
			addCommand(highScoreCommand);
			addCommand(exitCommand);
			startGame();
		}
		else if (!firing && state != STATE_TARGET_HIT && (key == Canvas.KEY_NUM5 || action == Canvas.FIRE))
		{
			// fire the shot
			flightThread = new Thread(this);
			firing = true;
			drawStatusBar();
			flightThread.start();
		}
		else if (key == Canvas.KEY_POUND)
		{
			// aim info off/on
			showAimInfo = !showAimInfo;
			// '#' is handled even during a flight.
			drawStatusBar();
		}
		else if (!firing)
		{
			// 4 and 6 (or left and right) change velocity, 2 and 8 (or up and down) change angle,
			// and each switches the status bar to aim info.
			if (key == Canvas.KEY_NUM4 || action == Canvas.LEFT)
			{
				showAimInfo = true;
				if (velocity > 1)
					velocity--;
			}
			else if (key == Canvas.KEY_NUM6 || action == Canvas.RIGHT)
			{
				showAimInfo = true;
				if (velocity < 50)
					velocity++;
			}
			else if (key == Canvas.KEY_NUM2 || action == Canvas.UP)
			{
				showAimInfo = true;
				if (angle < 90)
					angle++;
			}
			else if (key == Canvas.KEY_NUM8 || action == Canvas.DOWN)
			{
				showAimInfo = true;
				if (angle > 30)
					angle--;
			}
			drawStatusBar();
		}
	} // keyPressed()

	/** Called when a user gives a command. */
	public void commandAction(Command command, Displayable displayable)
	{
		// Each branch matches a command by its label. Exit saves the best score and closes the
		// store before ending the MIDlet.
		if (command.getLabel() == "Exit")
		{
			recordBest();
			settings.close();
			midlet.notifyDestroyed();
			((CannonMain) midlet).destroyApp(true);
		}
		else if (command.getLabel() == "Next")
		{
			// Starts a new round while keeping score and the round count.
			showAimInfo = false;
			startRound();
			drawScene();
		}
		else if (command.getLabel() == "New")
		{
			// recordBest must run before startGame, which zeroes score; aim returns to its
			// defaults.
			angle = 45;
			velocity = 25;
			state = STATE_READY;
			recordBest();
			startGame();
		}
		else if (command.getLabel() == "Help")
		{
			display.setCurrent(helpForm);
		}
		else if (command.getLabel() == "Highest score")
		{
			if (scoreForm == null)
				scoreForm = new ScoreForm(this);
			// The form is refreshed with the current best each time it is shown.
			scoreForm.setScore(bestScore);
			scoreForm.setLevel(bestLevel);
			display.setCurrent(scoreForm);
		}
		else if (command.getLabel() == "Level")
		{
			// A fresh form is created each time, so its gauge shows the current level.
			display.setCurrent(new LevelForm(this));
		}
	}
}

/*
 * Gathers game-wide values in one mutable record: counters such as score, lives and level, pause,
 * end and sound flags, and a second block of player position, motion, weapon and direction-input
 * fields. It has no methods or initializers, so every number starts at 0 and every flag at false
 * until other code sets it.
 */
package mo.vseries;

class GameState
{
	public int		score;
	public int		kills;
	public int		pickups;
	public int		health;
	public int		ammo;
	public int		lives;
	public int		shield;
	public int		rank;
	public int		bonus;
	public int		level; 

	public int		fuel;
	public int		stage;
	public int		timer;

	public boolean	paused;
	public boolean	gameOver;
	public boolean	won;

	public boolean	soundOn;
	public boolean	musicOn;

	public int		x;
	public int		y;
	public int		width;
	public int		height;
	public int		velocityX;
	public int		velocityY;
	public int		frame;
	public int		energy;
	public int		missiles;
	public int		aircraft;
	public int		queuedShots;
	public int		gunOffset;
	public int		stunTimer;

	public boolean	alive;
	public boolean	movingUp;
	public boolean	movingDown;
	public boolean	movingLeft;
	public boolean	movingRight;
}

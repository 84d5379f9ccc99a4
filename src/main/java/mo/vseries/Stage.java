/*
 * Data-only record of timing, phase, sprite, hit-box, flag, position and combat fields, with no
 * methods.
 */
package mo.vseries;

/**
 * type and lockedBy start at -1, meaning none set.
 */
class Stage
{
	public int	type = -1;

	public int	tick;
	public int	timer;
	public int	hitboxCount;

	public int	sprite;
	public int	spriteX;
	public int	spriteY;

	public int	repeat;

	public int	phase;
	public int	maxPhase;
	public int	delay;

	public int	lockedBy = -1;
	/**
	 * Stays null until other code assigns it, and hitboxCount is a separate field that nothing
	 * here ties to this array's length.
	 */
	public Rect	hitboxes[];

	// flags
	public boolean	finished = false;
	public boolean	looping  = false;

	public boolean	active;
	public boolean	targetable;

	public int	x;
	public int	y;
	public int	pattern;
	public int	hitPoints;
	public int	drop;
	public int	counter;
	public int	fireCounter;
	public int	direction;
}

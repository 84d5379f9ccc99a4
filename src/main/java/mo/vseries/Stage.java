package mo.vseries;

/**
 * currentIndex and target start at -1, meaning none set.
 */
class Stage
{
	public int	currentIndex = -1;

	public int	tick;
	public int	timer;
	public int	count;

	public int	sprite;
	public int	spriteX;
	public int	spriteY;

	public int	repeat;

	public int	phase;
	public int	maxPhase;
	public int	delay;

	public int	target = -1;
	public Rect	frames[];

	// flags
	public boolean	finished = false;
	public boolean	looping  = false;
}

package mo.vseries;

class Entity
{
	/**
	 * A type of -1 marks an entity that has no slot assigned.
	 */
	public int	type = -1;
	public int	x;
	public int	y;
	public int	speed;
	public int	state;

	public int	velocityX;
	public int	velocityY;
	public int	width;
	public int	height;
}

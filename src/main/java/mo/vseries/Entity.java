package mo.vseries;

class Entity
{
	/**
	 * An index of -1 marks an entity that has no slot assigned.
	 */
	public int	index = -1;
	public int	x;
	public int	y;
	public int	speed;
	public int	state;
}

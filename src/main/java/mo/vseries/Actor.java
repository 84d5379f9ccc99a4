/*
 * Extends Entity with hit-box, frame, animation and damage fields; it holds data only and has no
 * methods.
 */
package mo.vseries;

class Actor extends Entity
{
	public int	hitX;
	public int	hitY;
	public int	hitWidth;
	public int	hitHeight;

	public int	frame;

	public int	animFrame;
	public int	animSpeed;
	public int	animCount;

	public int	damage;
	public int	counter;
}

/*
 * Extends Entity with damage, lifetime, owner, frame and a target field that starts at -1 rather
 * than 0.
 */
package mo.vseries;

class Projectile extends Entity
{
	public int	damage;
	public int	lifeTime;
	public int	owner;
	public int	target = -1;
	public int	frame;
}

/*
 * Mutable rectangle whose constructor stores position and size exactly as passed, with no checks.
 */
package mo.vseries;

class Rect
{
	int x;
	int y;
	int width;
	int height;

	public Rect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}

/*
 * Player reports its win: first at once, then after the animation.
 */
package pl.mb.farmer.elementy;

public interface GraczListener {
	public void graczWygrywa();
	public void graczWygrywa(Gracz g);
}
